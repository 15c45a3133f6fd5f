/*
 * Profile record for the user-centre pages. Gson fills its fields from the server's data object,
 * and Serializable lets it travel as a page argument. Only area, crea_num and communication_type
 * have setters, so those three are the only values a page can change on the object after it is
 * read.
 */
package com.brabevio.sdk.oversea.core.common.entity;

import java.io.Serializable;

/**
 * The user-centre profile (doSelectInfo), read by Gson from its data object and passed to the
 * profile page as a Serializable argument.
 */
public class UserDate implements Serializable {
    /**
     * Every field is text, including birthday and gender, so any format check is left to the pages
     * that show or edit them.
     */
    private String account;
    private String birthday;
    private String area;
    private String crea_num;
    private String communication_type;
    private String name;
    private String email;
    private String address;
    private String tel;
    private String third_name;
    private String gender;

    public String getAccount() {
        return account;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getArea() {
        return area;
    }

    public String getCrea_num() {
        return crea_num;
    }

    public String getCommunication_type() {
        return communication_type;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getTel() {
        return tel;
    }

    public String getThird_name() {
        return third_name;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Changes only this object; nothing in this class sends the value back to the server.
     */
    public void setArea(String area) {
        this.area = area;
    }

    public void setCrea_num(String crea_num) {
        this.crea_num = crea_num;
    }

    public void setCommunication_type(String communication_type) {
        this.communication_type = communication_type;
    }
}
