/*
 * Shows download progress from 0 to 100 in a progress bar and a percentage label. The install
 * button stays disabled until the progress reaches exactly 100, and then it calls
 * `IxbetroUpdate.installApk`. The close button is hidden, so this window offers no way to dismiss
 * it.
 */
package com.talnolor.shell.view;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbetro.shell.R;
import com.talnolor.shell.IxbetroHelper;
import com.talnolor.shell.IxbetroUpdate;

// 显示新版本下载的窗口
public class UpdateDownloadView {
	private View layout = null;
	private TextView text_progess = null;
	private ProgressBar progess_bar = null;
	private Button btn_install = null;
	public UpdateDownloadView(){
		init();
	}
	public View getView(){
		return layout;
	}
	private void init(){
		layout = IxbetroHelper.getActivity().getLayoutInflater().inflate(R.layout.ixbetro_update_download, null);
		text_progess = layout.findViewById(R.id.tvProcess);
		progess_bar = layout.findViewById(R.id.pbDownload);
		btn_install = layout.findViewById(R.id.btn_install);
		btn_install.setEnabled(false);
		btn_install.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				click_btn_install();	
			}
		});
		Button btn_close = layout.findViewById(R.id.buttonClose);
		btn_close.setVisibility(View.INVISIBLE);
		progess_bar.setMax(100);
		progess_bar.setProgress(0);
	}
	/**
	 * For example, 42 sets the bar to 42 and the label to "42%" and leaves the install button
	 * disabled; only a value of exactly 100 enables it, so a value above 100 updates the label but
	 * never enables the button.
	 */
	public void updateProgress(int progress){
		if (null != progess_bar){
			progess_bar.setProgress(progress);
		}
		if (null != text_progess){
			text_progess.setText(progress + "%");
		}
		if (100 == progress){
			btn_install.setEnabled(true);
		}
	}
	public void click_btn_install(){
		IxbetroUpdate.installApk();
	}
}
