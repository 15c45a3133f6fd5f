package com.brabevio.sdk.oversea.core.floatwindow.mvp.contract.login;

import android.app.Activity;
import android.content.Context;

public interface LoginPresenter {

    /**
     * The view later gets type 1 for an account login.
     */
    void login(String account, String password);

    /**
     * The view later gets type 2 for a device login.
     */
    void oneKeyLogin(Context context);

    /**
     * @param loginType channel name: "Facebook", "Line" or "Google"
     */
    void thirdPartyLogin(Activity activity, String loginType);
}
