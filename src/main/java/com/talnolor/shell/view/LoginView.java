/*
 * Builds and shows an internal login window in code. `show` records the uuid and handler, then
 * builds the view tree and displays it on the UI thread through the activity from `IxbetroHelper`.
 * OK packs the name field into `EventArgs` under "userName", closes the window and calls the
 * handler; the switch button only closes the window. View ids are looked up by name at runtime.
 */
package com.talnolor.shell.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetro.shell.R;
import com.selritra.api.EventArgs;
import com.selritra.api.ILoginHandler;
import com.talnolor.shell.BaseActivity;
import com.talnolor.shell.IxbetroHelper;

// 内部的登录窗口
public class LoginView {
	protected View layout = null;
	protected EditText edit_name = null;
	protected Button btn_ok = null, btn_switch = null;
	protected ILoginHandler loginHandler = null;
	protected String uuid = null;
	/**
	 * Each call builds a fresh view tree through `init`, so the fields always refer to the most
	 * recently shown window.
	 */
	public void show(String uuid, ILoginHandler loginHandler){
		this.uuid = uuid;
		this.loginHandler = loginHandler;
		IxbetroHelper.getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run() {
				init();
				IxbetroHelper.getActivity().showView(layout);
			}
		});
	}
	/**
	 * Builds the window: title, user name label, the name field holding the uuid, OK (hands the
	 * name to the login handler) and switch (closes the window).
	 */
	private void init(){
		BaseActivity activity = IxbetroHelper.getActivity();
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(activity);
		title.setText(R.string.login_title);
		box.addView(title);
		TextView label = new TextView(activity);
		label.setText(R.string.lable_userName);
		box.addView(label);
		edit_name = new EditText(activity);
		// `id` resolves the name through `getIdentifier`, which returns 0 when the package defines
		// no id with that name.
		edit_name.setId(id("login_edtName"));
		edit_name.setHint(R.string.txt_hit_userName);
		edit_name.setText(uuid);
		box.addView(edit_name);
		btn_ok = new Button(activity);
		btn_ok.setId(id("login_btnOk"));
		btn_ok.setText(android.R.string.ok);
		btn_ok.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				EventArgs args = new EventArgs();
				args.addEventData("userName", edit_name.getText().toString());
				// The window is hidden before the handler runs; the handler receives the text that
				// was in the field at the moment of the click.
				close();
				loginHandler.onLogin(args);
			}
		});
		box.addView(btn_ok);
		btn_switch = new Button(activity);
		btn_switch.setId(id("login_btnSwitch"));
		btn_switch.setText("切换");
		btn_switch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				close();
			}
		});
		box.addView(btn_switch);
		layout = box;
	}
	private static int id(String name){
		BaseActivity activity = IxbetroHelper.getActivity();
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}
	/**
	 * Hides the current layout, which is null if the UI-thread runnable posted by `show` has not
	 * run yet.
	 */
	public void close(){
		IxbetroHelper.getActivity().hideView(layout);
	}
}
