// Stand-in for the SDK's game server: an in-process HTTP server on 127.0.0.1 that answers the SDK's requests from in-memory state.
package com.talvemex.fqgamesdk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each request is a POST to {@code <baseUrl><method>} whose body is the URL-encoded text of
 * {"head":{...},"body":{...}}; the answer is {"head":{"responseCode","responseMsg"},"body":{...}}.
 * Everything it answers is computed from what it was sent and from the settings a test changes.
 */
public class StandInGameServer {

    public static final String OK = "00000";

    /** An account as the server keeps it; type is "visitor", "fq", "phone", "google" or "facebook". */
    public static class Account {
        public String uid, type, userName, pwd = "", phone = "", token = "", googleId, facebookId;
        public volatile boolean tokenExpired, closed, whiteList;
    }

    /** An order made by googleCreatePay, miCreatePay or payPalOrder. */
    public static class Order {
        public String orderId, path, cpBillNo, uid, productId, orderAmount;
        public boolean isSub;
        public volatile boolean paid;
    }

    private static class Sms { String phone, type, code; boolean expired; }

    private static class Request { String path; JsonObject head, body; }

    // Init settings a test may change; init answers them as they are when it is asked.
    public volatile String closeState = "0", closeUrl = "", updateState = "0", updateUrl = "";
    public volatile String serverStatus = "0", h5GameUrl = "", isFloatDisable = "0", linkQq = "", linkTel = "";
    /** e.g. "clientId=abc&signture=xyz" */
    public volatile String gameParams = "";
    /** e.g. "td_app_id=...&td_game_id=..." */
    public volatile String adPrams = "";
    /** The address the region lookup ("cityjson", IpUtils) answers; null: the caller's own. */
    public volatile String clientAddress;
    /** When true, init answers 30046 (player banned). */
    public volatile boolean banned;
    /** Paths ("init", "login", ... or "*" for all) that get no answer: the connection is closed. */
    public final Set<String> noAnswer = Collections.synchronizedSet(new HashSet<String>());
    /** productId -> web pay address; create-pay answers it as "address". */
    public final Map<String, String> webPayAddress = new ConcurrentHashMap<>();
    /** Products sold as subscriptions; create-pay answers isSub=1 for them. */
    public final Set<String> subscriptionProducts = Collections.synchronizedSet(new HashSet<String>());

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Sms> smsCodes = new ArrayList<>();
    private final Set<String> subscribed = new HashSet<>();
    private final List<Request> requests = new ArrayList<>();
    private int nextId = 1;

