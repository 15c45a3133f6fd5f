/*
 * Draws a draggable floating ball in its own window over the app, with a menu of shortcut items
 * beside it that forwards taps to an OnFloatActionListener. init must run before show, because it
 * inflates the views, gets the WindowManager and builds the layout parameters that show, setState
 * and moveTo use. The ball moves between three states: expanded with the menu, collapsed to just
 * the ball, and tucked against a screen edge. The touch listener and a 2.5 second countdown drive
 * those changes. Every moveTo stores the position in the config store, so the next show opens at
 * the last edge and height.
 */
package com.brabevio.sdk.oversea.core.floatwindow.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brabevio.sdk.oversea.core.api.PayInfo;
import com.brabevio.sdk.oversea.core.config.SdkConfig;
import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.manager.NoticeManager;
import com.brabevio.sdk.oversea.core.manager.PayManager;
import com.brabevio.sdk.oversea.core.utils.DensityUtils;
import com.brabevio.sdk.oversea.core.utils.LogUtils;
import com.brabevio.sdk.oversea.core.utils.ScreenUtils;

/**
 * @ClassName: FloatBallView
 * @Description: 浮动球悬浮窗
 */
public class FloatBallView implements View.OnClickListener {

    public static String TAG = "FloatBallView";

    /**
     * Set true by show and false by hide, tracking whether rootView is currently added to the
     * window manager.
     */
    public boolean visible;
    private View rootView;
    private Context context;
    private WindowManager windowManager;
    private LayoutParams layoutParams;

    private ImageView logoShow;
    private ImageView logoHideLeft;
    private ImageView logoHideRight;
    private LinearLayout containLeft;
    private LinearLayout accountLeft;
    private LinearLayout fansLeft;
    private LinearLayout storedLeft;
    private LinearLayout packageLeft;
    private LinearLayout serviceLeft;
    private LinearLayout emptyLeft;
    private LinearLayout emptyRight;
    private LinearLayout noticeLeft;

    /**
     * Bound to the looper of the thread that constructs this object; the countdown's finish work
     * is posted here so setState runs on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());

    private OnFloatActionListener listener;
    /**
     * True while only the ball is shown (STATE_NO_VISIBLE). While it is true, touch moves drag the
     * window; while it is false, a release on the ball is treated as a tap that collapses the
     * menu.
     */
    private boolean isMove = false;

    /**
     * Runs 2.5 seconds with a tick each second that only logs, then tucks the ball against the
     * nearer edge. show and each release that leaves only the ball showing restart it, and any
     * ACTION_DOWN cancels it, so the ball tucks away only after 2.5 seconds without touch.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(2500, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.d(TAG, "countDown Time Tick");
        }

        @Override
        public void onFinish() {
            LogUtils.d(TAG, "countDown Time Finish");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setState(STATE_INVISIBLE_LEFT);
                }
            });
        }
    };

    public FloatBallView(Context context) {
        this.context = context;
    }

    /**
     * 获取手指滑动距离
     *
     * @param dx X轴滑动距离
     * @param dy Y轴滑动距离
     * @return 滑动距离
     */
    private double distance(Double dx, Double dy) {
        // Euclidean length of the movement vector; for dx = 6 and dy = 8 it returns 10.
        return Math.sqrt(Math.abs(dx) * Math.abs(dx) + Math.abs(dy) * Math.abs(dy)); //根据公式 -->>>>>>求距离
    }

