/*
 * Covers the SDK's pay path. Each test logs in a payer with a new name, reports the role with
 * requestUpdateRole, sets the three pay switches in SdkConfig and calls requestPay. It then checks
 * the orders in SdkBackend.orders, the latest toast and the pay messages UnityPlayer recorded.
 * Google purchases are queued on BillingClient before paying, ONE store payments are answered
 * through the started activity's result, and web pay is driven through the WebDialog's
 * WebViewClient. lastOrder ties each check to the newest order of this test's own account.
 */
package com.brabevio.sdk.oversea.core;

import static com.brabevio.sdk.oversea.core.SdkInitTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brabevio.sdk.oversea.core.config.SdkConfig;
import com.brabevio.sdk.oversea.core.floatwindow.dialog.ExitPayDialog;
import com.brabevio.sdk.oversea.core.floatwindow.dialog.PayDialog;
import com.brabevio.sdk.oversea.core.floatwindow.mvp.view.dialog.WebDialog;
import com.brabevio.sdk.oversea.core.manager.PayManager;
import com.brabevio.sdk.oversea.google_v3.pay.GooglePayManager;
import com.garronex.marpg.Ixbetro_Game_Activity;
import com.unity3d.player.UnityPlayer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SdkBackend;
import standin.StandInServer;

