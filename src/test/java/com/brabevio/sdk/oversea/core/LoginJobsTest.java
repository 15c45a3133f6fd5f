package com.brabevio.sdk.oversea.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.ComeBackDialog;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.SdkBackend;
import standin.StandInServer;

/** SDK login and the account dialogs: from the game's call to the dialogs and UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    static {
        System.setProperty("tsdk.baseUrl", "http://127.0.0.1:18080");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    /** Starts the stand-in server and the game, and waits for onInitSuccess. */
    public static Ixbetro_Game_Activity startGame() throws Exception {
        StandInServer.start();
        Field wrapper = SophiaSdkHelper.class.getDeclaredField("sdkInstance");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
        UnityPlayer.messages.clear();
        ActivityController<Ixbetro_Game_Activity> game = Robolectric.buildActivity(Ixbetro_Game_Activity.class);
        game.get().setUnityGameObjectName("Game");
        game.setup();
        SdkInitTest.await(() -> UnityPlayer.messages.contains("Game onInitSuccess {}"));
        return game.get();
    }

    /**
     * For other tests: a started game with the player logged in through the login dialog as
     * account / pwd (made in SdkBackend.accounts when missing); the game has heard onLoginSuccess.
     */
    public static Ixbetro_Game_Activity loginAs(String account, String pwd) throws Exception {
        Ixbetro_Game_Activity game = startGame();
        if (!SdkBackend.accounts.containsKey(account)) {
            SdkBackend.newAccount(account, pwd);
        }
        TSdkCore.getInstance().getConfigStore().putInt("login_type", 0);
        game.requestLogin();
        SdkInitTest.await(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        Dialog login = ShadowDialog.getLatestDialog();
        type(login, "tr_input_account_et", account);
        type(login, "tr_input_password_et", pwd);
        click(login, "tr_login");
        String uid = SdkBackend.accounts.get(account).getString("uid");
        SdkInitTest.await(() -> UnityPlayer.messages.stream()
                .anyMatch(m -> m.startsWith("Game onLoginSuccess {\"userId\":\"" + uid + "\"")));
        return game;
    }

    static void type(Dialog dialog, String id, String text) {
        ((TextView) dialog.findViewById(ResourcesUtils.getID(id, dialog.getContext()))).setText(text);
    }

    static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourcesUtils.getID(id, dialog.getContext())).performClick();
    }

    /** The last message the game heard under this method name, as JSON. */
    static JSONObject heard(String method) throws Exception {
        String last = null;
        for (String m : UnityPlayer.messages) {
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
        assertEquals(account.getString("uid"), user.getString("userId"));
        assertEquals(account.getString("token"), user.getString("userToken"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ComeBackDialog);
    }
}
