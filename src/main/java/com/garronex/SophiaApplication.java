/*
 * Keeps a static reference to the application so code without a `Context` can obtain one;
 * `onCreate` always overwrites it, while `setApplicationInstance` only fills it when it is empty.
 */
package com.garronex;

import android.app.Application;
import android.content.Context;

// 用于框架层获取application内容
public class SophiaApplication extends Application {
    private static Application _instance = null;

    static public Context getContext() {
        return _instance;
    }

    // 单实例的，首次注册的为准
    static public void setApplicationInstance(Application app){
        if(_instance == null)
        {
            _instance = app;
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
    }
}
