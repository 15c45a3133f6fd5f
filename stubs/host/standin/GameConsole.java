/*
 * Stand-in for the host: the Unity game that drives the activity, with Robolectric as the Android
 * system. It starts the stand-in server, launches Ixbetro_Game_Activity with the app's manifest,
 * resources and assets, then plays the game's part from standard input:
 *   <method> [args...]          a call the game makes on the activity (the last argument takes the
 *                               rest of the line)
 *   click <id> | type <id> <text> | back | touch | screen | answer ok|cancel [key=value...]
 *                               ({extra} in a value quotes the request's extra)
 *   static <Class> <method> [args]  a static call the game's native side makes (or sets a static
 *                               field, such as NativeShadows.selectServer)
 *   it <method> [args]          a call on the object the last call returned
 *   page <url>                  the browser's part: the web view on screen loads url (its client hears
 *                               the page start and finish; an http page loaded is fetched)
 *   push <file> <text>          puts a file (a relative path on external storage; a .zip or .obb
 *                               holds entries name=text)
 *   drag <id> <dx> <dy>         a finger presses the view, moves by dx,dy and lets go (0 0 is a tap)
 * After each line it lets the main looper run, runs the app's started services, and prints what
 * came out. The game's native library is NativeShadows.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garronex.marpg.Ixbetro_Game_Activity;
import com.ixbetro.util.BaseNameValuePair;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeShadows.Login.class, NativeShadows.Video.class, NativeShadows.Pay.class, NativeShadows.Helper.class})
public class GameConsole {

    private static final String PERMISSIONS_ACTION = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    private final List<Activity> activities = new ArrayList<>();
    private int toasts;
    private int dialogs;
    private Activity resultActivity;
    private ShadowActivity.IntentForResult forResult;
    private Object last;

    /** With the argument "offline" the stand-in server is not started. */
    public static void main(String[] args) {
        System.setProperty("standin.offline", String.valueOf(Arrays.asList(args).contains("offline")));
        JUnitCore.runClasses(GameConsole.class).getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(0);
    }

    @Test
    public void play() throws Exception {
        if (!Boolean.getBoolean("standin.offline")) {
            StandInServer.start();
        }
        // install-time permissions, the device's sticky battery broadcast and its mounted storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 87));
        // the app's content providers, which Android creates as the process starts (Picasso finds its context so)
        for (ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        ActivityController<Ixbetro_Game_Activity> game = Robolectric.buildActivity(Ixbetro_Game_Activity.class);
        // the game names its Unity object in its first frame, before the SDK can answer
        game.get().setUnityGameObjectName("Game");
        game.setup();
        activities.add(game.get());
        System.out.println("started " + game.get().getClass().getSimpleName());
        screen();
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                run(line);
                report();
            } catch (Throwable t) {
                Throwable cause = t.getCause() != null ? t.getCause() : t;
                System.out.println("error: " + cause);
            }
        }
        StandInServer.stop();
    }

    private void run(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "click":
                View view = find(words[1]);
                if (view instanceof AdapterView && words.length > 2) {
                    // click <list-id> <row>: a tap on that row of the list
                    int row = Integer.parseInt(words[2]);
                    ((AdapterView<?>) view).performItemClick(null, row, ((AdapterView<?>) view).getItemIdAtPosition(row));
                } else {
                    view.performClick();
                }
                break;
            case "type":
                View field = find(words[1]);
                // the finger taps the field, types and leaves it (a number picker takes its value as it does)
                field.requestFocus();
                ((TextView) field).setText(words.length > 2 ? words[2] : "");
                field.clearFocus();
                break;
            case "back":
                Object top = topDialog() != null ? topDialog() : top();
                for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (top instanceof Dialog) {
                        ((Dialog) top).dispatchKeyEvent(key);
                    } else {
                        ((Activity) top).dispatchKeyEvent(key);
                    }
                }
                break;
            case "touch":
                top().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                break;
            case "drag":
                View pressed = find(words[1]);
                String[] by = words[2].split("\\s+");
                pressed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
                pressed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, Float.parseFloat(by[0]), Float.parseFloat(by[1]), 0));
                pressed.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, Float.parseFloat(by[0]), Float.parseFloat(by[1]), 0));
                break;
            case "screen":
                screen();
                break;
            case "static":
                call(null, type(words[1]), words.length > 2 ? words[2] : "");
                break;
            case "it":
                call(last, last.getClass(), line.substring(2).trim());
                break;
            case "push":
                push(words[1], words.length > 2 ? words[2] : "");
                break;
            case "answer":
                answer(line.split("\\s+"));
                break;
            case "page":
                page(words[1]);
                break;
            default:
                call(top(), top().getClass(), line);
        }
    }

    /**
     * Calls the target's public method of that name by reflection (a static one when target is
     * null), converting the arguments; without such a method, sets the public field of that name.
     */
    private void call(Object target, Class<?> type, String line) throws Exception {
        String name = line.split("\\s+", 2)[0];
        String rest = line.length() > name.length() ? line.substring(name.length()).trim() : "";
        for (Method m : type.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            String[] args = types.length == 0 ? new String[0] : rest.split("\\s+", types.length);
            if (!m.getName().equals(name) || (rest.isEmpty() ? 0 : args.length) != types.length) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = convert(types[i], args[i]);
            }
            Object result = m.invoke(target, values);
            if (m.getReturnType() != void.class) {
                last = result;
                System.out.println("=> " + (result instanceof Object[] ? Arrays.toString((Object[]) result) : result));
            }
            return;
        }
        try {
            Field field = type.getField(name);
            field.set(target, convert(field.getType(), rest));
            System.out.println(name + " = " + field.get(target));
        } catch (NoSuchFieldException e) {
            System.out.println("no method " + name + " taking those arguments");
        }
    }

    private static Class<?> type(String name) throws ClassNotFoundException {
        for (String pkg : new String[] {"com.talnolor.shell.", "com.selritra.api.", "standin."}) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException e) {
                // not there: try the next
            }
        }
        return Class.forName(name);
    }

    private static Object convert(Class<?> type, String value) {
        if ("null".equals(value) && !type.isPrimitive()) {
            return null;
        } else if (type == int.class || type == Integer.class) {
            return Integer.parseInt(value);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == long.class) {
            return Long.parseLong(value);
        } else if (type == float.class) {
            return Float.parseFloat(value);
        } else if (type == List.class) {
            List<BaseNameValuePair> pairs = new ArrayList<>();
            for (String pair : value.split("&")) {
                pairs.add(new BaseNameValuePair(pair.split("=", 2)[0], pair.split("=", 2)[1]));
            }
            return pairs;
        }
        return value;
    }

    /** Puts a file on the device as adb push would; the media framework plays it for 1 ms a byte. */
    private static void push(String path, String text) throws IOException {
        File file = path.startsWith("/") ? new File(path) : new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        if (path.endsWith(".zip") || path.endsWith(".obb")) {
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
                for (String entry : text.split("\\s+")) {
                    zip.putNextEntry(new ZipEntry(entry.split("=", 2)[0]));
                    zip.write(entry.substring(entry.indexOf('=') + 1).getBytes(StandardCharsets.UTF_8));
                }
            }
        } else {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo((int) file.length(), 0));
        System.out.println("pushed " + file + " (" + file.length() + " bytes)");
    }

    /** The system's part for the app's started services: each is created and started in the app's process. */
    private static void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            System.out.println("service started: " + intent.getComponent().getClassName());
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        }
    }

    /** Delivers the result of the last activity the app started for a result, as another app would. */
    private void answer(String[] words) throws Exception {
        if (forResult == null) {
            System.out.println("no activity is waiting for a result");
            return;
        }
        Intent data = new Intent();
        for (int i = 2; i < words.length; i++) {
            String[] kv = words[i].split("=", 2);
            String value = kv.length > 1 ? kv[1] : "";
            // {name} quotes the request's extra of that name
            for (String key : forResult.intent.getExtras() == null ? Collections.<String>emptySet() : forResult.intent.getExtras().keySet()) {
                value = value.replace("{" + key + "}", String.valueOf(forResult.intent.getExtras().get(key)));
            }
            data.putExtra(kv[0], value);
        }
        int code = "ok".equals(words[1]) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        if (PERMISSIONS_ACTION.equals(forResult.intent.getAction())) {
            // the permission controller: grants or refuses what was asked
            String[] names = forResult.intent.getStringArrayExtra(PERMISSIONS_NAMES);
            int[] results = new int[names.length];
            Arrays.fill(results, code == Activity.RESULT_OK ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (code == Activity.RESULT_OK) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            }
            data.putExtra(PERMISSIONS_NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
            code = Activity.RESULT_OK;
        }
        shadowOf(resultActivity).receiveResult(forResult.intent, code, data);
        forResult = null;
    }

    /** Lets the main looper, started services and background work run, then prints what came out. */
    private void report() throws Exception {
        int quiet = 0;
        for (int i = 0; i < 100 && quiet < 10; i++) {
            int before = UnityPlayer.messages.size() + NativeShadows.calls.size() + ShadowToast.shownToastCount() + ShadowDialog.getShownDialogs().size();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            runServices();
            Thread.sleep(50);
            int after = UnityPlayer.messages.size() + NativeShadows.calls.size() + ShadowToast.shownToastCount() + ShadowDialog.getShownDialogs().size();
            quiet = after == before && ShadowLooper.shadowMainLooper().isIdle() ? quiet + 1 : 0;
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++) {
            Dialog d = shown.get(dialogs);
            System.out.println("dialog shown: " + d.getClass().getName() + texts(d.getWindow().getDecorView()));
        }
        Activity top = top();
        Intent started;
        while ((started = shadowOf(top).getNextStartedActivity()) != null) {
            System.out.println("activity started: " + started);
            List<ResolveInfo> own = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(started, 0);
            if (started.getComponent() != null && !own.isEmpty()) {
                try {
                    Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                    activities.add(Robolectric.buildActivity(cls, started).setup().get());
                    System.out.println("top window: " + cls.getSimpleName());
                } catch (ClassNotFoundException e) {
                    System.out.println("error: " + e);
                }
            }
        }
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(top).getNextStartedActivityForResult()) != null) {
            forResult = next;
            resultActivity = top;
        }
        while (activities.size() > 1 && top().isFinishing()) {
            System.out.println("finished " + activities.remove(activities.size() - 1).getClass().getSimpleName());
        }
    }

    private Activity top() {
        return activities.get(activities.size() - 1);
    }

    private static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Windows added straight to the window manager, such as the float ball. */
    private List<View> floatingViews() {
        List<View> views = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(top().getWindowManager())).getViews()) {
            if (v != top().getWindow().getDecorView() && !v.getClass().getSimpleName().equals("DecorView")) {
                views.add(v);
            }
        }
        return views;
    }

    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        if (topDialog() != null) {
            roots.add(topDialog().getWindow().getDecorView());
        }
        roots.addAll(floatingViews());
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** Plays the browser: the web view on screen loads url and its client hears the page start and finish. */
    private void page(String url) throws IOException {
        WebView web = null;
        for (View root : windows()) {
            web = web != null ? web : webView(root);
        }
        if (web == null) {
            throw new IllegalArgumentException("no web view on screen");
        }
        WebViewClient client = shadowOf(web).getWebViewClient();
        boolean overridden = client != null && client.shouldOverrideUrlLoading(web, url);
        if (overridden && !url.equals(shadowOf(web).getLastLoadedUrl())) {
            return;
        }
        if (!overridden) {
            web.loadUrl(url);
        }
        // the browser fetches what the web view loads
        if (url.startsWith("http")) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            System.out.println("browser: GET " + url + " -> " + c.getResponseCode());
            c.disconnect();
        }
        if (client != null) {
            client.onPageStarted(web, url, null);
            client.onPageFinished(web, url);
        }
    }

    private static WebView webView(View v) {
        if (v instanceof WebView && v.isShown()) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View find(String idName) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int id = res.getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) {
            // Android's own ids (a date picker's fields, a dialog's OK) where the app has no such id
            id = res.getIdentifier(idName, "id", "android");
        }
        for (View root : windows()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on screen");
    }

    private void screen() {
        Dialog dialog = topDialog();
        String what = dialog != null ? "dialog " + dialog.getClass().getSimpleName() : "activity " + top().getClass().getSimpleName();
        System.out.println("screen: " + what);
        for (View root : windows()) {
            System.out.println("  window" + texts(root));
        }
    }

    /** The visible texts and id names under a view. */
    private static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() > 0) {
            try {
                id = "#" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                id = "";
            }
        }
        String text = v instanceof TextView ? "'" + ((TextView) v).getText() + "'" : "";
        if (!id.isEmpty() || !text.isEmpty() && text.length() > 2) {
            sb.append("\n    ").append(v.getClass().getSimpleName()).append(' ').append(id).append(' ').append(text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
