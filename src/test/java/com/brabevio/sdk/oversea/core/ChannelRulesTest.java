/*
 * Tests the SDK layers on a bare Robolectric Activity with TSdkCore initialised, without the game
 * activity. Every SDK answer goes to one method-reference callback that appends it to results, so
 * tests read answers by position or take the last one. Sign-in answers are injected straight into
 * TSdkAPI.onActivityResult with each module's request code. Tracking is checked by capturing
 * printed output through ChannelJobsTest.
 */
package com.brabevio.sdk.oversea.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brabevio.sdk.oversea.core.api.SDKResult;
import com.brabevio.sdk.oversea.core.api.TSdkAPI;
import com.brabevio.sdk.oversea.core.api.TSdkCallback;
import com.brabevio.sdk.oversea.core.callback.RequestCodeOffset;
import com.brabevio.sdk.oversea.core.channel.ChannelManager;
import com.brabevio.sdk.oversea.core.channel.TRChannelType;
import com.brabevio.sdk.oversea.core.core.TSdkCore;
import com.brabevio.sdk.oversea.core.manager.TrackManager;
import com.brabevio.sdk.oversea.core.share.TRSdkShare;
import com.brabevio.sdk.oversea.core.share.model.ShareLinkBuilder;
import com.brabevio.sdk.oversea.facebook.login.TLFBLogin;
import com.brabevio.sdk.oversea.facebook.share.TRFBShare;
import com.brabevio.sdk.oversea.google_v3.login.GoogleLoginImpl;
import com.brabevio.sdk.oversea.google_v3.login.TLGoogleLogin;
import com.brabevio.sdk.oversea.line.login.TLLineLogin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The rules the channel jobs rest on: module look-up by name, sign-in result codes, track routing. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {

    private final List<SDKResult> results = new ArrayList<>();
    /**
     * JUnit creates a fresh test instance for each test method, so results starts empty in every
     * test.
     */
    private final TSdkCallback callback = results::add;
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TSdkCore.getInstance().init(activity, 1, "mark", null);
        // Idling lets work that init posted to the main thread finish before a test begins.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        // eventsGoToTheChannelNamed swaps System.out through ChannelJobsTest.capture, and
        // restoring the saved stream here keeps later tests printing normally.
        System.setOut(ChannelJobsTest.stdout);
    }

    /** The code, and the data of a success, of the last result after the sign-in screen answered. */
    private String answered(RequestCodeOffset request, int resultCode, Intent data) {
        // toRequestCode gives the request code the module listens for, so the result reaches it
        // without any activity delivering it.
        TSdkAPI.getInstance().onActivityResult(request.toRequestCode(), resultCode, data);
        SDKResult last = results.get(results.size() - 1);
        // For example, a success returns "2001 " followed by the JSON data, which callers cut off
        // with substring(5). Any other code comes back as the bare number.
        return last.code == 2001 ? last.code + " " + last.data : String.valueOf(last.code);
    }

    @Test
    public void channelModulesAreFoundByChannelName() {
        assertTrue(ChannelManager.getChannelInstance("Facebook", "LOGIN") instanceof TLFBLogin);
        assertTrue(ChannelManager.getChannelInstance("Line", "LOGIN") instanceof TLLineLogin);
        assertTrue(ChannelManager.getChannelInstance("Google", "LOGIN") instanceof TLGoogleLogin);
        assertTrue(ChannelManager.getChannelInstance("Facebook", "SHARE") instanceof TRFBShare);
        // These two calls answer at once with the codes asserted below, read in call order: 2002
        // for this login and 3002 for the share.
        TSdkCore.getInstance().loginWithChannel(activity, "Kochava", callback);
        TRSdkShare.getInstance().share(activity, "Line", new ShareLinkBuilder().setLinkUri(Uri.parse("http://game.example")).build(), callback);
        assertEquals(2002, results.get(0).code);
        assertEquals(3002, results.get(1).code);
    }

    @Test
    public void signInAnswersOkCancelOrError() throws Exception {
        new TLLineLogin().login(activity, callback);
        Intent account = new Intent().putExtra("id", "u7").putExtra("name", "Ann").putExtra("email", "ann@example.com");
        // A full account answers 2001, and its uid and name come from the id and name extras.
        JSONObject ok = new JSONObject(answered(RequestCodeOffset.LineLogin, Activity.RESULT_OK, account).substring(5));
        assertEquals("u7 Ann", ok.getString("uid") + " " + ok.getString("name"));
        // A cancel answers 2003, while an OK answer without the account extras answers 2002.
        assertEquals("2003", answered(RequestCodeOffset.LineLogin, Activity.RESULT_CANCELED, null));
        assertEquals("2002", answered(RequestCodeOffset.LineLogin, Activity.RESULT_OK, new Intent()));

        GoogleLoginImpl.getInstance().initClient(activity, null);
        new TLGoogleLogin().login(activity, callback);
        ok = new JSONObject(answered(RequestCodeOffset.GGLogin, Activity.RESULT_OK, account).substring(5));
        // The Google success also carries the email extra through, which the Line check above does
        // not read.
        assertEquals("u7 Ann ann@example.com", ok.getString("uid") + " " + ok.getString("name") + " " + ok.getString("email"));
        assertEquals("2003", answered(RequestCodeOffset.GGLogin, Activity.RESULT_CANCELED, null));
        // A result that is neither OK nor cancel gets the same 2002 as an empty OK.
        assertEquals("2002", answered(RequestCodeOffset.GGLogin, Activity.RESULT_FIRST_USER, null));
        assertEquals("2002", answered(RequestCodeOffset.GGLogin, Activity.RESULT_OK, new Intent()));
    }

    @Test
    public void eventsGoToTheChannelNamed() {
        ChannelJobsTest.capture();
        TSdkAPI.getInstance().eventTracking(TRChannelType.Facebook, "fb_only", null);
        TSdkAPI.getInstance().eventTracking(TRChannelType.Kochava, "kochava_only", null);
        // An event typed for a channel with no tracker must print nothing, checked by its name
        // never appearing.
        TSdkAPI.getInstance().eventTracking(TRChannelType.Google, "nowhere", null);
        // The register event is copied into a HashMap from the immutable Map.of. The two
        // assertions at the end show it reaching both outputs, under a different event name in
        // each.
        TrackManager.getInstance().trackRegisterEvent(new java.util.HashMap<>(Map.of("account", "a1")));
        String printed = ChannelJobsTest.printed();
        assertTrue(printed.contains("AppEventsLogger fb_only"));
        // Each cross-check confirms that a channel-typed event reaches only its own output.
        assertFalse(printed.contains("Kochava sendEvent fb_only"));
        assertTrue(printed.contains("Kochava sendEvent kochava_only"));
        assertFalse(printed.contains("AppEventsLogger kochava_only"));
        assertFalse(printed.contains("nowhere"));
        assertTrue(printed.contains("AppEventsLogger fb_mobile_complete_registration Bundle[{account=a1}]"));
        assertTrue(printed.contains("Kochava sendEvent NewUsers {account=a1}"));
    }
}
