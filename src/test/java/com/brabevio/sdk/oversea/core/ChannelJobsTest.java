/*
 * Each test starts the game activity, starts a login, share or tracking call, and acts as the
 * external sign-in or share screen by feeding an activity result back to the activity. It then
 * waits for the message the game received in UnityPlayer.messages or for text printed to standard
 * output. Before every test, StandInServer is started and System.out is swapped for a copying
 * stream, and after every test both are undone. Waiting, clicking and typing come from
 * LoginJobsTest and SdkInitTest.
 */
package com.brabevio.sdk.oversea.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.ChangePwdDialog;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.ComeBackDialog;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.brabevio.sdk.oversea.core.http.ApiClient;
import com.garronex.marpg.Ixbetro_Game_Activity;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.SdkBackend;
import standin.StandInServer;

/** The SDK's channel jobs (Google, Facebook, LINE, Kochava), from the game's call to what comes out. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {

    static {
        // The property is set in a static block so it is already in place before any test method,
        // and any SDK code that test calls, runs.
        System.setProperty("tsdk.baseUrl", "http://127.0.0.1:18080");
    }

    /** What the stand-ins print (events, server requests), still printed as well. */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The real System.out is kept so that capture can still write through to it and stop, like
     * ChannelRulesTest, can restore it.
     */
    static final PrintStream stdout = System.out;
    private Ixbetro_Game_Activity game;

    /** Starts copying what is printed into {@link #printed}. */
    static void capture() {
        // reset drops output from earlier tests, so assertions see only what is printed from here
        // on.
        printed.reset();
        // Each byte goes to the real output first and then to the buffer; the autoflush flag is
        // true, so output is flushed on println.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                stdout.write(b);
                // Writers and printed() lock the same buffer, so output printed from another
                // thread is never read half-written.
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true));
    }

    static String printed() {
        synchronized (printed) {
            return printed.toString();
        }
    }

    @Before
    public void start() throws Exception {
        capture();
        StandInServer.start();
        // Clearing the messages stops one test's game messages from satisfying another test's
        // waits.
        UnityPlayer.messages.clear();
    }

    @After
    public void stop() {
        System.setOut(stdout);
        StandInServer.stop();
    }

    private void startGame() throws Exception {
        game = LoginJobsTest.startGame();
    }

    /** Plays the other app's screen the game's activity started: its answer comes back as the activity result. */
    private Intent answer(int resultCode, Intent data) {
        // Idling first runs pending main-thread work, so the activity has already started the
        // other screen before it is looked up.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // receiveResult delivers the answer paired with that intent's request code to the
        // activity. The second idle then lets any work posted while handling it finish.
        shadowOf(game).receiveResult(started.intent, resultCode, data);
        ShadowLooper.idleMainLooper();
        return started.intent;
    }

    /** Signs in on the other app's screen the game's activity started, and waits until the game hears the account's uid. */
    private void signInAs(String action, String id, String account) throws Exception {
        // The backend account key is supplied by the caller: for example, id "g-1" is expected
        // under "gg_g-1", and each dialog row's id is expected under "fb_" plus that id.
        Intent signIn = answer(Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("name", "Ann").putExtra("email", "ann@example.com"));
        assertEquals(action, signIn.getAction());
        // The wait ends only when the backend holds the account and some game message starts with
        // onLoginSuccess carrying that account's uid. The prefix match ignores any later fields.
        SdkInitTest.await(() -> SdkBackend.accounts.containsKey(account) && UnityPlayer.messages.stream().anyMatch(m ->
                m.startsWith("Game onLoginSuccess {\"userId\":\"" + SdkBackend.accounts.get(account).optString("uid") + "\"")));
    }

    @Test
    public void googleLoginReachesTheGameAndCancelGoesBackToTheLoginDialog() throws Exception {
        startGame();
        // With login_type stored as 6, requestLogin starts a sign-in screen at once, as answer
        // finds one to cancel. Cancelling it leaves the LoginDialog.
        TSdkCore.getInstance().getConfigStore().putInt("login_type", 6);
        game.requestLogin();
        answer(Activity.RESULT_CANCELED, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        LoginJobsTest.click(ShadowDialog.getLatestDialog(), "tr_login_google_ll");
        answer(Activity.RESULT_CANCELED, null);
        // A cancelled sign-in shows this toast and keeps the dialog open, so the same row can be
        // clicked again.
        assertEquals("Login cancelled", ShadowToast.getTextOfLatestToast());
        LoginJobsTest.click(ShadowDialog.getLatestDialog(), "tr_login_google_ll");
        signInAs("com.google.android.gms.auth.GOOGLE_SIGN_IN", "g-1", "gg_g-1");

        // the new account's welcome back sets its password, and the account name then logs in with it
        Dialog welcome = LoginJobsTest.top(ComeBackDialog.class);
        // ResourcesUtils.getID looks the view id up by resource name at run time.
        TextView setPassword = welcome.findViewById(ResourcesUtils.getID("tr_switch_account", game));
        assertTrue(setPassword.isShown());
        assertEquals("Set password", setPassword.getText().toString());
        LoginJobsTest.click(welcome, "tr_switch_account");
        Dialog change = LoginJobsTest.top(ChangePwdDialog.class);
        LoginJobsTest.type(change, "tr_input_new_password_et", "gpw-1");
        LoginJobsTest.type(change, "tr_input_repeat_new_password_et", "gpw-1");
        LoginJobsTest.click(change, "tr_confirm_btn");
        LoginJobsTest.awaitToast("Changed successfully");
        // The uid is read before logout so the later password login can be checked against the
        // same account.
        String uid = SdkBackend.accounts.get("gg_g-1").getString("uid");
        game.requestLogout();
        SdkInitTest.await(() -> UnityPlayer.messages.contains("Game onLogoutSuccess {\"showSDKLogin\":true}"));
        // Clearing the messages stops the wait below from matching the first login's success
        // message.
        UnityPlayer.messages.clear();
        game.requestLogin();
        Dialog login = LoginJobsTest.top(LoginDialog.class);
        LoginJobsTest.type(login, "tr_input_account_et", "gg_g-1");
        LoginJobsTest.type(login, "tr_input_password_et", "gpw-1");
        LoginJobsTest.click(login, "tr_login");
        SdkInitTest.await(() -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("Game onLoginSuccess")));
        assertEquals(uid, LoginJobsTest.heard("onLoginSuccess").getString("userId"));
    }

    @Test
    public void oneStoreLoginAnswersItsCaller() throws Exception {
        startGame();
        List<Integer> codes = new ArrayList<>();
        // Each loginWithChannel call adds its result code in order: the OK answer gives 2001 and
        // the cancelled one gives 2002.
        TSdkCore.getInstance().loginWithChannel(game, "OneStore", r -> codes.add(r.code));
        assertEquals("com.onestore.a.a.LOGIN", answer(Activity.RESULT_OK, new Intent()).getAction());
        TSdkCore.getInstance().loginWithChannel(game, "OneStore", r -> codes.add(r.code));
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(List.of(2001, 2002), codes);
    }

    @Test
    public void facebookAndLineLoginReachTheGameThroughTheDialogRows() throws Exception {
        // Each row pairs a dialog row's view name with the action its sign-in intent must carry.
        // The view name is also used as the account id.
        for (String[] row : new String[][] {{"tr_login_facebook_ll", "com.facebook.SIGN_IN"}, {"tr_login_line_ll", "com.linecorp.SIGN_IN"}}) {
            // game is replaced by a newly started one on each pass, so each row's login begins
            // afresh.
            startGame();
            // With login_type 0, requestLogin shows the dialog instead of a screen, and idling
            // lets it appear before it is clicked.
            TSdkCore.getInstance().getConfigStore().putInt("login_type", 0);
            game.requestLogin();
            ShadowLooper.idleMainLooper();
            LoginJobsTest.click(ShadowDialog.getLatestDialog(), row[0]);
            signInAs(row[1], row[0], "fb_" + row[0]);
        }
    }

    @Test
    public void playerActionsReachFacebookAndKochavaTracking() throws Exception {
        startGame();
        assertTrue(printed().contains("Kochava configure appGuid=koixbetro-standin"));
        // One player action is expected to show up in both tracking outputs, under a different
        // event name in each.
        game.RecordPlayerCtrl("ButtonClick_Pay");
        assertTrue(printed().contains("Kochava sendEvent Paybutton"));
        assertTrue(printed().contains("AppEventsLogger fb_mobile_add_to_cart"));
    }

    @Test
    public void facebookShareReachesTheGameOnlyWhenPosted() throws Exception {
        startGame();
        game.callFunc(109);
        // A cancelled share must not send the success message, and the same call answered OK must
        // send it.
        assertEquals("com.facebook.SHARE", answer(Activity.RESULT_CANCELED, new Intent()).getAction());
        // The match includes the trailing space; in these message strings the argument follows
        // that space, and here it is empty.
        assertFalse(UnityPlayer.messages.contains("Game OnFacebookShareSuccess "));

        game.callFunc(109);
        answer(Activity.RESULT_OK, new Intent());
        assertTrue(UnityPlayer.messages.contains("Game OnFacebookShareSuccess "));
    }

    @Test
    public void advertisingIdIsFetchedAtInitAndSentWithRequests() throws Exception {
        startGame();
        // The advertising id arrives after init, so the wait polls common params until mobile_aid
        // is no longer "0". The exact value is asserted afterwards.
        SdkInitTest.await(() -> !"0".equals(ApiClient.getInstance().addCommonParams(new HashMap<>()).get("mobile_aid")));
        assertEquals("00000000-0000-0000-0000-000000000000",
                ApiClient.getInstance().addCommonParams(new HashMap<>()).get("mobile_aid"));
    }
}
