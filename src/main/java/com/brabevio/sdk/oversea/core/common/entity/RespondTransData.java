package com.brabevio.sdk.oversea.core.common.entity;

import com.google.gson.Gson;

/**
 * The login result handed to the game: uid and token.
 */
public class RespondTransData {
    private String uid;
    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The JSON object {"uid":"..","token":".."} the game parses; a field left null is left out.
     */
    @Override
    public String toString() {
        // The field names uid and token become the JSON keys, so renaming either changes what the
        // game parses.
        return new Gson().toJson(this);
    }
}
