package com.brabevio.sdk.oversea.core.floatwindow.mvp.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brabevio.sdk.oversea.core.api.TRFunctionViewType;
import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.account.AccountInfoFragment;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.ui.BaseFragment;

/**
 * User centre opened from the float ball. It hosts the user-centre pages in one container; the
 * extra "extra_flow_view_type" picks the first page.
 */
public class TRFloatWindowActivity extends Activity {

    private BaseTitleView titleView;
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtils.getLayoutID("turing_sdk_activity_float_window", this));
        containerId = ResourcesUtils.getID("tr_fl_container", this);
        titleView = findViewById(ResourcesUtils.getID("tr_title", this));
        // The left title button goes through onBackPressed, so the shown page handles back the
        // same way as the system back key.
        titleView.setLeftShow(true);
        titleView.setLogoShow(true);
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A recreated activity gets its pages back from the fragment manager.
        if (savedInstanceState == null
                && getIntent().getSerializableExtra("extra_flow_view_type") == TRFunctionViewType.TRFunctionTypeWelcome) {
            // Any other view type leaves the container empty.
            getFragmentManager().beginTransaction().replace(containerId, AccountInfoFragment.newInstance(null)).commit();
        }
    }

    /**
     * Back goes through the shown page, which may step back in its own history first.
     */
    @Override
    public void onBackPressed() {
        ((BaseFragment) getFragmentManager().findFragmentById(containerId)).goBack();
    }

    /**
     * The float ball, hidden while the user centre is open, comes back as it closes.
     */
    @Override
    public void finish() {
        // Runs before super.finish, so the float ball comes back whichever path closes the
        // activity through finish().
        TSdkCore.getInstance().showFloatWindow();
        super.finish();
    }

    /**
     * The pages' status texts (setActivityTag) are shown in the title bar.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The bar shows whatever title is set, including the pages' status texts.
        titleView.setTitle(title.toString());
    }
}
