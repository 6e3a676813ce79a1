/*
 * Server stand-in (not the real backend). The app's own server at app5.billing.example and
 * api.service.example can't be had, so this small replacement answers the same endpoints from memory:
 * bills and their instalments built from what /api/bill/add received, states from today's date and
 * the repayments marked, customers from /api/customer/login and /edit, and a small set of card tags
 * and cards whose images and pages it serves itself. Answers are {"statusCode":200,"data":...} or
 * {"statusCode":<other>,"message":"..."}. JDK HTTP server and Gson.
 *
 * Start: java -cp <gson jar> stubs/StubServer.java 8080 (tests start it in-process on port 0).
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Serves every request through one synchronized handler, so the bill and customer maps, the
 * logged-in customer and the shared id counter are touched by one request at a time. Paths under
 * /img/ get a generated 96×60 PNG tinted from the path's hash, and paths under /card/ get a small
 * HTML page. Every other path has its query and form body merged into one parameter map and is
 * dispatched by exact path. A Refused gives its own status code and message, and any other runtime
 * failure gives 400, while the HTTP status itself stays 200.
 */
public class StubServer {

    private static final String[] TAGS = {"热门", "高额度", "新手"};

    /** Thrown by a handler to refuse a request with a status code and message. */
    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Part {
        int id, nums;
        LocalDate date;
        boolean repaid;
    }

    private static class Bill {
        int id, type, pid;
        String name, img;
        double pdamount;
        final List<Part> parts = new ArrayList<>();