    private StandInGameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StandInGameServer start() {
        try {
            StandInGameServer server = new StandInGameServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "http://127.0.0.1:<port>/", the value for UrlConfig.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    // ---- what tests and the example read or set ----

    /** The paths received, in order ("init", "login", ...). */
    public synchronized List<String> paths() {
        List<String> list = new ArrayList<>();
        for (Request r : requests) list.add(r.path);
        return list;
    }

    /** The request bodies received on a path, in order (e.g. "sendServer", "saveTime", "sendAdAction"). */
    public synchronized List<JsonObject> bodies(String path) {
        List<JsonObject> list = new ArrayList<>();
        for (Request r : requests) if (r.path.equals(path)) list.add(r.body);
        return list;
    }

    /** The request heads received on a path, in order. */
    public synchronized List<JsonObject> heads(String path) {
        List<JsonObject> list = new ArrayList<>();
        for (Request r : requests) if (r.path.equals(path)) list.add(r.head);
        return list;
    }

    /** The last SMS code sent to a phone, as the phone would show it; null if none. */
    public synchronized String lastSmsCode(String phone) {
        for (int i = smsCodes.size() - 1; i >= 0; i--) {
            if (smsCodes.get(i).phone.equals(phone)) return smsCodes.get(i).code;
        }
        return null;
    }

    /** Lets every code sent to the phone expire (30018 when used). */
    public synchronized void expireSmsCodes(String phone) {
        for (Sms sms : smsCodes) if (sms.phone.equals(phone)) sms.expired = true;
    }

    /** Lets the account's current token expire (30011). */
    public synchronized void expireToken(String uid) {
        Account a = find("uid", uid);
        if (a != null) a.tokenExpired = true;
    }

    /** The account with this uid, user name or phone; null if none. */
    public synchronized Account account(String uidOrNameOrPhone) {
        Account a = find("uid", uidOrNameOrPhone);
        if (a == null) a = find("userName", uidOrNameOrPhone);
        return a != null ? a : find("phone", uidOrNameOrPhone);
    }

    /** Adds an FQ account (pwdMd5 as the SDK sends it: MD5 upper hex); phone may be "". */
    public synchronized Account addAccount(String userName, String pwdMd5, String phone) {
        Account a = newAccount("fq", userName, pwdMd5);
        a.phone = phone == null ? "" : phone;
        return a;
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized boolean isSubscribed(String uid, String productId) {
        return subscribed.contains(uid + "|" + productId);
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.equals("cityjson")) {
                // the region lookup: the caller's address inside a script, as that service answers
                String ip = clientAddress != null ? clientAddress : exchange.getRemoteAddress().getAddress().getHostAddress();
                send(exchange, "text/javascript; charset=utf-8", "var returnCitySN = {\"cip\": \"" + ip + "\"};");
                return;
            }
            String text = read(exchange.getRequestBody());
            JsonObject out = new JsonObject();
            String code;
            synchronized (this) {
                Request request = new Request();
                request.path = path;
                request.head = new JsonObject();
                request.body = new JsonObject();
                requests.add(request);
                JsonObject json = null;
                try {
                    json = JsonParser.parseString(URLDecoder.decode(text, "UTF-8")).getAsJsonObject();
                    request.head = object(json, "head");
                    request.body = object(json, "body");
                } catch (RuntimeException ignored) {
                    // answered 30010 below
                }
                if (noAnswer.contains(path) || noAnswer.contains("*")) {
                    exchange.close();
                    return;
                }
                try {
                    code = json == null ? "30010" : answer(path, request.head, request.body, out);
                } catch (RuntimeException e) {
                    code = "30010";
                    out = new JsonObject();
                }
            }
            JsonObject head = new JsonObject();
            head.addProperty("responseCode", code);
            head.addProperty("responseMsg", OK.equals(code) ? "success" : "error " + code);
            JsonObject result = new JsonObject();
            result.add("head", head);
            result.add("body", out);
            send(exchange, "application/json; charset=utf-8", result.toString());
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JsonObject object(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The field as text, "" when missing or null. */
    private static String s(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private String answer(String path, JsonObject head, JsonObject body, JsonObject out) {
        switch (path) {
            case "init":
                return init(out);
            case "login":
                return login(head, body, out);
            case "register":
                return register(body, out);
            case "getVerificationCode":
                return getVerificationCode(body);
            case "recoverPwd":
                return recoverPwd(body);
            case "checkUserPhone":
                if (s(body, "phone").isEmpty()) return "30010";
                out.addProperty("status", String.valueOf(find("phone", s(body, "phone")) != null));
                return OK;
            case "bindPhone":
                return bindPhone(head, body);
            case "checkToken":
                return checkToken(head, body, out);
            case "getNameList": // the user names of the FQ accounts
                JsonArray names = new JsonArray();
                for (Account a : accounts) if ("fq".equals(a.type)) names.add(a.userName);
                out.add("userNames", names);
                return OK;
            case "googleLogin":
                return thirdLogin("google", s(body, "idToken"), out);
            case "faceBookLogin":
                return thirdLogin("facebook", s(body, "playerid"), out);
            case "googleBind":
                return thirdBind("google", s(body, "uid"), s(body, "idToken"));
            case "faceBookBind":
                return thirdBind("facebook", s(body, "uid"), s(body, "playerid"));
            case "saveTime":
            case "sendServer":
            case "sendAdAction":
                return OK; // kept in the request log, read through bodies(path)
            case "getSubscribeType":
                out.addProperty("status", isSubscribed(s(body, "uid"), s(body, "productId")) ? "1" : "0");
                return OK;
            case "checkPayResult": {
                Order order = null;
                for (Order o : orders) if (o.cpBillNo.equals(s(body, "cpBillNo"))) order = o;
                if (order == null) return "30010";
                out.addProperty("status", order.paid ? "1" : "0");
                out.addProperty("orderAmount", order.orderAmount);
                return OK;
            }
            case "googleCreatePay":
            case "miCreatePay":
            case "payPalOrder":
                return createOrder(path, body, out);
            case "googleConsume":
            case "googleSubConsume":
            case "miConsume":
                return consume(path, body);
            case "payPalPay": {
                Order order = findOrder(s(body, "orderId"));
                if (order == null || !"payPalOrder".equals(order.path) || s(body, "nonce").isEmpty()) return "30010";
                order.paid = true;
                return OK;
            }
            default:
                return "30010";
        }
    }

    private String init(JsonObject out) {
        if (banned) return "30046";
        out.addProperty("closeState", orEmpty(closeState));
        out.addProperty("closeUrl", orEmpty(closeUrl));
        out.addProperty("updateState", orEmpty(updateState));
        out.addProperty("updateUrl", orEmpty(updateUrl));
        out.addProperty("serverStatus", orEmpty(serverStatus));
        out.addProperty("h5GameUrl", orEmpty(h5GameUrl));
        out.addProperty("isFloatDisable", orEmpty(isFloatDisable));
        out.addProperty("linkQq", orEmpty(linkQq));
        out.addProperty("linkTel", orEmpty(linkTel));
        out.addProperty("gameParams", orEmpty(gameParams));
        out.addProperty("adPrams", orEmpty(adPrams));
        return OK;
    }

    /** loginType: "0" visitor, "1" FQ account, "2" phone + password, "3" phone + SMS code, "4" check token. */
    private String login(JsonObject head, JsonObject body, JsonObject out) {
        String name = s(body, "userName");
        String pwd = s(body, "pwd");
        String type = s(body, "loginType");
        boolean register = false;
        Account a;
        switch (type) {
            case "0":
            case "1":
            case "2":
                if (name.isEmpty()) return "30010";
                a = find(type.equals("2") ? "phone" : "userName", name);
                if (a == null) return type.equals("2") ? "30045" : "30003";
                if (a.pwd.isEmpty() || !pwd.equals(a.pwd)) return "30001";
                break;
            case "3": {
                if (name.isEmpty()) return "30010";
                String codeError = useCode(name, "1", pwd);
                if (codeError != null) return codeError;
                a = find("phone", name);
                if (a == null) {
                    a = newAccount("phone", name, "");
                    a.phone = name;
                    register = true;
                }
                break;
            }
            case "4":
                a = validToken(s(head, "token"));
                if (a == null) {
                    return find("userName", name) != null || find("phone", name) != null ? "30011" : "30003";
                }
                break;
            default:
                return "30021";
        }
        if (a.closed) return "30002";
        issueToken(a);
        loginBody(a, register, out);
        return OK;
    }

    /** loginType: "0" visitor (the server makes the name and password), "1" FQ account. */
    private String register(JsonObject body, JsonObject out) {
        Account a;
        switch (s(body, "loginType")) {
            case "0":
                int n = nextId;
                while (find("userName", "visitor" + n) != null) n++;
                a = newAccount("visitor", "visitor" + n, md5(UUID.randomUUID().toString()));
                break;
            case "1":
                String name = s(body, "userName");
                if (name.isEmpty() || s(body, "pwd").isEmpty()) return "30010";
                if (find("userName", name) != null) return "30005";
                a = newAccount("fq", name, s(body, "pwd"));
                break;
            default:
                return "30022";
        }
        issueToken(a);
        loginBody(a, true, out);
        out.remove("phone");
        return OK;
    }

    /** loginType: "1" phone login, "2" forgotten password, "3" bind phone. */
    private String getVerificationCode(JsonObject body) {
        String phone = s(body, "phone");
        String type = s(body, "loginType");
        if (phone.isEmpty()) return "30010";
        if (!type.equals("1") && !type.equals("2") && !type.equals("3")) return "30014";
        if (type.equals("2") && find("phone", phone) == null) return "30045";
        Sms sms = new Sms();
        sms.phone = phone;
        sms.type = type;
        sms.code = String.format("%06d", random.nextInt(1000000));
        smsCodes.add(sms);
        return OK;
    }

    private String recoverPwd(JsonObject body) {
        Account a = find("phone", s(body, "account"));
        if (a == null) return "30045";
        String codeError = useCode(a.phone, "2", s(body, "code"));
        if (codeError != null) return codeError;
        if (s(body, "pwd").isEmpty()) return "30020";
        a.pwd = s(body, "pwd");
        return OK;
    }

    private String bindPhone(JsonObject head, JsonObject body) {
        Account a = find("userName", s(body, "account"));
        if (a == null) a = validToken(s(head, "token"));
        if (a == null) return "30003";
        String phone = s(body, "phone");
        if (phone.isEmpty()) return "30010";
        Account owner = find("phone", phone);
        if (owner != null && owner != a) return "30044";
        String codeError = useCode(phone, "3", s(body, "code"));
        if (codeError != null) return codeError;
        a.phone = phone;
        return OK;
    }

    /** The head token finds the account; else the body token, as a uid or a token. */
    private String checkToken(JsonObject head, JsonObject body, JsonObject out) {
        Account a = validToken(s(head, "token"));
        if (a == null) {
            String t = s(body, "token");
            a = find("uid", t);
            if (a == null && !t.isEmpty()) a = find("token", t);
        }
        if (a == null || a.tokenExpired || a.token.isEmpty()) return "30011";
        if (a.closed) return "30002";
        out.addProperty("token", a.token);
        return OK;
    }

    /** A Google id token or a Facebook player id is the account's key; a new one makes an account. */
    private String thirdLogin(String type, String id, JsonObject out) {
        if (id.isEmpty()) return "30010";
        String key = type.equals("google") ? "googleId" : "facebookId";
        Account a = find(key, id);
        boolean register = a == null;
        if (register) {
            a = newAccount(type, type + nextId, md5(UUID.randomUUID().toString()));
            setThirdId(a, type, id);
        }
        if (a.closed) return "30002";
        issueToken(a);
        loginBody(a, register, out);
        return OK;
    }

    private String thirdBind(String type, String uid, String id) {
        if (id.isEmpty()) return "30010";
        Account a = find("uid", uid);
        if (a == null) return "30003";
        String key = type.equals("google") ? "googleId" : "facebookId";
        if (find(key, id) != null || (type.equals("google") ? a.googleId : a.facebookId) != null) return "30212";
        setThirdId(a, type, id);
        return OK;
    }

    private String createOrder(String path, JsonObject body, JsonObject out) {
        boolean payPal = path.equals("payPalOrder");
        String productId = s(body, "productCode");
        if ((!payPal && productId.isEmpty()) || s(body, "cpBillNo").isEmpty() || s(body, "uid").isEmpty()
                || s(body, "orderAmount").isEmpty()) return "30010";
        Order o = new Order();
        o.orderId = "FQ" + System.currentTimeMillis() + (nextId++);
        o.path = path;
        o.cpBillNo = s(body, "cpBillNo");
        o.uid = s(body, "uid");
        o.productId = productId;
        o.orderAmount = s(body, "orderAmount");
        o.isSub = !payPal && subscriptionProducts.contains(productId);
        orders.add(o);
        out.addProperty("orderId", o.orderId);
        if (payPal) {
            out.addProperty("braintreeToken", "token-" + UUID.randomUUID());
            return OK;
        }
        JsonObject product = new JsonObject();
        product.addProperty("productId", productId);
        out.add("product", product);
        String address = webPayAddress.get(productId);
        if (address != null) out.addProperty("address", address);
        out.addProperty("isSub", o.isSub ? 1 : 0);
        return OK;
    }

    private String consume(String path, JsonObject body) {
        Order o = findOrder(s(body, "orderId"));
        if (o == null || o.path.equals("payPalOrder") || !o.productId.equals(s(body, "productId"))
                || s(body, "token").isEmpty()) return "30010";
        o.paid = true;
        if (o.isSub || path.equals("googleSubConsume") || subscriptionProducts.contains(o.productId)) {
            subscribed.add(o.uid + "|" + o.productId);
        }
        return OK;
    }

    // ---- state helpers ----

    private Account newAccount(String type, String userName, String pwd) {
        Account a = new Account();
        a.uid = String.valueOf(100000 + nextId++);
        a.type = type;
        a.userName = userName;
        a.pwd = orEmpty(pwd);
        accounts.add(a);
        return a;
    }

    private Account find(String field, String value) {
        if (value == null) return null;
        for (Account a : accounts) {
            String v = field.equals("uid") ? a.uid : field.equals("userName") ? a.userName
                    : field.equals("phone") ? a.phone : field.equals("token") ? a.token
                    : field.equals("googleId") ? a.googleId : a.facebookId;
            if (value.equals(v) && !(value.isEmpty() && !field.equals("uid"))) return a;
        }
        return null;
    }

    /** The account whose current token this is, unless that token has expired. */
    private Account validToken(String token) {
        Account a = token.isEmpty() ? null : find("token", token);
        return a == null || a.tokenExpired ? null : a;
    }

    private Order findOrder(String orderId) {
        for (Order o : orders) if (o.orderId.equals(orderId)) return o;
        return null;
    }

    private void setThirdId(Account a, String type, String id) {
        if (type.equals("google")) a.googleId = id;
        else a.facebookId = id;
    }

    private void issueToken(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.tokenExpired = false;
    }

    /** null when the code is the last one sent to the phone for that use and still fresh; it is then used up. */
    private String useCode(String phone, String type, String code) {
        Sms last = null;
        for (Sms sms : smsCodes) if (sms.phone.equals(phone) && sms.type.equals(type)) last = sms;
        if (last == null || code.isEmpty() || !last.code.equals(code)) return "30017";
        if (last.expired) return "30018";
        last.expired = true;
        return null;
    }

    private static void loginBody(Account a, boolean register, JsonObject out) {
        out.addProperty("uid", a.uid);
        out.addProperty("token", a.token);
        out.addProperty("phone", orEmpty(a.phone));
        out.addProperty("pwd", orEmpty(a.pwd));
        out.addProperty("userName", a.userName);
        out.addProperty("whiteList", a.whiteList);
        out.addProperty("register", register);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