    /**
     * 设置悬浮窗布局参数及初始坐标x、y
     */
    private void initLayoutParams() {
        // A wrap-content window that is not focusable and not touch modal, so key input stays with
        // the app and touches outside the ball reach the windows behind it.
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LayoutParams.LAST_APPLICATION_WINDOW,
                LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
        // With START | TOP gravity, x and y are offsets from the top-left corner; the code uses x
        // = 0 for the left edge and x = screen width for the right edge.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // A saved x is reduced to one of the two edges. On a 1080 px wide screen, a saved 700 is
        // past 540 and becomes 1080, while a saved 540 or less becomes 0.
        layoutParams.x = TSdkCore.getInstance().getConfigStore().getInt("tr_float_ball_x", 0) > ScreenUtils.getScreenWidth(context) / 2 ? ScreenUtils.getScreenWidth(context) : 0;
        // A saved y beyond the screen height falls back to half the height. With height 1920, a
        // saved 2000 becomes 960 and a saved 1500 is kept; no saved value also gives 960.
        layoutParams.y = TSdkCore.getInstance().getConfigStore().getInt("tr_float_ball_y", ScreenUtils.getScreenHeight(context) / 2) > ScreenUtils.getScreenHeight(context) ?
                ScreenUtils.getScreenHeight(context) / 2 : TSdkCore.getInstance().getConfigStore().getInt("tr_float_ball_y", ScreenUtils.getScreenHeight(context) / 2);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // The WindowManager is fetched only once and is reused if init runs again.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        // The layout and view ids are resolved by resource name at runtime through ResourcesUtils.
        rootView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("turing_sdk_float_window", context), null);

        //   FL - float
        logoShow = rootView.findViewById(ResourcesUtils.getID("tr_fl_logo_show_left", context));
        logoHideLeft = rootView.findViewById(ResourcesUtils.getID("tr_fl_logo_hide_left", context));
        logoHideRight = rootView.findViewById(ResourcesUtils.getID("tr_fl_logo_hide_right", context));
        containLeft = rootView.findViewById(ResourcesUtils.getID("tr_fl_contain_left", context));
        accountLeft = rootView.findViewById(ResourcesUtils.getID("tr_fl_account_left", context));
        fansLeft = rootView.findViewById(ResourcesUtils.getID("tr_fl_fans_left", context));
        storedLeft = rootView.findViewById(ResourcesUtils.getID("tr_fl_stored_left", context));
        packageLeft = rootView.findViewById(ResourcesUtils.getID("tr_fl_package_left", context));
        serviceLeft = rootView.findViewById(ResourcesUtils.getID("tr_fl_service_left", context));
        emptyLeft = rootView.findViewById(ResourcesUtils.getID("tr_fl_empty_left", context));
        emptyRight = rootView.findViewById(ResourcesUtils.getID("tr_fl_empty_right", context));
        // The notice item is searched inside containLeft rather than in the whole root view.
        noticeLeft = containLeft.findViewById(ResourcesUtils.getID("tr_fl_notice_left", context));

