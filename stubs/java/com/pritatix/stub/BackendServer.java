package com.pritatix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.MD5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the vendor's backend (SDK config, sign-in, SMS codes, real-name, notices, pay orders,
 * anti-addiction check, IP lookup, consent and log reports, html update packages): a JDK HTTP server
 * on 127.0.0.1:18765.
 * Users, codes, notices and orders are kept in memory; every answer is computed from the request,
 * in the envelopes the SDK reads. No order is ever marked paid.
 */
public class BackendServer {

    public static final int PORT = 18765;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;

    // urlApis 的路径（SdkConfig 中下发）
    public static final String API_LOGIN = "/login/mobile!sdkLogin.action";
    public static final String API_CHECK_LOGIN = "/login/mobile!sdkCheckLogin.action";
    public static final String API_FAST_REGISTER = "/login/mobile!guestRegister.action";
    public static final String API_ACTIVATE = "/terrace/game_service/activateGame.do";
    public static final String API_PAY_ORDER = "/pay/create_order";
    public static final String API_PAY_LOGIN = "/terrace/drm_charge!getDrmChargeNo.action";
    public static final String API_ADULT_INFO = "/sdk/user/get_adult_info";

    // 客户端使用的密钥（与调用方一致）
    private static final String LOGIN_PWD_KEY = "SECRET_KEY_PLACEHOLDER";
    private static final String ACCOUNT_PWD_KEY = "pritatix";
    private static final String SIGN_TAIL = "%pritatix";

    private static final int GUEST_MINUTES = 60;       // 游客体验时长（分钟）
    private static final int MT_PER_DAY = 3;           // 每个手机号每天下行短信次数，超过后改为上行短信验证
    private static final int CODE_PER_DAY = 5;         // 实名/注册验证码每天次数，超过需图形验证
    private static final long CODE_TTL = 5 * 60 * 1000L;
    private static final String MO_PHONE = "1069000018765"; // 上行短信接收号码

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Random RANDOM = new Random();

    private static HttpServer sServer;

    private static class User {
        String username, password, sid, token, timestamp, code, phone, idCard, realName;
        String reAuthTip;   // 运营要求重新实名时的提示，重新实名（modify_wallow）后清除
        boolean guest;
        long registTime = System.currentTimeMillis();
        final Set<String> activated = new HashSet<>();
    }

    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, String[]> codes = new HashMap<>();     // phone|type -> {code, expireAt}
    private static final Map<String, String> lastCodes = new HashMap<>();   // phone -> 最近一次的验证码
    private static final Map<String, Integer> sendCounts = new HashMap<>(); // phone|type|date -> 次数
    private static final Map<String, Map<String, Object>> notices = new LinkedHashMap<>(); // game -> 最新公告
    private static final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private static final Map<String, String> ipCountries = new HashMap<>();
    private static final Map<String, String> plugs = new LinkedHashMap<>();         // 插件配置（覆盖默认的）
    private static final Set<String> activationCodes = new HashSet<>();
    private static final List<Map<String, Object>> reports = new ArrayList<>();
    private static boolean activationRequired = false;
    private static int payToLoginAmount = 0;
    private static long sidSeq = 1000000;
    private static int orderSeq = 0;

