/*
 * Owns the floating ball view and routes its clicks. init creates the FloatBallView for a context,
 * registers the click handler and starts an orientation listener; before init, the show, hide and
 * visibility calls do nothing or return false. Click type 1 opens the welcome screen, type 2 a web
 * dialog with the configured fan URL, and type 3 creates an order from the saved PayInfo and opens
 * the pay web dialog. The ball is hidden after types 1 and 2 and after a created order. release
 * stops the listener, records in floatWasVisible whether the ball was showing, and then hides it.
 */
package com.brabevio.sdk.oversea.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.OrientationEventListener;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brabevio.sdk.oversea.core.api.PayInfo;
import com.brabevio.sdk.oversea.core.api.SDKResult;
import com.brabevio.sdk.oversea.core.api.TRFunctionViewType;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.common.entity.OrderData;
import com.brabevio.sdk.oversea.core.config.SdkConfig;
import com.brabevio.sdk.oversea.core.floatwindow.view.FloatBallView;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.activity.TRFloatWindowActivity;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.WebDialog;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.utils.LogUtils;
import com.brabevio.sdk.oversea.core.utils.ScreenUtils;
import com.brabevio.sdk.oversea.core.utils.ToastUtils;

/**
 * 球
 */

public class FloatWindowManager {
    private static FloatWindowManager instance;

    /**
     * Null until init runs. Every public method checks it, so calls made before init do nothing or
     * return false.
     */
    private FloatBallView floatWindow;
    /**
     * Context from init. The click handler casts it to Activity to start the welcome screen, so
     * that path needs init to have been given an Activity.
     */
    private Context context;
    /**
     * Last configuration orientation seen, compared on each sensor callback to detect a flip.
     */
    private int orientation;
    private OrientationEventListener orientationListener;
    //   记录留存显示状态
    public boolean floatWasVisible;

    private FloatWindowManager() {

    }

    /**
     * Lazily creates the single manager under the class lock.
     */
    public static FloatWindowManager getInstance() {
        synchronized (FloatWindowManager.class) {
            if (instance == null) {
                instance = new FloatWindowManager();
            }
        }
        return instance;
    }

