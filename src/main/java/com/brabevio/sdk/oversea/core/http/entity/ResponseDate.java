/*
 * Immutable holder for the server's answer. The presenters treat getRet() == 1 as success and show
 * getMsg() otherwise.
 */
package com.brabevio.sdk.oversea.core.http.entity;

/**
 * The server's answer envelope: ret (1 = ok), data as JSON text and msg.
 */
public class ResponseDate {
    private int ret;
    private String date;
    private String msg;

    public ResponseDate(int ret, String date, String msg) {
        this.ret = ret;
        this.date = date;
        this.msg = msg;
    }

    public int getRet() {
        return ret;
    }

    /**
     * Returns the data part of the answer as JSON text.
     */
    public String getDate() {
        return date;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ResponseDate{" +
                "ret=" + ret +
                ", date='" + date + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
