/*
 * Shows a new-version window whose texts, download URL and force flag are filled in by setters
 * after construction. Auto update reports the choice to `IxbetroHelper` as (1, 1) and starts the
 * download through `IxbetroUpdate` using the stored URL. Manual update opens the same URL with an
 * `ACTION_VIEW` intent and reports (1, 2) only if the activity start did not throw. Close hides
 * the dialog through `IxbetroUpdate`.
 */
package com.talnolor.shell.view;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbetro.shell.R;
import com.talnolor.shell.IxbetroHelper;
import com.talnolor.shell.IxbetroUpdate;

// 显示新版本信息的窗口
public class UpdateVersionView {
	private static final String UPDATE_ACTION = "versionUpdate";
	private View layout = null;
	private Button btn_auto_update = null, btn_manual_update = null, btn_close = null;
	private TextView text_old_version = null, text_new_version = null,QQTips = null;
	/**
	 * Empty until `setUpdateUrl` is called; both update buttons read the value stored at the
	 * moment they are clicked.
	 */
	private String strUpdateUrl = "";
	
	public UpdateVersionView() {
		init();
	}
	private void init() {
		layout = IxbetroHelper.getActivity().getLayoutInflater().inflate(R.layout.ixbetro_update_version, null);
		text_old_version = layout.findViewById(R.id.update_tvOldVersion);
		text_new_version = layout.findViewById(R.id.update_tvNewVersion);
		btn_auto_update = layout.findViewById(R.id.update_ivlink);
		btn_manual_update = layout.findViewById(R.id.update_btnUpdate);
		btn_close = layout.findViewById(R.id.buttonClose);
		QQTips = layout.findViewById(R.id.TextView01);
		btn_auto_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickAutoUpdate();	
			}
		});
		btn_manual_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickManualUpdate();
			}
		});
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickClose();
			}
		});
	}
	private void clickAutoUpdate(){
		Log.i("game123", "clickAutoUpdate clickAutoUpdate clickAutoUpdate clickAutoUpdate");
		IxbetroHelper.appUpdateType(1, 1);
		IxbetroUpdate.beginUpdate(strUpdateUrl);
	}
	private void clickManualUpdate(){
		Uri uri = Uri.parse(strUpdateUrl);  
        Intent intent = new Intent();  
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);  
        try {
        	// If no activity can handle the intent, the call throws; the catch block then shows a
        	// toast, and the report below is skipped.
        	IxbetroHelper.getActivity().startActivity(intent); // 启动浏览器  
			Log.i("game123", "clickManualUpdate clickManualUpdate clickManualUpdate clickManualUpdate");
			IxbetroHelper.appUpdateType(1, 2);
		} catch(Exception e) {  
			Toast.makeText(IxbetroHelper.getActivity(), "无法打开浏览器", Toast.LENGTH_LONG).show();
		} 
	}
	private void clickClose(){
		IxbetroUpdate.hideNewVersionDlg();
	}
	public View getView(){
		return layout;
	}
	// 设置版本号
	public void setVersion(String oldVersion, String newVersion){
		if (null != text_old_version){
			text_old_version.setText(oldVersion);
		}
		if (null != text_new_version){
			text_new_version.setText(newVersion);
		}
	}
	public void setQQTips(String text){
		if (null != QQTips){
			QQTips.setText(text);
		}
	}
	// 设置下载地址
	public void setUpdateUrl(String strUpdateUrl){
		this.strUpdateUrl = strUpdateUrl;
	}
	// 设置是否强制升级
	public void setForceUpdate(boolean forceUpdate){
		// When the update is forced, the close button becomes `INVISIBLE`, which hides it but
		// still reserves its space in the layout, unlike `GONE`.
		int closeVisibility = forceUpdate? View.INVISIBLE : View.VISIBLE;
		if (null != btn_close){
			btn_close.setVisibility(closeVisibility);
		}
	}
}
