/*
 * MVP pair for the account info page: the presenter loads the profile and the bound contacts, and
 * the view receives a UserDate, a Bundle of bind info or an error text.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.contract;

import android.os.Bundle;

import com.brabevio.sdk.oversea.core.common.entity.UserDate;

public interface AccountInfoContract {

    interface AccountInfoPresenterContract {
        void loadUserInfo();

        void loadBindInfo();
    }

    interface AccountInfoView {
        void showUserInfo(UserDate userDate);

        /**
         * @param bundle "email" and "phone" on success, "msg" on failure
         */
        void showBindInfo(Bundle bundle);

        void showError(String msg);
    }
}
