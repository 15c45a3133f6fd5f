/*
 * Holds a process-wide context for static helpers such as Config. getContext prefers a context
 * given to setApplicationContext over the application instance. Both setters keep only the first
 * non-null value, though onCreate always overwrites the instance.
 */
package com.talnolor.shell;

import android.app.Application;
import android.content.Context;

/**
 * 全局的Application
 */
public class GameApplication extends Application {


    private static Context _context = null;
    private static Application _instance = null;
    public static Context getContext(){
        if(_context != null)
            return _context;

        return _instance;
    }

    public static void setApplicationContext(Context context){
        if(_context == null){
            _context = context;

        }
    }
    public static void setApplicationInstance(Application context){
        if(_instance == null){
            _instance = context;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;


    }
}
