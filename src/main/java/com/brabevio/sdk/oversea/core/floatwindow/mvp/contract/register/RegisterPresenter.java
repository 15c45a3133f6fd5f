/*
 * Register page actions: registering, logging in, and binding an account or an email, each binding
 * taking the new account, password, confirmation and name.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.register;

public interface RegisterPresenter {

    void register(String account, String pwd);

    void login(String account, String pwd);

    void bindAccount(String account, String newAccount, String pwd, String confirmPwd, String name);

    void bindEmailAccount(String account, String newAccount, String pwd, String confirmPwd, String name);
}
