/*
 * Stand-in for the SDK's HTTP backend (/index.php?c=Mobile_Appbase&a=<action>&v=json): answers
 * each action from its input and what it keeps in memory. Every action needs p_id and
 * channel_mark. The init switches an operator sets come from init_switches.json beside this file.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkBackend {

    /** The operator's init switches, read on each init so an edit takes effect at once. */
    static final Path SWITCHES = Paths.get("stubs", "host", "standin", "init_switches.json");

    /** Notices shown in the game: nid, title, content. */
    public static final List<JSONObject> notices = new CopyOnWriteArrayList<>();

    /**
     * Accounts by account name: account, pwd, uid, token, name, email, tel, bind_status, account_status,
     * bind_channel (and whatever an action adds).
     */
    public static final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private static final AtomicInteger nextUid = new AtomicInteger(10001);

    static {
        notices.add(new JSONObject(Map.of("nid", "1", "title", "Welcome", "content", "Welcome to the game.")));
    }

    static void register(StandInServer server) {
        server.route("/index.php", (method, p) -> {
            String action = String.valueOf(p.get("a"));
            if (action.equals("losePwdDoChange")) {
                // the change-password dialog posts no common parameters
                return changePwd(p);
            }
            if (isEmpty(p.get("p_id")) || isEmpty(p.get("channel_mark"))) {
                return answer(0, "p_id and channel_mark are required", null);
            }
            switch (action) {
                case "addInitialSwitch":
                    return answer(1, "ok", switches());
                case "noticeList":
                    return answer(1, "ok", new JSONArray(notices));
                case "getOutImg":
                    // the exit dialog's image: the back_img of the switches
                    return answer(1, "ok", new JSONObject().put("back_img", switches().optString("back_img")));
                case "doRegister":
                    if (isEmpty(p.get("account")) || isEmpty(p.get("pwd"))) {
                        return answer(0, "account and pwd are required", null);
                    }
                    if (accounts.containsKey(p.get("account"))) {
                        return answer(0, "account already exists", null);
                    }
                    return answer(1, "ok", newAccount(p.get("account"), p.get("pwd")));
                case "doLoginServer": {
                    JSONObject a = accounts.get(String.valueOf(p.get("act")));
                    if (a == null || !a.optString("pwd").equals(p.get("pwd"))) {
                        return answer(0, "wrong account or password", null);
                    }
                    return answer(1, "ok", a.put("token", "t" + a.optString("uid") + "-" + System.nanoTime()));
                }
                case "OnekeyLoginServer": {
                    if (isEmpty(p.get("equipmentId"))) {
                        return answer(0, "equipmentId is required", null);
                    }
                    JSONObject a = accounts.values().stream()
                            .filter(x -> x.optString("equipmentId").equals(p.get("equipmentId"))).findFirst().orElse(null);
                    if (a == null) {
                        // a guest account for the device, with a made-up password the player may change
                        a = newAccount("guest" + nextUid.get(), Integer.toHexString(p.get("equipmentId").hashCode()))
                                .put("equipmentId", p.get("equipmentId"));
                    }
                    return answer(1, "ok", a.put("token", "t" + a.optString("uid") + "-" + System.nanoTime()));
                }
                case "doActBang": {
                    JSONObject a = accounts.get(String.valueOf(p.get("act")));
                    String newAct = p.get("new_act");
                    if (a == null) {
                        return answer(0, "unknown account", null);
                    }
                    if (isEmpty(newAct) || isEmpty(p.get("new_pwd")) || !p.get("new_pwd").equals(p.get("confirm_pwd"))) {
                        return answer(0, "new account and two equal passwords are required", null);
                    }
                    if (!newAct.equals(a.optString("account")) && accounts.containsKey(newAct)) {
                        return answer(0, "account already exists", null);
                    }
                    accounts.remove(a.optString("account"));
                    accounts.put(newAct, a.put("account", newAct).put("pwd", p.get("new_pwd")).put("bind_status", "1")
                            .put("account_status", "1"));
                    return answer(1, "ok", a);
                }
                case "GoogleBack":
                case "FacebookBack":
                    return thirdPartyBack(action, p);
                default:
                    return new Object[] {404, "unknown action " + action};
            }
        });
    }

    /** losePwdDoChange: act, pwd (the old one), new_pwd, confirm_pwd. */
    static Object[] changePwd(Map<String, String> p) throws Exception {
        JSONObject a = accounts.get(String.valueOf(p.get("act")));
        if (a == null || !a.optString("pwd").equals(p.get("pwd") == null ? "" : p.get("pwd"))) {
            return answer(0, "wrong account or password", null);
        }
        if (isEmpty(p.get("new_pwd")) || !p.get("new_pwd").equals(p.get("confirm_pwd"))) {
            return answer(0, "the new passwords differ", null);
        }
        a.put("pwd", p.get("new_pwd")).put("account_status", "1");
        return answer(1, "ok", new JSONObject().put("account", a.optString("account")));
    }

    /** Makes and keeps an account with a new uid and token. */
    public static JSONObject newAccount(String account, String pwd) throws Exception {
        int uid = nextUid.getAndIncrement();
        JSONObject a = new JSONObject().put("account", account).put("pwd", pwd).put("uid", String.valueOf(uid))
                .put("token", "t" + uid + "-" + System.nanoTime()).put("name", account).put("email", "")
                .put("tel", "").put("bind_status", "0").put("account_status", "1").put("bind_channel", 0);
        accounts.put(account, a);
        return a;
    }

    /**
     * A Google, Facebook or LINE sign-in: the account kept for that third-party uid, made at its
     * first sign-in with the name (and email) sent.
     */
    static Object[] thirdPartyBack(String action, Map<String, String> p) throws Exception {
        if (isEmpty(p.get("uid"))) {
            return answer(0, "uid is required", null);
        }
        String account = ("GoogleBack".equals(action) ? "gg_" : "fb_") + p.get("uid");
        JSONObject a = accounts.get(account);
        if (a == null) {
            a = newAccount(account, "").put("name", p.get("name")).put("email", p.getOrDefault("email", ""))
                    .put("bind_status", "1").put("bind_channel", "GoogleBack".equals(action) ? 2 : 1);
        }
        return answer(1, "ok", new JSONObject(a.toString()).put("GoogleBack".equals(action) ? "google_status" : "fb_status",
                a.optString("bind_status")).put("pwds", a.optString("pwd")));
    }

    /** The account with this uid, or null. */
    public static JSONObject byUid(String uid) {
        return accounts.values().stream().filter(a -> a.optString("uid").equals(uid)).findFirst().orElse(null);
    }

    public static JSONObject switches() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(SWITCHES), StandardCharsets.UTF_8));
    }

    /** The envelope {"ret":..,"msg":"..","data":..}; data is left out when null. */
    static Object[] answer(int ret, String msg, Object data) throws Exception {
        JSONObject out = new JSONObject().put("ret", ret).put("msg", msg);
        if (data != null) {
            out.put("data", data);
        }
        return new Object[] {200, out.toString()};
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
