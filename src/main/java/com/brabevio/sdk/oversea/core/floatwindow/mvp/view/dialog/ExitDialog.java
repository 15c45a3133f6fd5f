/*
 * Shows a confirmation dialog when the player tries to leave the game. Its body is either a text
 * tip or a remote image loaded with Picasso, depending on SdkConfig.exitImageUrl. If
 * SdkConfig.exitTargetUrl is set, tapping the image opens that URL. The two buttons report to an
 * ExitListener: Continue also dismisses the dialog, while Exit leaves dismissing to the listener.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brabevio.sdk.oversea.core.config.SdkConfig;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.ui.BaseDialog;
import com.brabevio.sdk.oversea.core.utils.LogUtils;

public class ExitDialog extends BaseDialog<ExitDialog> {
    private TextView tipView;
    private Button exitButton;
    private Button continueButton;
    private BaseTitleView titleView;
    private ImageView adImage;

    /**
     * onClick calls this with no null check, so setListener must be called before either button
     * can be pressed.
     */
    private ExitListener listener;

    private String logTag = "ExitDialog";

    public ExitDialog(Context context) {
        super(context);
    }

    private void setupTitle() {
        titleView.setLeftShow(false);
        titleView.setLogoShow(true);

    }

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Any view other than the two buttons is ignored.
        if (view.getId() == exitButton.getId()) {
            listener.onExit();
        } else if (view.getId() == continueButton.getId()) {
            listener.onContinue();
            dismiss();
        }
    }

    @Override
    public View onCreateView() {
        // Layout and view ids are looked up by name strings at runtime, so a renamed resource is
        // not caught at compile time.
        View rootView = LayoutInflater.from(mContext).inflate(
                ResourcesUtils.getLayoutID("turing_sdk_dialog_exit", mContext), null);
        tipView = rootView.findViewById(ResourcesUtils.getID("tr_exit_tv", mContext));
        titleView = rootView.findViewById(ResourcesUtils.getID("tr_title", mContext));
        exitButton = rootView.findViewById(ResourcesUtils.getID("tr_exit", mContext));
        continueButton = rootView.findViewById(ResourcesUtils.getID("tr_continue", mContext));
        adImage = rootView.findViewById(ResourcesUtils.getID("tr_exit_image", mContext));
        return rootView;
    }

    @Override
    public void setUiBeforeShow() {
        setupTitle();
        exitButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        // A non-empty image URL shows the image and hides the tip. An empty or null URL shows only
        // the tip and leaves the image GONE, so it cannot be tapped.
        if (!TextUtils.isEmpty(SdkConfig.exitImageUrl)) {
            tipView.setVisibility(View.GONE);
            adImage.setVisibility(View.VISIBLE);
            Picasso.get().load(SdkConfig.exitImageUrl).into(adImage);
        } else {
            tipView.setVisibility(View.VISIBLE);
            adImage.setVisibility(View.GONE);
        }

        // The listener is attached only when a target URL exists. The URL is read again at click
        // time, so the value in SdkConfig at that moment is the one opened.
        if (!TextUtils.isEmpty(SdkConfig.exitTargetUrl)) {
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(SdkConfig.exitTargetUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                    LogUtils.d(logTag + ": open target url--" + SdkConfig.exitTargetUrl);
                    dismiss();
                }
            });
        }
    }

    public interface ExitListener {
        void onExit();

        void onContinue();
    }
}