    /**
     * Stores the current configuration orientation and creates the listener only once; later calls
     * only refresh the stored value. Sensor callbacks arrive on small rotation changes, so the
     * handler compares configuration orientations instead of the raw angle and acts only on a real
     * flip, such as portrait to landscape.
     */
    private void initOrientationListener(final Context context) {
        orientation = context.getResources().getConfiguration().orientation;
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(context) {
                private int currentOrientation;

                @Override
                public void onOrientationChanged(int rotation) {
                    currentOrientation = context.getResources().getConfiguration().orientation;
                    if (orientation != currentOrientation) {
                        orientation = currentOrientation;
                        // If the ball is showing at a flip, it is moved to x 0 and half the screen
                        // height, for example y 960 on a 1920-pixel-high screen, and set to
                        // STATE_NO_VISIBLE.
                        if (floatWindow.visible) {
                            //   状态处理
                            floatWindow.moveTo(0, ScreenUtils.getScreenHeight(context) / 2);
                            floatWindow.setState(FloatBallView.STATE_NO_VISIBLE);
                        }
                    }
                }
            };
            // Where the device cannot detect orientation, the listener is never enabled and flips
            // are not handled here.
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }
        }
    }

    /**
     * Each call replaces the view and the context. An existing orientation listener is kept, and
     * it still reads the context captured when it was created.
     */
    public void init(Context context) {
        this.context = context;
        floatWindow = new FloatBallView(context);
        floatWindow.init(new FloatBallView.OnFloatActionListener() {
            @Override
            public void onAction(int onClickType) {
                LogUtils.d("onClickType -->" + onClickType);
                // Cases 1 and 2 break to the hide call after the switch. Case 3 and unknown types
                // return, so the ball stays up unless the order callback hides it.
                switch (onClickType) {
                    case 1:
                        Intent intent = new Intent(FloatWindowManager.this.context, TRFloatWindowActivity.class);
                        intent.putExtra("extra_flow_view_type", TRFunctionViewType.TRFunctionTypeWelcome);
                        ((Activity) FloatWindowManager.this.context).startActivity(intent);
                        break;
                    case 2:
                        // web 界面
                        Bundle bundle = new Bundle();
                        bundle.putString("url", SdkConfig.fanUrl);       //傳參數
                        bundle.putInt("type", WebDialog.TYPE_NORMAL);
                        WebDialog facebookDialog = new WebDialog(context, bundle);
                        facebookDialog.show();
                        break;
                    case 3:
                        // 充值
                        final PayInfo payInfo = PayManager.getInstance().getPayInfo();
                        // Without a saved PayInfo no order is created, and a string resource is
                        // shown as a toast instead.
                        if (payInfo != null) {
                            PayManager.getInstance().addOrder(payInfo.getPid(), payInfo.getSid(), payInfo.getRemark(), payInfo.getRoleName(), payInfo.getProductId(), null, payInfo.getChannel_mark(), payInfo.getRoleId(), new TSdkCallback() {
                                @Override
                                public void onResult(SDKResult result) {
                                    // Code 5008 marks a created order; its data is parsed into
                                    // OrderData with Gson. Any other code shows the result msg.
                                    if (result.code == 5008) {
                                        OrderData orderData = null;
                                        try {
                                            LogUtils.d("生成订单成功 --> " + result.data);
                                            Gson gson = new Gson();
                                            orderData = gson.fromJson(result.data, OrderData.class);
                                        } catch (JsonSyntaxException e) {
                                            LogUtils.d("handle create order data exception -> " + e.toString());
                                            ToastUtils.showShort("create order data parse exception.");
                                            e.printStackTrace();
                                        }
                                        // orderData stays null after a parse error, which has
                                        // already shown a toast, and also when the data is null or
                                        // empty, since Gson returns null for those; in either case
                                        // no dialog opens and the ball stays visible.
                                        if (orderData != null) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("url", orderData.getUrl());       //傳參數
                                            bundle.putString("uid", orderData.getUid());
                                            bundle.putString("order", orderData.getOrder_id());
                                            bundle.putInt("type", WebDialog.TYPE_PAY);
                                            // The pay dialog combines the server's URL, uid and
                                            // order id with the server id and role name from the
                                            // saved PayInfo.
                                            bundle.putInt("s_id", payInfo.getSid());
                                            bundle.putString("name", payInfo.getRoleName());
                                            WebDialog payDialog = new WebDialog(context, bundle);
                                            payDialog.show();
                                            FloatWindowManager.getInstance().hideFloatWindow();// 隐藏浮窗
                                        }
                                    } else {
                                        ToastUtils.showShort(result.msg);
                                    }
                                }
                            });
                        } else {
                            ToastUtils.showShort(ResourcesUtils.getString("turing_sdk_save_pay_info", FloatWindowManager.this.context));
                        }
                        return;
                    default:
                        return;
                }
                // 隐藏浮窗
                hideFloatWindow();
            }
        });
        initOrientationListener(context);
    }

    /**
     * 设置是否允许浮窗
     */
    public void setFloatWindowVisible(boolean enable) {
        // Passes the flag to the view's stored setting; it is ignored before init.
        if (floatWindow != null) {
            floatWindow.setStoredVisible(enable);
        }
    }

    /**
     * 显示浮窗
     */
    public void showFloatWindow() {
        if (floatWindow != null) {
            // show is called only when the view reports it is not visible, so repeated calls do
            // not show it twice.
            if (!floatWindow.visible) {
                floatWindow.show();
            }
        }
    }

    /**
     * 隐藏浮窗
     */
    public void hideFloatWindow() {
        if (floatWindow != null) {
            if (floatWindow.visible) {
                floatWindow.hide();
            }
        }
    }

    /**
     * 释放
     */
    public void release() {
        // The listener is disabled and dropped, so the next init creates a new one bound to the
        // new context.
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }

        // 释放浮窗
        floatWasVisible = isFloatWindowShowing();
        // floatWasVisible keeps the state from before release, so a caller can later check
        // wasFloatWindowVisible and bring the ball back.
        if (floatWasVisible) {
            //   释放显示
            hideFloatWindow();
        }
    }

    public boolean isFloatWindowShowing() {
        if (floatWindow != null) {
            return floatWindow.visible;
        } else {
            return false;
        }
    }

    /**
     * Returns the flag saved by the last release; before init it returns false whatever the field
     * holds.
     */
    public boolean wasFloatWindowVisible() {
        if (floatWindow != null) {
            return floatWasVisible;
        } else {
            return false;
        }
    }

    // 刷新浮窗
    public void recycleFloatWindow() {
        // Asks the view to re-evaluate its visibility; does nothing before init.
        if (floatWindow != null) {
            floatWindow.refreshVisibility();
        }
    }
}
