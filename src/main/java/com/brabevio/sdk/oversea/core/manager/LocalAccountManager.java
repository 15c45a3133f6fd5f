/*
 * Keeps the current session's LoginDate in memory and a persistent map of saved account names to
 * passwords in an AccountStore, both reached through one lazily created instance. Saving an
 * account also writes its name under "late_account" in the core config store, and that is how the
 * most recent account is found again later. Each lookup reads the whole stored map afresh instead
 * of caching it.
 */
package com.brabevio.sdk.oversea.core.manager;

import com.google.gson.Gson;
import com.brabevio.sdk.oversea.core.common.entity.LoginDate;
import com.brabevio.sdk.oversea.core.common.entity.User;
import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.utils.AccountStore;
import com.brabevio.sdk.oversea.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.Map;

public class LocalAccountManager {

    private static LocalAccountManager instance;
    private LoginDate loginData = null;
    private Gson gson = new Gson();
    //缓存账号
    private AccountStore accountStore = new AccountStore(TSdkCore.getInstance().activity, "tr_sdk_account_list");

    /**
     * The first call builds the instance, and the AccountStore field initializer reads TSdkCore's
     * activity at that moment, so that activity has to be set before this runs.
     */
    public static LocalAccountManager getInstance() {
        synchronized (LocalAccountManager.class) {
            if (instance == null) {
                instance = new LocalAccountManager();
            }
        }
        return instance;
    }


    private LocalAccountManager() {

    }

    public LoginDate setLoginData(LoginDate loginData) {
        this.loginData = loginData;
        return loginData;
    }

    /**
     * Removing a name that is not stored does nothing.
     */
    public void removeAccount(String accountName) {
        if (accountStore.contains(accountName)) {
            accountStore.remove(accountName);
            LogUtils.d("updateAccountList before,remove  -- >" + accountName);
        }
    }

    /**
     * Putting an existing name overwrites its password, and the name also becomes the last-used
     * account.
     */
    public void saveAccount(String account, String pwd) {
        accountStore.put(account,pwd);
        TSdkCore.getInstance().configStore.putString("late_account", account);
    }

    public LoginDate getLoginData() {
        return loginData;
    }

    /**
     * Returns null both when the name is absent and when the store yields no map; the match is an
     * exact, case-sensitive key comparison.
     */
    public User findAccount(String account) {
        Map<String, String> accountList = accountStore.getAll();
        if (accountList != null) {
            for (Map.Entry<String, String> entry : accountList.entrySet()) {
                if (entry.getKey().equals(account)) {
                    return new User(entry.getKey(), entry.getValue());
                }
            }
        }
        return null;
    }



    /**
     * Builds a fresh list on each call, in whatever order the store's map iterates.
     */
    public ArrayList<User> getAccountList() {
        ArrayList<User> histories = new ArrayList<>();

        for (Map.Entry<String, String> entry : accountStore.getAll().entrySet()) {
            String account = entry.getKey();
            String psw = entry.getValue();
            histories.add(new User(account, psw));
        }
        return histories;
    }

}