    /**
     * 启动服务（重复调用无影响），返回基础地址
     */
    public static synchronized String start() {
        if (sServer != null) {
            return BASE_URL;
        }
        try {
            final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", BackendServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "BackendServer");
                t.setDaemon(true);
                return t;
            }));
            // 在守护线程中启动，使分发线程也是守护线程，不阻止进程退出
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            sServer = server;
        } catch (Exception e) {
            throw new IllegalStateException("BackendServer cannot listen on " + BASE_URL, e);
        }
        return BASE_URL;
    }

    /************************* SdkConfig ****************************/

    /**
     * 下发的 SdkConfig（明文 JSON），本地配置也用它加密
     */
    public static String sdkConfigJson() {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("loginUrl", BASE_URL);
        config.put("accountUrl", BASE_URL);
        config.put("payUrl", BASE_URL);
        config.put("kernelUrl", BASE_URL);
        config.put("logUrl", BASE_URL);
        config.put("helpUrl", BASE_URL);
        config.put("urlApis", Arrays.asList(
                item("login", API_LOGIN),
                item("checkLogin", API_CHECK_LOGIN),
                item("fastRegister", API_FAST_REGISTER),
                item("activate", API_ACTIVATE),
                item("payOrder", API_PAY_ORDER),
                item("payLogin", API_PAY_LOGIN),
                item("getAdultInfo", API_ADULT_INFO)));
        config.put("channels", Arrays.asList(
                item("pritatix", GSON.toJson(map("payLevel", "1", "gmPhoneNum", "400-000-0000", "guestLogin", "1")))));
        Map<String, String> plugConfigs = new LinkedHashMap<>();
        plugConfigs.put("ipCheck", GSON.toJson(map("isNeed", "0")));
        // 替身插件（stubs/.../plug）的应用id
        plugConfigs.put("QQShare", GSON.toJson(map("appId", "1101000001")));
        plugConfigs.put("PlayGames", GSON.toJson(map("appId", "100000000001")));
        plugConfigs.putAll(plugs);
        List<Map<String, Object>> plugItems = new ArrayList<>();
        for (Map.Entry<String, String> e : plugConfigs.entrySet()) {
            plugItems.add(item(e.getKey(), e.getValue()));
        }
        config.put("plugs", plugItems);
        return GSON.toJson(config);
    }

    /**
     * SdkConfig 按 SdkConfigManager 的方式加密（设置文件中 <game> 键的值）
     */
    public static String encryptedSdkConfig() {
        return DesUtil.encrypt(sdkConfigJson(), "CONFIG_DES_KEY");
    }

    // 只发布了 /config/cave/1，别的游戏或版本答一个没有配置的错误
    private static String configReply(String path) {
        if (!"/config/cave/1".equals(path)) {
            return GSON.toJson(map("status", "fail", "message", "no config for " + path));
        }
        String config = encryptedSdkConfig();
        if (config == null || config.isEmpty()) {
            return "";
        }
        return GSON.toJson(map("token", MD5Util.getMD5(config + "VENDOR_SECRET"), "SdkConfig", config));
    }

    private static Map<String, Object> item(String name, String value) {
        return map("name", name, "value", value);
    }

    /************************* 运营方的操作（测试也可调用） ****************************/

    /** 已有账号（例如在官网注册的） */
    public static synchronized void addUser(String username, String password) {
        User u = new User();
        u.username = username;
        u.password = password;
        u.sid = String.valueOf(++sidSeq);
        users.put(username, u);
    }

    /** 已有且已实名的账号（在官网注册并实名的），idCard 决定年龄 */
    public static synchronized void addUser(String username, String password, String realName, String idCard) {
        addUser(username, password);
        users.get(username).realName = realName;
        users.get(username).idCard = idCard;
    }

    /** 账号已绑定的手机号（例如在官网绑定的） */
    public static synchronized void setPhone(String username, String phone) {
        users.get(username).phone = phone;
    }

    /** 要求该账号重新实名认证，登录时返回提示 tip */
    public static synchronized void requireReAuth(String username, String tip) {
        users.get(username).reAuthTip = tip;
    }

    /** 该手机号最近收到的验证码（相当于看手机短信） */
    public static synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** 游戏是否需要激活码 */
    public static synchronized void setActivationRequired(boolean required) {
        activationRequired = required;
    }

    /** 发放一个新的激活码 */
    public static synchronized String issueActivationCode() {
        String code = "JH" + digits(8);
        activationCodes.add(code);
        return code;
    }

    /** 付费登录的金额，0 为关闭 */
    public static synchronized void setPayToLogin(int amount) {
        payToLoginAmount = amount;
    }

    /** 发布公告，返回公告id */
    public static synchronized String postNotice(String game, String title, String content, String link) {
        String id = String.valueOf(notices.size() + 1) + digits(4);
        notices.put(game, map("noticeId", id, "title", title, "content", content, "link", link));
        return id;
    }

    /** IP 归属地（无记录时为 unKnow） */
    public static synchronized void setIpCountry(String ip, String country) {
        ipCountries.put(ip, country);
    }

    /** SdkConfig 下发的插件配置（如 ipCheck、html 的 JSON），value 为 null 时恢复默认 */
    public static synchronized void setPlug(String name, String value) {
        if (value == null) {
            plugs.remove(name);
        } else {
            plugs.put(name, value);
        }
    }

    /** 订单状态 */
    public static synchronized String orderStatus(String pritatixNo) {
        Map<String, Object> order = orders.get(pritatixNo);
        return order == null ? null : String.valueOf(order.get("status"));
    }

    /** 收到的上报 */
    public static synchronized List<Map<String, Object>> reports() {
        return new ArrayList<>(reports);
    }

    /** 清空内存数据 */
    public static synchronized void reset() {
        users.clear();
        codes.clear();
        lastCodes.clear();
        sendCounts.clear();
        notices.clear();
        orders.clear();
        ipCountries.clear();
        plugs.clear();
        activationCodes.clear();
        reports.clear();
        activationRequired = false;
        payToLoginAmount = 0;
    }

    /************************* HTTP ****************************/

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/html/") && path.endsWith(".zip")) {
            sendHtmlZip(exchange, path);
            return;
        }
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), p);
        parseBody(read(exchange.getRequestBody()), p);

        String reply;
        try {
            synchronized (BackendServer.class) {
                reply = dispatch(exchange.getRequestMethod(), path, p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = GSON.toJson(map("status", "fail", "message", "服务器异常：" + e));
        }
        int httpCode = 200;
        if (reply == null) {
            httpCode = 404;
            reply = GSON.toJson(map("status", "fail", "message", "no such api: " + path));
        }
        String shown = reply.length() > 300 ? reply.substring(0, 300) + "..." : reply;
        System.out.println("[BackendServer] " + exchange.getRequestMethod() + " " + path + " -> " + shown);

        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(httpCode, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static String dispatch(String method, String path, Map<String, String> p) {
        if ("GET".equals(method) && path.startsWith("/config/")) {
            return configReply(path);
        }
        switch (path) {
            // 登录
            case API_LOGIN: return login(p);
            case API_CHECK_LOGIN: return checkLogin(p);
            case API_FAST_REGISTER: return guestRegister(p);
            case "/login/mobile!sdkCodeLogin.action": return codeLogin(p);
            case "/login/mobile/get_sdk_notice.do": return notice(p);
            // 短信
            case "/message/send_sdk_phone_code": return sendCode(p);
            // 账号
            case "/sdk/user/check_user_exists": return checkUserExists(p);
            case "/sdk/user/set_pwd": return setPwd(p);
            case "/sdk/user/modify_pwd": return modifyPwd(p);
            case "/sdk/register/common": return registerCommon(p);
            case "/sdk/register/register_upgrade": return registerUpgrade(p);
            case "/sdk/register/quick_upgrade": return quickUpgrade(p);
            case "/sdk/user/bind_account": return bindAccount(p);
            case "/sdk/user/check_bind_account": return checkBindAccount(p);
            case "/sdk/phone/get_bind_status": return phoneBindStatus(p);
            case "/sdk/phone/bind": return bindPhone(p);
            case "/sdk/account/get_phone_bind_status": return accountPhoneBindStatus(p);
            case "/sdk/id_card/get_bind_status": return idCardBindStatus(p);
            case "/sdk/id_card/bind": return bindIdCard(p, false);
            case "/sdk/id_card/modify_wallow": return bindIdCard(p, true);
            case API_ADULT_INFO: return adultInfo(p);
            case API_ACTIVATE: return activate(p);
            // 支付
            case "/terrace/phone_charge!checkWallowAccess.action": return checkWallowAccess(p);
            case API_PAY_ORDER: return payOrder(p, false);
            case API_PAY_LOGIN: return payOrder(p, true);
            // 其他
            case "/ip/getIpContry.do": return ipCountry(p);
            case "/identity/validity_check": return idCardCheck(p);
            case "/api/log_report!gdprAgreeLog.action": return consentReport(p);
            case "/api/sdk_log!addScreenLog.action": return logReport(p);
            default: return null;
        }
    }

    /************************* 登录 ****************************/

    private static String login(Map<String, String> p) {
        String username = p.get("username");
        if (isBlank(username)) {
            return loginFail("10002", "请输入账号");
        }
        User u = users.get(username);
        if (u == null) {
            return loginFail("10001", "账号不存在");
        }
        if (u.password == null) {
            return loginFail("10005", "该账号未设置密码，请使用验证码登录");
        }
        String pwd = DesUtil.decrypt(p.get("userpwd"), LOGIN_PWD_KEY);
        if (!u.password.equals(pwd)) {
            return loginFail("10002", "账号或密码错误");
        }
        newSession(u);
        return loginReply(u, p.get("game"));
    }

    private static String checkLogin(Map<String, String> p) {
        User u = users.get(p.get("username"));
        if (u == null) {
            return loginFail("10001", "账号不存在");
        }
        if (u.token == null || !u.token.equals(p.get("token")) || !u.sid.equals(p.get("sid"))) {
            return loginFail("10003", "登录已失效，请重新登录");
        }
        u.timestamp = String.valueOf(System.currentTimeMillis());
        return loginReply(u, p.get("game"));
    }

    private static String loginReply(User u, String game) {
        Map<String, Object> info = userInfo(u, game, false);
        if (payToLoginAmount > 0) {
            info.put("amount", payToLoginAmount);
            info.put("msg", "1");
            return GSON.toJson(map("status", "fail", "type", "10019", "message", GSON.toJson(info)));
        }
        String type = needActivate(u, game) ? BaseConstantUtil.STATUS_NEED_ACTIVATE : BaseConstantUtil.STATUS_SUCCESS;
        return GSON.toJson(map("status", "success", "type", type, "message", GSON.toJson(info)));
    }

    private static String loginFail(String type, String message) {
        return GSON.toJson(map("status", "fail", "type", type, "message", message));
    }

    private static String guestRegister(Map<String, String> p) {
        User u = new User();
        do {
            u.username = "yk" + digits(8);
        } while (users.containsKey(u.username));
        u.password = letters(8);
        u.guest = true;
        u.sid = String.valueOf(++sidSeq);
        users.put(u.username, u);
        newSession(u);

        String game = p.get("game");
        Map<String, Object> reply = userInfo(u, game, true);
        if (payToLoginAmount > 0) {
            reply.put("status", "fail");
            reply.put("type", "10019");
            reply.put("message", GSON.toJson(map("amount", payToLoginAmount, "msg", "1")));
        } else {
            reply.put("status", needActivate(u, game) ? BaseConstantUtil.STATUS_NEED_ACTIVATE : BaseConstantUtil.HTTP_RESULT_SUC);
            reply.put("message", "注册成功");
        }
        return GSON.toJson(reply);
    }

    private static String codeLogin(Map<String, String> p) {
        String phone = p.get("phone");
        if (!isPhone(phone)) {
            return newReply(1, "请输入正确的手机号", null);
        }
        String codeType = "mo".equals(p.get("type")) ? "MO" : "LOGIN_MT";
        if (!checkCode(phone, codeType, p.get("code"))) {
            return newReply(10002, "验证码错误或已过期", null);
        }
        User u = users.get(phone);
        boolean created = false;
        if (u == null) {
            User bound = userByPhone(phone);
            if (bound != null) {
                return newReply(10004, "该手机号已绑定账号" + bound.username + "，请使用账号密码登录", null);
            }
            u = new User();
            u.username = phone;
            u.phone = phone;
            u.sid = String.valueOf(++sidSeq);
            users.put(phone, u);
            created = true;
        }
        newSession(u);
        String game = p.get("game");
        int status = needActivate(u, game) ? 9 : 0;
        return newReply(status, status == 0 ? "登录成功" : "需要激活码激活", userInfo(u, game, created));
    }

    private static String notice(Map<String, String> p) {
        Map<String, Object> notice = notices.get(p.get("game"));
        if (notice == null) {
            return newReply(1, "暂无公告", null);
        }
        return newReply(0, "", notice);
    }

    /**
     * 登录返回的用户信息（HttpReturnBean / UserBean 字段）
     */
    private static Map<String, Object> userInfo(User u, String game, boolean isRegister) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("username", u.username);
        m.put("sid", u.sid);
        m.put("token", u.token);
        m.put("timestamp", u.timestamp);
        m.put("code", u.code);
        m.put("bind", u.phone != null ? "1" : "0");
        m.put("isFast", u.guest ? "1" : "0");
        m.put("isSetPwd", u.password != null && !u.guest ? 1 : 0);
        m.put("isRegister", isRegister ? 1 : 0);
        m.put("registTime", String.valueOf(u.registTime));
        int age = ageOf(u.idCard);
        m.put("realNameAuth", age >= 0 ? "1" : "0");
        m.put("adult", age >= 0 ? (age >= 18 ? "1" : "0") : "2");
        m.put("age", Math.max(age, 0));
        if (u.reAuthTip != null) {
            m.put("reAuthTip", u.reAuthTip);
        }
        if (u.guest) {
            long left = Math.max(0, GUEST_MINUTES - (System.currentTimeMillis() - u.registTime) / 60000);
            m.put("usableTime", left * 60);   // 秒（客户端按秒显示为分钟）
            m.put("tip", "游客体验剩余" + left + "分钟，完成实名认证后可继续游戏");
            m.put("userpwd", DesUtil.encrypt(u.password, LOGIN_PWD_KEY));
        }
        if (isWeak(u)) {
            // 弱密码：提醒在该日期前修改
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, 30);
            m.put("warnEndDate", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        }
        Map<String, Object> notice = notices.get(game);
        if (notice != null) {
            m.put("noticeId", notice.get("noticeId"));
        }
        return m;
    }

    private static boolean needActivate(User u, String game) {
        return activationRequired && !u.activated.contains(game);
    }

    private static boolean isWeak(User u) {
        if (u.password == null || u.guest) {
            return false;
        }
        String pwd = u.password;
        return pwd.equals(u.username) || pwd.matches("(\\d)\\1*") || "0123456789".contains(pwd)
                || "abcdefghijklmnopqrstuvwxyz".contains(pwd.toLowerCase()) || pwd.equalsIgnoreCase("password");
    }

    private static void newSession(User u) {
        u.token = letters(32);
        u.timestamp = String.valueOf(System.currentTimeMillis());
        u.code = digits(6);
    }

    /************************* 短信验证码 ****************************/

    private static String sendCode(Map<String, String> p) {
        String type = String.valueOf(p.get("type"));
        String phone = p.containsKey("phone") ? p.get("phone") : p.get("username");
        // 新接口返回 NewBaseBean<MtCodeBean>，旧接口返回 BaseBean
        boolean newStyle = Arrays.asList("LOGIN_MT", "LOGIN", "BIND_ID_CARD_DYNAMIC", "REGISTER_DYNAMIC").contains(type);
        if (!signOk(p, phone + type + p.get("timestamp"))) {
            return codeReply(newStyle, 1, "签名错误", null);
        }
        if (!isPhone(phone)) {
            return codeReply(newStyle, 1, "请输入正确的手机号", null);
        }
        switch (type) {
            case "LOGIN_MT":
            case "LOGIN": {
                User bound = userByPhone(phone);
                if (bound != null && !bound.username.equals(phone)) {
                    return codeReply(true, 10004, "该手机号已绑定账号" + bound.username + "，请使用账号密码登录", null);
                }
                if (count(phone, type) >= MT_PER_DAY) {
                    // 下行短信次数用完，改为用户发送上行短信
                    String mo = digits(6);
                    putCode(phone, "MO", mo);
                    return codeReply(true, CommonHttpService.STATUS_LOGIN_MT, "请编辑短信发送验证码完成验证",
                            map("code", mo, "moPhone", MO_PHONE, "timeout", 60));
                }
                break;
            }
            case "REGISTER_DYNAMIC":
                if (users.containsKey(phone) || userByPhone(phone) != null) {
                    return codeReply(true, 10001, "该手机号已注册", null);
                }
                // fall through
            case "BIND_ID_CARD_DYNAMIC":
                if (count(phone, type) >= CODE_PER_DAY && !p.containsKey("captchaCode") && !p.containsKey("_ltcaptcha_captchaCode")) {
                    return codeReply(true, 1, "今日获取验证码次数过多，请完成安全验证", map("limit", "1"));
                }
                break;
            case "BIND": {
                if (userByPhone(phone) != null) {
                    return codeReply(false, 1, "该手机号已绑定其他账号", null);
                }
                break;
            }
            case "GUEST_UPGRADE":
                if (users.containsKey(phone) || userByPhone(phone) != null) {
                    return codeReply(false, 10011, "该手机号已注册，请更换手机号", null);
                }
                break;
            case "PWD_BACK": {
                User u = users.get(p.get("username"));
                if (u == null) {
                    return codeReply(false, 1, "账号不存在", null);
                }
                if (!phone.equals(u.phone)) {
                    return codeReply(false, 1, "手机号与账号绑定的手机号不一致", null);
                }
                break;
            }
            default:
                return codeReply(newStyle, 1, "不支持的验证码类型", null);
        }
        sendCounts.put(countKey(phone, type), count(phone, type) + 1);
        String code = digits(6);
        putCode(phone, type, code);
        // The code is only printed, never sent as an SMS; lastCode gives it to callers as a phone
        // would.
        System.out.println("[BackendServer] SMS to " + phone + " (" + type + "): " + code);
        return codeReply(newStyle, 0, "验证码已发送", null);
    }

    private static String codeReply(boolean newStyle, int status, String message, Map<String, Object> data) {
        if (newStyle) {
            return newReply(status, message, data);
        }
        return GSON.toJson(map("status", String.valueOf(status), "message", message));
    }

    private static void putCode(String phone, String type, String code) {
        codes.put(phone + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_TTL)});
        lastCodes.put(phone, code);
    }

    /** 校验并使用验证码 */
    private static boolean checkCode(String phone, String type, String code) {
        String[] sent = codes.get(phone + "|" + type);
        if (sent == null || code == null || !sent[0].equals(code.trim())
                || System.currentTimeMillis() > Long.parseLong(sent[1])) {
            return false;
        }
        codes.remove(phone + "|" + type);
        return true;
    }

    private static String countKey(String phone, String type) {
        return phone + "|" + type + "|" + new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static int count(String phone, String type) {
        Integer n = sendCounts.get(countKey(phone, type));
        return n == null ? 0 : n;
    }

    /************************* 账号（/sdk/*，status "0" 成功） ****************************/

    private static String checkUserExists(Map<String, String> p) {
        String username = p.get("username");
        if (!signOk(p, username + p.get("timestamp"))) {
            return fail("签名错误");
        }
        return ok("", map("isExists", users.containsKey(username)));
    }

    private static String setPwd(Map<String, String> p) {
        User u = users.get(p.get("username"));
        if (u == null) {
            return fail("账号不存在");
        }
        if (u.token == null || !u.token.equals(p.get("token")) || !u.code.equals(p.get("code"))) {
            return fail("登录已失效，请重新登录");
        }
        if (u.guest) {
            return fail("游客账号请先绑定手机或实名认证");
        }
        if (u.password != null) {
            return fail("该账号已设置密码");
        }
        String pwd = DesUtil.decrypt(p.get("password"), ACCOUNT_PWD_KEY);
        if (!isPassword(pwd)) {
            return fail("密码需为6-20位");
        }
        u.password = pwd;
        return ok("设置密码成功", null);
    }

    private static String modifyPwd(Map<String, String> p) {
        String username = p.get("username");
        String phone = p.get("phone");
        if (!signOk(p, username + p.get("password") + phone + p.get("timestamp"))) {
            return fail("签名错误");
        }
        User u = users.get(username);
        if (u == null) {
            return fail("账号不存在");
        }
        if (phone == null || !phone.equals(u.phone)) {
            return fail("手机号与账号绑定的手机号不一致");
        }
        if (!checkCode(phone, "PWD_BACK", p.get("code"))) {
            return fail("验证码错误或已过期");
        }
        String pwd = DesUtil.decrypt(p.get("password"), ACCOUNT_PWD_KEY);
        if (!isPassword(pwd)) {
            return fail("密码需为6-20位");
        }
        u.password = pwd;
        u.token = null;
        return ok("修改密码成功", null);
    }

    private static String registerCommon(Map<String, String> p) {
        String username = p.get("username");
        if (isBlank(username) || !username.matches("[A-Za-z0-9_]{4,20}")) {
            return fail("账号需为4-20位字母、数字或下划线");
        }
        if (users.containsKey(username)) {
            return fail("账号已存在");
        }
        String pwd = DesUtil.decrypt(p.get("password"), ACCOUNT_PWD_KEY);
        if (!isPassword(pwd)) {
            return fail("密码需为6-20位");
        }
        addUser(username, pwd);
        return ok("注册成功", null);
    }

    private static String registerUpgrade(Map<String, String> p) {
        User guest = userBySid(p.get("sid"));
        if (guest == null || !guest.guest) {
            return fail("游客账号不存在");
        }
        String username = p.get("username");
        if (isBlank(username) || !username.matches("[A-Za-z0-9_]{4,20}")) {
            return fail("账号需为4-20位字母、数字或下划线");
        }
        if (users.containsKey(username)) {
            return fail("账号已存在");
        }
        String pwd = DesUtil.decrypt(p.get("password"), ACCOUNT_PWD_KEY);
        if (!isPassword(pwd)) {
            return fail("密码需为6-20位");
        }
        upgrade(guest, username);
        guest.password = pwd;
        return ok("升级成功", null);
    }

    private static String quickUpgrade(Map<String, String> p) {
        String phone = p.get("username");
        if (!signOk(p, phone + p.get("sid") + p.get("timestamp"))) {
            return fail("签名错误");
        }
        User guest = userBySid(p.get("sid"));
        if (guest == null || !guest.guest) {
            return fail("游客账号不存在");
        }
        if (!isPhone(phone)) {
            return fail("请输入正确的手机号");
        }
        if (users.containsKey(phone) || userByPhone(phone) != null) {
            return fail("该手机号已注册");
        }
        if (!checkCode(phone, "REGISTER_DYNAMIC", p.get("code"))) {
            return fail("验证码错误或已过期");
        }
        String idError = checkIdentity(p.get("idCard"), p.get("realname"));
        if (idError != null) {
            return fail(idError);
        }
        upgrade(guest, phone);
        guest.phone = phone;
        guest.idCard = p.get("idCard").toUpperCase();
        guest.realName = p.get("realname").trim();
        return ok("实名认证成功", null);
    }

    private static String bindAccount(Map<String, String> p) {
        String phone = p.get("username");
        if (!signOk(p, phone + p.get("sid") + p.get("timestamp"))) {
            return fail("签名错误");
        }
        User guest = userBySid(p.get("sid"));
        if (guest == null || !guest.guest) {
            return fail("游客账号不存在");
        }
        if (!isPhone(phone)) {
            return fail("请输入正确的手机号");
        }
        if (users.containsKey(phone) || userByPhone(phone) != null) {
            return GSON.toJson(map("status", "10011", "message", "该手机号已注册，请更换手机号"));
        }
        if (!checkCode(phone, "GUEST_UPGRADE", p.get("code"))) {
            return fail("验证码错误或已过期");
        }
        upgrade(guest, phone);
        guest.phone = phone;
        return ok("升级成功", null);
    }

    // 游客升级为正式账号（需重新登录）
    private static void upgrade(User guest, String username) {
        users.remove(guest.username);
        guest.username = username;
        guest.guest = false;
        guest.password = null;
        guest.token = null;
        users.put(username, guest);
    }

    private static String checkBindAccount(Map<String, String> p) {
        String username = p.get("username");
        if (!signOk(p, username + p.get("password") + p.get("game") + p.get("timestamp"))) {
            return fail("签名错误");
        }
        User u = users.get(username);
        String pwd = DesUtil.decrypt(p.get("password"), ACCOUNT_PWD_KEY);
        if (u == null || u.guest || u.password == null || !u.password.equals(pwd)) {
            return fail("账号或密码错误");
        }
        return ok("", null);
    }

    private static String phoneBindStatus(Map<String, String> p) {
        User u = users.get(p.get("username"));
        if (!signOk(p, p.get("username") + p.get("timestamp"))) {
            return fail("签名错误");
        }
        if (u == null) {
            return fail("账号不存在");
        }
        return ok("", map("isBind", u.phone != null, "phone", u.phone == null ? "" : u.phone));
    }

    private static String bindPhone(Map<String, String> p) {
        String phone = p.get("phone");
        if (!signOk(p, p.get("username") + phone + p.get("timestamp"))) {
            return fail("签名错误");
        }
        User u = users.get(p.get("username"));
        if (u == null) {
            return fail("账号不存在");
        }
        if (u.phone != null) {
            return fail("该账号已绑定手机");
        }
        if (userByPhone(phone) != null) {
            return fail("该手机号已绑定其他账号");
        }
        if (!checkCode(phone, "BIND", p.get("code"))) {
            return fail("验证码错误或已过期");
        }
        u.phone = phone;
        return ok("绑定成功", null);
    }

    // 网页使用的旧接口：status "1" 已绑定，message 为手机号
    private static String accountPhoneBindStatus(Map<String, String> p) {
        if (!signOk(p, p.get("username") + p.get("timestamp"))) {
            return GSON.toJson(map("status", "2", "message", "签名错误"));
        }
        User u = users.get(p.get("username"));
        if (u == null) {
            return GSON.toJson(map("status", "2", "message", "账号不存在"));
        }
        if (u.phone == null) {
            return GSON.toJson(map("status", "0", "message", "未绑定手机"));
        }
        return GSON.toJson(map("status", "1", "message", u.phone));
    }

    private static String idCardBindStatus(Map<String, String> p) {
        if (!signOk(p, p.get("username") + p.get("timestamp"))) {
            return fail("签名错误");
        }
        User u = users.get(p.get("username"));
        if (u == null) {
            return fail("账号不存在");
        }
        return ok("", map("isBind", u.idCard != null));
    }

    private static String bindIdCard(Map<String, String> p, boolean rebind) {
        String phone = p.get("phone");
        String idCard = p.get("idCard");
        if (!signOk(p, p.get("username") + phone + idCard + p.get("timestamp"))) {
            return fail("签名错误");
        }
        User u = users.get(p.get("username"));
        if (u == null) {
            return fail("账号不存在");
        }
        if (!rebind && u.idCard != null) {
            return GSON.toJson(map("status", "10011", "message", "该账号已绑定身份信息"));
        }
        User bound = userByPhone(phone);
        if (bound != null && bound != u) {
            return fail("该手机号已绑定其他账号");
        }
        if (!checkCode(phone, "BIND_ID_CARD_DYNAMIC", p.get("code"))) {
            return fail("验证码错误或已过期");
        }
        String idError = checkIdentity(idCard, p.get("realName"));
        if (idError != null) {
            return fail(idError);
        }
        u.idCard = idCard.toUpperCase();
        u.realName = p.get("realName").trim();
        u.reAuthTip = null;
        if (u.phone == null) {
            u.phone = phone;
        }
        return ok("绑定身份证成功", null);
    }

    private static String adultInfo(Map<String, String> p) {
        String sid = p.get("sid");
        String cookie = MD5Util.getMD5(sid + "%" + p.get("gameCode") + "%SIGN_SECRET_PLACEHOLDER");
        if (cookie == null || !cookie.equalsIgnoreCase(p.get("cookie"))) {
            return GSON.toJson(map("status", "10002", "message", "签名错误"));
        }
        User u = userBySid(sid);
        if (u == null) {
            return GSON.toJson(map("status", "10001", "message", "用户不存在"));
        }
        int age = ageOf(u.idCard);
        if (age < 0) {
            return GSON.toJson(map("status", "10013", "message", "未实名"));
        }
        return age >= 18 ? GSON.toJson(map("status", "10015", "message", "已成年"))
                : GSON.toJson(map("status", "10014", "message", "未成年"));
    }

    private static String activate(Map<String, String> p) {
        User u = users.get(p.get("username"));
        if (u == null || !u.sid.equals(p.get("sid"))) {
            return GSON.toJson(map("status", "fail", "message", "用户信息有误，请重新登录"));
        }
        String key = p.get("key");
        if (isBlank(key)) {
            return GSON.toJson(map("status", "fail", "message", "请输入激活码"));
        }
        if (!activationCodes.remove(key.trim())) {
            return GSON.toJson(map("status", "fail", "message", "激活码无效或已被使用"));
        }
        u.activated.add(p.get("game"));
        newSession(u);
        return GSON.toJson(map("status", BaseConstantUtil.HTTP_RESULT_SUC, "message", "激活成功", "cookie", u.token));
    }

    /************************* 支付 ****************************/

    // 防沉迷充值限制：status "1" 允许
    private static String checkWallowAccess(Map<String, String> p) {
        String username = p.get("username");
        String amount = p.get("amount");
        String token = MD5Util.getMD5(username + p.get("game") + amount + "salt_placeholder");
        if (token == null || !token.equalsIgnoreCase(p.get("token"))) {
            return GSON.toJson(map("status", "0", "message", "签名错误"));
        }
        User u = users.get(username);
        if (u == null) {
            return GSON.toJson(map("status", "0", "message", "用户不存在"));
        }
        // 只限制已实名的未成年人；游客和未实名用户能否充值由 SDK 的 payLevel 决定
        int age = ageOf(u.idCard);
        int money = toInt(amount); // 单位：分
        if (age < 0) {
            return GSON.toJson(map("status", "1", "message", "允许充值"));
        }
        if (age < 8) {
            return GSON.toJson(map("status", "0", "message", "根据国家防沉迷规定，未满8周岁的用户不能充值"));
        }
        if (age < 16 && money > 5000) {
            return GSON.toJson(map("status", "0", "message", "根据国家防沉迷规定，未满16周岁的用户单次充值不能超过50元"));
        }
        if (age < 18 && money > 10000) {
            return GSON.toJson(map("status", "0", "message", "根据国家防沉迷规定，未满18周岁的用户单次充值不能超过100元"));
        }
        return GSON.toJson(map("status", "1", "message", "允许充值"));
    }

    private static String payOrder(Map<String, String> p, boolean payLogin) {
        String username = p.get("username");
        if (users.get(username) == null) {
            return GSON.toJson(map("status", "fail", "message", "用户不存在"));
        }
        int money = toInt(p.get("money"));
        if (money <= 0) {
            return GSON.toJson(map("status", "fail", "message", "充值金额错误"));
        }
        String sign = MD5Util.getMD5(p.get("channelNo") + "#" + p.get("game") + "#" + p.get("gameOrderNo") + "#" + p.get("money") + "#SECRET_KEY_PLACEHOLDER");
        if (sign == null || !sign.equalsIgnoreCase(p.get("sign"))) {
            return GSON.toJson(map("status", "fail", "message", "订单签名错误"));
        }
        if (payLogin) {
            String cookie = MD5Util.getMD5(username + "+" + p.get("game") + "-" + p.get("channelNo") + "*" + p.get("payType") + "/pritatix");
            if (cookie == null || !cookie.equalsIgnoreCase(p.get("cookie"))) {
                return GSON.toJson(map("status", "fail", "message", "订单签名错误"));
            }
        }
        String chargeChannel = p.get("chargeChannel");
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String seq = String.format("%04d", ++orderSeq % 10000);
        String pritatixNo = "LT" + time + seq;
        Map<String, Object> payBean = map("pritatixNo", pritatixNo, "money", String.valueOf(money));
        if ("1".equals(chargeChannel)) {
            // 银联交易流水号
            payBean.put("payNo", time + seq + digits(6));
        } else if ("2".equals(chargeChannel) || "9".equals(chargeChannel)) {
            // 支付宝订单串
            // money 单位为分，支付宝金额为元
            String orderInfo = "out_trade_no=" + pritatixNo + "&total_amount=" + String.format("%d.%02d", money / 100, money % 100)
                    + "&subject=" + encode(p.get("productName"));
            if ("pcredit".equals(p.get("payType")) || "9".equals(chargeChannel)) {
                orderInfo += "&enable_pay_channels=pcredit";
            }
            payBean.put("orderInfo", orderInfo);
        } else {
            return GSON.toJson(map("status", "fail", "message", "暂不支持该支付方式"));
        }
        // The status stays "unpaid": nothing in this server ever changes it, whereas a real
        // payment backend marks an order paid once payment is made.
        orders.put(pritatixNo, map("username", username, "money", money, "chargeChannel", chargeChannel,
                "gameOrderNo", p.get("gameOrderNo"), "payLogin", payLogin, "status", "unpaid"));
        return GSON.toJson(map("status", "success", "message", GSON.toJson(payBean)));
    }

    /************************* 其他 ****************************/

    private static String ipCountry(Map<String, String> p) {
        String ip = p.get("ip");
        if (ip == null || !(ip.matches("\\d{1,3}(\\.\\d{1,3}){3}") || ip.matches("[0-9A-Fa-f:.]+") && ip.contains(":"))) {
            return GSON.toJson(map("status", "fail", "message", "ip格式错误"));
        }
        String country = ipCountries.get(ip);
        return GSON.toJson(map("status", "success", "data", country == null ? "unKnow" : country));
    }

    private static String idCardCheck(Map<String, String> p) {
        String error = checkIdentity(p.get("idCard"), p.get("realName"));
        if (error != null) {
            return GSON.toJson(map("status", "1", "message", error));
        }
        String id = p.get("idCard");
        String birthday = id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
        return GSON.toJson(map("status", "0", "data", map("birthday", birthday, "age", ageOf(id))));
    }

    // html 页面更新包（插件配置 html 的 link）：/html/<version>.zip，内含 protocolTips.html；
    // 用 ZipOutputStream 平常的压缩条目（大小写在条目后的数据描述里）
    private static void sendHtmlZip(HttpExchange exchange, String path) throws IOException {
        String version = path.substring("/html/".length(), path.length() - ".zip".length());
        byte[] page = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                + "<p>隐私政策提示（更新版 " + version + "）</p></body></html>").getBytes(StandardCharsets.UTF_8);
        ZipEntry entry = new ZipEntry("protocolTips.html");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(entry);
            zip.write(page);
            zip.closeEntry();
        }
        byte[] out = bytes.toByteArray();
        System.out.println("[BackendServer] " + exchange.getRequestMethod() + " " + path + " -> zip " + out.length + " bytes");
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    // 隐私协议同意上报（body 为 params=JSON）
    private static String consentReport(Map<String, String> p) {
        String time = p.get("updateTime");
        String sign = p.get("sign");
        String sign1 = MD5Util.getMD5(time + "REPORT_SIGN_SALT");
        String sign2 = MD5Util.getMD5(time + "REPORT_SALT_PLACEHOLDER");
        if (sign == null || !(sign.equalsIgnoreCase(sign1) || sign.equalsIgnoreCase(sign2))) {
            return GSON.toJson(map("status", "fail", "message", "签名错误"));
        }
        if (isBlank(p.get("gameCode")) || isBlank(p.get("node"))) {
            return GSON.toJson(map("status", "fail", "message", "参数缺失"));
        }
        reports.add(new LinkedHashMap<String, Object>(p));
        return GSON.toJson(map("status", "success", "message", "上报成功"));
    }

    private static String logReport(Map<String, String> p) {
        if (p.isEmpty()) {
            return GSON.toJson(map("status", "fail", "message", "参数缺失"));
        }
        reports.add(new LinkedHashMap<String, Object>(p));
        return GSON.toJson(map("status", "success", "message", "上报成功"));
    }

    /************************* 工具 ****************************/

    private static String ok(String message, Map<String, Object> data) {
        Map<String, Object> m = map("status", "0", "message", message);
        if (data != null) {
            m.put("data", GSON.toJson(data));   // BaseBean.data 为字符串
        }
        return GSON.toJson(m);
    }

    private static String fail(String message) {
        return GSON.toJson(map("status", "1", "message", message));
    }

    private static String newReply(int status, String message, Map<String, Object> data) {
        Map<String, Object> m = map("status", status, "message", message);
        if (data != null) {
            m.put("data", data);                 // NewBaseBean.data 为对象
        }
        return GSON.toJson(m);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    // sign = md5(fields + "%pritatix")，大小写不敏感
    private static boolean signOk(Map<String, String> p, String fields) {
        String sign = MD5Util.getMD5(fields + SIGN_TAIL);
        return sign != null && sign.equalsIgnoreCase(p.get("sign"));
    }

    private static User userBySid(String sid) {
        for (User u : users.values()) {
            if (u.sid.equals(sid)) {
                return u;
            }
        }
        return null;
    }

    private static User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private static String checkIdentity(String idCard, String realName) {
        if (ageOf(idCard) < 0) {
            return "身份证号码有误";
        }
        if (realName == null || !realName.trim().matches("[\\u4e00-\\u9fa5·]{2,20}")) {
            return "请输入正确的真实姓名";
        }
        return null;
    }

    /**
     * 18位身份证校验（校验位、出生日期），返回周岁；无效返回 -1
     */
    private static int ageOf(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            LocalDate now = LocalDate.now();
            if (birth.isAfter(now) || birth.getYear() < 1900) {
                return -1;
            }
            return Period.between(birth, now).getYears();
        } catch (Exception e) {
            return -1;
        }
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean isPassword(String pwd) {
        return pwd != null && pwd.length() >= 6 && pwd.length() <= 20;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    private static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    private static String letters(int n) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // params=JSON 或 JSON 或 k=v&k=v
    private static void parseBody(String body, Map<String, String> p) {
        String text = body.trim();
        if (text.startsWith("params=")) {
            text = text.substring("params=".length());
            if (text.regionMatches(true, 0, "%7B", 0, 3)) {
                text = decode(text);
            }
            p.put("params", text);
        }
        if (text.startsWith("{")) {
            try {
                Map<String, Object> json = GSON.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
                for (Map.Entry<String, Object> e : json.entrySet()) {
                    Object v = e.getValue();
                    p.put(e.getKey(), v instanceof String ? (String) v : GSON.toJson(v));
                }
            } catch (Exception e) {
                // 非 JSON，按表单处理
                parseForm(text, p);
            }
        } else {
            parseForm(text, p);
        }
    }

    private static void parseForm(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
        }
    }

    // 支付参数大多未编码，无法解码时按原样使用
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
