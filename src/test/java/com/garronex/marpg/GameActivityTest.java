/*
 * Calls the game activity's methods as the Unity side would. It checks what they return, store,
 * show or send back through UnityPlayer.messages. Before each test the server is started, messages
 * are cleared, a battery broadcast at level 42 is made sticky and INTERNET is granted. The
 * activity is then set up and its Unity object named "Game". Tests cover the layout, the device
 * and config getters, the permission screen and its refusal prompt, voice actions, role fields
 * from enterGame, and order creation, which fills orderId on the EventArgs from another thread.
 */
package com.garronex.marpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.ixbetro.shell.R;
import com.selritra.api.EventArgs;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The game's calls on the activity, as the Unity player makes them. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private Ixbetro_Game_Activity activity;

    @Before
    public void start() throws Exception {
        StandInServer.start();
        UnityPlayer.messages.clear();
        // Sticky, so the activity's battery query finds it later; with no scale extra, the getter
        // returns 42 as given.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        activity = Robolectric.buildActivity(Ixbetro_Game_Activity.class).setup().get();
        activity.setUnityGameObjectName("Game");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void startsInsideTheUnityPlayerWithTheLogo() {
        View content = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof UnityPlayer);
        assertNotNull(activity.getLogoView().findViewById(R.id.garronex_imgLogo));
    }

    @Test
    public void smallCallsAnswerFromDeviceConfigAndInput() {
        // Two calls must give the same id.
        assertEquals(activity.GetUUID(), activity.GetUUID());
        assertEquals(42, activity.GetBatteryLevel());
        // the level now, as a percentage of the scale
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 60));
        // 30 on a scale of 60 gives 30 * 100 / 60 = 50.
        assertEquals(50, activity.GetBatteryLevel());
        assertEquals("1.0.0", activity.GetAppVersion());
        assertEquals("oversea", activity.GetQDKey());
        assertEquals("1001", activity.GetQDCode());
        // SetQDCode replaces the 1001 default for later reads.
        activity.SetQDCode("777");
        assertEquals("777", activity.GetQDCode());
        // packageId gives the app's package name, and an unknown key gives back the default passed
        // in.
        assertEquals(activity.getPackageName(), activity.GetConfigValue("packageId", ""));
        assertEquals("dflt", activity.GetConfigValue("NoSuchKey", "dflt"));
        assertFalse(activity.isFuncSupport(102));
        activity.CopyTextToClipboard("copied");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void permissionScreenGrantedGoesToTheGame() {
        activity.ShowPermissionListView();
        ShadowLooper.idleMainLooper();
        // The button asks first for WRITE_EXTERNAL_STORAGE. Robolectric shows no system prompt, so
        // the test grants the permissions and delivers the result itself.
        activity.findViewById(R.id.StartCheckPermission).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertTrue(UnityPlayer.messages.contains("Game OnPermissionCheckFinish "));
        // After the grant the game gets OnPermissionCheckFinish and the permission view is gone.
        assertNull(activity.findViewById(R.id.StartCheckPermission));
        // an interrupted request: empty arrays, as if cancelled
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
    }

    @Test
    public void permissionRefusedShowsTheSettingsPrompt() {
        // With storage permissions not granted, the check returns false.
        assertFalse(activity.CheckPermissionList());
        activity.onRequestPermissionsResult(0, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请在系统设置中打开权限", shadowOf(dialog).getMessage().toString());
        // Cleared so the next started activity read below is the one the prompt's button starts.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // A refusal does not tell the game the check finished.
        assertFalse(UnityPlayer.messages.contains("Game OnPermissionCheckFinish "));
    }

    @Test
    public void voiceActionsNeedTheRecordPermission() {
        // stopPlay fails without RECORD_AUDIO and succeeds with it. startRecord still fails with
        // it, as do an unknown action and input that is not JSON.
        assertEquals("fail", activity.extendMethod("stopPlay", "{}"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals("success", activity.extendMethod("stopPlay", "{}"));
        assertEquals("fail", activity.extendMethod("startRecord", "{}"));
        assertEquals("fail", activity.extendMethod("noSuchAction", "{}"));
        assertEquals("fail", activity.extendMethod("stopPlay", "not json"));
    }

    @Test
    public void enterGameKeepsRoleFieldsItIsNotGiven() {
        activity.enterGame("{\"roleId\":\"r9\",\"roleLevel\":\"12\"}");
        activity.enterGame("{\"roleName\":\"Hero\"}");
        // Input that is not JSON changes nothing, and each call sets only the fields it carries.
        activity.enterGame("not json");
        assertEquals("r9", activity.mRoleId);
        assertEquals("12", activity.mRoleLevel);
        assertEquals("Hero", activity.mRoleName);
    }

    @Test
    public void createOrderPostsTheOrderAndRechargesWithTheServersId() throws Exception {
        EventArgs args = payArgs();
        activity.createOrder(args);
        // orderId is set on the EventArgs from a background thread. The test therefore polls up to
        // 100 times at 50 ms, about 5 s, instead of idling the looper.
        for (int i = 0; i < 100 && args.getEventData("orderId") == null; i++) {
            Thread.sleep(50);
        }
        String orderId = args.getEventData("orderId");
        // The orders map is reached through the value start() returns. The order stored under that
        // id must equal the extra info built from a fresh set of pay arguments.
        assertEquals(activity.getPayExtraInfo(payArgs()), StandInServer.start().orders.get(orderId));
        // Advancing one second lets main-thread work queued after the order run before the test
        // ends.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void createOrderRefusesTelecomAndTheChannelKey() throws Exception {
        EventArgs telecom = payArgs();
        telecom.addEventData("TELECOM", "1");
        // A TELECOM entry is refused with a toast and no order.
        activity.createOrder(telecom);
        ShadowLooper.idleMainLooper();
        assertEquals("当前充值尚未开放", ShadowToast.getTextOfLatestToast());
        EventArgs keyed = payArgs();
        keyed.addEventData("oversea", "1");
        // An entry keyed by "oversea", GetQDKey's value, is refused as well. The 300 ms sleep
        // gives a request time to arrive before the test checks that none did.
        activity.createOrder(keyed);
        Thread.sleep(300);
        assertNull(telecom.getEventData("orderId"));
        assertNull(keyed.getEventData("orderId"));
        assertTrue(StandInServer.start().orders.isEmpty());
    }

    /**
     * Each call builds a new EventArgs, so one test's additions never reach another's.
     */
    public static EventArgs payArgs() {
        EventArgs args = new EventArgs();
        args.addEventData("playerName", "Hero");
        args.addEventData("amount", "6");
        args.addEventData("ServerId", "1");
        args.addEventData("RoleId", "r9");
        args.addEventData("identityId", "id7");
        args.addEventData("callbackUrl", "http://127.0.0.1:18080/game/notify");
        args.addEventData("VipLevel", "3");
        args.addEventData("yuanbao", "60");
        args.addEventData("refId", "p1");
        args.addEventData("productName", "Gems");
        args.addEventData("RoleName", "Hero");
        args.addEventData("RoleLevel", "10");
        return args;
    }
}
