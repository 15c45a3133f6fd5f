/*
 * Stand-in for the host: the Unity game that drives the activity, with Robolectric as the Android
 * system. It starts the stand-in server, launches Ixbetro_Game_Activity with the app's manifest,
 * resources and assets, then plays the game's part from standard input:
 *   <method> [args...]          a call the game makes on the activity (the last argument takes the
 *                               rest of the line)
 *   click <id> | type <id> <text> | back | screen | answer ok|cancel [key=value...]
 * After each line it lets the main looper run and prints what came out.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garronex.marpg.Ixbetro_Game_Activity;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class GameConsole {

    private static final String PERMISSIONS_ACTION = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSIONS_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    private final List<Activity> activities = new ArrayList<>();
    private int toasts;
    private int dialogs;
    private Activity resultActivity;
    private ShadowActivity.IntentForResult forResult;

    public static void main(String[] args) {
        JUnitCore.runClasses(GameConsole.class).getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(0);
    }

    @Test
    public void play() throws Exception {
        StandInServer.start();
        // install-time permissions, and the device's sticky battery broadcast
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 87));
        ActivityController<Ixbetro_Game_Activity> game = Robolectric.buildActivity(Ixbetro_Game_Activity.class).setup();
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
            } catch (Throwable t) {
                Throwable cause = t.getCause() != null ? t.getCause() : t;
                System.out.println("error: " + cause);
            }
            report();
        }
        StandInServer.stop();
    }

    private void run(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "click":
                find(words[1]).performClick();
                break;
            case "type":
                ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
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
            case "screen":
                screen();
                break;
            case "answer":
                answer(line.split("\\s+"));
                break;
            default:
                call(line);
        }
    }

    /** Calls the activity's public method of that name by reflection, converting the arguments. */
    private void call(String line) throws Exception {
        String name = line.split("\\s+", 2)[0];
        String rest = line.length() > name.length() ? line.substring(name.length()).trim() : "";
        for (Method m : top().getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            String[] args = types.length == 0 ? new String[0] : rest.split("\\s+", types.length);
            if (!m.getName().equals(name) || (rest.isEmpty() ? 0 : args.length) != types.length) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                values[i] = convert(types[i], args[i]);
            }
            Object result = m.invoke(top(), values);
            if (m.getReturnType() != void.class) {
                System.out.println("=> " + result);
            }
            return;
        }
        System.out.println("no method " + name + " taking those arguments");
    }

    private static Object convert(Class<?> type, String value) {
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(value);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == long.class) {
            return Long.parseLong(value);
        } else if (type == float.class) {
            return Float.parseFloat(value);
        }
        return value;
    }

    /** Delivers the result of the last activity the app started for a result, as another app would. */
    private void answer(String[] words) {
        if (forResult == null) {
            System.out.println("no activity is waiting for a result");
            return;
        }
        Intent data = new Intent();
        for (int i = 2; i < words.length; i++) {
            String[] kv = words[i].split("=", 2);
            data.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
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

    /** Lets the main looper and background work run, then prints what came out. */
    private void report() throws InterruptedException {
        int quiet = 0;
        for (int i = 0; i < 100 && quiet < 5; i++) {
            int before = UnityPlayer.messages.size() + ShadowToast.shownToastCount() + ShadowDialog.getShownDialogs().size();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            int after = UnityPlayer.messages.size() + ShadowToast.shownToastCount() + ShadowDialog.getShownDialogs().size();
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
            if (v != top().getWindow().getDecorView() && !(v.getClass().getName().contains("DecorView"))) {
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

    private View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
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
