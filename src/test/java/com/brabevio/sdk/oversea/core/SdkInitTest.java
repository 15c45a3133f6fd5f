package com.brabevio.sdk.oversea.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brabevio.sdk.oversea.core.channel.ChannelManager;
import com.brabevio.sdk.oversea.core.config.SdkConfig;
import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.manager.InitManager;
import com.brabevio.sdk.oversea.facebook.track.TRFBTrack;
import com.brabevio.sdk.oversea.google_v3.pay.TLGooglePay;
import com.brabevio.sdk.oversea.onestore.login.OneStoreLogin;
import com.garronex.SophiaSdkHelper;
import com.garronex.marpg.Ixbetro_Game_Activity;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.SdkBackend;
import standin.StandInServer;

/** SDK init: from the activity to the game, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    // For a run of this class alone; ApiUrls reads it once per process.
    static {
        // The other test classes set the same value, so whichever class loads first fixes the
        // address for the whole process.
        System.setProperty("tsdk.baseUrl", "http://127.0.0.1:18080");
    }

    @After
    public void stop() {
        // Stopping after every test means a later test that needs no server, like the first half
        // of initReachesTheGameWithEitherOutcome, never finds one still running.
        StandInServer.stop();
    }

    /** Runs the main looper until the condition holds (answers come from OkHttp's threads). */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times with a 25 ms sleep, about 5 s in all. The condition is checked
        // once more afterwards, so a timeout fails the test instead of returning quietly.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // Idling runs the tasks queued on the main looper, so results handed to it can make
            // the condition true.
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Starts the game activity with its Unity object named before the SDK can answer. The wrapper
     * is dropped first: it inits once per process, and Robolectric keeps statics between tests.
     */
    static void startGame() throws Exception {
        // sdkInstance is static, so set(null, null) clears it without needing an instance.
        Field wrapper = SophiaSdkHelper.class.getDeclaredField("sdkInstance");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
        // get() hands back the activity before any lifecycle call; setup() then runs create, start
        // and resume and makes it visible.
        ActivityController<Ixbetro_Game_Activity> game = Robolectric.buildActivity(Ixbetro_Game_Activity.class);
        game.get().setUnityGameObjectName("Game");
        game.setup();
    }

    @Test
    public void initReachesTheGameWithEitherOutcome() throws Exception {
        // With no server the init request fails, and the game must receive onInitFailed with msg
        // 1002.
        StandInServer.stop();
        UnityPlayer.messages.clear();
        startGame();
        await(() -> UnityPlayer.messages.contains("Game onInitFailed {\"msg\":1002}"));

        StandInServer.start();
        // startGame clears the wrapper again, so this second activity inits afresh rather than
        // reusing the failed one.
        startGame();
        await(() -> UnityPlayer.messages.contains("Game onInitSuccess {}"));
    }

    @Test
    public void channelsAreFoundByChannelAndModule() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Idling after init lets main-thread work queued by init finish before the channels are
        // looked up.
        TSdkCore.getInstance().init(activity, 1, "mark", null);
        ShadowLooper.idleMainLooper();
        assertTrue(ChannelManager.getChannelInstance("Google", "PAY") instanceof TLGooglePay);
        assertTrue(ChannelManager.getChannelInstance("OneStore", "LOGIN") instanceof OneStoreLogin);
        assertTrue(ChannelManager.getChannelInstance("Facebook", "TRACK") instanceof TRFBTrack);
        // With the arguments swapped the lookup gives null, which shows it is ordered channel then
        // module and does not match either way round.
        assertNull(ChannelManager.getChannelInstance("PAY", "Google"));
        // Comparing as lists checks the key order too, Facebook before Kochava.
        assertEquals(Arrays.asList("Facebook", "Kochava"), Arrays.asList(TSdkCore.getInstance().getChannelsByType("TRACK").keySet().toArray()));
    }

    @Test
    public void initAnswerFillsSdkConfig() throws Exception {
        StandInServer.start();
        // The asserts below treat this JSON as the switches in the init answer, so SdkConfig is
        // compared with what was sent.
        JSONObject sent = SdkBackend.switches();
        AtomicReference<String> outcome = new AtomicReference<>();
        InitManager.getInstance().requestInit(null, 1, "mark", "1.0", new InitManager.InitCallback() {
            public void onInitSuccess() {
                outcome.set("ok");
            }

            public void onInitFailure(String errMsg) {
                outcome.set(errMsg);
            }
        });
        await(() -> outcome.get() != null);
        assertEquals("ok", outcome.get());
        // in_permission is a single string naming pay methods. Each pay flag must equal whether
        // its name occurs in it; "google,web" would give google and web on and onestore off.
        String pay = sent.getString("in_permission");
        assertEquals(pay.contains("google"), SdkConfig.googlePayEnabled);
        assertEquals(pay.contains("web"), SdkConfig.webPayEnabled);
        assertEquals(pay.contains("onestore"), SdkConfig.oneStorePayEnabled);
        assertEquals(sent.getInt("is_suspension"), SdkConfig.floatWindowSwitch);
        assertEquals(sent.getInt("v_type"), SdkConfig.updateType);
        assertEquals(sent.getString("v_times"), SdkConfig.expireTime);
        assertEquals(sent.getString("v_url"), SdkConfig.updateUrl);
        assertEquals(sent.getInt("limit_level"), SdkConfig.storedMinLevel);
    }

    @Test
    public void pastExpiryShowsTheUpdateDialogAndHoldsLogin() throws Exception {
        TSdkCore core = TSdkCore.getInstance();
        core.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // checkExpiry is private, so it is called by reflection on the singleton, with an activity
        // set to host the dialog.
        Method checkExpiry = TSdkCore.class.getDeclaredMethod("checkExpiry");
        checkExpiry.setAccessible(true);
        SdkConfig.updateType = 1;
        // The expiry is in seconds, hence the division by 1000. An hour ahead must not show the
        // notice.
        SdkConfig.expireTime = String.valueOf(System.currentTimeMillis() / 1000 + 3600);
        checkExpiry.invoke(core);
        assertFalse(core.isNoticeShowing);

        // An hour in the past sets isNoticeShowing and leaves a visible dialog.
        SdkConfig.expireTime = String.valueOf(System.currentTimeMillis() / 1000 - 3600);
        checkExpiry.invoke(core);
        assertTrue(core.isNoticeShowing);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Reset first, so the assertion below proves userLogin set it, holding the login behind
        // the notice.
        core.deferredLogin = false;
        core.userLogin(core.activity);
        assertTrue(core.deferredLogin);
    }
}