        /** The first unpaid instalment, or null once all are repaid. */
        Part current() {
            for (Part part : parts) {
                if (!part.repaid) {
                    return part;
                }
            }
            return null;
        }
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<Integer, Bill> bills = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> customers = new HashMap<>();
    private Map<String, Object> customer;
    private int nextId = 1;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(Integer.parseInt(args[0]));
        System.out.println("stub server on http://127.0.0.1:" + stub.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        if (path.startsWith("/img/")) {
            BufferedImage image = new BufferedImage(96, 60, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f)));
            g.fillRect(0, 0, 96, 60);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(ex, "image/png", png.toByteArray());
            return;
        }
        if (path.startsWith("/card/")) {
            send(ex, "text/html; charset=utf-8", ("<html><body><h1>信用卡 " + path.substring(6)
                    + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> p = params(ex);
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            answer.put("data", answer(path, p, base));
            answer.put("statusCode", 200);
        } catch (Refused e) {
            answer.put("statusCode", e.code);
            answer.put("message", e.getMessage());
        } catch (RuntimeException e) {
            answer.put("statusCode", 400);
            answer.put("message", "参数错误");
        }
        send(ex, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Object answer(String path, Map<String, String> p, String base) {
        switch (path) {
            case "/api/bill/list":
                return list();
            case "/api/bill/add":
                return add(p);
            case "/api/bill/detail":
                return detail(bill(p.get("tid")));
            case "/api/bill/del":
                return bills.remove(bill(p.get("tid")).id) != null;
            case "/api/bill/updstate":
                int state = Integer.parseInt(p.get("state"));
                if (state != 1 && state != 2) {
                    throw new Refused(400, "还款状态不正确");
                }
                part(Integer.parseInt(p.get("id"))).repaid = state == 2;
                return true;
            case "/api/customer/login":
                String phone = p.getOrDefault("phone", "");
                if (phone.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
                    throw new Refused(400, "手机号和密码不能为空");
                }
                customer = customers.computeIfAbsent(phone, k -> new LinkedHashMap<>());
                for (String key : new String[]{"haveCreditCard", "housePropety", "carPropety", "companyType", "haveLoan", "creditCase"}) {
                    customer.putIfAbsent(key, 0L);
                }
                return customer;
            case "/api/customer/edit":
                if (customer == null) {
                    throw new Refused(401, "请先登录");
                }
                for (String key : new ArrayList<>(customer.keySet())) {
                    customer.put(key, Long.parseLong(p.get(key)));
                }
                return customer;
            case "/api/card/tags":
                List<Object> tags = new ArrayList<>();
                for (int i = 1; i <= TAGS.length; i++) {
                    tags.add(map("id", i, "img", base + "/img/tag" + i + ".png"));
                }
                return tags;
            case "/api/card/list":
                return cards(Integer.parseInt(p.get("tagId")), base);
            default:
                throw new Refused(404, "接口不存在");
        }
    }

    private Map<String, Object> list() {
        List<Object> rows = new ArrayList<>();
        double total = 0;
        for (Bill b : bills.values()) {
            Part current = b.current();
            Part shown = current != null ? current : b.parts.get(b.parts.size() - 1);
            for (Part part : b.parts) {
                total += part.repaid ? 0 : b.pdamount;
            }
            rows.add(map("id", b.id, "name", b.name, "type", b.type, "remark", "", "pdamount", b.pdamount,
                    "state", current == null ? 2 : state(current), "desc", current == null ? "已还清" : desc(current),
                    "nums", shown.nums, "pid", b.pid, "img", b.img, "repdate", shown.date.toString()));
        }
        return map("totalAmount", total, "tnums", bills.size(), "list", rows);
    }

    private Object add(Map<String, String> p) {
        Bill b = new Bill();
        b.name = p.getOrDefault("name", "").trim();
        if (b.name.isEmpty()) {
            throw new Refused(400, "产品名称不能为空");
        }
        try {
            b.pdamount = Double.parseDouble(p.get("pdamount"));
        } catch (RuntimeException e) {
            b.pdamount = -1;
        }
        if (!(b.pdamount > 0)) {
            throw new Refused(400, "每期金额不正确");
        }
        b.type = Integer.parseInt(p.getOrDefault("type", "2"));
        b.pid = Integer.parseInt(p.getOrDefault("pid", "0"));
        b.img = p.getOrDefault("img", "");
        int cycles = Integer.parseInt(p.get("cycles"));
        int periods = Integer.parseInt(p.get("periods"));
        LocalDate first = LocalDate.parse(p.get("repdateStr"));
        int count = cycles == 0 ? 1 : Math.max(periods, 1);
        for (int i = 0; i < count; i++) {
            Part part = new Part();
            part.id = nextId++;
            part.nums = i + 1;
            part.date = first.plusMonths((long) i * cycles);
            b.parts.add(part);
        }
        b.id = nextId++;
        bills.put(b.id, b);
        return b.id;
    }

    private Map<String, Object> detail(Bill b) {
        List<Object> rows = new ArrayList<>();
        double repaid = 0;
        for (Part part : b.parts) {
            double paid = part.repaid ? b.pdamount : 0;
            repaid += paid;
            rows.add(map("id", part.id, "name", b.name, "type", b.type, "remark", "", "pdamount", b.pdamount,
                    "state", part.repaid ? 2 : state(part), "desc", part.repaid ? "已还款" : desc(part),
                    "nums", part.nums, "pid", b.pid, "coumpamount", paid, "punumsdesc", "第" + part.nums + "期",
                    "repdate", part.date.toString()));
        }
        Part current = b.current();
        return map("totalAmount", b.pdamount * b.parts.size(), "type", b.type, "aid", current == null ? 0 : current.id,
                "totalnums", b.parts.size(), "remark", "", "name", b.name, "pdamount", b.pdamount,
                "coumpamount", repaid, "list", rows);
    }

    private List<Object> cards(int tagId, String base) {
        if (tagId < 1 || tagId > TAGS.length) {
            throw new Refused(404, "标签不存在");
        }
        String tag = TAGS[tagId - 1];
        List<Object> rows = new ArrayList<>();
        rows.add(map("type", 0, "name", tag + "推荐"));
        rows.add(card(1, tagId * 10 + 1, tag + "信用卡1", tagId, base));
        rows.add(card(1, tagId * 10 + 2, tag + "信用卡2", tagId, base));
        rows.add(map("type", 0, "name", "热门信用卡"));
        rows.add(card(2, tagId * 10 + 9, tag + "金卡", tagId, base));
        return rows;
    }

    private static Map<String, Object> card(int type, int id, String name, int tagId, String base) {
        return map("type", type, "id", id, "name", name, "img", base + "/img/card" + id + ".png", "tag", "免年费",
                "applyCount", (id * 37) + "人申请", "monthRate", "0." + id % 10 + "%", "url", base + "/card/" + id,
                "flag", type - 1, "currentCategoryId", 1, "currentTagId", tagId);
    }

    private Bill bill(String tid) {
        Bill b = bills.get(Integer.parseInt(tid));
        if (b == null) {
            throw new Refused(404, "账单不存在");
        }
        return b;
    }

    private Part part(int id) {
        for (Bill b : bills.values()) {
            for (Part part : b.parts) {
                if (part.id == id) {
                    return part;
                }
            }
        }
        throw new Refused(404, "还款期数不存在");
    }

    /** -1 overdue, 1 not yet due, for an unpaid instalment. */
    private static int state(Part part) {
        return part.date.isBefore(LocalDate.now()) ? -1 : 1;
    }

    private static String desc(Part part) {
        long days = ChronoUnit.DAYS.between(LocalDate.now(), part.date);
        return days < 0 ? "逾期" + -days + "天" : days == 0 ? "今天还款" : days + "天后还款";
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
