// BankStub: a stand-in for the CCB (WeChat JSAPI pay, TXCODE 530590 / 410408) and JXNXS (rural commercial
// bank, /mct1/paystatus) payment gateways, for local runs of the tuition-payment service. It is NOT part of
// the service. It is a billing stand-in: it answers every status query as NOT paid (CCB STATUSCODE "0",
// JXNXS status "0") and never sends a payment callback on its own.
//
// Run with the JDK alone:  java [-Djxnxs.open-key=KEY] [-Dstub.bind=ADDR] stubs/BankStub.java [port] [jxnxsOpenKey]
// Defaults: port 18082, bind 127.0.0.1, open key stub-jxnxs-open-key-0123456789 (the argument wins over the property).
//
//   POST /CCBIS/ccbMain?...TXCODE=530590...&MAC=  CCB JSAPI step 1: checks the MAC, remembers the order, answers JSON with PAYURL
//   GET  /CCBIS/jsapi?ORDERID=..&REMARK1=..        CCB JSAPI step 2 (the PAYURL): WeChat JSAPI parameters as flat JSON
//   POST /app/ccbMain?...TXCODE=410408...&MAC=     CCB status query: XML, STATUSCODE 0 (not paid) for a known order
//   POST /mct1/paystatus (form)                     JXNXS status query: signed JSON, encrypted data with status "0"
//   GET  /stub/orders                               test helper: the CCB orders seen and the JXNXS orders queried
//
// Query strings are percent-decoded with "+" kept literal (Spring's RestTemplate sends "+" unencoded); the
// JXNXS form body is decoded as ordinary application/x-www-form-urlencoded.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BankStub {
    static final String DEFAULT_OPEN_KEY = "stub-jxnxs-open-key-0123456789";
    /** Stand-in for the WeChat merchant API key behind paySign; nothing in the service checks paySign. */
    static final String WX_PAY_KEY = "stub-ccb-wechat-pay-key";
    static final DateTimeFormatter CCB_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    static final SecureRandom RANDOM = new SecureRandom();

    record Reply(int status, String type, String body) {}
    record CcbOrder(String orderId, String payment, String remark1, String remark2, String subAppId,
                    String subOpenId, String orderDate) {}

    static final Map<String, CcbOrder> ccbOrders = Collections.synchronizedMap(new LinkedHashMap<>());
    static final Map<String, Integer> jxnxsQueries = Collections.synchronizedMap(new LinkedHashMap<>());
    static String openKey;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18082;
        openKey = args.length > 1 ? args[1] : System.getProperty("jxnxs.open-key", DEFAULT_OPEN_KEY);
        String bind = System.getProperty("stub.bind", "127.0.0.1");
        HttpServer server = HttpServer.create(new InetSocketAddress(bind, port), 0);
        server.createContext("/", BankStub::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("BankStub (CCB + JXNXS stand-in, never reports paid) listening on http://" + bind + ":" + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
        Reply r;
        try {
            r = switch (route) {
                case "POST /CCBIS/ccbMain" -> ccbPay(ex);
                case "GET /CCBIS/jsapi" -> ccbJsapi(ex);
                case "POST /app/ccbMain" -> ccbQuery(ex);
                case "POST /mct1/paystatus" -> jxnxsStatus(ex);
                case "GET /stub/orders" -> orders();
                default -> new Reply(404, "text/plain", "BankStub: no endpoint for " + route);
            };
        } catch (IllegalArgumentException e) {
            r = new Reply(400, "text/plain", "BankStub: bad request: " + e.getMessage());
        } catch (Exception e) {
            r = new Reply(500, "text/plain", "BankStub: " + e);
        }
        System.out.println(LocalDateTime.now().withNano(0) + " " + route + " -> " + r.status() + " " + r.body());
        byte[] bytes = r.body().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.type() + "; charset=UTF-8");
        ex.sendResponseHeaders(r.status(), bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- CCB

    /** TXCODE 530590. The MAC is md5("K=V&..") over MERCHANTID..SUB_OPENID as received, unencoded, lowercase hex. */
    static Reply ccbPay(HttpExchange ex) {
        List<String[]> p = params(ex.getRequestURI().getRawQuery(), false);
        Map<String, String> m = firstValues(p);
        if (!"530590".equals(m.get("TXCODE"))) {
            return ccbPayError("STUB-TXCODE", "TXCODE 530590 expected, got " + m.get("TXCODE"));
        }
        int from = indexOf(p, "MERCHANTID"), to = indexOf(p, "SUB_OPENID");
        if (from < 0 || to < from) {
            return ccbPayError("STUB-PARAM", "MERCHANTID..SUB_OPENID missing or out of order");
        }
        if (!md5Hex(join(p.subList(from, to + 1))).equals(m.get("MAC"))) {
            return ccbPayError("STUB-MAC", "MAC check failed");
        }
        for (String k : List.of("ORDERID", "PAYMENT", "REMARK1", "SUB_APPID", "SUB_OPENID")) {
            if (m.getOrDefault(k, "").isEmpty()) {
                return ccbPayError("STUB-PARAM", k + " is required");
            }
        }
        try {
            new BigDecimal(m.get("PAYMENT"));
        } catch (NumberFormatException e) {
            return ccbPayError("STUB-PARAM", "PAYMENT is not a number");
        }
        CcbOrder o = new CcbOrder(m.get("ORDERID"), m.get("PAYMENT"), m.get("REMARK1"), m.getOrDefault("REMARK2", ""),
                m.get("SUB_APPID"), m.get("SUB_OPENID"), LocalDateTime.now().format(CCB_TIME));
        ccbOrders.put(o.orderId(), o);
        String host = Optional.ofNullable(ex.getRequestHeaders().getFirst("Host"))
                .orElse("127.0.0.1:" + ex.getLocalAddress().getPort());
        // The service takes REMARK1 from the part of PAYURL containing "REMARK1", text after "=", undecoded.
        String payUrl = "http://" + host + "/CCBIS/jsapi?ORDERID=" + enc(o.orderId()) + "&REMARK1=" + enc(o.remark1());
        return json(200, map("SUCCESS", "true", "PAYURL", payUrl));
    }

    static Reply ccbPayError(String code, String msg) {
        return json(200, map("SUCCESS", "false", "ERRCODE", code, "ERRMSG", msg));
    }

    /** The PAYURL: WeChat JSAPI parameters. paySign = upper MD5 of the sorted fields + "&key=" + WX_PAY_KEY. */
    static Reply ccbJsapi(HttpExchange ex) {
        String orderId = firstValues(params(ex.getRequestURI().getRawQuery(), false)).get("ORDERID");
        CcbOrder o = orderId == null ? null : ccbOrders.get(orderId);
        if (o == null) {
            return json(200, map("ERRMSG", "BankStub: unknown order " + orderId));
        }
        Map<String, Object> a = new TreeMap<>(map(
                "appId", o.subAppId(),
                "timeStamp", String.valueOf(System.currentTimeMillis() / 1000),
                "nonceStr", randomHex(16),
                "package", "prepay_id=wx" + o.orderDate() + md5Hex(o.orderId() + "|" + o.payment() + "|" + o.subOpenId()).substring(0, 18),
                "signType", "MD5"));
        StringBuilder sb = new StringBuilder();
        a.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
        a.put("paySign", md5Hex(sb + "key=" + WX_PAY_KEY).toUpperCase());
        a.put("ERRMSG", "");
        return json(200, a);
    }

    /** TXCODE 410408. The MAC covers every parameter but MAC, as received, with QUPWD's value taken as empty. */
    static Reply ccbQuery(HttpExchange ex) {
        List<String[]> p = params(ex.getRequestURI().getRawQuery(), false);
        Map<String, String> m = firstValues(p);
        if (!"410408".equals(m.get("TXCODE"))) {
            return ccbXmlError("STUB-TXCODE", "TXCODE 410408 expected");
        }
        List<String[]> macInput = new ArrayList<>();
        for (String[] kv : p) {
            if (!kv[0].equals("MAC")) {
                macInput.add(kv[0].equals("QUPWD") ? new String[]{"QUPWD", ""} : kv);
            }
        }
        if (!md5Hex(join(macInput)).equals(m.get("MAC"))) {
            return ccbXmlError("STUB-MAC", "MAC check failed");
        }
        CcbOrder o = ccbOrders.get(m.getOrDefault("ORDERID", ""));
        if (o == null) {
            return ccbXmlError("STUB-NOORDER", "no record of order " + m.get("ORDERID"));
        }
        String amount = new BigDecimal(o.payment()).setScale(2, RoundingMode.UP).toPlainString();
        return new Reply(200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DOCUMENT>"
                + "<RETURN_CODE>000000</RETURN_CODE><RETURN_MSG></RETURN_MSG>"
                + "<CURPAGE>1</CURPAGE><PAGECOUNT>1</PAGECOUNT><TOTAL>1</TOTAL><QUERYORDER>"
                + el("MERCHANTID", m.get("MERCHANTID")) + el("BRANCHID", m.get("BRANCHID")) + el("POSID", m.get("POSID"))
                + el("ORDERID", o.orderId()) + el("ORDERDATE", o.orderDate()) + el("AMOUNT", amount)
                + el("STATUSCODE", "0") + el("STATUS", "未支付 (BankStub never reports paid)")
                + el("REMARK1", o.remark1()) + el("REMARK2", o.remark2())
                + "</QUERYORDER></DOCUMENT>");
    }

    static Reply ccbXmlError(String code, String msg) {
        return new Reply(200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DOCUMENT>"
                + el("RETURN_CODE", code) + el("RETURN_MSG", msg) + "</DOCUMENT>");
    }

    // ---------------------------------------------------------------- JXNXS

    /** Form open_id, timestamp, data, open_key, sign. The answer is signed over its fields plus open_key. */
    static Reply jxnxsStatus(HttpExchange ex) throws Exception {
        Map<String, String> req = firstValues(params(new String(ex.getRequestBody().readAllBytes(), UTF_8), true));
        if (!openKey.equals(req.get("open_key"))) {
            return jxnxsAnswer(40002, "open_key mismatch", null);
        }
        if (!jxnxsSign(req).equalsIgnoreCase(req.getOrDefault("sign", ""))) {
            return jxnxsAnswer(40001, "sign error", null);
        }
        Map<String, String> query;
        try {
            query = flatJson(aes(Cipher.DECRYPT_MODE, req.getOrDefault("data", "")));
        } catch (Exception e) {
            return jxnxsAnswer(40003, "data cannot be decrypted", null);
        }
        String outNo = query.getOrDefault("out_no", "");
        if (outNo.isEmpty()) {
            return jxnxsAnswer(40004, "out_no is required", null);
        }
        jxnxsQueries.merge(outNo, 1, Integer::sum);
        // The stub never sees a JXNXS payment, so it knows no amount: trade_amount is always 0 fen.
        String data = json(map("out_no", outNo, "ord_no", "", "status", "0", "trade_amount", 0));
        return jxnxsAnswer(0, "ok", aes(Cipher.ENCRYPT_MODE, data));
    }

    static Reply jxnxsAnswer(int errcode, String msg, String data) {
        Map<String, Object> a = map("errcode", errcode, "msg", msg, "timestamp", System.currentTimeMillis() / 1000);
        if (data != null) {
            a.put("data", data);
        }
        Map<String, String> toSign = new HashMap<>();
        a.forEach((k, v) -> toSign.put(k, String.valueOf(v)));
        toSign.put("open_key", openKey);
        a.put("sign", jxnxsSign(toSign));
        return json(200, a);
    }

    /** Drop "sign" and empty values, sort keys, join k=v with &, lowercase MD5 hex of the UTF-8 bytes. */
    static String jxnxsSign(Map<String, String> m) {
        StringJoiner sj = new StringJoiner("&");
        new TreeMap<>(m).forEach((k, v) -> {
            if (!k.equals("sign") && v != null && !v.isEmpty()) {
                sj.add(k + "=" + v);
            }
        });
        return md5Hex(sj.toString());
    }

    /** AES/ECB/PKCS5Padding, key = the 16 raw bytes of MD5(openKey), cipher text as standard Base64. */
    static String aes(int mode, String text) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(md5(openKey), "AES"));
        return mode == Cipher.ENCRYPT_MODE
                ? Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(UTF_8)))
                : new String(c.doFinal(Base64.getDecoder().decode(text)), UTF_8);
    }

    // ---------------------------------------------------------------- test helper

    static Reply orders() {
        List<Object> ccb = new ArrayList<>();
        synchronized (ccbOrders) {
            ccbOrders.values().forEach(o -> ccb.add(map("ORDERID", o.orderId(), "PAYMENT", o.payment(),
                    "REMARK1", o.remark1(), "REMARK2", o.remark2(), "SUB_APPID", o.subAppId(),
                    "SUB_OPENID", o.subOpenId(), "ORDERDATE", o.orderDate())));
        }
        List<Object> jxnxs = new ArrayList<>();
        synchronized (jxnxsQueries) {
            jxnxsQueries.forEach((k, n) -> jxnxs.add(map("out_no", k, "queries", n)));
        }
        return json(200, map("ccb", ccb, "jxnxs", jxnxs));
    }

    // ---------------------------------------------------------------- helpers

    /** Ordered key/value pairs. In a query string "+" stays "+"; in a form body it is a space. */
    static List<String[]> params(String raw, boolean form) {
        List<String[]> out = new ArrayList<>();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i), v = i < 0 ? "" : part.substring(i + 1);
            out.add(new String[]{dec(k, form), dec(v, form)});
        }
        return out;
    }

    static String dec(String s, boolean form) {
        return URLDecoder.decode(form ? s : s.replace("+", "%2B"), UTF_8);
    }

    static String enc(String s) {
        return URLEncoder.encode(s, UTF_8);
    }

    static Map<String, String> firstValues(List<String[]> p) {
        Map<String, String> m = new LinkedHashMap<>();
        p.forEach(kv -> m.putIfAbsent(kv[0], kv[1]));
        return m;
    }

    static int indexOf(List<String[]> p, String key) {
        for (int i = 0; i < p.size(); i++) {
            if (p.get(i)[0].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    static String join(List<String[]> p) {
        StringJoiner sj = new StringJoiner("&");
        p.forEach(kv -> sj.add(kv[0] + "=" + kv[1]));
        return sj.toString();
    }

    static byte[] md5(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Hex(String s) {
        return HexFormat.of().formatHex(md5(s));
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Reply json(int status, Map<String, Object> m) {
        return new Reply(status, "application/json", json(m));
    }

    /** Writes strings, numbers, lists and maps. */
    static String json(Object v) {
        if (v instanceof Map<?, ?> m) {
            StringJoiner sj = new StringJoiner(",", "{", "}");
            m.forEach((k, x) -> sj.add(json(String.valueOf(k)) + ":" + json(x)));
            return sj.toString();
        }
        if (v instanceof List<?> l) {
            StringJoiner sj = new StringJoiner(",", "[", "]");
            l.forEach(x -> sj.add(json(x)));
            return sj.toString();
        }
        if (v instanceof Number) {
            return v.toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : String.valueOf(v).toCharArray()) {
            switch (c) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                default -> sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return sb.append('"').toString();
    }

    static final Pattern JSON_PAIR = Pattern.compile(
            "\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");

    /** Reads a flat JSON object of scalars; every value comes back as its text. */
    static Map<String, String> flatJson(String s) {
        if (!s.trim().startsWith("{")) {
            throw new IllegalArgumentException("not a JSON object");
        }
        Map<String, String> m = new LinkedHashMap<>();
        Matcher mt = JSON_PAIR.matcher(s);
        while (mt.find()) {
            m.put(unescape(mt.group(1)), mt.group(2) != null ? unescape(mt.group(2)) : mt.group(3));
        }
        return m;
    }

    static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                sb.append(c);
                continue;
            }
            char e = s.charAt(++i);
            switch (e) {
                case 'n' -> sb.append('\n');
                case 't' -> sb.append('\t');
                case 'r' -> sb.append('\r');
                case 'b' -> sb.append('\b');
                case 'f' -> sb.append('\f');
                case 'u' -> {
                    sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                }
                default -> sb.append(e);
            }
        }
        return sb.toString();
    }

    static String el(String name, String text) {
        String t = text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + t + "</" + name + ">";
    }
}
