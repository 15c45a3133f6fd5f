/*
 * Shows a dialog with one text view whose text can be changed from any thread through showMessage.
 * The text is stored in a field and applied on the main thread by a Handler bound to the main
 * looper.
 */
package com.brabevio.sdk.oversea.core.floatwindow.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.ui.BaseDialog;

public class SmileDialog extends BaseDialog<SmileDialog> {

    private Context context;
    private TextView tipView;
    private String message;

    public SmileDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 接口：显示弹窗文本
     *
     * @param message 显示的文本
     */
    public void showMessage(String message) {
        this.message = message;
        // Posting message 1 moves the setText onto the main thread; if several calls arrive before
        // it runs, each run shows the latest stored text.
        handler.sendEmptyMessage(1);
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Before onCreateView has bound tipView, a message changes nothing on screen.
                if (tipView != null) {
                    tipView.setText(message);
                }
            }
        }
    };

    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("turing_sdk_dialog_smile", context), null);
        tipView = view.findViewById(ResourcesUtils.getID("rs_tip", context));
        return view;
    }

    @Override
    public void setUiBeforeShow() {

    }
}
