/*
 * Holds one notice: a title, its content and the nid string, all null until set. toString quotes
 * each field, so unset ones print as 'null'.
 */
package com.brabevio.sdk.oversea.core.common.entity;

public class NoticeData {
    private String title;
    private String content;
    private String nid;

    public String getContent() {
        return content;
    }

    public String getNid() {
        return nid;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "NoticeData{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", nid='" + nid + '\'' +
                '}';
    }
}
