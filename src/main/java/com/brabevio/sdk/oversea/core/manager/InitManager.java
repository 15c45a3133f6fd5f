/*
 * Runs the SDK init request and copies the server's switches into SdkConfig. requestInit posts the
 * product id, channel mark, game version, the fixed channel "Android" and an optional language. On
 * ret 1, parseInitData turns the data JSON into the initData field and applyInitData writes it to
 * static SdkConfig fields; only then is onInitSuccess called. Any other ret, or a transport error,
 * reaches onInitFailure with a prefixed message.
 */
package com.brabevio.sdk.oversea.core.manager;

import android.content.Context;
import android.text.TextUtils;

import com.brabevio.sdk.oversea.core.common.SDKConstants;
import com.brabevio.sdk.oversea.core.common.entity.InitData;
import com.brabevio.sdk.oversea.core.config.SdkConfig;
import com.brabevio.sdk.oversea.core.http.ApiClient;
import com.brabevio.sdk.oversea.core.http.ApiUrls;
import com.brabevio.sdk.oversea.core.http.callback.ApiCallback;
import com.brabevio.sdk.oversea.core.http.entity.ResponseDate;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化工程管理类
 * <ul>
 * <li><b>接口API</b></li>
 * <li>{@link #getInstance()}</li>
 * <li>{@link #requestInit(Context, int, String, String, InitCallback)}</li>
 * </ul>
 */

public class InitManager {
    private static InitManager instance;

    /**
     * Replaced on every parse; holds the last init data from the server.
     */
    private InitData initData;

    public interface InitCallback {
        void onInitSuccess();       // 初始化成功

        void onInitFailure(String errMsg);     // 初始化失败，错误信息
    }

    private InitManager() {

    }

    /**
     * Lazily creates the single manager under the class lock and returns it while still holding
     * the lock.
     */
    public static InitManager getInstance() {
        synchronized (InitManager.class) {
            if (instance == null) {
                instance = new InitManager();
            }
            return instance;
        }
    }

    /**
     * Creates a new InitData first, so initData is set even when the JSON is invalid; in that case
     * the object keeps its default values. Missing keys give 0 or empty strings through optInt and
     * optString.
     */
    private void parseInitData(String dataJson) {
        initData = new InitData();
        JSONObject object;
        try {
            object = new JSONObject(dataJson);
            initData.setIs_fan(object.optInt("is_fan"));
            initData.setIs_user(object.optInt("is_user"));
            initData.setIs_suspension(object.optInt("is_suspension"));
            initData.setIs_recharge(object.optInt("is_recharge"));
            initData.setIs_package(object.optInt("is_package"));
            initData.setIs_customer(object.optInt("is_customer"));
            initData.setIs_fb(object.optInt("is_fb"));
            initData.setIs_google(object.optInt("is_google"));
            initData.setIs_fanurl(object.optString("is_fanurl"));
            initData.setIs_screenshot(object.optInt("is_screenshot"));
            initData.setGame_name(object.optString("game_name"));
            initData.setV_type(object.optInt("v_type"));
            initData.setV_times(object.optString("v_times"));
            initData.setV_url(object.optString("v_url"));
            initData.setV_content(object.optString("v_content"));
            initData.setNotice_show_type(object.optInt("notice_show_type"));
            initData.setOnestorekey(object.optString("onestorekey"));
            // 控制SDk登录方式（web、google、onestore、oppo）
            initData.setIn_permission(object.optString("in_permission"));
            initData.setBack_img(object.optString("back_img"));
            // limit_level is parsed from its string form. A missing or non-numeric value such as
            // "" or "abc" makes Integer.valueOf throw NumberFormatException, which is only
            // printed, so the limit level keeps its default while the other fields are still set.
            try {
                initData.setLimit_level(Integer.valueOf(object.optString("limit_level")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestInit(final Context context, int pId, String channelMark, String gameVersion, final InitCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("p_id", pId + "");
        params.put("channel_mark", channelMark);
        params.put("game_version", gameVersion);
        params.put("channel", "Android");
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        ApiClient.getInstance().post(ApiUrls.INIT, params, new ApiCallback() {

            @Override
            public void onSuccess(int code, ResponseDate date) {
                // 解析code
                if (date.getRet() == 1) {
                    parseInitData(date.getDate() );
                    if (initData != null) {
                        // applyInitData runs before onInitSuccess, so the caller's success handler
                        // can already read the new SdkConfig values.
                        InitManager.getInstance().applyInitData(initData);
                        callback.onInitSuccess();
                    } else {
                        callback.onInitFailure("init fail --> init data is null !!");
                    }
                } else {
                    // The failure message is "init fail -->" followed by the server msg, for
                    // example "init fail -->bad channel".
                    callback.onInitFailure("init fail -->" + date.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onInitFailure("init fail -->" + t.getMessage());
            }
        });
    }

    /**
     * Overwrites the switch fields on every call, so a key missing from the response resets its
     * switch to 0 or an empty string.
     */
    public void applyInitData(InitData data) {
        SdkConfig.facebookLoginSwitch = data.getIs_fb();
        SdkConfig.googleLoginSwitch = data.getIs_google();
        SdkConfig.fansSwitch = data.getIs_fan();
        SdkConfig.accountSwitch = data.getIs_user();
        SdkConfig.floatWindowSwitch = data.getIs_suspension();
        SdkConfig.packageSwitch = data.getIs_package();
        SdkConfig.serviceSwitch = data.getIs_customer();
        SdkConfig.fanUrl = data.getIs_fanurl();
        SdkConfig.gameName = data.getGame_name();
        SdkConfig.updateType = data.getV_type();
        SdkConfig.updateUrl = data.getV_url();
        SdkConfig.oneStoreKey = data.getOnestorekey();
        SdkConfig.expireTime = data.getV_times();
        SdkConfig.storedMinLevel = data.getLimit_level();
        // v_content 为 "0" 时不覆盖
        if (!"0".equals(data.getV_content())) {
            SdkConfig.updateContent = data.getV_content();
        }
        // 控制登陆方式
        String in_permission = data.getIn_permission();
        // The four pay flags change only when in_permission is not empty; otherwise they keep
        // their earlier values. Matching is by substring, so "web,google" enables web and google
        // pay and disables onestore and oppo.
        if (!TextUtils.isEmpty(in_permission)) {
            if (in_permission.contains("web")) {
                SdkConfig.webPayEnabled = true;
            } else {
                SdkConfig.webPayEnabled = false;
            }

            if (in_permission.contains("google")) {
                SdkConfig.googlePayEnabled = true;
            } else {
                SdkConfig.googlePayEnabled = false;
            }
            if (in_permission.contains("onestore")) {
                SdkConfig.oneStorePayEnabled = true;
            } else {
                SdkConfig.oneStorePayEnabled = false;
            }
            if (in_permission.contains("oppo")) {
                SdkConfig.oppoPayEnabled = true;
            } else {
                SdkConfig.oppoPayEnabled = false;
            }
        }
    }
}
