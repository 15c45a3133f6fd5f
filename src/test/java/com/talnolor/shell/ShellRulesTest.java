package com.talnolor.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ixbetro.util.AndroidUrlBase64;
import com.ixbetro.util.BasicConfig;
import com.ixbetro.util.MD5;
import com.garronex.marpg.GameActivityTest;
import com.garronex.marpg.Ixbetro_Game_Activity;
import com.selritra.api.EventArgs;
import com.talnolor.shell.pay.CreateOrderUtils;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest {

    @Test
    public void configReadsTheNamedSdkBlockOrFallsBackToDefault() {
        Context context = RuntimeEnvironment.getApplication();
        // The SDK name "noSuchSdk" still yields QD_Key and QD_Code2 values from the file, while a
        // key found nowhere gives the caller's default.
        BasicConfig unknown = new BasicConfig(context, "garronex_config", "raw", "noSuchSdk");
        assertEquals("oversea", unknown.getString("QD_Key", ""));
        assertEquals(1, unknown.getInt("QD_Code2", 0));
        assertEquals("none", unknown.getString("NoSuchKey", "none"));
        // setString changes the map that getAllConfig returns, so the edit is visible without
        // rereading the resource.
        unknown.setString("QD_Key", "changed");
        assertEquals("changed", unknown.getAllConfig().get("QD_Key"));
        assertEquals("http://127.0.0.1:18080/game/createOrder", new BasicConfig(context, "garronex_config", "raw", "default").getString("CreateOrderUrl", ""));
        // A config resource that does not exist gives a map without QD_Key rather than throwing.
        assertNull(new BasicConfig(context, "no_such_config", "raw", "default").getAllConfig().get("QD_Key"));
    }

    @Test
    public void payExtraInfoFillsTheOrderString() {
        Ixbetro_Game_Activity activity = Robolectric.buildActivity(Ixbetro_Game_Activity.class).setup().get();
        // payArgs supplies the other order fields; only callbackUrl is added here.
        EventArgs args = GameActivityTest.payArgs();
        args.addEventData("callbackUrl", "http://cb");
        // The expected signature is computed with the same MD5 helper rather than written out as
        // hex.
        String sign = MD5.digest("id76pLmNvbTo4MC9nYW1l");
        // Only the name and callbackUrl are Base64-encoded; the Android release follows "android"
        // with no separator, so the expected string depends on Robolectric's SDK level.
        assertEquals("r9|id7|" + AndroidUrlBase64.encode("Hero") + "|" + AndroidUrlBase64.encode("http://cb")
                + "|1001|1|lieyanzhetian|1|6|android" + android.os.Build.VERSION.RELEASE + "|oversea|" + sign + "|Google|{vip:3}",
                activity.getPayExtraInfo(args));
    }

    @Test
    public void createOrderReportsTheServersResponseCode() throws Exception {
        StandInServer.start();
        try {
            // An accepted order gives "ok", an empty extra string gives onFailed(1), and a path
            // other than createOrder gives onFailed(-1).
            assertEquals("ok", order("http://127.0.0.1:18080/game/createOrder", "r9|id7"));
            assertEquals("failed 1", order("http://127.0.0.1:18080/game/createOrder", ""));
            assertEquals("failed -1", order("http://127.0.0.1:18080/game/payChannels", "x"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            StandInServer.stop();
        }
    }

    private static String order(String url, String extraInfo) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        CreateOrderUtils.createOrder(url, extraInfo, new CreateOrderUtils.OrderCallback() {
            @Override
            public void onSuccess(String orderId, String params) {
                // An empty order id maps to "empty", so it cannot pass as "ok".
                result.complete(orderId.isEmpty() ? "empty" : "ok");
            }

            @Override
            public void onFailed(int code) {
                result.complete("failed " + code);
            }
        });
        // The 10-second limit turns a callback that never fires into a TimeoutException instead of
        // a hung test.
        return result.get(10, TimeUnit.SECONDS);
    }
}
