package com.brabevio.sdk.oversea.core.common.entity;

/**
 * A saved account and its password, as kept in the account list.
 */
public class User {
    private String account;
    /**
     * Both fields are fixed at construction, so a new password needs a new User.
     */
    private String pwd;

    public User(String account, String pwd) {
        this.account = account;
        this.pwd = pwd;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }
}
