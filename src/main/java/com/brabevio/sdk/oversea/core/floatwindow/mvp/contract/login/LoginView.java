package com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.login;

public interface LoginView {

    /**
     * @param type the login type kept for the next quick login: 1 account, 2 device, 3 Facebook,
     *             5 Line, 6 Google
     */
    void loginSuccess(int type);

    void loginFail(String result);
}
