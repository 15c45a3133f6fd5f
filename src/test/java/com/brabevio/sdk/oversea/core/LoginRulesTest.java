/*
 * Checks the rules that login builds on. The first is which login TSdkCore.userLogin picks from
 * the stored login_type and the loggedOut flag. The second is how ApiRequests.signedParams signs
 * the values it sends. The third is the authData string the game receives on success. It reuses
 * LoginJobsTest.startGame and loginAs against the same StandInServer address.
 */
package com.brabevio.sdk.oversea.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.brabevio.sdk.oversea.core.floatwindow.utils.QueryStringBuilder;
import com.brabevio.sdk.oversea.core.http.ApiRequests;
import com.brabevio.sdk.oversea.core.manager.LocalAccountManager;
import com.brabevio.sdk.oversea.core.utils.SignUtils;
import com.garronex.marpg.Ixbetro_Game_Activity;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.SdkBackend;
import standin.StandInServer;

/** The rules SDK login rests on: routing by the stored login type, and the auth data the game receives. */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    static {
        System.setProperty("tsdk.baseUrl", "http://127.0.0.1:18080");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    private static boolean loginDialogShowing() {
        // Looks at every shown dialog, not just the latest, because a LoginDialog opened earlier
        // could still be on screen.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoginDialog && d.isShowing());
    }

    @Test
    public void storedLoginTypePicksTheLogin() throws Exception {
        Ixbetro_Game_Activity game = LoginJobsTest.startGame();
        TSdkCore core = TSdkCore.getInstance();
        // loggedOut is cleared so that the stored type decides. With it set, the dialog wins, as
        // shown below.
        core.loggedOut = false;
        core.getConfigStore().putInt("login_type", 0);
        core.userLogin(game);
        assertTrue(loginDialogShowing());
        // Each opened dialog is dismissed so the next check can only pass on a newly opened one.
        ShadowDialog.getLatestDialog().dismiss();

        // the last account, with none stored yet, falls back to the dialog
        core.getConfigStore().putInt("login_type", 1);
        core.userLogin(game);
        assertTrue(loginDialogShowing());
        ShadowDialog.getLatestDialog().dismiss();

        SdkBackend.newAccount("lena", "pw-l");
        // Type 1 uses the account saved locally. An account known only to the backend falls back
        // to the dialog, as above.
        LocalAccountManager.getInstance().saveAccount("lena", "pw-l");
        core.getConfigStore().putInt("login_type", 1);
        core.userLogin(game);
        SdkInitTest.await(() -> LocalAccountManager.getInstance().getLoginData() != null
                && "lena".equals(LocalAccountManager.getInstance().getLoginData().getAccount()));

        core.getConfigStore().putInt("login_type", 2);
        core.userLogin(game);
        // Type 2 logs a guest in, whose account name starts with "guest".
        SdkInitTest.await(() -> LocalAccountManager.getInstance().getLoginData().getAccount().startsWith("guest"));

        // after a logout the stored type is passed over for the dialog
        core.loggedOut = true;
        core.userLogin(game);
        assertTrue(loginDialogShowing());
        ShadowDialog.getLatestDialog().dismiss();

        core.loggedOut = false;
        // Type 4 neither opens a dialog nor shows anything. The main looper is idled first so any
        // posted dialog would already be counted.
        core.getConfigStore().putInt("login_type", 4);
        int shown = ShadowDialog.getShownDialogs().size();
        core.userLogin(game);
        ShadowLooper.idleMainLooper();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertFalse(loginDialogShowing());
    }

    @Test
    public void requestsAreSignedOverTheValuesAsSent() {
        // The value " lena " is sent trimmed, as "lena".
        HashMap<String, String> sent = ApiRequests.signedParams(new HashMap<>(Map.of("act", " lena ")));
        HashMap<String, String> signed = new HashMap<>(sent);
        // The sign is taken out and the rest is rebuilt as a query string. Its uppercased digest
        // must equal the sign, which proves the signature covers the trimmed values.
        String sign = signed.remove("sign");
        assertEquals("lena", sent.get("act"));
        assertEquals(SignUtils.digest(new QueryStringBuilder().build(signed)).toUpperCase(), sign);
    }

    @Test
    public void authDataNamesTheUserAndSignsTheUid() throws Exception {
        LoginJobsTest.loginAs("mona", "pw-m");
        JSONObject heard = LoginJobsTest.heard("onLoginSuccess");
        JSONObject account = SdkBackend.accounts.get("mona");
        String uid = account.getString("uid");
        // MD5 of the uid followed by a fixed suffix, as lowercase hex. %032x pads leading zeros
        // that BigInteger would otherwise drop.
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest((uid + "pLmNvbTo4MC9nYW1l").getBytes(StandardCharsets.UTF_8))));
        // Every field is present in a fixed order, even when empty. The uid appears both as userId
        // and as uid at the end.
        assertEquals("userId=" + uid + "&token=" + account.getString("token") + "&sessid=&appId=&channelId=Google"
                + "&gameKey=lieyanzhetian&sign=" + sign + "&game_uin=&openid=&tstamp=&userType=&packageId=com.qsq.azml"
                + "&account=&version=&uid=" + uid, heard.getString("authData"));
    }
}
