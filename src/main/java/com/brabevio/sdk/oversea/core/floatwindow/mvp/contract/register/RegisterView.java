/*
 * Register page results: register success receives the account and password, and each failure
 * carries an error text.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.register;

public interface RegisterView {

    void onRegisterSuccess(String account, String pwd);

    void onRegisterFail(String errMsg);

    void onLoginSuccess();

    void onLoginFail(String errMsg);

    void onBindSuccess();

    void onBindFail(String errMsg);
}
