/*
 * Drives the SDK's login flows end to end under Robolectric. Each test starts the game activity
 * against StandInServer, asks for a login, clicks through the SDK dialogs by resource name, and
 * checks two things: the messages UnityPlayer recorded and the accounts SdkBackend holds.
 * startGame and loginAs are public static so the other test classes can reuse them as fixtures.
 * They reset the static SophiaSdkHelper instance and UnityPlayer.messages first, because both
 * outlive a single test. The stored "login_type" decides whether requestLogin opens LoginDialog or
 * logs in by itself, so tests that need the dialog set it to 0 first. The helpers poll with
 * SdkInitTest.await instead of assuming that background work has finished.
 */
package com.brabevio.sdk.oversea.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabevio.sdk.oversea.core.config.SdkConfig;
import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.api.SDKResult;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.ChangePwdDialog;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.ComeBackDialog;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.RegisterDialog;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.WebDialog;
import com.brabevio.sdk.oversea.core.manager.LocalAccountManager;
import com.brabevio.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.garronex.SophiaSdkHelper;
import com.garronex.marpg.Ixbetro_Game_Activity;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SdkBackend;
import standin.StandInServer;

/** SDK login and the account dialogs: from the game's call to the dialogs and UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    static {
        // Set in a static initializer so the SDK's base URL points at the StandInServer port
        // before any test in this class runs.
        System.setProperty("tsdk.baseUrl", "http://127.0.0.1:18080");
    }

    @After
    public void stop() {
        // Stops the server after each test, so every test starts with a server freshly started by
        // startGame on the same fixed port.
        StandInServer.stop();
    }

    /** Starts the stand-in server and the game, and waits for onInitSuccess. */
    public static Ixbetro_Game_Activity startGame() throws Exception {
        StandInServer.start();
        // Clears the private static sdkInstance by reflection. The helper is then built again for
        // this activity instead of reusing the one from an earlier test or an earlier startGame
        // call.
        Field wrapper = SophiaSdkHelper.class.getDeclaredField("sdkInstance");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
        // Earlier messages are dropped so that the await conditions below can only match messages
        // sent since this start.
        UnityPlayer.messages.clear();
        ActivityController<Ixbetro_Game_Activity> game = Robolectric.buildActivity(Ixbetro_Game_Activity.class);
        // Every expected message starts with this object name, e.g. "Game onInitSuccess {}", so it
        // must be set before setup triggers the SDK init.
        game.get().setUnityGameObjectName("Game");
        game.setup();
        // Init finishes asynchronously. The exact message with an empty JSON object marks success.
        SdkInitTest.await(() -> UnityPlayer.messages.contains("Game onInitSuccess {}"));
        return game.get();
    }

    /**
     * For other tests: a started game with the player logged in through the login dialog as
     * account / pwd (made in SdkBackend.accounts when missing); the game has heard onLoginSuccess.
     */
    public static Ixbetro_Game_Activity loginAs(String account, String pwd) throws Exception {
        Ixbetro_Game_Activity game = startGame();
        // The account is only created when it is missing, so repeated calls with the same name
        // keep the uid and token that the backend issued the first time.
        if (!SdkBackend.accounts.containsKey(account)) {
            SdkBackend.newAccount(account, pwd);
        }
        // Type 0 makes requestLogin open LoginDialog rather than log in quickly with a stored
        // account or a guest, as LoginRulesTest shows.
        TSdkCore.getInstance().getConfigStore().putInt("login_type", 0);
        game.requestLogin();
        SdkInitTest.await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        Dialog login = ShadowDialog.getLatestDialog();
        type(login, "tr_input_account_et", account);
        type(login, "tr_input_password_et", pwd);
        click(login, "tr_login");
        // The uid is read after the account surely exists. Matching the opening of the JSON ties
        // the wait to this account's login, not to any login success.
        String uid = SdkBackend.accounts.get(account).getString("uid");
        SdkInitTest.await(() -> UnityPlayer.messages.stream()
                .anyMatch(m -> m.startsWith("Game onLoginSuccess {\"userId\":\"" + uid + "\"")));
        return game;
    }

    /**
     * Resolves the view id from its resource name. The TextView cast also covers EditText fields.
     */
    static void type(Dialog dialog, String id, String text) {
        ((TextView) dialog.findViewById(ResourcesUtils.getID(id, dialog.getContext()))).setText(text);
    }

    /**
     * performClick runs the view's click listener on the calling thread, so input checks that only
     * show a toast are done when it returns.
     */
    static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourcesUtils.getID(id, dialog.getContext())).performClick();
    }

    /** The last message the game heard under this method name, as JSON. */
    static JSONObject heard(String method) throws Exception {
        // All messages are scanned and the last match wins. With two logins, the JSON of the newer
        // onLoginSuccess is returned.
        String last = null;
        for (String m : UnityPlayer.messages) {
            // The trailing space after the method name stops a name from matching a longer one
            // that starts with it. For "Game onLoginSuccess {...}", the substring is the JSON
            // after that prefix.
            if (m.startsWith("Game " + method + " ")) {
                last = m.substring(("Game " + method + " ").length());
            }
        }
        return new JSONObject(last);
    }

    @Test
    public void loginDialogLogsTheGameIn() throws Exception {
        loginAs("alice", "secret1");
        JSONObject user = heard("onLoginSuccess");
        JSONObject account = SdkBackend.accounts.get("alice");
        // The game must get back exactly the uid and token that the backend stored for the
        // account.
        assertEquals(account.getString("uid"), user.getString("userId"));
        assertEquals(account.getString("token"), user.getString("userToken"));
        Dialog welcome = top(ComeBackDialog.class);
        SdkConfig.noticeMode = 1; // no notice to open on the way into the game
        // With no notice to show, entering the game only closes the welcome dialog.
        click(welcome, "tr_enter_game");
        assertFalse(welcome.isShowing());
    }

    /** Waits for a dialog of this class on top and returns it. */
    static Dialog top(Class<? extends Dialog> type) throws Exception {
        // Both checks are needed: the latest dialog may be of the wanted class but already
        // dismissed, like a LoginDialog closed earlier.
        SdkInitTest.await(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static void awaitToast(String text) throws Exception {
        // String.valueOf turns a missing toast into "null", so the comparison never throws while
        // waiting.
        SdkInitTest.await(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void wrongPasswordIsRefusedAndTheDialogSaysSo() throws Exception {
        Ixbetro_Game_Activity game = startGame();
        SdkBackend.newAccount("erin", "right1");
        TSdkCore.getInstance().getConfigStore().putInt("login_type", 0);
        game.requestLogin();
        Dialog login = top(LoginDialog.class);
        // With both fields empty, the dialog refuses at once with the input-error toast, so it is
        // checked without waiting.
        click(login, "tr_login");
        assertEquals(ResourcesUtils.getString("turing_sdk_input_error_tip", game), ShadowToast.getTextOfLatestToast());
        type(login, "tr_input_account_et", "erin");
        type(login, "tr_input_password_et", "wrong1");
        click(login, "tr_login");
        // Here the server refuses the wrong password, so the toast arrives later and has to be
        // awaited.
        awaitToast("wrong account or password");
        // A refused login keeps the dialog open and sends the game nothing about success.
        assertTrue(login.isShowing());
        assertTrue(UnityPlayer.messages.stream().noneMatch(m -> m.contains("onLoginSuccess")));
    }

    @Test
    public void oneKeyLoginLogsTheDeviceIn() throws Exception {
        Ixbetro_Game_Activity game = startGame();
        TSdkCore.getInstance().getConfigStore().putInt("login_type", 0);
        game.requestLogin();
        // The one-key row logs the device in with an account the backend makes for it, with no
        // typing.
        click(top(LoginDialog.class), "tr_login_one_key_ll");
        SdkInitTest.await(() -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("Game onLoginSuccess")));
        String uid = heard("onLoginSuccess").getString("userId");
        // The locally stored login account is the one the backend knows under the uid the game was
        // given.
        assertEquals(SdkBackend.byUid(uid).getString("account"), LocalAccountManager.getInstance().getLoginData().getAccount());
        // One-key login stores type 2, which LoginRulesTest shows is the guest login on later
        // starts.
        assertEquals(2, TSdkCore.getInstance().getConfigStore().getInt("login_type", 0));
    }

    @Test
    public void savedAccountsFillTheDialogAndTheEyeShowsThePassword() throws Exception {
        Ixbetro_Game_Activity game = loginAs("frank", "pw-f");
        // After a logout, requestLogin opens the dialog instead of logging back in quickly.
        game.requestLogout();
        SdkInitTest.await(() -> UnityPlayer.messages.contains("Game onLogoutSuccess {\"showSDKLogin\":true}"));
        game.requestLogin();
        Dialog login = top(LoginDialog.class);
        // The fields are emptied so that the values checked below can only come from picking the
        // saved row, not from the dialog's prefill.
        type(login, "tr_input_account_et", "");
        type(login, "tr_input_password_et", "");
        // The pull arrow lists saved accounts in a PopupWindow, which Robolectric records as its
        // latest popup.
        click(login, "tr_account_pull");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(ResourcesUtils.getID("tr_account_list", game));
        int row = 0;
        // The row is found by its text rather than assumed to be the first.
        while (!"frank".equals(list.getItemAtPosition(row))) {
            row++;
        }
        // Picking a row fills both the account and its saved password into the dialog.
        list.performItemClick(null, row, row);
        assertEquals("frank", ((TextView) login.findViewById(ResourcesUtils.getID("tr_input_account_et", game))).getText().toString());
        EditText pwd = login.findViewById(ResourcesUtils.getID("tr_input_password_et", game));
        assertEquals("pw-f", pwd.getText().toString());
        // The password starts masked. The eye button switches the transformation off to show it.
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, "tr_password_display");
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void nextStartLogsInQuicklyWithTheStoredType() throws Exception {
        loginAs("gina", "pw-g");
        // A login through the dialog stores type 1, the quick login with the last account.
        assertEquals(1, TSdkCore.getInstance().getConfigStore().getInt("login_type", 0));
        // A second startGame acts as the next launch while the stored type stays in the config
        // store.
        Ixbetro_Game_Activity game = startGame();
        // login_type is not reset here, so the stored 1 logs the same account in without showing
        // LoginDialog.
        game.requestLogin();
        String uid = SdkBackend.accounts.get("gina").getString("uid");
        SdkInitTest.await(() -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("Game onLoginSuccess {\"userId\":\"" + uid)));
        assertTrue(top(ComeBackDialog.class) instanceof ComeBackDialog);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoginDialog && d.isShowing()));
    }

    @Test
    public void registerLogsTheNewAccountIn() throws Exception {
        Ixbetro_Game_Activity game = startGame();
        TSdkCore.getInstance().getConfigStore().putInt("login_type", 0);
        game.requestLogin();
        click(top(LoginDialog.class), "tr_register");
        Dialog register = top(RegisterDialog.class);
        type(register, "tr_input_account_et", "hank");
        // With no password typed yet, register is refused with the input-error toast.
        click(register, "tr_register_btn");
        assertEquals(ResourcesUtils.getString("turing_sdk_input_error_tip", game), ShadowToast.getTextOfLatestToast());
        type(register, "tr_input_password_et", "pw-h");
        // The toast after the next click shows that this click leaves the agreement box unticked.
        // The click before the final register ticks it again.
        click(register, "tr_check_iv");
        click(register, "tr_register_btn");
        assertEquals(ResourcesUtils.getString("turing_sdk_agree_the_agreement", game), ShadowToast.getTextOfLatestToast());
        // The agreement link opens a WebDialog that loads the agreement page from the app's
        // assets.
        click(register, "tr_agreement_tv");
        WebView web = top(WebDialog.class).findViewById(ResourcesUtils.getID("tr_web", game));
        assertEquals("file:///android_asset/userAgree.html", shadowOf(web).getLastLoadedUrl());
        // Closing the WebDialog leaves RegisterDialog on top for the final register click.
        ShadowDialog.getLatestDialog().dismiss();
        click(register, "tr_check_iv");
        click(register, "tr_register_btn");
        // Waits for both the new backend account and the login that follows registration. Either
        // one alone could show up first.
        SdkInitTest.await(() -> SdkBackend.accounts.containsKey("hank") && UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("Game onLoginSuccess")));
        assertEquals(SdkBackend.accounts.get("hank").getString("uid"), heard("onLoginSuccess").getString("userId"));
        assertFalse(register.isShowing());
    }

    @Test
    public void switchAccountLogsOutAndTheNextLoginOpensTheDialog() throws Exception {
        Ixbetro_Game_Activity game = loginAs("ivan", "pw-i");
        // Switch account logs out and tells the game to show the SDK login, so isLogin must be
        // false afterwards.
        click(top(ComeBackDialog.class), "tr_switch_account");
        SdkInitTest.await(() -> UnityPlayer.messages.contains("Game onLogoutSuccess {\"showSDKLogin\":true}"));
        assertFalse(TSdkCore.getInstance().isLogin);
        game.requestLogin();
        // The reopened dialog is prefilled with the account that was just logged out.
        assertEquals("ivan", ((TextView) top(LoginDialog.class).findViewById(ResourcesUtils.getID("tr_input_account_et", game))).getText().toString());
    }

    /** Signs in as Jill on the Facebook app's screen the login dialog's row starts; the game hears the login. */
    private static Dialog facebookSignIn(Ixbetro_Game_Activity game) throws Exception {
        // Cleared because an earlier sign-in already sent onLoginSuccess, and the wait below must
        // only match this one.
        UnityPlayer.messages.clear();
        game.requestLogin();
        click(top(LoginDialog.class), "tr_login_facebook_ll");
        // The row starts a sign-in screen for a result. The test takes that intent and answers it
        // with RESULT_OK and id and name extras, as the screen would.
        Intent facebook = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(facebook, Activity.RESULT_OK, new Intent().putExtra("id", "fb-jill").putExtra("name", "Jill"));
        SdkInitTest.await(() -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("Game onLoginSuccess")));
        return top(ComeBackDialog.class);
    }

    @Test
    public void facebookAccountIsBoundAndTheNextSignInGetsIt() throws Exception {
        Ixbetro_Game_Activity game = startGame();
        TSdkCore.getInstance().getConfigStore().putInt("login_type", 0);
        Dialog welcome = facebookSignIn(game);
        // After a first sign-in with an unbound id, this button is visible and leads to
        // RegisterDialog to bind an account.
        assertTrue(welcome.findViewById(ResourcesUtils.getID("tr_switch_account", game)).isShown());
        click(welcome, "tr_switch_account");
        Dialog bind = top(RegisterDialog.class);
        type(bind, "tr_input_account_et", "jill");
        type(bind, "tr_input_password_et", "pw-j2");
        // A confirmation that differs from the password is refused locally with the
        // passwords-differ toast.
        type(bind, "tr_confirm_password_et", "pw-j3");
        click(bind, "tr_register_btn");
        assertEquals(ResourcesUtils.getString("turing_sdk_api_both_pwd_not_same", game), ShadowToast.getTextOfLatestToast());
        type(bind, "tr_confirm_password_et", "pw-j2");
        click(bind, "tr_register_btn");
        // Binding goes to the server, so its success toast is awaited. The bound password and the
        // locally stored account are then checked.
        awaitToast(ResourcesUtils.getString("turing_sdk_test_bind_success", game));
        assertEquals("pw-j2", SdkBackend.accounts.get("jill").getString("pwd"));
        assertEquals("jill", LocalAccountManager.getInstance().getLoginData().getAccount());

        // Logging out and signing in again with the same id must now give the bound account's uid.
        game.requestLogout();
        SdkInitTest.await(() -> UnityPlayer.messages.contains("Game onLogoutSuccess {\"showSDKLogin\":true}"));
        Dialog back = facebookSignIn(game);
        assertEquals(SdkBackend.accounts.get("jill").getString("uid"), heard("onLoginSuccess").getString("userId"));
        assertEquals("jill", LocalAccountManager.getInstance().getLoginData().getAccount());
        // Once an account is bound, the button is no longer shown.
        assertFalse(back.findViewById(ResourcesUtils.getID("tr_switch_account", game)).isShown());
    }

    @Test
    public void setPasswordChangesTheStoredPassword() throws Exception {
        Ixbetro_Game_Activity game = startGame();
        TSdkCore.getInstance().getConfigStore().putInt("login_type", 0);
        game.requestLogin();
        click(top(LoginDialog.class), "tr_login_one_key_ll");
        Dialog welcome = top(ComeBackDialog.class);
        // For a one-key account, the same button carries the set-password text and opens
        // ChangePwdDialog.
        assertEquals(ResourcesUtils.getString("turing_sdk_set_pwd", game),
                ((TextView) welcome.findViewById(ResourcesUtils.getID("tr_switch_account", game))).getText().toString());
        click(welcome, "tr_switch_account");
        Dialog change = top(ChangePwdDialog.class);
        // Empty fields give the not-null toast, and different fields give the not-same toast.
        // Neither reaches the server.
        click(change, "tr_confirm_btn");
        assertEquals(ResourcesUtils.getString("turing_sdk_password_not_null", game), ShadowToast.getTextOfLatestToast());
        type(change, "tr_input_new_password_et", "new-1");
        type(change, "tr_input_repeat_new_password_et", "new-2");
        click(change, "tr_confirm_btn");
        assertEquals(ResourcesUtils.getString("turing_sdk_password_not_same", game), ShadowToast.getTextOfLatestToast());
        type(change, "tr_input_repeat_new_password_et", "new-1");
        click(change, "tr_confirm_btn");
        awaitToast(ResourcesUtils.getString("turing_sdk_change_success", game));
        String account = LocalAccountManager.getInstance().getLoginData().getAccount();
        // A successful change updates the password both on the server and in LocalAccountManager's
        // saved account.
        assertEquals("new-1", SdkBackend.accounts.get(account).getString("pwd"));
        assertEquals("new-1", LocalAccountManager.getInstance().findAccount(account).getPwd());
    }

    @Test
    public void logoutReachesTheGame() throws Exception {
        Ixbetro_Game_Activity game = loginAs("kate", "pw-k");
        game.requestLogout();
        SdkInitTest.await(() -> UnityPlayer.messages.contains("Game onLogoutSuccess {\"showSDKLogin\":true}"));
        // Logout clears the SDK's login flag, and the next requestLogin opens LoginDialog again.
        assertFalse(TSdkCore.getInstance().isLogin);
        game.requestLogin();
        top(LoginDialog.class);
    }

    @Test
    public void loginFailResultReachesTheGame() throws Exception {
        Ixbetro_Game_Activity game = startGame();
        game.requestLogin();
        // The dialog is dismissed so the failure can be fed straight into the SDK callback, as a
        // refused login would be.
        top(LoginDialog.class).dismiss();
        TSdkCore.getInstance().callback.onResult(new SDKResult(2002, null, "refused"));
        // Code 2002 reaches the game as the string msg "2002". It is checked without waiting, so
        // this callback sends the message before returning.
        assertTrue(UnityPlayer.messages.contains("Game onLoginFailed {\"msg\":\"2002\"}"));
        // and the player may try again
        game.requestLogin();
        assertTrue(top(LoginDialog.class).isShowing());
    }
}
