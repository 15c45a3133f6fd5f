/*
 * Forwards the system screen-on and screen-off broadcasts to one ScreenStatusListener.
 * registerScreenListener stores the listener and registers the inner receiver on the given
 * context. unregisterScreenListener removes that receiver and clears the listener. The receiver
 * reads the listener field on each broadcast, so registering again changes which listener is told.
 */
package com.talnolor.shell.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 屏幕解锁／锁屏监听
 * @线程安全 非线程安全
 */
public class ScreenObserverService {
	  
    private Context mContext;  
    private ScreenBroadcastReceiver mScreenReceiver;  
    private ScreenStatusListener screenStatusListener;

    /**
     * The receiver is made once here and reused by every register and unregister call, so
     * unregistering targets the same object that was registered.
     */
    public ScreenObserverService(Context context){  
        this.mContext = context;  
        mScreenReceiver = new ScreenBroadcastReceiver();  
    }

    public ScreenObserverService(Context context, ScreenStatusListener listener) {
    		this(context);
    		registerScreenListener(listener);
    }
  
    public void registerScreenListener(ScreenStatusListener listener) {
		screenStatusListener = listener;  
        IntentFilter filter = new IntentFilter();  
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(mScreenReceiver, filter);
    }
  
    public void unregisterScreenListener() {
        mContext.unregisterReceiver(mScreenReceiver);
        screenStatusListener = null;
    }
  
	private class ScreenBroadcastReceiver extends BroadcastReceiver {  
          
		@Override  
        public void onReceive(Context context, Intent intent) {  
            // A null listener means it was cleared or never set, and the broadcast is ignored.
            if (screenStatusListener == null) return;
        	String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
            	screenStatusListener.on();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            	screenStatusListener.off();
            }
        }  
          
    } 
  
    public interface ScreenStatusListener {
    	public void on();
    	public void off();
    }
}
