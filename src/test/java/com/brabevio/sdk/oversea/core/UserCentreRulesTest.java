/*
 * Tests the rules behind the user-centre jobs: which float-menu entries show for given SdkConfig
 * switches and role levels, and how NoticeManager and NoticeDialog pick, list and load notices. It
 * reuses UserCentreJobsTest's helpers and sets the role through TSdkAPI's upGradeRole and
 * updateRole. Tests change the shared SdkBackend.notices list, so a copy taken when the instance
 * is made is put back after each test, and the server is stopped.
 */
package com.brabevio.sdk.oversea.core;

import static com.brabevio.sdk.oversea.core.SdkInitTest.await;
import static com.brabevio.sdk.oversea.core.UserCentreJobsTest.id;
import static com.brabevio.sdk.oversea.core.UserCentreJobsTest.latest;
import static com.brabevio.sdk.oversea.core.UserCentreJobsTest.loadedUrl;
import static com.brabevio.sdk.oversea.core.UserCentreJobsTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brabevio.sdk.oversea.core.api.TSdkAPI;
import com.brabevio.sdk.oversea.core.common.entity.RoleData;
import com.brabevio.sdk.oversea.core.config.SdkConfig;
import com.brabevio.sdk.oversea.core.floatwindow.dialog.NoticeDialog;
import com.brabevio.sdk.oversea.core.http.ApiUrls;
import com.brabevio.sdk.oversea.core.manager.NoticeManager;
import com.garronex.marpg.Ixbetro_Game_Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import standin.SdkBackend;
import standin.StandInServer;

/** The rules the user-centre jobs rest on: float-menu entries and notice selection. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreRulesTest {

    static {
        System.setProperty("tsdk.baseUrl", "http://127.0.0.1:18080");
    }

    /**
     * JUnit makes a new instance for each test, so this copy is taken before that test edits the
     * shared list.
     */
    private final List<JSONObject> notices = new ArrayList<>(SdkBackend.notices);

    @After
    public void stop() {
        StandInServer.stop();
        SdkBackend.notices.clear();
        SdkBackend.notices.addAll(notices);
    }

    private static boolean shown(View ball, String entry) {
        // VISIBLE is checked rather than isShown, so an entry counts as shown on its own flag even
        // when an ancestor is hidden.
        return ball.findViewById(id(entry)).getVisibility() == View.VISIBLE;
    }

    /**
     * Only the level changes between calls; each change goes through both upGradeRole and
     * updateRole.
     */
    private static void role(int level) {
        RoleData role = new RoleData();
        role.setSid(1);
        role.setRoleId("777");
        role.setName("Hero");
        role.setLevel(level);
        TSdkAPI.getInstance().upGradeRole(role);
        TSdkAPI.getInstance().updateRole();
    }

    @Test
    public void floatMenuShowsTheEntriesTheSwitchesAndTheRoleLevelAllow() throws Exception {
        Ixbetro_Game_Activity game = UserCentreJobsTest.login();
        // The asserts below expect a 0 switch to hide its entry and a 1 to show it, with
        // noticeMode 1 hiding notices.
        SdkConfig.accountSwitch = 0;
        SdkConfig.fansSwitch = 1;
        SdkConfig.packageSwitch = 1;
        SdkConfig.serviceSwitch = 0;
        SdkConfig.noticeMode = 1;
        // With the top-up level at 10, a level-9 role keeps the stored entry hidden.
        SdkConfig.storedMinLevel = 10;
        role(9);
        View ball = openMenu(game);
        assertFalse(shown(ball, "tr_fl_account_left"));
        assertTrue(shown(ball, "tr_fl_fans_left"));
        assertTrue(shown(ball, "tr_fl_package_left"));
        assertFalse(shown(ball, "tr_fl_service_left"));
        assertFalse(shown(ball, "tr_fl_notice_left"));
        assertFalse(shown(ball, "tr_fl_stored_left"));

        // the top-up entry comes at the top-up level, and never with a level of 0
        role(10);
        // Level 10 equals storedMinLevel and the entry shows, so the minimum level is inclusive.
        UserCentreJobsTest.press(ball.findViewById(id("tr_fl_logo_show_left")), 0, 0);
        assertTrue(shown(openMenu(game), "tr_fl_stored_left"));
        // With the minimum at 0, even the level-10 role loses the entry, so 0 does not mean "no
        // minimum".
        SdkConfig.storedMinLevel = 0;
        UserCentreJobsTest.press(ball.findViewById(id("tr_fl_logo_show_left")), 0, 0);
        assertFalse(shown(openMenu(game), "tr_fl_stored_left"));
    }

    @Test
    public void noticeListDecidesTheNoticesAndTheDialogLoadsThePickedOne() throws Exception {
        StandInServer.start();
        // An empty list from the server leaves noticeMode at 1.
        SdkBackend.notices.clear();
        NoticeManager.getInstance().fetchNotices("1", "mark");
        await(() -> SdkConfig.noticeMode == 1);

        // Two notices make init set noticeMode to 3 and leave both in NoticeManager.
        SdkBackend.notices.add(new JSONObject(Map.of("nid", "7", "title", "Event", "content", "An event.")));
        SdkBackend.notices.add(new JSONObject(Map.of("nid", "8", "title", "100% Patch", "content", "A patch.")));
        Ixbetro_Game_Activity game = LoginJobsTest.startGame();
        // Both are awaited, mode 3 and two notices held, before the dialog is opened.
        await(() -> SdkConfig.noticeMode == 3 && NoticeManager.getInstance().getNotices().size() == 2);
        NoticeManager.getInstance().showNoticeDialog();
        Dialog dialog = latest();
        assertTrue(dialog instanceof NoticeDialog);
        // The dialog opens on the first notice, nid 7.
        assertEquals(ApiUrls.noticeUrl + "&nid=7", loadedUrl(dialog));
        AdapterView<?> list = dialog.findViewById(id("list_item"));
        // a title that is no valid URL encoding is shown as it came
        assertEquals("100% Patch", ((TextView) list.getAdapter().getView(1, null, list).findViewById(id("title_item"))).getText().toString());
        // Clicking row 1 loads the second notice, nid 8.
        list.performItemClick(null, 1, 1);
        assertEquals(ApiUrls.noticeUrl + "&nid=8", loadedUrl(dialog));

        // a link to a listed notice stays in the dialog; any other opens the browser
        WebView web = dialog.findViewById(id("tr_web"));
        ShadowWebView shadow = shadowOf(web);
        // The WebViewClient is called directly, as the page would call it for a link.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, ApiUrls.noticeUrl + "&nid=7");
        assertEquals(ApiUrls.noticeUrl + "&nid=7", loadedUrl(dialog));
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/");
        // The outside link leaves as an ACTION_VIEW intent with the link as its data.
        Intent out = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://elsewhere.example/", out.getDataString());
        // a link no app on the device opens leaves the dialog as it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "nosuchapp://page");
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper();
    }
}