/** SDK pay: the game's pay call through the order, the pay choice, the stores and web pay, back to the game. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    static {
        // Points the SDK's base URL at the StandInServer port before the tests run.
        System.setProperty("tsdk.baseUrl", "http://127.0.0.1:18080");
    }

    private static final String PAID = "Game onPaySuccess";
    /**
     * The exact failure message, with extraParam 5002, that the failing pay tests wait for.
     */
    private static final String FAILED = "Game onPayFailed {\"extraParam\":5002}";

    private Ixbetro_Game_Activity game;
    private JSONObject account;

    @Before
    public void start() throws Exception {
        // A name unique to each run gives a fresh account with no orders, so lastOrder only sees
        // this test's orders.
        String name = "payer" + System.nanoTime();
        game = LoginJobsTest.loginAs(name, "secret1");
        account = SdkBackend.accounts.get(name);
        // The role report on entering a server stores server 1 and level 5, which later pay calls
        // and orders rely on.
        game.requestUpdateRole("1", "S1", "Hero", "777", "100", "2", "5", "Guild", "2000-01-01", "", "", "", "", "", "", "", "", "", "enterServer");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    /** The game's pay call for a product at a price in cents, by a role of that level on server 1. */
    private void pay(String productId, String cents, String level) {
        // The cents argument is the price compared with the order amount: "99" passes for gem60,
        // while "100" is refused in costMustEqualTheOrderAmount.
        game.requestPay(productId, "Gems", "ok", "ak", "b1", "http://cb", "cp1", "desc", cents, "60", "law", "S1", "1",
                "Hero", "777", "100", "2", level, "Guild", "2000-01-01");
    }

    private static void switches(boolean google, boolean oneStore, boolean web) {
        // Static flags that choose which stores are offered. Each test that depends on them sets
        // all three.
        SdkConfig.googlePayEnabled = google;
        SdkConfig.oneStorePayEnabled = oneStore;
        SdkConfig.webPayEnabled = web;
    }

    /** The newest order the stand-in server made for this test's player. */
    private JSONObject lastOrder() {
        // Orders are matched by account name and ordered by the number after the first two
        // characters of order_id. An id ending in 10 therefore counts as newer than one ending in
        // 9, which string order would not give. Returns null when there is none.
        return SdkBackend.orders.values().stream().filter(o -> o.optString("acc").equals(account.optString("account")))
                .max(Comparator.comparingInt(o -> Integer.parseInt(o.optString("order_id").substring(2)))).orElse(null);
    }

    private static boolean said(String start) {
        return UnityPlayer.messages.stream().anyMatch(m -> m.startsWith(start));
    }

    private static String toast() {
        // valueOf turns a missing toast into "null", so callers can use startsWith while waiting.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roleDataIsKeptForPayments() {
        game.requestUpdateRole("2", "S2", "Knight", "888", "100", "2", "30", "Guild", "2000-01-01", "", "", "", "", "", "", "", "", "", "levelup");
        // A levelup report replaces the stored role: name "Knight", server id 2 and level 30,
        // parsed from the strings.
        assertEquals("Knight", PayManager.getInstance().getPayInfo().getRoleName());
        assertEquals(2, PayManager.getInstance().getPayInfo().getSid());
        assertEquals(30, PayManager.getInstance().getPayInfo().getLevel());
    }

    @Test
    public void payBeforeLoginFailsWithItsToast() throws Exception {
        // After logout, pay is refused with the 5002 failure and the please-login toast.
        game.requestLogout();
        pay("gem60", "99", "5");
        await(() -> UnityPlayer.messages.contains(FAILED));
        assertEquals("please login first", toast());
    }

    @Test
    public void levelAtTheDialogLevelOffersThePayChoice() throws Exception {
        switches(true, false, true);
        // At exactly storedMinLevel the pay choice dialog appears. The other tests pay at level 5
        // and go straight to a store.
        pay("gem60", "99", String.valueOf(SdkConfig.storedMinLevel));
        await(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
    }

    @Test
    public void googleUnpaidIsCancelled() throws Exception {
        switches(true, false, true);
        pay("gem60", "99", "5");
        // With no purchase queued, Google billing ends as cancelled. The order stays type 2 with
        // status 1, and the game hears no success.
        await(() -> toast().startsWith("Payment cancelled"));
        assertEquals(2, lastOrder().getInt("type"));
        assertEquals(1, lastOrder().getInt("status"));
        assertFalse(said(PAID));
    }

    @Test
    public void googlePurchaseIsPaidAndDelivered() throws Exception {
        switches(true, false, true);
        // The token is unique per run so that no purchase from another test matches it.
        BillingClient.queuePurchase("GPA.1", "token-" + System.nanoTime());
        pay("gem60", "99", "5");
        await(() -> said(PAID));
        // Status 3 is a delivered order, and 2 is paid but not delivered, as queryOrderStatus maps
        // them below.
        await(() -> lastOrder().optInt("status") == 3);
    }

    @Test
    public void googleDeliveryRefusedIsRetriedAtTheNextStart() throws Exception {
        switches(true, false, true);
        // A frozen account makes the server refuse delivery, leaving the order paid but
        // undelivered at status 2.
        account.put("frozen", true);
        BillingClient.queuePurchase("GPA.2", "token-" + System.nanoTime());
        pay("gem60", "99", "5");
        await(() -> toast().startsWith("Delivery failed: account frozen"));
        JSONObject order = lastOrder();
        assertEquals(2, order.getInt("status"));

        account.put("frozen", false);
        // The next start retries the undelivered purchase, which now succeeds once the account is
        // no longer frozen.
        LoginJobsTest.startGame();
        await(() -> order.optInt("status") == 3);
    }

    /** A OneStore payment up to the ONE store's purchase screen, started for a result. */
    private Intent payOneStore() throws Exception {
        switches(false, true, false);
        // Empties the queue of started activities so the intent returned below belongs to this
        // payment.
        while (shadowOf(game).getNextStartedActivityForResult() != null) {
            // requests left unanswered by earlier tests
        }
        pay("gem300", "499", "5");
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        return shadowOf(game).getNextStartedActivityForResult().intent;
    }

    @Test
    public void everyPurchaseTheStoreHandsBackIsDelivered() throws Exception {
        JSONObject[] orders = new JSONObject[3];
        Purchase[] purchases = new Purchase[3];
        for (int i = 0; i < 3; i++) {
            String id = "SO-owned" + i + "-" + System.nanoTime();
            // Each order waits unpaid at status 1 as type 2. The purchase's developerPayload names
            // it by orderId, which links the purchase to the order.
            orders[i] = new JSONObject().put("order_id", id).put("type", 2).put("amount", "0.99").put("product_id", "gem60")
                    .put("acc", account.getString("account")).put("uid", account.getString("uid")).put("status", 1);
            SdkBackend.orders.put(id, orders[i]);
            String payload = new JSONObject().put("goodsId", "gem60").put("orderId", id).put("cost", "0.99").put("currency", "USD").toString();
            purchases[i] = new Purchase(new JSONObject().put("orderId", "GPA." + id).put("productId", "gem60")
                    .put("purchaseToken", "t-" + id).put("developerPayload", payload).toString(), "");
        }
        // owned and unconsumed at the start: each one, not only the first
        GooglePayManager.getInstance().onAlreadyOwned(null, List.of(purchases[0], purchases[1]));
        await(() -> orders[0].optInt("status") == 3 && orders[1].optInt("status") == 3);
        // an update whose first purchase is known nowhere goes on to the next
        Purchase unknown = new Purchase(new JSONObject().put("orderId", "GPA.x").put("productId", "gem60")
                .put("purchaseToken", "t-x" + System.nanoTime()).toString(), "");
        // The first purchase names no order in any payload. Delivery must still go on to the
        // second one.
        GooglePayManager.getInstance().onPurchasesReceived(List.of(unknown, purchases[2]));
        await(() -> orders[2].optInt("status") == 3);
    }

    @Test
    public void oneStorePurchaseIsNotDeliveredWithoutTheStoreSignature() throws Exception {
        Intent request = payOneStore();
        String data = new JSONObject().put("orderId", "ONE.1").put("productId", request.getStringExtra("productId"))
                .put("developerPayload", request.getStringExtra("developerPayload")).put("purchaseId", "P" + System.nanoTime()).toString();
        // This signature is not accepted, so the order stays unpaid at type 4 and status 1.
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("purchaseData", data).putExtra("signature", "c2lnbmVk"));
        SdkInitTest.await(() -> true);
        assertEquals(4, lastOrder().getInt("type"));
        assertEquals(1, lastOrder().getInt("status"));
    }

    @Test
    public void oneStoreWithoutPurchaseStaysUnpaidAndCancelFails() throws Exception {
        Intent request = payOneStore();
        // A RESULT_OK with no purchase data leaves the order unpaid. A cancel result then fails
        // the pay with the cancelled toast.
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, new Intent());
        SdkInitTest.await(() -> true);
        assertFalse(said(PAID));
        assertEquals(1, lastOrder().getInt("status"));
        shadowOf(game).receiveResult(request, Activity.RESULT_CANCELED, new Intent());
        await(() -> UnityPlayer.messages.contains(FAILED));
        assertTrue(toast().startsWith("Payment cancelled"));
    }

    @Test
    public void webPayPageEndsInTheOrderStatus() throws Exception {
        switches(false, false, true);
        pay("gem60", "99", "5");
        await(() -> ShadowDialog.getLatestDialog() instanceof WebDialog);
        JSONObject order = lastOrder();
        WebView web = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        // The page loaded is the url the server stored on the order.
        assertEquals(order.getString("url"), shadowOf(web).getLastLoadedUrl());
        // the browser follows the page's "pay" link, then the page back to the game
        String payLink = order.getString("url") + "&pay=1";
        // The client takes over the pay link, and the page it then loads answers 200 from the
        // server.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, payLink));
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        assertEquals(200, c.getResponseCode());
        // The done URL opens ExitPayDialog. Its cancel button sends the game the success message
        // with this order's id.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/pay/done/s-1/n-Hero/");
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(leave instanceof ExitPayDialog);
        leave.findViewById(id("tr_cancel")).performClick();
        await(() -> UnityPlayer.messages.contains(PAID + " {\"extraParam\":\"" + order.optString("order_id") + "\"}"));
        assertEquals("Payment successful", toast());
    }

    @Test
    public void costMustEqualTheOrderAmount() throws Exception {
        switches(true, false, false);
        pay("gem60", "100", "5");
        await(() -> UnityPlayer.messages.contains(FAILED));
        // A price of 100 cents does not equal the gem60 order amount, so pay fails with the
        // mismatch toast.
        assertEquals("Product information does not match", toast());
    }

    @Test
    public void storeFollowsTheSwitches() throws Exception {
        // With several switches on, Google wins over ONE store, and ONE store wins over web. The
        // order types are 2, 4 and 1 in turn.
        boolean[][] cases = {{true, true, true}, {false, true, true}, {false, false, true}};
        int[] types = {2, 4, 1};
        for (int i = 0; i < cases.length; i++) {
            switches(cases[i][0], cases[i][1], cases[i][2]);
            JSONObject before = lastOrder();
            pay("gem60", "99", "5");
            // Compares references, so this waits until lastOrder returns a newly made order
            // object.
            await(() -> lastOrder() != before);
            assertEquals(types[i], lastOrder().getInt("type"));
        }
        switches(false, false, false);
        pay("gem60", "99", "5");
        // With every store off, pay fails with the 5002 message.
        await(() -> UnityPlayer.messages.contains(FAILED));
    }

    @Test
    public void orderStatusMapsToPaidNotDeliveredOrFailed() throws Exception {
        String[] answers = new String[4];
        String[] ids = {"SO-a", "SO-b", "SO-c", "SO-unknown"};
        // Orders are stored with statuses 1, 2 and 3. "SO-unknown" is never stored, so the server
        // has no such order.
        for (int status = 1; status <= 3; status++) {
            SdkBackend.orders.put(ids[status - 1], new JSONObject().put("order_id", ids[status - 1]).put("uid", account.getString("uid")).put("status", status));
        }
        for (int i = 0; i < ids.length; i++) {
            final int n = i;
            PayManager.getInstance().queryOrderStatus(account.getString("uid"), ids[i], new PayManager.PayCallback() {
                public void onSuccess4(String msg, JSONObject json, String orderId) {
                    answers[n] = "paid: " + msg;
                }

                public void onFailure4(String msg) {
                    answers[n] = "failed: " + msg;
                }
            });
            // Each query is awaited before the next starts, so answers fill in order.
            await(() -> answers[n] != null);
        }
        // Status 1 fails, status 2 succeeds as paid but not delivered, and status 3 succeeds as
        // paid. An unknown id fails with "no such order".
        assertEquals("failed: Payment failed", answers[0]);
        assertEquals("paid: Paid, not yet delivered", answers[1]);
        assertEquals("paid: Payment successful", answers[2]);
        assertEquals("failed: no such order", answers[3]);
    }

    private static int id(String name) {
        // Looks up a view id by resource name in the app's own package.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Depth-first search through the view tree. It returns the first view of the given type, the
     * root included, or null.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
