/*
 * Drives the game shell's jobs end to end under Robolectric: update download and install, video
 * playback, voice recording and playback, OBB and asset lookup, server-list login, the legacy
 * login calls and payment. Each test gets a running StandInServer and a freshly built
 * Ixbetro_Game_Activity from start(), then calls the static entry points the game uses or the
 * activity itself. It then pumps the main looper and checks views, toasts, started intents and the
 * strings gathered in NativeShadows.calls. Background downloads are driven by runServices, which
 * starts each queued UpdateService by hand, and by idleUntil, which polls until a call appears.
 * Static state outlives a test, so start() resets it before the activity is built.
 */
package com.garronex.marpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixbetro.components.update.UpdateServiceChecker;
import com.ixbetro.shell.R;
import com.ixbetro.util.AndroidUrlBase64;
import com.ixbetro.util.BaseNameValuePair;
import com.selritra.api.EventArgs;
import com.selritra.api.ILoginHandler;
import com.selritra.api.IPayHandler;
import com.selritra.api.SelritraAPI;
import com.talnolor.shell.IxbetroHelper;
import com.talnolor.shell.IxbetroLogin;
import com.talnolor.shell.IxbetroPay;
import com.talnolor.shell.IxbetroUpdate;
import com.talnolor.shell.IxbetroVideo;
import com.talnolor.shell.delegate.LoginDelegate;
import com.talnolor.shell.videoPlayer.VideoPlayerActivity;

import cz.msebera.android.httpclient.NameValuePair;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.NativeShadows;
import standin.StandInServer;

