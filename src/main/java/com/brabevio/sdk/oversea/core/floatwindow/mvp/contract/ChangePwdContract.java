/*
 * Change-password MVP pair: the presenter takes four fields, and the view shows a message or
 * reports success.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.contract;

public interface ChangePwdContract {

    interface ChangePwdPresenter {
        void changePassword(String account, String oldPwd, String newPwd, String confirmPwd);
    }

    interface ChangePwdView {
        void showToast(String msg);

        void onChangeSuccess();
    }
}
