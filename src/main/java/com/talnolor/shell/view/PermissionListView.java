/*
 * Inflates a permission screen from a layout resource and lets the caller place the result of
 * `getView`. Clicking its button invokes the callback; the callback's return value is ignored, and
 * any exception it throws is printed and swallowed.
 */
package com.talnolor.shell.view;

import android.view.View;
import android.widget.Button;

import com.ixbetro.shell.R;
import com.talnolor.shell.IxbetroHelper;

import java.util.concurrent.Callable;

public class PermissionListView {
	private View layout = null;
	private Button btn_Check = null;
	private Callable<Integer> finishCallbackFunc = null;
	/**
	 * The layout is inflated in the constructor, so this must be built after IxbetroHelper has an
	 * activity.
	 */
	public PermissionListView(Callable<Integer> finishCallbackFunc){
		this.finishCallbackFunc = finishCallbackFunc;
		init();
	}
	private void init(){
		layout = IxbetroHelper.getActivity().getLayoutInflater().inflate(R.layout.ixbetro_permissionlistview, null);
		btn_Check = layout.findViewById(R.id.StartCheckPermission);
		btn_Check.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				clickCheckPerssion();
			}
		});
	}
	private void clickCheckPerssion(){
		if (null != finishCallbackFunc){
			try{
				finishCallbackFunc.call();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	public View getView(){
		return layout;
	}
}
