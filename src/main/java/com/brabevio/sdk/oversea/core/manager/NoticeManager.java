/*
 * Fetches the notice list for a game and channel and keeps the parsed entries in a shared list. It
 * then sets SdkConfig.noticeMode according to whether any notice arrived and asks
 * FloatWindowManager to recycle its float window. The notice dialog loads a web page built from
 * the notice URL plus the core's pid and channel mark; it does not use the cached list.
 */
package com.brabevio.sdk.oversea.core.manager;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.brabevio.sdk.oversea.core.common.entity.NoticeData;
import com.brabevio.sdk.oversea.core.config.SdkConfig;
import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.dialog.NoticeDialog;
import com.brabevio.sdk.oversea.core.http.ApiClient;
import com.brabevio.sdk.oversea.core.http.ApiUrls;
import com.brabevio.sdk.oversea.core.http.callback.ApiCallback;
import com.brabevio.sdk.oversea.core.http.entity.ResponseDate;
import com.brabevio.sdk.oversea.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeManager {
    private static NoticeManager instance;
    private ArrayList<NoticeData> notices = new ArrayList<>();
    public static NoticeManager getInstance() {
        synchronized (NoticeManager.class) {
            if (instance == null) {
                instance = new NoticeManager();
            }
            return instance;
        }
    }

    private NoticeManager(){

    }

    /**
     * Clears the previous entries first, so a refetch replaces the list instead of appending to
     * it. The data must be a top-level JSON array. The method returns true only when at least one
     * element was parsed; for example, "[]" gives false and therefore notice mode 1.
     */
    private boolean parseNotices(String data) {
        LogUtils.d("NoticeDataList -->" + data);
        notices.clear();
        JsonParser parser = new JsonParser();
        //将json字符串转换成JsonArray对象
        JsonArray dataArry = parser.parse(data).getAsJsonArray();
        Gson gson = new Gson();
        for (JsonElement noticeJson : dataArry) {
            NoticeData noticeData = gson.fromJson(noticeJson, NoticeData.class);
            notices.add(noticeData);
        }

        return notices.size() > 0;
    }

    /**
     * 获取公告列表
     *
     * @param pid 游戏ID
     * @param channel_mark     渠道ID
     */
    public void fetchNotices(String pid, String channel_mark) {
        HashMap<String, String> data = new HashMap<>();
        data.put("p_id", pid);
        data.put("channel_mark", channel_mark);
        // On a network failure, noticeMode and the float window are left exactly as they were.
        ApiClient.getInstance().postArray(ApiUrls.noticeListUrl, data, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseDate date) {
                if (date.getRet() == 1) {
                    if (parseNotices(date.getDate())) {
                        //显示红色公告
                        SdkConfig.noticeMode = 3;
                    } else {
                        //不显示公告
                        SdkConfig.noticeMode = 1;
                    }
                } else {
                    //不显示公告
                    SdkConfig.noticeMode = 1;
                }
                // Runs after either ret branch, once noticeMode has already been updated.
                FloatWindowManager.getInstance().recycleFloatWindow();
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    /**
     * Returns the live list and not a copy, so the next fetch clears what callers are holding.
     */
    public ArrayList<NoticeData> getNotices() {
        return notices;
    }


    public void showNoticeDialog() {
        Bundle bundle = new Bundle();
        // The pid and channel mark are appended with "&", which assumes noticeUrl already contains
        // a query part.
        bundle.putString("url", ApiUrls.noticeUrl+"&p_id="+ TSdkCore.getInstance().pid+"&channel_mark="+TSdkCore.getInstance().channelMark);
        new NoticeDialog(TSdkCore.getInstance().activity,bundle).show();
    }
}
