/*
 * Stand-in for the SDK's HTTP backend (/index.php?c=Mobile_Appbase&a=<action>&v=json): answers
 * each action from its input and what it keeps in memory. Every action needs p_id and
 * channel_mark, but for getOrderStatus (sent by uid and order alone) and the ones whose callers send
 * no common parameters (the notice page, a GET by nid from the notice dialog, the change-password
 * and the user-centre actions). The init switches an operator sets come from init_switches.json
 * beside this file (a test may change some for its own run in switchEdits), the products on sale
 * (amount, name) from pay_settings.json. Orders are kept in memory; the web pay page is
 * /pay/?order=<id>, whose "pay" link marks the order paid. E-mail codes go to the mailbox (and are
 * printed), as a mail would.
 */
package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkBackend {

    /** The operator's init switches, read on each init so an edit takes effect at once. */
    static final Path SWITCHES = Paths.get("stubs", "host", "standin", "init_switches.json");
    static final Path PAY_SETTINGS = Paths.get("stubs", "host", "standin", "pay_settings.json");

    /** SDK orders by order_id: uid, acc, type, amount, currency, product_id, s_id, name, status (1 unpaid, 2 paid not delivered, 3 delivered), token. */
    public static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger nextOrder = new AtomicInteger(1);

    /** Notices shown in the game: nid, title, content. */
    public static final List<JSONObject> notices = new CopyOnWriteArrayList<>();

    /**
     * Accounts by account name: account, pwd, uid, token, name, email, tel, bind_status, account_status,
     * bind_channel, third_uid for a Google, Facebook or LINE sign-in (and whatever an action adds).
     */
    public static final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private static final AtomicInteger nextUid = new AtomicInteger(10001);

    /** The last code mailed to each address. */
    public static final Map<String, String> mailbox = new ConcurrentHashMap<>();
    /** Codes waiting to be checked, by purpose, account and e-mail. */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Init switches a test sets over the operator's file for its own run. */
    public static final Map<String, Object> switchEdits = new ConcurrentHashMap<>();
    private static final List<String> USER_CENTRE = List.of("EmailState", "doSelectInfo", "doSetInfo", "BingDingEmail_YZM",
            "BingDingEmailCode", "AppclearBindEmail_YZM", "AppclearBindEmailCode");
    /** The profile fields doSelectInfo answers and doSetInfo keeps. */
    private static final String[] PROFILE = {"name", "gender", "birthday", "area", "address", "crea_num", "tel", "third_name", "communication_type", "email"};

    static {
        notices.add(new JSONObject(Map.of("nid", "1", "title", "Welcome", "content", "Welcome to the game.")));
    }

    static void register(StandInServer server) {
        server.route("/index.php", (method, p) -> {
            String action = String.valueOf(p.get("a"));
            if ("notice".equals(action)) {
                return notice(p.get("nid"));
            }
            if (USER_CENTRE.contains(action)) {
                // the user-centre pages post no common parameters
                return userCentre(action, p);
            }
            if (!action.equals("getOrderStatus") && (isEmpty(p.get("p_id")) || isEmpty(p.get("channel_mark")))) {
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
                case "addApiOrder":
                    return addOrder(p);
                case "getOrderStatus": {
                    JSONObject o = orders.get(String.valueOf(p.get("order")));
                    if (o == null || !o.getString("uid").equals(p.get("uid"))) {
                        return answer(0, "no such order", null);
                    }
                    return answer(1, "ok", new JSONObject().put("order_id", o.get("order_id")).put("status", o.getInt("status")));
                }
                case "googleApp":
                    return deliver(p, 2, "purchaseToken");
                case "onestoreApp":
                    return deliver(p, 4, "purchaseId");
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
                case "losePwdDoChange":
                    return changePwd(p);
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
                    accounts.put(newAct, a.put("account", newAct).put("pwd", p.get("new_pwd")).put("bind_status", "1"));
                    return answer(1, "ok", a);
                }
                case "GoogleBack":
                case "FacebookBack":
                    return thirdPartyBack(action, p);
                default:
                    return new Object[] {404, "unknown action " + action};
            }
        });
        server.route("/fans", (method, p) -> new Object[] {200, "<html><body><h1>" + switches().optString("game_name") + " fans</h1></body></html>"});
        server.route("/pay/", (method, p) -> payPage(p));
    }

    /** The user-centre actions on the account named by act. */
    private static Object[] userCentre(String action, Map<String, String> p) throws Exception {
        JSONObject a = accounts.get(String.valueOf(p.get("act")));
        if (a == null) {
            return answer(0, "no such account", null);
        }
        String email = p.getOrDefault("email", "");
        switch (action) {
            case "EmailState":
                return answer(1, "ok", new JSONObject().put("email", a.optString("email")).put("phone", a.optString("tel")));
            case "doSelectInfo":
                JSONObject info = new JSONObject().put("account", a.optString("account"));
                for (String f : PROFILE) {
                    info.put(f, a.optString(f));
                }
                return answer(1, "ok", info);
            case "doSetInfo":
                // the e-mail is bound only with a mailed code
                for (String f : PROFILE) {
                    if (p.containsKey(f) && !f.equals("email")) {
                        a.put(f, p.get(f));
                    }
                }
                return answer(1, "saved", null);
            case "BingDingEmail_YZM":
                if (!email.contains("@")) {
                    return answer(0, "an e-mail address is wanted", null);
                }
                return !a.optString("email").isEmpty() ? answer(0, "an e-mail is bound already", null) : mail("bind", a, email);
            case "AppclearBindEmail_YZM":
                return !email.equals(a.optString("email")) || email.isEmpty() ? answer(0, "not the bound e-mail", null) : mail("unbind", a, email);
            default:
                boolean bind = action.equals("BingDingEmailCode");
                String key = (bind ? "bind" : "unbind") + "|" + a.optString("account") + "|" + email;
                if (!codes.containsKey(key) || !codes.get(key).equals(p.get("code"))) {
                    return answer(0, "wrong code", null);
                }
                codes.remove(key);
                a.put("email", bind ? email : "");
                return answer(1, bind ? "e-mail bound" : "e-mail unbound", null);
        }
    }

    /** Mails a new code for the purpose and keeps it to check. */
    private static Object[] mail(String purpose, JSONObject a, String email) throws Exception {
        String code = String.valueOf(100000 + ThreadLocalRandom.current().nextInt(900000));
        codes.put(purpose + "|" + a.optString("account") + "|" + email, code);
        mailbox.put(email, code);
        System.out.println("mail to " + email + ": code " + code);
        return answer(1, "code sent to " + email, null);
    }

    /** The page of one notice. */
    private static Object[] notice(String nid) {
        for (JSONObject n : notices) {
            if (n.optString("nid").equals(nid)) {
                return new Object[] {200, "<html><body><h1>" + n.optString("title") + "</h1><p>" + n.optString("content") + "</p></body></html>"};
            }
        }
        return new Object[] {404, "no notice " + nid};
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
        a.put("pwd", p.get("new_pwd"));
        return answer(1, "ok", new JSONObject().put("account", a.optString("account")));
    }

    /** An order for a product on sale: type 2 Google (index 3), 4 OneStore (index 4), else 1 web with a pay page. */
    private static Object[] addOrder(Map<String, String> p) throws Exception {
        JSONObject account = accounts.get(String.valueOf(p.get("acc")));
        JSONObject product = new JSONObject(new String(Files.readAllBytes(PAY_SETTINGS), StandardCharsets.UTF_8))
                .getJSONObject("products").optJSONObject(String.valueOf(p.get("productId")));
        if (product == null && p.get("productId") == null) {
            // a top-up from the user centre names no product: the player picks the amount on the pay page
            product = new JSONObject().put("amount", "").put("name", "");
        }
        if (account == null || product == null) {
            return answer(0, account == null ? "unknown account" : "unknown product", null);
        }
        String id = "SO" + nextOrder.getAndIncrement();
        int type = "3".equals(p.get("index")) ? 2 : "4".equals(p.get("index")) ? 4 : 1;
        JSONObject o = new JSONObject().put("order_id", id).put("type", type).put("amount", product.getString("amount"))
                .put("currency", "USD").put("url", type == 1 ? "http://127.0.0.1:" + StandInServer.PORT + "/pay/?order=" + id : "")
                .put("uid", account.getString("uid")).put("product_id", p.get("productId")).put("product_name", product.getString("name"));
        orders.put(id, new JSONObject(o.toString()).put("acc", p.get("acc")).put("s_id", p.get("s_id"))
                .put("name", p.getOrDefault("name", "")).put("status", 1));
        return answer(1, "ok", o);
    }

    /**
     * A store purchase sent for delivery: it must name a known order of that type, its product and
     * cost; a purchase is used for one order only. The
     * order of a frozen account (its field frozen true) is paid but not delivered (ret 0, status 2).
     */
    private static Object[] deliver(Map<String, String> p, int type, String tokenKey) throws Exception {
        JSONObject o = orders.get(String.valueOf(p.get("orderId")));
        JSONObject purchase = new JSONObject(p.getOrDefault("originalJson", "{}"));
        String token = purchase.optString(tokenKey);
        if (o == null || o.getInt("type") != type) {
            return answer(0, "unknown order", null);
        }
        if (!o.getString("product_id").equals(p.get("goodsId")) || !o.getString("product_id").equals(purchase.optString("productId"))
                || !o.getString("amount").equals(p.get("cost")) || !purchase.optString("orderId").equals(p.get("gg_orderId"))) {
            return answer(0, "purchase does not match the order", null);
        }
        if (token.isEmpty() || orders.values().stream().anyMatch(x -> x != o && token.equals(x.optString("token")))) {
            return answer(0, "purchase already used", null);
        }
        return paid(o.put("token", token)) ? answer(1, "delivered", null) : answer(0, "account frozen", null);
    }

    /** Marks the order paid: delivered (3) unless its account is frozen (2). */
    private static boolean paid(JSONObject o) throws Exception {
        JSONObject account = accounts.get(o.optString("acc"));
        boolean delivered = account != null && !account.optBoolean("frozen");
        o.put("status", delivered ? 3 : 2);
        return delivered;
    }

    /** The web pay page of an order; with pay=1 (its "pay" link) the order is paid and the page links back to the game. */
    private static Object[] payPage(Map<String, String> p) throws Exception {
        JSONObject o = orders.get(String.valueOf(p.get("order")));
        if (o == null) {
            return new Object[] {404, "no such order"};
        }
        String base = "http://127.0.0.1:" + StandInServer.PORT + "/pay/";
        if (!"1".equals(p.get("pay"))) {
            return new Object[] {200, "<html><body>" + o.getString("product_name") + " " + o.getString("amount") + " " + o.getString("currency")
                    + " <a href=\"" + base + "?order=" + o.getString("order_id") + "&pay=1\">pay</a></body></html>"};
        }
        paid(o);
        return new Object[] {200, "<html><body>paid <a href=\"" + base + "done/s-" + o.getString("s_id") + "/n-"
                + URLEncoder.encode(o.getString("name"), "utf-8") + "/\">back to the game</a></body></html>"};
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
     * A Google, Facebook or LINE sign-in: the account kept for that third-party uid (under a new
     * name once doActBang has bound it), made unbound at its first sign-in with the name (and
     * email) sent and, like a guest's, a made-up password that the player may change.
     */
    static Object[] thirdPartyBack(String action, Map<String, String> p) throws Exception {
        if (isEmpty(p.get("uid"))) {
            return answer(0, "uid is required", null);
        }
        String thirdUid = ("GoogleBack".equals(action) ? "gg_" : "fb_") + p.get("uid");
        JSONObject a = accounts.values().stream().filter(x -> thirdUid.equals(x.optString("third_uid"))).findFirst().orElse(null);
        if (a == null) {
            a = newAccount(thirdUid, Integer.toHexString(thirdUid.hashCode())).put("third_uid", thirdUid).put("name", p.get("name"))
                    .put("email", p.getOrDefault("email", "")).put("bind_channel", "GoogleBack".equals(action) ? 2 : 1);
        }
        return answer(1, "ok", new JSONObject(a.toString()).put("GoogleBack".equals(action) ? "google_status" : "fb_status",
                a.optString("bind_status")).put("pwds", a.optString("pwd")));
    }

    /** The account with this uid, or null. */
    public static JSONObject byUid(String uid) {
        return accounts.values().stream().filter(a -> a.optString("uid").equals(uid)).findFirst().orElse(null);
    }

    public static JSONObject switches() throws Exception {
        JSONObject switches = new JSONObject(new String(Files.readAllBytes(SWITCHES), StandardCharsets.UTF_8));
        for (Map.Entry<String, Object> e : switchEdits.entrySet()) {
            switches.put(e.getKey(), e.getValue());
        }
        return switches;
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
