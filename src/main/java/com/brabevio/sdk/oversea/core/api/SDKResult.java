package com.brabevio.sdk.oversea.core.api;

/**
 * One SDK result: a code (1001 init success, 1002 init fail, 2001 login success, ...), the data
 * text (JSON or null) and a message.
 */
public class SDKResult {
    /**
     * All three are final, so a result cannot change once built; data may be null.
     */
    public final int code;
    public final String data;
    public final String msg;

    public SDKResult(int code, String data, String msg) {
        this.code = code;
        this.data = data;
        this.msg = msg;
    }

    @Override
    public String toString() {
        // A null data or msg prints as 'null' inside the quotes.
        return "SDKResult{" +
                "code=" + code +
                ", data='" + data + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
