/*
 * Holds one account's login data: credentials, nickname, user id, login token, contact fields,
 * bind and account status, and bind channel. It is a plain holder: setters store values unchecked
 * and getters return them unchanged.
 */
package com.brabevio.sdk.oversea.core.common.entity;

public class LoginDate {
    private String account;//用户名
    private String pwd;//密码
    private String name;//昵称
    private String uid;//用户ID
    private String token;//登录用的唯一标识
    private String email;//邮箱
    private String tel;//电话
    /**
     * Both statuses are stored as text, so compare them as strings.
     */
    private String bind_status;//'否',"Is"
    private String account_status;//"正常","冻结","挂失"
    /**
     * When unset, this reads as Java's default of 0, the value its comment assigns to guest
     * accounts.
     */
    private int bind_channel;//0-游客 1- facebook 2-google

    /**
     * Leaves every String field null and bind_channel at 0.
     */
    public LoginDate() {
    }

    /**
     * Sets only account, pwd, name and uid. Token, email, tel and both statuses stay null, and
     * bind_channel stays 0.
     */
    public LoginDate(String account,String pwd,String name,String uid) {
        this.account = account;
        this.pwd = pwd;
        this.name = name;
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public String getAccount_status() {
        return account_status;
    }

    public int getBind_channel() {
        return bind_channel;
    }

    public String getBind_status() {
        return bind_status;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }

    public String getTel() {
        return tel;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccount_status(String account_status) {
        this.account_status = account_status;
    }

    public void setBind_channel(int bind_channel) {
        this.bind_channel = bind_channel;
    }

    public void setBind_status(String bind_status) {
        this.bind_status = bind_status;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints every field as name='value'. bind_channel is quoted too even though it is an int,
        // for example bind_channel='0', and unset strings print as 'null'.
        return "LoginDate{" +
                "account='" + account + '\'' +
                ", pwd='" + pwd + '\'' +
                ", name='" + name + '\'' +
                ", uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", email='" + email + '\'' +
                ", tel='" + tel + '\'' +
                ", bind_status='" + bind_status + '\'' +
                ", account_status='" + account_status + '\'' +
                ", bind_channel='" + bind_channel + '\'' +
                '}';
    }

}
