// Stand-in for the lender's server, written for this project's tests and manual runs.
// LenderServer: main, HTTP plumbing on the JDK's com.sun.net.httpserver (loopback only), request
// parsing (query, form-urlencoded, multipart), the JSON envelope, the captcha image, stored files
// and the HTML pages. The JSON endpoints themselves are in Api, the state in Store.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class LenderServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store = new Store();
    private final Api api = new Api(store, this);
    private final HttpServer http;
    private final ExecutorService pool;

    /** Binds 127.0.0.1:port (0 = a free port); call start() to serve. */
    public LenderServer(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "lender-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        LenderServer server = new LenderServer(port);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("LenderServer listening on " + server.baseUrl());
    }

    public void start() { http.start(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    // ---------------------------------------------------------------- test hooks

    public Store store() { return store; }
    /** The last SMS code sent to this phone (any purpose), or null. */
    public String lastSmsCode(String phone) { synchronized (store) { return store.lastSms.get(phone); } }
    /** The text of the last captcha shown to this client (deviceId header, else remote address), or null. */
    public String lastCaptcha(String clientId) { synchronized (store) { return store.lastCaptcha.get(clientId); } }

    public void setLatestVersion(int code, boolean mandatory) {
        synchronized (store) { store.latestVersion = code; store.mandatoryUpdate = mandatory; }
    }

    public void setStopService(String tipsOrNull) { synchronized (store) { store.stopServiceTips = tipsOrNull; } }

    // ---------------------------------------------------------------- requests

    static class Part {
        String name, filename, contentType;
        byte[] data;
    }

    static class Req {
        final String name, client;
        final Headers headers;
        final Map<String, String> params = new HashMap<>();
        final List<Part> files = new ArrayList<>();

        Req(String name, String client, Headers headers) { this.name = name; this.client = client; this.headers = headers; }
        String p(String key) { String v = params.get(key); return v == null ? "" : v; }
        boolean has(String key) { return params.containsKey(key); }
        /** The user's token: the token param, else the token header. */
        String token() {
            String t = p("token").trim();
            if (t.isEmpty() && headers.getFirst("token") != null) t = headers.getFirst("token").trim();
            return t;
        }

        Part file(String name) {
            for (Part p : files) if (p.name.equals(name)) return p;
            return null;
        }

        Part anyFile() { return files.isEmpty() ? null : files.get(0); }
    }

    static String enc(String s) { return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8); }

    String absolute(String url) {
        if (url == null) return "";
        return url.contains("://") ? url : baseUrl() + url;
    }

    private Req parse(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath();
        name = name.startsWith("/") ? name.substring(1) : name;
        String device = ex.getRequestHeaders().getFirst("deviceId");
        String client = device != null && !device.trim().isEmpty() ? device.trim() : ex.getRemoteAddress().getAddress().getHostAddress();
        Req r = new Req(name, client, ex.getRequestHeaders());
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, boundary(type), r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static String boundary(String contentType) {
        for (String piece : contentType.split(";")) {
            String t = piece.trim();
            if (t.toLowerCase().startsWith("boundary=")) {
                String b = t.substring(9);
                return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
            }
        }
        return "";
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Splits a multipart/form-data body: text parts become params (UTF-8), file parts become Parts. */
    static void parseMultipart(byte[] body, String boundary, Req r) {
        if (boundary.isEmpty()) return;
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        while (pos >= 0) {
            int start = pos + first.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing delimiter
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int headerEnd = indexOf(body, blank, start);
            if (headerEnd < 0) break;
            int end = indexOf(body, delimiter, headerEnd + 4);
            if (end < 0) break;
            Part p = new Part();
            for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    p.name = attribute(line, "name");
                    p.filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.contentType = line.substring(13).trim();
                }
            }
            p.data = Arrays.copyOfRange(body, headerEnd + 4, end);
            if (p.name != null) {
                if (p.filename != null) r.files.add(p);
                else r.params.put(p.name, new String(p.data, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    static String attribute(String header, String key) {
        for (String piece : header.split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) {
                String v = t.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() > 1 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- responses

    private void handle(HttpExchange ex) {
        try {
            Req r = parse(ex);
            switch (r.name) {
                case "getCaptchaImage": captcha(ex, r); break;
                case "file": file(ex, r); break;
                case "activity": send(ex, 200, "text/html; charset=utf-8", html(activity(r.p("id")))); break;
                case "download":
                    send(ex, 200, "text/html; charset=utf-8", html(page("下载新版本", "<p>最新版本号：" + esc(r.p("versionCode"))
                            + "</p><p>渠道：" + esc(r.p("channel")) + "</p>")));
                    break;
                default:
                    String page = protocolPage(r);
                    if (page != null && page.startsWith("<!--404-->")) send(ex, 404, "text/html; charset=utf-8", html(page.substring(10)));
                    else if (page != null) send(ex, 200, "text/html; charset=utf-8", html(page));
                    else json(ex, r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                JsonObject err = Api.o("retcode", "999999", "retinfo", "服务器内部错误：" + e);
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(err).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client has gone away
            }
        } finally {
            ex.close();
        }
    }

    private void json(HttpExchange ex, Req r) throws IOException {
        JsonObject reply = new JsonObject();
        synchronized (store) {
            Function<Req, JsonObject> handler = api.routes.get(r.name);
            JsonObject body;
            if (handler == null) {
                body = Api.o("retcode", "000404", "retinfo", "unknown endpoint");
            } else {
                try {
                    body = handler.apply(r);
                } catch (Api.ApiError e) {
                    body = Api.o("retcode", e.code, "retinfo", e.getMessage());
                    if (e.extra != null) Api.merge(body, e.extra);
                }
            }
            reply.addProperty("retcode", body.has("retcode") ? body.remove("retcode").getAsString() : "000000");
            reply.addProperty("retinfo", body.has("retinfo") ? body.remove("retinfo").getAsString() : "成功");
            Api.merge(reply, body);
        }
        System.out.println("[req] " + r.name + " -> " + reply.get("retcode").getAsString() + " " + reply.get("retinfo").getAsString());
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void captcha(HttpExchange ex, Req r) throws IOException {
        String code;
        synchronized (store) {
            code = Images.randomCode(store.random);
            store.captchas.put(r.client, code);
            store.lastCaptcha.put(r.client, code);
        }
        System.out.println("[captcha] " + r.client + " " + code);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        send(ex, 200, "image/png", Images.captcha(code, store.random));
    }

    /** Serves a stored file; a private one (with an owner) needs that owner's token as param or header. */
    private void file(HttpExchange ex, Req r) throws IOException {
        Store.StoredFile f;
        synchronized (store) {
            f = store.files.get(r.p("id"));
            if (f != null && f.owner != null && !f.owner.equals(store.tokens.get(r.token()))) {
                send(ex, 403, "text/plain; charset=utf-8", "forbidden".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (f != null && f.data == null) {
                String id = f.id;
                f.data = id.startsWith("banner") ? Images.placeholder(f.label, 750, 300)
                        : id.startsWith("found") ? Images.placeholder(f.label, 690, 280) : Images.placeholder(f.label, 160, 160);
            }
        }
        if (f == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, f.contentType, f.data);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    // ---------------------------------------------------------------- HTML pages

    static byte[] html(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body style=\"font-family:sans-serif;padding:12px\"><h2>" + esc(title) + "</h2>"
                + body + "</body></html>";
    }

    private String activity(String id) {
        if (id.equals("App_WeChat_Subscription")) return page("关注公众号", "<p>关注我们的微信公众号，获取最新活动与还款提醒。</p>");
        synchronized (store) {
            for (Store.Item i : store.banners) if (i.id.equals(id)) return page(i.title.isEmpty() ? "活动" : i.title, "<p>活动详情：" + esc(i.title) + "</p>");
            for (Store.Item i : store.founds) if (i.id.equals(id)) return page(i.title, "<p>" + esc(i.title) + "</p><p>发布时间：" + i.created.format(Store.SHOWN) + "</p>");
        }
        return page("活动", "<p>活动不存在或已结束。</p>");
    }

    /** The seven protocol pages; null when the name is not one of them. */
    private String protocolPage(Req r) {
        synchronized (store) {
            String day = store.dayRate.multiply(BigDecimal.valueOf(100)).stripTrailingZeros().toPlainString() + "%";
            String month = store.monthlyRate.multiply(BigDecimal.valueOf(100)).stripTrailingZeros().toPlainString() + "%";
            switch (r.name) {
                case "GetRegisterProtocol":
                    return page("用户注册协议", "<p>一、用户以手机号注册，须通过短信验证码验证手机号归属。</p>"
                            + "<p>二、用户应妥善保管登录密码，连续5次输错密码账户将被锁定至次日。</p><p>三、用户提交的资料仅用于借款审核。</p>");
                case "GetPrivacyProtocol":
                    return page("隐私政策", "<p>我们收集您的身份信息、联系人、设备信息及位置信息，用于身份核验、风险控制与借款服务。</p>"
                            + "<p>未经您同意，我们不会向第三方提供您的个人信息，法律法规另有规定的除外。</p>");
                case "GetDebitProtocol":
                    return page("委托扣款协议", "<p>您授权我们在借款到期日从您绑定的银行卡中扣收应还款项（本金、服务费及逾期费用）。</p>"
                            + "<p>扣款失败的，您应通过App主动还款。</p>");
                case "GetQuickPassProtocol":
                    return page("快捷支付服务协议", "<p>开通快捷支付后，您可使用短信验证码完成还款支付。单笔及单日限额以所属银行规定为准。</p>");
                case "GetLoanProtocol":
                    return page("三方借款协议（小额借款）", "<p>借款金额" + store.dayLoanMin + "-" + store.dayLoanMax + "元，期限10-45天。</p>"
                            + "<p>服务费按日费率" + day + "计收，放款时从借款金额中扣除。逾期按剩余本金每日" + store.lateDailyRate.multiply(BigDecimal.valueOf(100)).stripTrailingZeros().toPlainString()
                            + "%收取逾期费，另收滞纳金" + store.latePenalty.toPlainString() + "元。</p>");
                case "GetLoanProtocol4FQ":
                    return page("三方借款协议（分期借款）", "<p>借款金额" + store.instalmentMin + "-" + store.instalmentMax + "元，期数" + String.join("/", store.periods) + "期。</p>"
                            + "<p>服务费按月费率" + month + "计收，按期等额本金还款。</p>");
                case "GetLoanProtocoled":
                    return signedProtocol(r);
                default:
                    return null;
            }
        }
    }

    private String signedProtocol(Req r) {
        String mobile = store.tokens.get(r.token());
        Store.User u = mobile == null ? null : store.users.get(mobile);
        if (u != null)
            for (Store.Loan l : u.loans)
                if (l.loanCode.equals(r.p("billNo")))
                    return page("借款协议 " + l.loanCode, "<p>借款人：" + esc(u.realName) + "（身份证号 " + esc(u.idNumber) + "）</p>"
                            + "<p>产品：" + (l.isDay() ? "小额借款" : "分期借款") + "</p><p>借款金额：" + l.amount.toPlainString() + "元</p>"
                            + "<p>借款期限：" + l.termText() + "</p><p>服务费：" + l.fee.toPlainString() + "元</p>"
                            + "<p>签署时间：" + l.created.format(Store.SHOWN) + "</p>");
        return "<!--404-->" + page("借款协议", "<p>未找到该借款协议。</p>");
    }
}