/** The shell's jobs the game starts through the activity and the legacy statics, with the native stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeShadows.Login.class, NativeShadows.Video.class, NativeShadows.Pay.class, NativeShadows.Helper.class})
public class ShellJobsTest {

    // The pay test spells this same host and port out by hand in percent-encoded form, so both
    // must change together.
    private static final String SERVER = "http://127.0.0.1:18080";
    // Two servers, ids 1 and 2; the login test later looks up id 2 by name, expecting "S2", and an
    // unknown id 9.
    private static final String SERVERS = "{\"serversList\":[{\"id\":1,\"name\":\"S1\"},{\"id\":2,\"name\":\"S2\"}]}";

    // Rebuilt for every test; findViewById on it is how the tests see the windows the statics add
    // to it.
    private Ixbetro_Game_Activity activity;
    // Filled by the handler from recorder(), one string per callback in the order they arrive.
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // StandInServer is started anew before each test and shut again in stop().
        StandInServer.start();
        // The list is static, so without clearing, calls from an earlier test would break the
        // exact-list asserts below.
        NativeShadows.calls.clear();
        // a fresh app process: the update windows and the download state are per process
        set(IxbetroUpdate.class, null, "versionView", null);
        set(IxbetroUpdate.class, null, "progressView", null);
        set(UpdateServiceChecker.class, UpdateServiceChecker.getInstance(), "state", UpdateServiceChecker.STATE_IDLE);
        // Both are in place before the activity is built, so anything its setup asks about storage
        // state or the sticky battery intent already has an answer.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        // setup() takes the activity through create, start and resume; idling afterwards runs
        // whatever start-up posted to the main thread.
        activity = Robolectric.buildActivity(Ixbetro_Game_Activity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void autoUpdateDownloadsTheApkAndInstallsItAfterStartUp() throws Exception {
        // Offers 1.0.1 against the installed 1.0.0, which the old-version field shows.
        IxbetroHelper.updateClient(SERVER + "/game/update.apk?version=1.0.1", "1.0.1", false);
        ShadowLooper.idleMainLooper();
        assertEquals("1.0.0", text(R.id.update_tvOldVersion));
        assertEquals("1.0.1", text(R.id.update_tvNewVersion));
        assertEquals("如更新失败请联系客服", text(R.id.TextView01));
        // The click alone moves the state to DOWNLOADING; no service has run yet.
        activity.findViewById(R.id.update_ivlink).performClick();
        assertEquals(UpdateServiceChecker.STATE_DOWNLOADING, UpdateServiceChecker.getInstance().getServiceState());
        IxbetroUpdate.checkUpdateServices(); // start-up finds the download running and shows its progress
        ShadowLooper.idleMainLooper();
        assertEquals("0%", text(R.id.tvProcess));
        // The service only runs once runServices builds it, and idleUntil then waits for the last
        // of the three reports, which must arrive exactly in this order.
        runServices();
        idleUntil(() -> NativeShadows.calls.contains("IxbetroHelper.native_appUpdateType 2 2"));
        assertEquals(List.of("IxbetroHelper.native_appUpdateType 1 1", "IxbetroHelper.native_appUpdateType 2 1",
                "IxbetroHelper.native_appUpdateType 2 2"), NativeShadows.calls);
        assertEquals(UpdateServiceChecker.STATE_DOWNLOADED, UpdateServiceChecker.getInstance().getServiceState());
        assertEquals(100, UpdateServiceChecker.getInstance().getDownloadProgress());
        assertEquals("1.0.1", text(R.id.update_tvNewVersion));
        // and a finished one, ready to install
        IxbetroUpdate.checkUpdateServices();
        ShadowLooper.idleMainLooper();
        assertEquals("100%", text(R.id.tvProcess));
        assertTrue(activity.findViewById(R.id.btn_install).isEnabled());
        activity.findViewById(R.id.btn_install).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The saved file is exactly two bytes longer than what StandInServer serves for version
        // 1.0.1.
        assertEquals(StandInServer.updateApk("1.0.1").length + 2, apk.length());
        assertEquals(activity.getFilesDir(), apk.getParentFile()); // not on shared storage, where others write
    }

    @Test
    public void downloadCutOffHalfwayOrRefusedIsAnErrorAndNoApkToInstall() throws Exception {
        // Port 0 picks a free loopback port; the thread takes one connection, reads the request,
        // promises 100000 bytes and sends two before closing, which is a download cut off halfway.
        try (ServerSocket cutting = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = cutting.accept()) {
                    s.getInputStream().read(new byte[4096]);
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\nPK".getBytes());
                } catch (Exception e) {
                    // the test sees what the app made of it
                }
            }).start();
            // Two failing cases in turn: the cut-off server and a path StandInServer does not
            // serve; clearing calls each time keeps the checks to the current case.
            for (String url : new String[] {"http://127.0.0.1:" + cutting.getLocalPort() + "/update.apk", SERVER + "/game/missing.apk"}) {
                NativeShadows.calls.clear();
                IxbetroHelper.updateClient(url, "1.0.3", false);
                ShadowLooper.idleMainLooper();
                activity.findViewById(R.id.update_ivlink).performClick();
                runServices();
                idleUntil(() -> NativeShadows.calls.contains("IxbetroHelper.native_appUpdateType 2 3"));
                // The pause and idle give a late success report time to show up before the test
                // asserts that it never did.
                Thread.sleep(200);
                ShadowLooper.idleMainLooper();
                assertEquals(url, UpdateServiceChecker.STATE_ERROR, UpdateServiceChecker.getInstance().getServiceState());
                assertFalse(NativeShadows.calls.contains("IxbetroHelper.native_appUpdateType 2 2"));
            }
        }
    }

    @Test
    public void failedDownloadManualUpdateAndClose() throws Exception {
        // Nothing is expected to listen on port 1 of the loopback address, so the download fails
        // when it connects.
        IxbetroHelper.updateClient("http://127.0.0.1:1/update.apk", "1.0.2", false);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.update_ivlink).performClick();
        runServices();
        idleUntil(() -> NativeShadows.calls.contains("IxbetroHelper.native_appUpdateType 2 3"));
        assertEquals(UpdateServiceChecker.STATE_ERROR, UpdateServiceChecker.getInstance().getServiceState());
        assertEquals("下载更新出错, 请手动重试!", ShadowToast.getTextOfLatestToast());
        assertEquals("1.0.2", text(R.id.update_tvNewVersion));
        // After the error, this button hands the download URL itself to a started activity, the
        // manual way to update.
        activity.findViewById(R.id.update_btnUpdate).performClick();
        assertEquals("http://127.0.0.1:1/update.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        // Closing removes the update window and reports both the update type call and the cancel
        // to the shadowed classes.
        activity.findViewById(R.id.buttonClose).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.findViewById(R.id.update_tvNewVersion));
        assertTrue(NativeShadows.calls.containsAll(List.of("IxbetroHelper.native_appUpdateType 1 2", "IxbetroLogin.native_cancelUpdate")));
    }

    @Test
    public void videoPlaysTheFileAndReportsPlayAndStop() {
        // play starts VideoPlayerActivity with the path in the "file" extra; Robolectric does not
        // launch it, so the test builds it from that intent.
        IxbetroVideo.play("/sdcard/intro.mp4");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("/sdcard/intro.mp4", intent.getStringExtra("file"));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // The VideoView is taken as the first child of the first child of the content view, so
        // this walk depends on that layout.
        VideoView view = (VideoView) ((android.view.ViewGroup) ((android.view.ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("file:///sdcard/intro.mp4", shadowOf(view).getVideoURIString());
        // Completion, the touch that finishes the player and IxbetroVideo.stop each report
        // native_onStop, giving one play and three stops in the list below.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(player.isFinishing());
        IxbetroVideo.stop();
        assertEquals(List.of("IxbetroVideo.native_onPlay", "IxbetroVideo.native_onStop", "IxbetroVideo.native_onStop",
                "IxbetroVideo.native_onStop"), NativeShadows.calls);
    }

    @Test
    public void voicePlaybackEndIsHandedToTheGame() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String path = new File(activity.getFilesDir(), "voice.amr").getPath();
        // ShadowMediaPlayer gives this file 2500 ms, which getDuration returns as "2".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2500, 0));
        String json = "{\"path\":\"" + path + "\"}";
        assertEquals("2", activity.extendMethod("getDuration", json));
        assertEquals("success", activity.extendMethod("startRecord", json));
        assertEquals("success", activity.extendMethod("stopRecord", json));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // the logo is done
        assertEquals("success", activity.extendMethod("startPlay", json));
        // Playback end follows the 2500 ms duration: after 2 seconds no callback has come, after a
        // further second exactly one has.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(List.of(), NativeShadows.calls);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of("IxbetroHelper.native_platformMethodCallback 1 startPlay"), NativeShadows.calls);
        assertEquals("success", activity.extendMethod("stopPlay", json));
    }

    @Test
    public void obbEntriesAndApkAssetsAndTheUnzipStaysInsideItsFolder() throws Exception {
        // The OBB sits at Android/obb/<package>/main.1.<package>.obb on external storage.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.qsq.azml/main.1.com.qsq.azml.obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            // One entry under assets/bin, one under assets/Android, one whose name climbs out with
            // "../" and one outside assets/.
            for (String entry : new String[] {"assets/bin/Data/level1", "assets/Android/data/cfg.txt", "../Android/escape.txt", "other.txt"}) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(entry.getBytes());
            }
        }
        // The name is looked up relative to assets/, so "bin/Data/level1" matches the entry
        // "assets/bin/Data/level1".
        assertTrue(activity.CheckFileExistInAsset("bin/Data/level1"));
        // the OBB answered (no such entry), so the APK's assets are not asked
        assertFalse(activity.CheckFileExistInAsset("shell_asset.txt"));
        // Only entries under assets/Android are written, with the "assets/" prefix dropped; the
        // "../" entry does not land beside the folder and other.txt is not written at all.
        activity.unZipObb();
        File files = activity.getExternalFilesDir(null);
        assertEquals("assets/Android/data/cfg.txt", Files.readString(new File(files, "Android/data/cfg.txt").toPath()));
        assertFalse(new File(files.getParentFile(), "Android/escape.txt").exists());
        assertFalse(new File(files, "other.txt").exists());
        obb.delete();
        // A second activity, built once the OBB is gone, falls back to the APK's own assets.
        Ixbetro_Game_Activity noObb = Robolectric.buildActivity(Ixbetro_Game_Activity.class).setup().get();
        assertTrue(noObb.CheckFileExistInAsset("shell_asset.txt"));
        assertFalse(noObb.CheckFileExistInAsset("no_such.txt"));
    }

    @Test
    public void serverListLogsInThroughTheBackLoginWindowOrTheLoginHandler() throws Exception {
        // With no helper file yet, the server list leads straight to onLogin with no user name.
        SelritraAPI.setLoginHandler(recorder());
        IxbetroLogin.getSrvListSuccess(SERVERS);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onLogin null"), events);
        // the helper file counts only in the app's own folder, not on shared storage that any app writes
        for (File dir : new File[] {Environment.getExternalStorageDirectory(), activity.getFilesDir()}) {
            File helper = new File(dir, "xiantuHelper/helper.txt");
            helper.getParentFile().mkdirs();
            // The file holds AndroidUrlBase64-encoded JSON with backLogin set and the folder's
            // name as uuid, so the prefilled name shows which copy was read.
            Files.writeString(helper.toPath(), AndroidUrlBase64.encode("{\"backLogin\":true,\"uuid\":\"" + dir.getName() + "\"}"));
        }
        IxbetroLogin.getSrvListSuccess(SERVERS);
        ShadowLooper.idleMainLooper();
        TextView name = activity.findViewById(activity.getResources().getIdentifier("login_edtName", "id", activity.getPackageName()));
        assertEquals(activity.getFilesDir().getName(), name.getText().toString());
        assertEquals(activity.getString(R.string.txt_hit_userName), name.getHint().toString());
        name.setText("hero");
        ((Button) activity.findViewById(activity.getResources().getIdentifier("login_btnOk", "id", activity.getPackageName()))).performClick();
        assertEquals(List.of("onLogin null", "onLogin hero"), events);
        assertNull(activity.findViewById(name.getId()));
        // getSelectServerParam returns the value for a known id and key, and "" for a key the
        // server lacks or an id not in the list.
        assertEquals("S2", SelritraAPI.getLoginDelegate().getSelectServerParam(2, "name"));
        assertEquals("", SelritraAPI.getLoginDelegate().getSelectServerParam(1, "ip"));
        assertEquals("", SelritraAPI.getLoginDelegate().getSelectServerParam(9, "name"));
        // The new list replaces the old one rather than adding to it, so id 2 is no longer found.
        IxbetroLogin.getSrvListSuccess("{\"serversList\":[]}"); // a new, empty list
        assertEquals("", SelritraAPI.getLoginDelegate().getSelectServerParam(2, "name"));
    }

    @Test
    public void legacyLoginCallsReachTheHandlerAndTheNativeSide() {
        SelritraAPI.setLoginHandler(recorder());
        // userName arrives percent-encoded UTF-8 and reaches the handler decoded as "Héro"; tstamp
        // reaches it as the same digits.
        IxbetroLogin.bridgeAuthSuccess("{\"code\":0,\"serverId\":2,\"userId\":\"u7\",\"userName\":\"H%C3%A9ro\",\"sign\":\"s\",\"tstamp\":1700000000123}");
        IxbetroLogin.loginError(5);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onLoginCompleted Héro 2 u7 1700000000123", "onLoginError 5"), events);
        activity.handleLoginCompleted(new EventArgs()); // no qdCode1: the configured one stays
        assertEquals("1001", activity.GetConfigValue("QD_Code1", ""));
        IxbetroLogin.submitExtendData("{\"roleName\":\"Hero\"}");
        assertEquals("Hero", activity.mRoleName);
        // In this environment getCurNetWork answers 3.
        assertEquals(3, IxbetroLogin.getCurNetWork());
        // The auth data built from these pairs begins with uid=7 and then the pairs the shell
        // adds, in the order asserted below.
        List<NameValuePair> params = new ArrayList<>(List.of(new BaseNameValuePair("uid", "7")));
        ((LoginDelegate) SelritraAPI.getLoginDelegate()).login(params);
        ShadowLooper.idleMainLooper();
        assertTrue(IxbetroLogin.getAuthData().startsWith("uid=7&gameKey=lieyanzhetian&channelKey=oversea&qdCode1=1001&packageId=com.qsq.azml&uuid="));
        IxbetroLogin.clearAuthData();
        assertEquals("", IxbetroLogin.getAuthData());
        // The shadowed native getters return these values; getCurrentPlayerParam("roleId") comes
        // back as the whole JSON string, not the roleId field.
        NativeShadows.selectServer = 2;
        NativeShadows.playerInfo = "{\"roleId\":\"r9\"}";
        assertEquals(2, SelritraAPI.getLoginDelegate().getSelectServer());
        assertEquals("{\"roleId\":\"r9\"}", SelritraAPI.getLoginDelegate().getCurrentPlayerParam("roleId"));
        assertEquals(List.of("IxbetroLogin.native_loginSuccess", "IxbetroLogin.native_getSelectServer",
                "IxbetroLogin.native_getCurrentPlayerInfo"), NativeShadows.calls);
    }

    @Test
    public void payHandsTheServersChannelsToThePayHandler() {
        List<EventArgs> paid = new ArrayList<>();
        SelritraAPI.setPayHandler(new IPayHandler() {
            @Override
            public void onPay(EventArgs args) {
                paid.add(args);
            }
        });
        // The key is spelled serverURl as the shell expects; the value is the percent-encoded
        // payChannels URL on StandInServer, and each call appends its own serverId.
        String url = "\"serverURl\":\"http%3A%2F%2F127.0.0.1%3A18080%2Fgame%2FpayChannels%3FserverId%3D";
        // The second argument, 7, comes back as "Handler", while amount and heroName (as
        // playerName) come from the JSON.
        IxbetroPay.pay("{" + url + "1\",\"heroName\":\"Hero\",\"amount\":\"6\"}", 7);
        ShadowLooper.idleMainLooper();
        assertEquals("Google Play", paid.get(0).getEventData("google"));
        assertEquals("Hero|7|6", paid.get(0).getEventData("playerName") + "|" + paid.get(0).getEventData("Handler") + "|" + paid.get(0).getEventData("amount"));
        // Server 9 has no channels, so the toast appears and onPay is not called.
        IxbetroPay.pay("{" + url + "9\",\"heroName\":\"Hero\"}", 8);
        ShadowLooper.idleMainLooper();
        assertEquals("没有充值通道", ShadowToast.getTextOfLatestToast());
        // The custom-amount path with server 1 reaches onPay again, making a second event.
        IxbetroPay.openPayWithCustomAmount("{" + url + "1\",\"heroName\":\"Hero\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(2, paid.size());
        assertEquals("Google Play Hero", paid.get(1).getEventData("google") + " " + paid.get(1).getEventData("playerName"));
    }

    // Records each callback as a string in events; onLoginError reads its code by casting to
    // LoginErrorEventArgs, and onEnterGame records nothing.
    private ILoginHandler recorder() {
        return new ILoginHandler() {
            @Override
            public void onLogin(EventArgs args) {
                events.add("onLogin " + args.getEventData("userName"));
            }

            @Override
            public void onLoginError(EventArgs args) {
                events.add("onLoginError " + ((LoginErrorEventArgs) args).code);
            }

            @Override
            public void onLoginCompleted(EventArgs args) {
                events.add("onLoginCompleted " + args.getEventData("userName") + " " + args.getEventData("serverId") + " " + args.getEventData("userId")
                        + " " + args.getEventData("tstamp"));
            }

            @Override
            public void onEnterGame(String roleInfo) {
            }
        };
    }

    // Throws NullPointerException if the view has been removed, so use it only while the window is
    // shown.
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The system's part: the app's started services run in its process. */
    private static void runServices() {
        // Drains every queued service start, giving each a newly created UpdateService and
        // startCommand with flags 0 and start id 1.
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(com.ixbetro.components.update.UpdateService.class, intent).create().startCommand(0, 1);
        }
    }

    // At most 100 rounds of 50 ms, about 5 seconds; it returns without failing on timeout and
    // leaves that to the asserts that follow.
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    // Sets a possibly private field by reflection; pass null as target for a static field.
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
