/*
 * Stand-in for the SDK's servers, which cannot be had here: the account server (passport.sdk.example and
 * passport.game-sdk.example), the pay server (pay ways, orders and records at account.paysdk.example) and the
 * log collector (logcollect.example). One plain HTTP server on 127.0.0.1 that the tests and the example start.
 * Accounts (seeded from stubs/accounts.properties), codes, tokens, orders, feedback and reports live in memory;
 * each answer is made from the request. A code that the real server would send by SMS is printed and kept,
 * and so is each data report. start() routes the SDK's fixed http and https URLs here unchanged, and leaves
 * URLs on 127.0.0.1 as they are.
 */
package standin;

import com.android.js.online.sdk.utils.CryptUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.function.Predicate;

public class StandInServer {
    private static StandInServer instance;

    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<Account>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Account> tokens = new HashMap<String, Account>();
    private final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
    private final List<String> feedback = new ArrayList<String>();
    private int nextUid;
    private int nextOrderId;
    /** The pay way that getThreePay answers: h5pay, heepay or heepayh5. */
    private String payWay;

    private static class Account {
        String uid;
        String username;
        String password;
        String phone;
    }

    /**
     * Starts the server once per JVM, routes every http and https URL to it, and clears its state.
     */
    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            instance = new StandInServer();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", instance::handle);
            server.start();
            final URL base = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") && !protocol.equals("https") ? null
                    : new URLStreamHandler() {
                        @Override
                        protected URLConnection openConnection(URL url) throws IOException {
                            // a URL already on this machine is opened as it is
                            return new URL(base, url.getHost().equals("127.0.0.1") ? url.toString() : url.getFile()).openConnection();
                        }
                    });
        }
        instance.reset();
        return instance;
    }

    public synchronized void reset() throws IOException {
        accounts.clear();
        codes.clear();
        tokens.clear();
        orders.clear();
        reports.clear();
        feedback.clear();
        nextUid = 10001;
        nextOrderId = 1;
        payWay = "h5pay";
        Properties seed = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/accounts.properties"), StandardCharsets.UTF_8)) {
            seed.load(in);
        }
        for (String name : seed.stringPropertyNames()) {
            String[] value = seed.getProperty(name).split(",");
            create(name, CryptUtils.encrypt(value[0]), value.length > 1 ? value[1] : null);
        }
    }

    public synchronized void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    /** The last code sent to this phone and not used yet, or null. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<Map<String, String>>(reports);
    }

    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<Map<String, String>>(orders);
    }

    public synchronized List<String> feedback() {
        return new ArrayList<String>(feedback);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq >= 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String answer;
        try {
            synchronized (this) {
                answer = answer(exchange.getRequestURI().getPath(), p);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> p) throws JSONException {
        Account account;
        switch (path) {
            case "/reguser/login":
                account = byName(p.get("username"));
                if (account == null) {
                    return error(13003, "账号不存在");
                }
                return account.password.equals(p.get("password")) ? ok(session(account)) : error(13004, "密码错误");
            case "/reguser/quickRegister":
                String password = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8);
                account = create("guest" + nextUid, CryptUtils.encrypt(password), null);
                return ok(new JSONObject().put("uid", account.uid).put("username", account.username).put("password", password));
            case "/reguser/register":
                if (byName(p.get("username")) != null) {
                    return error(13001, "账号已存在");
                }
                account = create(p.get("username"), p.get("password"), null);
                return ok(new JSONObject().put("uid", account.uid).put("username", account.username));
            case "/reguser/sendRegisterMsg":
                return byPhone(p.get("")) != null ? error(13002, "手机号已注册") : sendCode(p.get(""));
            case "/reguser/quickMobileLogin":
                if (!useCode(p.get(""), p.get("captcha"))) {
                    return error(13017, "验证码错误");
                }
                account = byPhone(p.get(""));
                if (account == null) {
                    account = create(p.get(""), p.get("password"), p.get(""));
                }
                account.password = p.get("password");
                return ok(session(account));
            case "/reguser/quickSendMsg":
                return byPhone(p.get("tel")) != null ? error(13002, "手机号已绑定") : sendCode(p.get("tel"));
            case "/reguser/quickAddTel":
                if (!useCode(p.get("tel"), p.get("captcha"))) {
                    return error(13017, "验证码错误");
                }
                account = byUid(p.get("uid"));
                if (account == null) {
                    return error(13003, "账号不存在");
                }
                account.phone = p.get("tel");
                return ok(new JSONObject());
            case "/reguser/sendPwdMsg":
                return byPhone(p.get("")) == null ? error(13003, "手机号不存在") : sendCode(p.get(""));
            case "/reguser/resetTelPassword":
                if (!useCode(p.get("uservalue"), p.get("verify"))) {
                    return error(13017, "验证码错误");
                }
                account = byPhone(p.get("uservalue"));
                if (account == null) {
                    return error(13003, "手机号不存在");
                }
                account.password = p.get("password");
                return ok(new JSONObject().put("username", account.username));
            case "/user/logout":
                return tokens.remove(p.get("token")) == null ? error(11002, "登录已失效") : ok(new JSONObject());
            case "/feedback/add":
                if (!tokens.containsKey(p.get("token"))) {
                    return error(11002, "登录已失效");
                }
                feedback.add(p.get("content"));
                System.out.println("[stand-in] feedback: " + p.get("content"));
                return ok(new JSONObject());
            case "/GetPay/getThreePay":
                return new JSONObject().put("errno", 0).put("payway", payWay)
                        .put("addressdir", "https://account.paysdk.example/heepay/h5pay").toString();
            case "/otherPay/getOtherOrder":
                Map<String, String> order = new HashMap<String, String>();
                order.put("id", String.valueOf(nextOrderId++));
                order.put("userid", p.get("gameUserId"));
                order.put("gamename", p.get("sitename"));
                order.put("money", p.get("totalfee"));
                order.put("quantity", p.get("quantity"));
                order.put("gameOrderId", p.get("gameOrderId"));
                order.put("propName", p.get("name"));
                order.put("feeway", p.get("feeway"));
                order.put("paytime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                orders.add(order);
                return ok(new JSONObject().put("token_id", "T" + order.get("id"))
                        .put("AgentBillID", order.get("id")).put("AgentID", p.get("gamegs_key")));
            case "/union/record":
                int lastId = Integer.parseInt(p.get("lastID"));
                JSONArray page = new JSONArray();
                for (int i = orders.size() - 1; i >= 0 && page.length() < 10; i--) {
                    Map<String, String> o = orders.get(i);
                    if (o.get("userid").equals(p.get("gameUserId")) && (lastId < 0 || Integer.parseInt(o.get("id")) < lastId)) {
                        page.put(new JSONObject(o));
                    }
                }
                return new JSONObject().put("errno", 0).put("data", page).toString();
            case "/index/getinfo":
                reports.add(p);
                System.out.println("[stand-in] report: " + p);
                return ok(new JSONObject());
            default:
                return null;
        }
    }

    private Account create(String username, String password, String phone) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.username = username;
        account.password = password;
        account.phone = phone;
        accounts.add(account);
        return account;
    }

    private JSONObject session(Account account) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return new JSONObject().put("uid", account.uid).put("username", account.username).put("gamegs_token", token);
    }

    private String sendCode(String phone) throws JSONException {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        System.out.println("[stand-in] SMS code for " + phone + ": " + code);
        return ok(new JSONObject());
    }

    private boolean useCode(String phone, String code) {
        boolean good = code != null && code.equals(codes.get(phone));
        if (good) {
            codes.remove(phone);
        }
        return good;
    }

    private Account find(Predicate<Account> match) {
        for (Account account : accounts) {
            if (match.test(account)) {
                return account;
            }
        }
        return null;
    }

    private Account byName(String username) {
        return find(account -> account.username.equals(username));
    }

    private Account byPhone(String phone) {
        return find(account -> phone != null && phone.equals(account.phone));
    }

    private Account byUid(String uid) {
        return find(account -> account.uid.equals(uid));
    }

    private static String ok(JSONObject data) throws JSONException {
        return new JSONObject().put("errno", 0).put("data", data).toString();
    }

    private static String error(int errno, String message) throws JSONException {
        return new JSONObject().put("errno", errno).put("errmsg", message).toString();
    }
}
