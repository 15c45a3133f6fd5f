/*
 * User info MVP pair: the presenter sends edited fields as a map, and the view hears of success or
 * failure.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.contract;

import java.util.HashMap;

public interface UserInfoContract {

    interface UserInfoPresenter {
        void updateUserInfo(HashMap<String, String> params);
    }

    interface UserInfoView {
        void onUpdateSuccess();

        void onUpdateFailed(String error);
    }
}
