/*
 * Stand-in for the app's backend (not served): one small HTTP server on 127.0.0.1 that does the
 * work the app's calls need. It stores uploads and answers their path and MD5, numbers parcels,
 * and keeps pay orders; its billing endpoints never answer paid: only a test's own call
 * (setPaid) marks an order paid.
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=org.galdarix.housekeeper.server.StubServer
 *      -Dexec.classpathScope=test -Dexec.args=8080
 */
package org.galdarix.housekeeper.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    /** One pay order of the checkout counter. */
    public static class Order {
        public final String paySn;
        public final String amount;
        public final long loseTime;
        public volatile String state = "unpaid";

        Order(String paySn, String amount, long loseTime) {
            this.paySn = paySn;
            this.amount = amount;
            this.loseTime = loseTime;
        }
    }

    private final HttpServer http;
    private final File storage;
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> sequences = new ConcurrentHashMap<>();
    private final AtomicInteger serial = new AtomicInteger();

    private StubServer(int port) throws IOException {
        storage = Files.createTempDirectory("stub-server").toFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:port/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public Order addOrder(String paySn, String amount, long loseTime) {
        Order order = new Order(paySn, amount, loseTime);
        orders.put(paySn, order);
        return order;
    }

    /** Marks an order paid: for a test's own call only. */
    public void setPaid(String paySn) {
        orders.get(paySn).state = "paid";
    }

    /** The bytes of an upload, by the path the server answered. */
    public byte[] stored(String filePath) {
        return stored.get(filePath);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JSONObject answer;
        try {
            if (path.endsWith("/alipay/request.json") || path.endsWith("/alipay/servOrderRequest.json")) {
                answer = alipayOrder(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            } else if (path.endsWith("/wxpay/wxrequest.json") || path.endsWith("/wxpay/servOrderRequest.json")) {
                answer = wxOrder(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            } else if (path.endsWith("/order/pay/getCheckoutCounterInfo")) {
                answer = checkoutCounterInfo(query);
            } else if (path.endsWith("/order/pay/confirmPay")) {
                answer = confirmPay(form(new String(body, StandardCharsets.UTF_8)));
            } else if (path.endsWith("/FindSequenceNO.json")) {
                answer = sequenceNo(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            } else if (type.startsWith("multipart/form-data")) {
                answer = upload(type, body, query);
            } else {
                send(ex, 404, "{\"code\":\"404\",\"desc\":\"not found\"}");
                return;
            }
        } catch (RuntimeException e) {
            send(ex, 400, "{\"code\":\"400\",\"desc\":\"" + e.getClass().getSimpleName() + "\"}");
            return;
        }
        send(ex, 200, answer.toJSONString());
    }

    private static JSONObject answer(Object code, String desc) {
        JSONObject json = new JSONObject(true);
        json.put("code", code);
        json.put("desc", desc);
        return json;
    }

    private JSONObject alipayOrder(JSONObject request) {
        if (isEmpty(request.getString("token"))) {
            return answer(401, "登录已失效");
        }
        String fee = request.getString("depositFee");
        JSONObject json = answer(0, "");
        // The order string carries no sign or sign_type field, which Alipay's SDK requires on a
        // real order string.
        json.put("orderInfo", "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&out_trade_no="
                + nextId("ali") + "&total_amount=" + fee + "&subject=" + request.getString("method"));
        return json;
    }

    private JSONObject wxOrder(JSONObject request) {
        if (isEmpty(request.getString("token"))) {
            return answer(401, "登录已失效");
        }
        JSONObject json = answer(0, "");
        json.putAll(wxPrepay());
        return json;
    }

    private Map<String, Object> wxPrepay() {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("partnerId", "stub-partner");
        // The prepay id is made up locally, not issued by WeChat Pay, so the WeChat app has no
        // real order behind it.
        fields.put("prepayId", nextId("wx"));
        fields.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        fields.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        fields.put("packageValue", "Sign=WXPay");
        return fields;
    }

    private JSONObject orderState(Order order) {
        if (order == null) {
            JSONObject json = answer("3001", "订单不存在");
            json.put("msg", "订单不存在");
            return json;
        }
        if (System.currentTimeMillis() > order.loseTime) {
            return answer("2001", "订单已取消");
        }
        if ("paid".equals(order.state)) {
            return answer("2002", "订单已支付");
        }
        return null;
    }

    private JSONObject checkoutCounterInfo(Map<String, String> params) {
        Order order = orders.get(params.get("paySn"));
        JSONObject state = orderState(order);
        if (state != null) {
            return state;
        }
        JSONObject json = answer("1001", "");
        JSONObject data = new JSONObject(true);
        data.put("paySn", order.paySn);
        data.put("amount", order.amount);
        data.put("orderLoseTime", order.loseTime);
        data.put("payChannels", JSON.parseArray("[{\"paymentCode\":\"alipay\",\"name\":\"支付宝\"},{\"paymentCode\":\"wxpay\",\"name\":\"微信支付\"}]"));
        json.put("data", data);
        return json;
    }

    private JSONObject confirmPay(Map<String, String> params) {
        Order order = orders.get(params.get("paySn"));
        JSONObject state = orderState(order);
        if (state != null) {
            return state;
        }
        JSONObject json = answer("1001", "");
        JSONObject data = new JSONObject(true);
        if ("wxpay".equals(params.get("paymentCode"))) {
            data.putAll(wxPrepay());
            // A fixed placeholder stands where WeChat Pay expects a signature over the prepay
            // fields.
            data.put("sign", "stub-unsigned");
        } else {
            data.put("orderInfo", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + order.paySn
                    + "&total_amount=" + order.amount);
        }
        json.put("data", data);
        return json;
    }

    private JSONObject sequenceNo(JSONObject request) {
        String phone = request.getString("recipientPhone");
        if (isEmpty(phone)) {
            return answer("1", "缺少手机号");
        }
        int n = sequences.computeIfAbsent(phone, p -> new AtomicInteger()).incrementAndGet();
        JSONObject json = answer("0", "");
        json.put("data", phone.substring(phone.length() - 4) + "-" + n);
        return json;
    }

    /** Stores each file part and answers its path and MD5 in filesList. */
    private JSONObject upload(String contentType, byte[] body, Map<String, String> query) throws IOException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        JSONObject json = answer("0", "");
        com.alibaba.fastjson.JSONArray files = new com.alibaba.fastjson.JSONArray();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (int start = text.indexOf(boundary); start >= 0; ) {
            int next = text.indexOf(boundary, start + boundary.length());
            if (next < 0) {
                break;
            }
            String part = text.substring(start + boundary.length() + 2, next - 2);
            int split = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, split);
            int name = headers.indexOf("filename=\"");
            if (name >= 0) {
                String fileName = headers.substring(name + 10, headers.indexOf('"', name + 10));
                byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                if (content.length == 0) {
                    return answer("1", "文件为空");
                }
                String filePath = "/upload/" + nextId("f") + "-" + fileName;
                Files.write(new File(storage, filePath.substring(8)).toPath(), content);
                stored.put(filePath, content);
                JSONObject meta = new JSONObject(true);
                meta.put("filePath", filePath);
                meta.put("fileMd5", md5(content));
                files.add(meta);
            }
            start = next;
        }
        if (files.isEmpty()) {
            return answer("1", "没有文件");
        }
        json.put("filesList", files);
        json.put("fileType", query.get("fileType"));
        return json;
    }

    private String nextId(String prefix) {
        return prefix + System.currentTimeMillis() + serial.incrementAndGet();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on " + server.baseUrl());
    }
}
