package com.talnolor.shell.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selritra.api.ILoginHandler;
import com.talnolor.shell.IxbetroHelper;

// 内部的登录窗口
public class LoginView {
	protected View layout = null;
	protected EditText edit_name = null;
	protected Button btn_ok = null, btn_switch = null;
	protected ILoginHandler loginHandler = null;
	protected String uuid = null;
	public void show(String uuid, ILoginHandler loginHandler){
		this.uuid = uuid;
		this.loginHandler = loginHandler;
		// init and showView touch views, so both are posted to the UI thread; uuid and
		// loginHandler are stored first so they are set before the posted code runs.
		IxbetroHelper.getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				init();
				IxbetroHelper.getActivity().showView(layout);
			}
		});
	}
	private void init(){
	}
	/**
	 * Hides whatever layout holds; init assigns nothing here, so layout stays null unless a
	 * subclass sets it.
	 */
	public void close(){
		IxbetroHelper.getActivity().hideView(layout);
	}
}