        // The three logos get only the touch listener, which consumes all their events; the menu
        // items use onClick.
        logoShow.setOnTouchListener(touchListener);
        logoHideLeft.setOnTouchListener(touchListener);
        logoHideRight.setOnTouchListener(touchListener);
        accountLeft.setOnClickListener(this);
        fansLeft.setOnClickListener(this);
        storedLeft.setOnClickListener(this);
        packageLeft.setOnClickListener(this);
        serviceLeft.setOnClickListener(this);
        noticeLeft.setOnClickListener(this);
        // Each menu item is shown only when its SdkConfig switch is 1, and the notice item only
        // when noticeMode is 3. refreshVisibility repeats these checks; the stored item is decided
        // by setState and setStoredVisible.
        if (SdkConfig.accountSwitch == 1) {
            accountLeft.setVisibility(View.VISIBLE);
        } else {
            accountLeft.setVisibility(View.GONE);
        }
        if (SdkConfig.fansSwitch == 1) {
            fansLeft.setVisibility(View.VISIBLE);
        } else {
            fansLeft.setVisibility(View.GONE);
        }
        if (SdkConfig.packageSwitch == 1) {
            packageLeft.setVisibility(View.VISIBLE);
        } else {
            packageLeft.setVisibility(View.GONE);
        }
        if (SdkConfig.serviceSwitch == 1) {
            serviceLeft.setVisibility(View.VISIBLE);
        } else {
            serviceLeft.setVisibility(View.GONE);
        }
        if (SdkConfig.noticeMode == 3) {
            noticeLeft.setVisibility(View.VISIBLE);
        } else {
            noticeLeft.setVisibility(View.GONE);
        }
    }

    public void show() {
        // Requires init to have run, since rootView and layoutParams are created there.
        windowManager.addView(rootView, layoutParams);
        visible = true;

        // Starting the countdown here tucks the ball away 2.5 seconds after it appears unless the
        // user touches it.
        if (countDownTimer != null) {
            countDownTimer.start();
        }
        // Recomputes the edge by snapping the saved x to 0 or the screen width, and keeps the
        // saved y as is; moveTo then stores both values back.
        int x = TSdkCore.getInstance().getConfigStore().getInt("tr_float_ball_x", 0) < (ScreenUtils.getScreenWidth(context) / 2) ? 0 : ScreenUtils.getScreenWidth(context);
        int y = TSdkCore.getInstance().getConfigStore().getInt("tr_float_ball_y", ScreenUtils.getScreenHeight(context) / 2);
        // Collapsing first sets isMove, so a first drag moves the ball without needing a step over
        // the 10 px threshold.
        setState(STATE_NO_VISIBLE);
        moveTo(x, y);
    }

    /**
     * 设置悬浮球的状态
     * 控件的隐藏与显示状态
     */
    public void setState(int state) {
        // Returns silently until init has created the views and the layout parameters.
        if (rootView == null | windowManager == null | layoutParams == null) {
            return;
        }

        // Each state sets which logos and whether the menu container are visible, and sets the
        // isMove flag, before the window layout is refreshed.
        switch (state) {
            case STATE_VISIBLE:
                // The stored item's visibility is recomputed only when pay info exists. With
                // storedMinLevel 10, level 12 shows it and level 8 hides it; storedMinLevel 0
                // always hides it. Without pay info the previous visibility stays.
                PayInfo payInfo = PayManager.getInstance().getPayInfo();
                if (payInfo != null) {
                    LogUtils.d("floatball show-->" + payInfo.toString());
                    if (payInfo.getLevel() >= SdkConfig.storedMinLevel
                            && SdkConfig.storedMinLevel != 0) {
                        storedLeft.setVisibility(View.VISIBLE);
                    } else {
                        storedLeft.setVisibility(View.GONE);
                    }
                }
                //移动指定位置显示浮动球按钮(左或右)和内容
                if (layoutParams.x > ScreenUtils.getScreenWidth(context) / 2) {
                    emptyLeft.setVisibility(View.GONE);
                    emptyRight.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(DensityUtils.dp2px(50), DensityUtils.dp2px(50));
                    right.addRule(RelativeLayout.ALIGN_RIGHT, containLeft.getId());
                    logoShow.setLayoutParams(right);

                } else {
                    emptyLeft.setVisibility(View.VISIBLE);
                    emptyRight.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(DensityUtils.dp2px(50), DensityUtils.dp2px(50));
                    left.addRule(RelativeLayout.ALIGN_LEFT, containLeft.getId());
                    logoShow.setLayoutParams(left);
                }

                logoHideLeft.setVisibility(View.GONE);
                logoHideRight.setVisibility(View.GONE);
                logoShow.setVisibility(View.VISIBLE);
                containLeft.setVisibility(View.VISIBLE);
                // Clearing isMove means a later release on the ball is treated as a tap that
                // collapses the menu.
                isMove = false;
                break;

            case STATE_NO_VISIBLE:
                //移动时隐藏浮动球按钮和内容
                logoHideLeft.setVisibility(View.GONE);
                logoHideRight.setVisibility(View.GONE);
                containLeft.setVisibility(View.GONE);
                logoShow.setVisibility(View.VISIBLE);
                // Setting isMove lets ACTION_MOVE drag the window by every delta, however small.
                isMove = true;
                break;

            // Shows only the half-hidden logo on the side the ball is docked to, chosen by the
            // same half-width test.
            case STATE_INVISIBLE_LEFT:
                //隐藏指定的浮动球和内容
                if (layoutParams.x > ScreenUtils.getScreenWidth(context) / 2) {
                    logoHideRight.setVisibility(View.VISIBLE);
                    logoHideLeft.setVisibility(View.GONE);
                } else {
                    logoHideLeft.setVisibility(View.VISIBLE);
                    logoHideRight.setVisibility(View.GONE);
                }

                containLeft.setVisibility(View.GONE);
                logoShow.setVisibility(View.GONE);
                // With isMove false, dragging a tucked logo starts only after one move step
                // exceeds 10 px.
                isMove = false;
                break;

            default:
                break;
        }
        // Pushes the new layout so the wrap-content window resizes to the views that are now
        // visible.
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    /**
     * 移动到指定位置并保存坐标
     */
    public void moveTo(int x, int y) {
        // Does nothing before init. Otherwise every call, including each drag step, writes the
        // position to the config store.
        if (windowManager == null | layoutParams == null | rootView == null) {
            return;
        }
        layoutParams.x = x;
        layoutParams.y = y;

        TSdkCore.getInstance().getConfigStore().putInt("tr_float_ball_x", x);
        TSdkCore.getInstance().getConfigStore().putInt("tr_float_ball_y", y);
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    public void init(OnFloatActionListener listener) {
        this.listener = listener;
        initViews();
        initLayoutParams();
    }

    /**
     * Writes the global storedSwitch as well as the view. A later setState(STATE_VISIBLE) with pay
     * info available recomputes this item from the player level and can override it.
     */
    public void setStoredVisible(boolean visible) {
        if (visible) {
            SdkConfig.storedSwitch = 1;
            storedLeft.setVisibility(View.VISIBLE);
        } else {
            SdkConfig.storedSwitch = 0;
            storedLeft.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏悬浮球
     */
    public void hide() {
        // Removes the window at once; the countdown is cancelled so the pending tuck does not run
        // after removal.
        windowManager.removeViewImmediate(rootView);
        visible = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Re-applies the same switch rules as initViews after SdkConfig changes; the stored item is
     * not touched here.
     */
    public void refreshVisibility() {
        if (SdkConfig.accountSwitch == 1) {
            accountLeft.setVisibility(View.VISIBLE);
        } else {
            accountLeft.setVisibility(View.GONE);
        }
        if (SdkConfig.fansSwitch == 1) {
            fansLeft.setVisibility(View.VISIBLE);
        } else {
            fansLeft.setVisibility(View.GONE);
        }
        if (SdkConfig.packageSwitch == 1) {
            packageLeft.setVisibility(View.VISIBLE);
        } else {
            packageLeft.setVisibility(View.GONE);
        }
        if (SdkConfig.serviceSwitch == 1) {
            serviceLeft.setVisibility(View.VISIBLE);
        } else {
            serviceLeft.setVisibility(View.GONE);
        }
        if (SdkConfig.noticeMode == 3) {
            noticeLeft.setVisibility(View.VISIBLE);
        } else {
            noticeLeft.setVisibility(View.GONE);
        }
    }

    /**
     * 按钮事件监听
     */
    @Override
    public void onClick(View v) {
        // Menu items map to action codes 1 to 5 (accountLeft, fansLeft, storedLeft, packageLeft,
        // serviceLeft). The notice item opens the notice dialog itself and never reaches the
        // listener.
        if (v.getId() == accountLeft.getId()) {
            listener.onAction(1);
        } else if (v.getId() == fansLeft.getId()) {
            listener.onAction(2);
        } else if (v.getId() == storedLeft.getId()) {
            listener.onAction(3);
        } else if (v.getId() == packageLeft.getId()) {
            listener.onAction(4);
        } else if (v.getId() == serviceLeft.getId()) {
            listener.onAction(5);
        } else if (v.getId() == noticeLeft.getId()) {
            NoticeManager.getInstance().showNoticeDialog();
        }
    }

    /**
     * 控件触碰事件
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // State kept across the events of one gesture. The down coordinates are overwritten on
        // every move, so each move is measured from the previous event rather than from the first
        // touch.
        private float downRawX;
        private float downRawY;
        private float moveRawX;
        private float moveRawY;
        private boolean hasMoved = false;    //本次触摸是否发生了拖动
        private float changeX;
        private float changeY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Cancelling the countdown stops the ball from tucking away mid-touch; touching a
                // tucked logo expands the menu at once.
                case MotionEvent.ACTION_DOWN:
                    LogUtils.d(TAG, "MotionEvent.ACTION_DOWN -->");
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }

                    if (v.getId() == logoHideLeft.getId() || v.getId() == logoHideRight.getId()) {
                        setState(STATE_VISIBLE);
                    }

                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    hasMoved = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    moveRawX = event.getRawX();
                    moveRawY = event.getRawY();
                    // Deltas are per event: moving from (100, 200) to (106, 208) gives 6 and 8, a
                    // distance of exactly 10, which does not pass the threshold.
                    changeX = moveRawX - downRawX;
                    changeY = moveRawY - downRawY;
                    // A single step longer than 10 px collapses the menu and marks the gesture as
                    // a drag; smaller steps alone never do.
                    if (distance(Double.valueOf(changeX), Double.valueOf(changeY)) > 10) {  //根据距离更新布局
                        setState(STATE_NO_VISIBLE);
                        hasMoved = true;
                    }

                    // Once collapsed, every step moves the window by its delta, even steps under
                    // 10 px.
                    if (isMove) {
                        moveTo(layoutParams.x + (int) changeX, layoutParams.y + (int) changeY);
                    }
                    downRawX = moveRawX;
                    downRawY = moveRawY;
                    break;

                case MotionEvent.ACTION_UP:
                    // Releasing the ball snaps it horizontally to the nearer edge and keeps its y.
                    if (v.getId() == logoShow.getId()) {
                        if (layoutParams.x > ScreenUtils.getScreenWidth(context) / 2) {
                            moveTo(ScreenUtils.getScreenWidth(context), layoutParams.y);
                        } else {
                            moveTo(0, layoutParams.y);
                        }
                        LogUtils.d(TAG, "MotionEvent.ACTION_UP -->logoImage isMove ==" + isMove);
                        // isMove true with no large step means the collapsed ball was tapped, so
                        // the menu opens. After a drag, or after a tap on the open menu (isMove
                        // false), the ball collapses and the countdown restarts.
                        if (isMove) {
                            if (!hasMoved) {
                                setState(STATE_VISIBLE);
                            } else {
                                setState(STATE_NO_VISIBLE);
                                if (countDownTimer != null) {
                                    countDownTimer.start();
                                }
                            }
                        } else {
                            setState(STATE_NO_VISIBLE);
                            if (countDownTimer != null) {
                                countDownTimer.start();
                            }
                        }
                    } else if (v.getId() == logoHideLeft.getId()) {
                        // A tucked logo that was only tapped stays expanded from ACTION_DOWN. If
                        // it was dragged, it snaps back to the left edge wherever it was released.
                        LogUtils.d(TAG, "MotionEvent.ACTION_UP -->leftLogo isMove ==" + isMove);
                        if (isMove) {
                            moveTo(0, layoutParams.y);
                            setState(STATE_NO_VISIBLE);
                            if (countDownTimer != null) {
                                countDownTimer.start();
                            }
                        }
                    } else if (v.getId() == logoHideRight.getId()) {
                        // Without a drag, the menu stays open as set on ACTION_DOWN.
                        LogUtils.d(TAG, "MotionEvent.ACTION_UP -->leftLogo isMove ==" + isMove);
                        if (isMove) {
                            // Releasing a dragged right-edge logo snaps back to the right edge.
                            moveTo(ScreenUtils.getScreenWidth(context), layoutParams.y);
                            setState(STATE_NO_VISIBLE);
                            if (countDownTimer != null) {
                                countDownTimer.start();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Consuming every event keeps the rest of the gesture coming to this listener.
            return true;
        }
    };

    /**
     * 浮动球出现
     */
    private static final int STATE_VISIBLE = 1;
    /**
     * 收起菜单，只显示浮动球
     */
    public static final int STATE_NO_VISIBLE = 2;
    /**
     * 贴边隐藏
     */
    private static final int STATE_INVISIBLE_LEFT = 3;

    /**
     * Receives the codes 1 to 5 that onClick sends for the menu items.
     */
    public interface OnFloatActionListener {
        void onAction(int type);
    }
}
