/*
 * A title bar that inflates its layout into this RelativeLayout and exposes a left button, a right
 * button, a centered title and a logo. Callers use setters to toggle these parts and attach
 * listeners to them. Each child view is resolved by resource name through ResourcesUtils when the
 * view is constructed.
 */
package com.brabevio.sdk.oversea.core.floatwindow.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

public class BaseTitleView extends RelativeLayout {
    // 左侧按钮
    private ImageView leftIcon;
    // 右侧按钮
    private ImageView rightIcon;
    // 中间文字
    private TextView titleText;
    // logo
    private ImageView logoIcon;

    /**
     * Only the two-argument constructor inflates the layout. With this one, every child field
     * stays null and each setter throws NullPointerException.
     */
    public BaseTitleView(Context context) {
        super(context);
    }

    public BaseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated children sit directly under this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("turing_sdk_base_title", context), this, true);
        leftIcon = findViewById(ResourcesUtils.getID("base_left_iv", context));
        rightIcon = findViewById(ResourcesUtils.getID("base_right_iv", context));
        titleText = findViewById(ResourcesUtils.getID("base_title", context));
        logoIcon = findViewById(ResourcesUtils.getID("base_logo", context));
    }

    public void setLeftButtonListener(OnClickListener leftButtonListener) {
        leftIcon.setOnClickListener(leftButtonListener);
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so the icon also gives up its space in the layout.
     */
    public void setLeftShow(boolean isShow) {
        if (isShow) {
            leftIcon.setVisibility(View.VISIBLE);
        } else {
            leftIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The drawable is set as the background, not the image source, so it is stretched to the
     * view's bounds.
     */
    public void setLogo(int resId) {
        logoIcon.setBackgroundResource(resId);
    }

    public void setLogoShow(boolean isShow) {
        if (isShow) {
            logoIcon.setVisibility(View.VISIBLE);
        } else {
            logoIcon.setVisibility(View.GONE);
        }
    }

    public void setRightButtonListener(OnClickListener rightButtonListener) {
        rightIcon.setOnClickListener(rightButtonListener);
    }

    public void setRightShow(boolean isShow) {
        if (isShow) {
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.GONE);
        }
    }

    public void setTitle(String text) {
        titleText.setText(text);
    }

}
