/*
 * Tests the float ball, user centre, fans and notice pages, top-up, exit and update dialogs by
 * driving real views under Robolectric. Most tests log a fresh player in through
 * LoginJobsTest.loginAs and then act through small helpers. ball finds the float view among those
 * added to the game's window manager, and press feeds a down, move and up touch. openMenu waits
 * out the fold timer and taps the folded ball, and click performs a click on a view found by
 * resource name, then idles. Results are checked on views, on dialogs Robolectric records, and on
 * the accounts, mailbox and notices SdkBackend keeps. After each test the server stops and
 * SdkBackend.switchEdits is cleared.
 */
package com.brabevio.sdk.oversea.core;

import static com.brabevio.sdk.oversea.core.SdkInitTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.config.SdkConfig;
import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.dialog.NoticeDialog;
import com.brabevio.sdk.oversea.core.floatwindow.dialog.UnbindDialog;
import com.brabevio.sdk.oversea.core.floatwindow.dialog.UpdateDialog;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.activity.TRFloatWindowActivity;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.ExitDialog;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.WebDialog;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.http.ApiUrls;
import com.brabevio.sdk.oversea.core.manager.PayManager;
import com.garronex.marpg.Ixbetro_Game_Activity;
import com.squareup.picasso.PicassoProvider;
import com.unity3d.player.UnityPlayer;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.SdkBackend;
import standin.StandInServer;

/** Float ball, user centre, notices, exit and update: from the game's calls and the player's taps. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {

    static {
        System.setProperty("tsdk.baseUrl", "http://127.0.0.1:18080");
    }

    @After
    public void stop() {
        StandInServer.stop();
        // switchEdits holds a test's changes to the init switches, such as back_img, v_type and
        // v_times. Clearing it keeps them out of later tests.
        SdkBackend.switchEdits.clear();
    }

    static int id(String name) {
        // Ids are looked up by name through ResourcesUtils, so every helper here takes view names
        // as strings.
        return ResourcesUtils.getID(name, RuntimeEnvironment.getApplication());
    }

    /** A logged-in player under a name of this test's own. */
    static Ixbetro_Game_Activity login() throws Exception {
        // System.nanoTime gives each call a new account name, so accounts made by earlier tests in
        // the same process never clash.
        return LoginJobsTest.loginAs("p" + System.nanoTime(), "secret1");
    }

    /** The float ball: the view the SDK added to the game's window manager. */
    static View ball(Activity game) {
        // Only views added through the window manager are searched. The result is null when none
        // holds the left logo, which the tests read as the ball being hidden.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (v.findViewById(id("tr_fl_logo_show_left")) != null) {
                return v;
            }
        }
        return null;
    }

    /** A finger presses the view, moves by dx,dy and lets go (0,0 is a tap). */
    static void press(View v, float dx, float dy) {
        // All three events use time 0 and start at 0,0, so the move and the up carry the offset
        // dx,dy directly. The idle afterwards runs main-looper work queued by the touch handling.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, dx, dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, dx, dy, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Opens the float menu from the folded ball (after its 2.5 s timer). */
    static View openMenu(Activity game) {
        // Advancing 3 s passes the 2.5 s fold timer, so the ball is folded on one edge. The left
        // folded logo is used if it is shown, otherwise the right one.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View ball = ball(game);
        View folded = ball.findViewById(id("tr_fl_logo_hide_left")).isShown() ? ball.findViewById(id("tr_fl_logo_hide_left"))
                : ball.findViewById(id("tr_fl_logo_hide_right"));
        press(folded, 0, 0);
        return ball;
    }

    static void click(View root, String name) {
        root.findViewById(id(name)).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void click(Dialog dialog, String name) {
        // A dialog's views sit under its own window's decor view, not in the activity's tree, so
        // the search starts there.
        click(dialog.getWindow().getDecorView(), name);
    }

    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    static String loadedUrl(Dialog dialog) {
        // Robolectric's shadow gives the last URL passed to loadUrl on the dialog's tr_web
        // WebView.
        return shadowOf((WebView) dialog.findViewById(id("tr_web"))).getLastLoadedUrl();
    }

    @Test
    public void floatBallOpensItsMenuFoldsAndKeepsItsPlaceWhenDragged() throws Exception {
        Ixbetro_Game_Activity game = login();
        View ball = ball(game);
        View logo = ball.findViewById(id("tr_fl_logo_show_left"));
        assertTrue(logo.isShown());

        // A tap on the shown logo opens the left menu container.
        press(logo, 0, 0);
        assertTrue(ball.findViewById(id("tr_fl_contain_left")).isShown());

        // The expected height after the drag is the current y plus the 200 px vertical move. x is
        // checked only as positive, because the ball ends on an edge.
        int y = ((WindowManager.LayoutParams) ball.getLayoutParams()).y + 200;
        // Dragging 300 right and 200 down, then waiting 3 s, leaves the ball folded on the right.
        press(logo, 300, 200);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(ball.findViewById(id("tr_fl_logo_hide_right")).isShown());
        // dragged from the right edge, it stays at the right edge
        press(ball.findViewById(id("tr_fl_logo_hide_right")), -50, 0);
        assertTrue(((WindowManager.LayoutParams) ball.getLayoutParams()).x > 0);

        // the fans page hides the ball; closing it brings the ball back where it was left
        click(openMenu(game), "tr_fl_fans_left");
        // While the fans page shows, no added view holds the ball, so it has been removed from the
        // window manager.
        assertEquals(null, ball(game));
        click(latest(), "base_left_iv");
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) ball(game).getLayoutParams();
        // After the page closes, y must still be the height noted before the drag, so the position
        // survives the removal.
        assertEquals(y, at.y);
        assertTrue(at.x > 0);
    }

    @Test
    public void profileIsEditedAndSavedInTheUserCentre() throws Exception {
        Ixbetro_Game_Activity game = login();
        String account = lastAccount();
        click(openMenu(game), "tr_fl_account_left");
        // The account entry starts TRFloatWindowActivity by intent. Robolectric only records the
        // intent, so the test builds the activity from it.
        Intent started = shadowOf(game).getNextStartedActivity();
        Activity centre = Robolectric.buildActivity(TRFloatWindowActivity.class, started).setup().get();
        assertEquals(null, ball(game));

        // saved with no birthday picked: no birthday, not the prompt
        click(centre.getWindow().getDecorView(), "tr_info_user");
        // Each page appears asynchronously, so every click is followed by waiting for a view that
        // only the next page has.
        await(() -> centre.findViewById(id("tr_info_name")) != null);
        click(centre.getWindow().getDecorView(), "tr_info_update");
        await(() -> centre.findViewById(id("tr_info_welcome")) != null);
        // The stored birthday is read back from SdkBackend's record for this account.
        assertEquals("", SdkBackend.accounts.get(account).getString("birthday"));

        click(centre.getWindow().getDecorView(), "tr_info_user");
        await(() -> centre.findViewById(id("tr_info_name")) != null);
        ((TextView) centre.findViewById(id("tr_info_name"))).setText("Alice A");
        // Pressing the picker's positive button accepts the date it shows, so a birthday is set
        // without choosing one.
        click(centre.getWindow().getDecorView(), "tr_info_birthday");
        ((AlertDialog) latest()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        click(centre.getWindow().getDecorView(), "tr_info_location");
        AdapterView<?> list = centre.findViewById(id("tr_info_list"));
        // Position 4 of tr_info_list must be Indonesia; the assertion ties the list order to that
        // name.
        list.performItemClick(null, 4, 4);
        ShadowLooper.idleMainLooper();
        assertEquals("Indonesia", ((TextView) centre.findViewById(id("tr_info_location"))).getText().toString());

        click(centre.getWindow().getDecorView(), "tr_info_update");
        await(() -> centre.findViewById(id("tr_info_welcome")) != null);
        // The welcome line starts with the saved name and a comma, showing the page was rebuilt
        // from the new profile.
        assertTrue(((TextView) centre.findViewById(id("tr_info_welcome"))).getText().toString().startsWith("Alice A,"));
        JSONObject saved = SdkBackend.accounts.get(account);
        assertEquals("Alice A", saved.getString("name"));
        assertEquals("Indonesia", saved.getString("area"));
        assertFalse(saved.getString("birthday").isEmpty());
        // saved again without choosing the location anew: the stored one stays
        click(centre.getWindow().getDecorView(), "tr_info_user");
        await(() -> centre.findViewById(id("tr_info_name")) != null);
        click(centre.getWindow().getDecorView(), "tr_info_update");
        await(() -> centre.findViewById(id("tr_info_welcome")) != null);
        assertEquals("Indonesia", SdkBackend.accounts.get(account).getString("area"));

        centre.onBackPressed();
        assertTrue(centre.isFinishing());
        // the ball comes back as the user centre closes
        assertTrue(ball(game).isShown());
    }

    @Test
    public void emailIsBoundAndUnboundWithTheMailedCode() throws Exception {
        Ixbetro_Game_Activity game = login();
        String account = lastAccount();
        // Building the address from the unique account name keeps each test's mailbox entries
        // apart.
        String email = account + "@mail.example";
        click(openMenu(game), "tr_fl_account_left");
        Activity centre = Robolectric.buildActivity(TRFloatWindowActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        View page = centre.getWindow().getDecorView();

        click(page, "tr_info_email");
        await(() -> centre.findViewById(id("tr_email_et")) != null);
        ((TextView) centre.findViewById(id("tr_email_et"))).setText(email);
        click(page, "tr_send_code_btn");
        // mailbox maps an address to the code mailed to it, so its key appearing means the send
        // request reached the server.
        await(() -> SdkBackend.mailbox.containsKey(email));
        ((TextView) centre.findViewById(id("tr_code_et"))).setText("x" + SdkBackend.mailbox.get(email));
        // This confirm uses the code with an x in front, so it must be refused. The title then
        // reads "wrong code" and the code field stays for the next try.
        click(page, "tr_confirm_btn");
        await(() -> "wrong code".equals(centre.getTitle().toString()));
        ((TextView) centre.findViewById(id("tr_code_et"))).setText(SdkBackend.mailbox.get(email));
        click(page, "tr_confirm_btn");
        await(() -> centre.findViewById(id("tr_info_email")) != null);
        assertEquals(email, SdkBackend.accounts.get(account).getString("email"));

        click(page, "tr_info_email");
        await(() -> centre.findViewById(id("tr_unbind_btn")) != null);
        // Once an email is bound, its page shows the address in tr_date and offers unbind.
        assertEquals(email, ((TextView) centre.findViewById(id("tr_date"))).getText().toString());
        click(page, "tr_unbind_btn");
        Dialog sure = latest();
        assertTrue(sure instanceof UnbindDialog);
        // The earlier code is dropped, so the wait below passes only on a new code mailed for the
        // unbind.
        SdkBackend.mailbox.remove(email);
        // Confirming in UnbindDialog leads back to the code page; the unbind still needs a mailed
        // code and a confirm.
        click(sure.getWindow().getDecorView(), "tr_unbind");
        await(() -> centre.findViewById(id("tr_send_code_btn")) != null);
        click(page, "tr_send_code_btn");
        await(() -> SdkBackend.mailbox.containsKey(email));
        ((TextView) centre.findViewById(id("tr_code_et"))).setText(SdkBackend.mailbox.get(email));
        click(page, "tr_confirm_btn");
        await(() -> centre.findViewById(id("tr_info_email")) != null);
        // After the confirm with the new code, the stored email is empty.
        assertEquals("", SdkBackend.accounts.get(account).getString("email"));
    }

    @Test
    public void fansPageAndNoticesOpenFromTheMenu() throws Exception {
        Ixbetro_Game_Activity game = login();
        click(openMenu(game), "tr_fl_fans_left");
        assertTrue(latest() instanceof WebDialog);
        // The fans dialog loads exactly SdkConfig.fanUrl.
        assertEquals(SdkConfig.fanUrl, loadedUrl(latest()));
        click(latest(), "base_left_iv");

        click(openMenu(game), "tr_fl_notice_left");
        assertTrue(latest() instanceof NoticeDialog);
        // The menu's notice entry loads the notice URL with nid=1 appended.
        assertEquals(ApiUrls.noticeUrl + "&nid=1", loadedUrl(latest()));
    }

    @Test
    public void topUpOrdersForTheStoredRoleAndOpensTheWebPayPage() throws Exception {
        Ixbetro_Game_Activity game = login();
        // as in a new process, no role yet (Robolectric keeps the SDK's statics between tests)
        PayManager.getInstance().setPayInfo(null);
        click(openMenu(game), "tr_fl_stored_left");
        // With no stored role, the top-up entry opens no page and shows the save-pay-info toast
        // instead.
        assertEquals(ResourcesUtils.getString("turing_sdk_save_pay_info", game), ShadowToast.getTextOfLatestToast());

        // the game's pay stores the role (level 12, past the top-up level); the player leaves the pay choice
        game.requestPay("gem60", "Gems", "ok", "ak", "b1", "http://cb", "cp1", "desc", "99", "60", "law", "S1", "1",
                "Hero", "777", "100", "2", "12", "Guild", "2000-01-01");
        // The pay choice is recognised by its pay_back view, which appears asynchronously after
        // requestPay.
        await(() -> latest() != null && latest().findViewById(id("pay_back")) != null);
        click(latest(), "pay_back");
        click(openMenu(game), "tr_fl_stored_left");
        await(() -> latest() instanceof WebDialog);
        // Top-up now loads the web pay page on the local server with the order in its query, and
        // the ball is removed while the page shows.
        assertTrue(loadedUrl(latest()).startsWith("http://127.0.0.1:18080/pay/?order="));
        assertEquals(null, ball(game));
    }

    @Test
    public void noticesFollowTheWelcomeBackDialog() throws Exception {
        login();
        // Entering the game from the welcome-back dialog opens the notice dialog straight away.
        click(latest(), "tr_enter_game");
        Dialog notices = latest();
        assertTrue(notices instanceof NoticeDialog);
        AdapterView<?> list = notices.findViewById(id("list_item"));
        // The list has one row per notice in SdkBackend, and the page opens on the first notice's
        // nid.
        assertEquals(SdkBackend.notices.size(), list.getCount());
        assertEquals(ApiUrls.noticeUrl + "&nid=" + SdkBackend.notices.get(0).getString("nid"), loadedUrl(notices));
    }

    @Test
    public void backKeyAsksTheGameThenShowsTheExitDialog() throws Exception {
        String image = "http://127.0.0.1:18080/img/exit.png";
        // back_img in the switches becomes SdkConfig.exitImageUrl; the await below waits for init
        // to apply it.
        SdkBackend.switchEdits.put("back_img", image);
        // Android creates the app's providers at process start; Picasso takes its context from this one
        Robolectric.setupContentProvider(PicassoProvider.class, "com.qsq.azml.com.squareup.picasso");
        Ixbetro_Game_Activity game = LoginJobsTest.startGame();
        await(() -> image.equals(SdkConfig.exitImageUrl));
        List<Integer> results = new ArrayList<>();
        // The SDK's callback is wrapped so each result code is recorded and still passed on to the
        // original.
        TSdkCallback wrapper = TSdkCore.getInstance().callback;
        TSdkCore.getInstance().callback = r -> {
            results.add(r.code);
            wrapper.onResult(r);
        };
        // The back key is first sent to the game as OnSendMsgBackKeyDown. The exit dialog appears
        // after the game answers through onBackKeyDown.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(UnityPlayer.messages.contains("Game OnSendMsgBackKeyDown "));
        game.onBackKeyDown("1001");
        ShadowLooper.idleMainLooper();
        Dialog exit = latest();
        assertTrue(exit instanceof ExitDialog);
        // With an exit image set, the image shows and the exit text does not.
        assertTrue(exit.findViewById(id("tr_exit_image")).isShown());
        assertFalse(exit.findViewById(id("tr_exit_tv")).isShown());
        // Continue closes the dialog and leaves the game running.
        click(exit, "tr_continue");
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());

        game.onBackKeyDown("1001");
        ShadowLooper.idleMainLooper();
        // A security manager that throws from checkExit stops any System.exit made by the exit
        // button and puts the status in the message. checkPermission allows everything else. The
        // previous manager is put back in finally.
        SecurityManager none = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(latest(), "tr_exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
        // Result code 1003 must have reached the callback, and the activity must be finishing.
        assertTrue(results.contains(1003));
        assertTrue(game.isFinishing());
    }

    @Test
    public void pastExpiryHoldsLoginBehindTheUpdateDialog() throws Exception {
        // v_type 1 with an expiry 60 s in the past makes the update dialog show as the game
        // starts.
        SdkBackend.switchEdits.put("v_type", 1);
        SdkBackend.switchEdits.put("v_times", String.valueOf(System.currentTimeMillis() / 1000 - 60));
        Ixbetro_Game_Activity game = LoginJobsTest.startGame();
        Dialog update = latest();
        assertTrue(update instanceof UpdateDialog);
        // A login request while the dialog shows leaves it the latest dialog. Cancelling it then
        // lets the held login show LoginDialog.
        game.requestLogin();
        ShadowLooper.idleMainLooper();
        assertTrue(latest() == update);
        click(update, "tr_cancel");
        assertTrue(latest() instanceof LoginDialog);

        // With v_type 2 there is no cancel, and confirm opens updateUrl and finishes the game.
        SdkBackend.switchEdits.put("v_type", 2);
        game = LoginJobsTest.startGame();
        update = latest();
        assertFalse(update.findViewById(id("tr_cancel")).isShown());
        click(update, "tr_confirm");
        assertEquals(SdkConfig.updateUrl, shadowOf(game).getNextStartedActivity().getData().toString());
        assertTrue(game.isFinishing());
    }

    /** The account name of the player logged in last. */
    static String lastAccount() {
        return com.brabevio.sdk.oversea.core.manager.LocalAccountManager.getInstance().getLoginData().getAccount();
    }
}
