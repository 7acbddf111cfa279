/*
 * Stand-in for the app's backend, which can't be had here: its state (users, sessions, codes,
 * products, box, orders, coupons, collects, messages, ...) held in memory and seeded from
 * seed.json, and every endpoint the app calls, answered from that state with the JSON the app's
 * beans parse. Envelope calls answer HTTP 200 with {code, msg, data}; a missing session there is
 * code 401. The plain (non-envelope) calls on api.example answer a missing session with HTTP 401.
 */
package com.calrerio.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Backend {

    static final String API = "http://api.example/";
    static final int BOX_MAX = 5, PAGE = 10;
    static final int[] SLOTS = {8, 12, 16, 20};
    static final String[] PLATFORMS = {"weixin", "alipay", "qq"};
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // ---- the seeded state (field names are seed.json's keys) ----

    static class User {
        int uid, cert, inviteCode, weekCoupons, dailyCoupons;
        String mobile, password, name = "", company = "", address = "";
        boolean redeemed;
        long created;
        Map<String, String> thirdPart = new LinkedHashMap<>();
        Map<String, Integer> push = new LinkedHashMap<>();
        Set<String> aliases = new LinkedHashSet<>();
        List<Integer> box = new ArrayList<>();
        List<Collect> collects = new ArrayList<>();
        List<Friend> friends = new ArrayList<>();
        transient List<WeekCoupon> week = new ArrayList<>();
        transient List<DailyCoupon> daily = new ArrayList<>();
        transient Map<String, Object> certFile;
    }

    static class Collect { int id, sellerId, nid; long created; }
    static class Friend { String name, mobile, time, orderId; }
    static class WeekCoupon { int id; long begin, end, useTime; String sorderid = ""; }
    static class DailyCoupon { int id, status; long created, useTime; String sorderid = ""; }

    static class Product {
        int nid, hour, stock, remaining, sellerId, giftNumber;
        String type, title, desc = "";
        double price, marketPrice;
        boolean online = true;
        List<String> images = new ArrayList<>();
    }

    static class Seller {
        int id;
        String label, introduce, logo;
        List<Map<String, String>> links = new ArrayList<>();
    }

    static class Order {
        int id, uid, nid, amount = 1, status, daysAgo;
        String sorderid, type, title, image, coupon, name, mobile, address;
        String expressProvider, expressId, expressCode, comment, commentStatus, commentTime;
        double price, total, marketPrice;
        long created;
        List<String[]> traces = new ArrayList<>();
    }

    static class Msg {
        int mid, uid, pushTypeId, order, hoursAgo, isNew = 1;
        String subject, body, type, nid = "", orderId = "";
        long timestamp;
    }

    static class Banner { int column, type; String parameter, image; }
    static class Company { String name, address; }
    static class Version { int id, force; String versionId, detail, url; }
    static class PushType { String notifyType, title; }
    static class Page { String title, html; }

    List<User> users = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    List<Seller> sellers = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Msg> messages = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<Company> companies = new ArrayList<>();
    List<PushType> pushTypes = new ArrayList<>();
    List<Integer> inviteProducts = new ArrayList<>();
    Map<String, Page> pages = new LinkedHashMap<>();
    Version version;
    int shipDays = 3, newUserWeekCoupons;
    String timeOfDay;

    // ---- runtime state ----

    static class Session { String id, token, userSession; int uid; }
    static class Code { String code, type; long time; int fails; }

    transient SecureRandom random = new SecureRandom();
    transient String sessionName;
    transient Map<String, Session> sessions = new HashMap<>();
    transient Map<String, Long> tempTokens = new HashMap<>();
    transient Map<String, Code> codes = new HashMap<>();
    transient Map<String, String> lastCodes = new HashMap<>();
    transient Map<String, List<Long>> sent = new HashMap<>();
    transient long clockOffset;
    transient int seq = 10000;

    static Backend load() {
        try (Reader in = new InputStreamReader(Objects.requireNonNull(
                Backend.class.getResourceAsStream("seed.json"), "seed.json"), StandardCharsets.UTF_8)) {
            Backend b = GSON.fromJson(in, Backend.class);
            b.init();
            return b;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void init() {
        sessionName = "SESS" + hex(16);
        setTimeOfDay(timeOfDay);
        long now = now();
        for (User u : users) {
            u.created = now - 30 * 86400;
            addWeekCoupons(u, u.weekCoupons);
            for (int i = 0; i < u.dailyCoupons; i++) u.daily.add(newDaily(now));
            for (Collect c : u.collects) { c.id = ++seq; c.created = now - 86400; }
        }
        for (Order o : orders) {
            User u = userById(o.uid);
            fillOrder(o, u, product(o.nid), now - o.daysAgo * 86400L - 3600);
            if (o.comment != null && o.commentTime == null) o.commentTime = time(o.created + 2 * 86400L);
            for (String[] t : o.traces) t[1] = time(o.created + Long.parseLong(t[1]) * 3600);
            if ("week".equals(o.coupon)) {
                WeekCoupon c = weekCoupon(o.created);
                c.useTime = o.created;
                c.sorderid = o.sorderid;
                u.week.add(c);
            } else if ("daily".equals(o.coupon)) {
                DailyCoupon c = newDaily(o.created);
                c.status = 1;
                c.useTime = o.created;
                c.sorderid = o.sorderid;
                u.daily.add(c);
            }
        }
        for (Msg msg : messages) {
            msg.mid = ++seq;
            msg.timestamp = now - msg.hoursAgo * 3600L;
            if (msg.order != 0) {
                orders.stream().filter(o -> o.id == msg.order).findFirst().ifPresent(o -> msg.orderId = o.sorderid);
            }
        }
    }

    // ---- accessors for StubServer ----

    synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    synchronized void offerVersion(String versionId, boolean force) {
        version.id++;
        version.versionId = versionId;
        version.force = force ? 1 : 0;
        version.url = API + "download/juna-" + versionId + ".apk";
    }

    synchronized void setTimeOfDay(String hhmm) {
        clockOffset = 0;
        if (hhmm != null) {
            LocalDateTime want = LocalDate.now().atTime(LocalTime.parse(hhmm));
            clockOffset = want.atZone(ZoneId.systemDefault()).toEpochSecond() - System.currentTimeMillis() / 1000;
        }
    }

    // ---- requests and responses ----

    static final class Req {
        final String method, host, path;
        final Map<String, List<String>> query;
        final Map<String, List<String>> headers;
        final byte[] body;

        Req(String method, String host, String path, Map<String, List<String>> query,
            Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        String q(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        Integer qi(String name) {
            String v = q(name);
            return v == null || v.isEmpty() ? null : Integer.valueOf(v.trim());
        }

        String header(String name) {
            List<String> v = headers.get(name);
            return v == null || v.isEmpty() ? "" : v.get(0);
        }

        JsonObject json() {
            JsonObject o = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            return o == null ? new JsonObject() : o;
        }

        /** multipart/form-data parts by name: {filename, type, data}. */
        Map<String, Object[]> parts() {
            Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(header("Content-Type"));
            Map<String, Object[]> parts = new LinkedHashMap<>();
            if (!bm.find()) return parts;
            byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length + 2, next = indexOf(body, delim, start);
                if (next < 0) break;
                int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, split - start, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, split + 4, next - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                Matcher type = Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(head);
                if (name.find()) {
                    parts.put(name.group(1), new Object[]{file.find() ? file.group(1) : null,
                            type.find() ? type.group(1) : "text/plain", data});
                }
                at = next;
            }
            return parts;
        }

        String part(Map<String, Object[]> parts, String name) {
            Object[] p = parts.get(name);
            return p == null ? null : new String((byte[]) p[2], StandardCharsets.UTF_8);
        }
    }

    static final class Resp {
        final int status;
        final String type;
        final byte[] body;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Resp json(int status, Object o) {
        return new Resp(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static Resp ok(Object data) {
        return json(200, m("code", 200, "msg", "success", "data", data));
    }

    static Resp err(int code, String msg) {
        return json(200, m("code", code, "msg", msg));
    }

    static Resp notFound() {
        return json(404, m("code", 404, "msg", "not found"));
    }

    // ---- routing ----

    synchronized Resp handle(Req r) {
        switch (r.host) {
            case "api-dev.example":
                if (r.path.equals("/services/session/token")) {
                    String token = hex(32);
                    tempTokens.put(token, now());
                    return new Resp(200, "text/plain; charset=utf-8", token.getBytes(StandardCharsets.UTF_8));
                }
                return notFound();
            case "api.example":
                return apiExample(r);
            case "v2.api-prod.example":
                return r.path.startsWith("/api/v2/") ? v2(r, r.path.substring(8)) : notFound();
            case "v2.api-prod.service.example":
                Page page = pages.get(r.path);
                if (page == null) return notFound();
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.title
                        + "</title></head><body><h3>" + page.title + "</h3>" + page.html + "</body></html>";
                return new Resp(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            default:
                return notFound();
        }
    }

    private Resp apiExample(Req r) {
        String p = r.path;
        if (p.startsWith("/img/") && p.endsWith(".png")) {
            return new Resp(200, "image/png", png(p.substring(5, p.length() - 4)));
        }
        if (p.equals("/download/juna-" + version.versionId + ".apk")) {
            // an empty zip archive: no build of a newer version exists here
            return new Resp(200, "application/vnd.android.package-archive", new byte[]{0x50, 0x4b, 5, 6,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        }
        if (p.equals("/api/v1.0/banner")) {
            Integer column = r.qi("filter[column]");
            return json(200, m("data", banners.stream().filter(b -> column == null || b.column == column)
                    .map(b -> m("type", b.type, "parameter", b.parameter, "images", m("self", img(b.image))))
                    .collect(Collectors.toList())));
        }
        if (p.equals("/juna/user/logout.json")) {
            String token = r.json().has("service_token") ? r.json().get("service_token").getAsString() : "";
            sessions.values().removeIf(s -> s.token.equals(token));
            return json(200, m("code", 200, "msg", "success"));
        }
        User u = user(r);
        if (u == null && p.startsWith("/juna/")) return json(401, m("code", 401, "msg", "请先登录"));
        switch (p) {
            case "/juna/mybox.json":
                return json(200, m("data", u.box.stream().map(this::product).filter(Objects::nonNull)
                        .map(this::boxItem).collect(Collectors.toList()), "remain_boxproduct_num", BOX_MAX - u.box.size()));
            case "/juna/mymessage.json":
                return json(200, m("data", messagesOf(u, x -> true).stream().map(x -> m("mid", x.mid, "is_new", x.isNew,
                        "subject", x.subject, "body", x.body, "timestamp", String.valueOf(x.timestamp),
                        "message_type", x.pushTypeId)).collect(Collectors.toList()), "next", false));
            case "/juna/mymessage/update.json": {
                int mid = r.json().get("mid").getAsInt();
                Msg msg = messagesOf(u, x -> x.mid == mid).stream().findFirst().orElse(null);
                if (msg == null) return json(404, m("code", 404, "msg", "消息不存在"));
                msg.isNew = 0;
                return json(200, m("code", 200, "msg", "success"));
            }
            case "/juna/user_interface/user_cert.json":
                return submitCert(r, u);
            default:
                return notFound();
        }
    }

    private Resp v2(Req r, String p) {
        switch (p) {
            case "version/get": {
                String asked = r.q("version_id");
                if (asked == null) return err(402, "参数错误");
                if (compareVersions(version.versionId, asked) <= 0) return err(404, "已是最新版本");
                return ok(m("id", version.id, "version_id", version.versionId, "detail", version.detail,
                        "force", version.force, "url", version.url));
            }
            case "product":
                return ok(m("list", products.stream().filter(x -> x.online && "product".equals(x.type))
                        .map(x -> m("title", x.title, "type", x.type, "total_num", String.valueOf(x.stock),
                                "uri", img(first(x)), "price", money(x.price), "nid", x.nid,
                                "market_price", money(x.marketPrice))).collect(Collectors.toList())));
            case "shareProduct":
                return shareProduct(r.qi("time"));
            case "product/detail": {
                Product x = r.qi("nid") == null ? null : product(r.qi("nid"));
                if (x == null) return err(501, "商品不存在");
                return ok(detail(x, user(r)));
            }
            case "product/couponDetail": {
                Product x = products.stream().filter(y -> y.online && "daily_coupon".equals(y.type)).findFirst().orElse(null);
                if (x == null) return err(403, "产品不存在");
                return ok(m("title", x.title, "price", money(x.price), "nid", x.nid, "main_kv", imgs(x),
                        "gift_number", x.giftNumber));
            }
            case "user/status":
                return ok(m("status", byMobile(digits(r.q("mobile"))) == null ? 0 : 1));
            case "message/send":
            case "message/voiceSend":
                return sendCode(digits(r.q("mobile")), r.q("type"), p.equals("message/voiceSend"));
            case "user/codeCheck": {
                String mobile = digits(r.q("mobile"));
                Code c = codes.get(mobile);
                if (c != null && c.fails >= 5) return err(507, "验证码错误次数超过上限");
                if (!codeValid(mobile, r.q("type"), r.q("code"))) return err(504, "验证码错误");
                return ok(m());
            }
            case "user/register":
                return register(digits(r.q("mobile")), r.q("password"), r.q("code"));
            case "user/login":
                return login(digits(r.q("name")), r.q("password"), r.q("token"));
            case "user/codeLogin":
                return codeLogin(digits(r.q("mobile")), r.q("code"), r.q("token"));
            case "user/TPLogin":
            case "user/TPEnroll":
                return thirdPartyLogin(r, p.equals("user/TPEnroll"));
            case "user/passwordReset": {
                String mobile = digits(r.q("mobile")), password = r.q("password");
                User u = byMobile(mobile);
                if (password == null || password.length() < 6) return err(500, "数据格式错误");
                if (u == null) return err(506, "该手机号码未注册");
                if (!codeValid(mobile, "sms_reset_password", r.q("code"))) return err(504, "验证码错误");
                codes.remove(mobile);
                u.password = password;
                return ok(m());
            }
            case "user/aliLoginConfigGet":
                return ok(m("data", "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get"
                        + "&biz_type=openservice&product_id=APP_FAST_LOGIN&scope=kuaijie&auth_type=AUTHACCOUNT"
                        + "&target_id=" + hex(16)));
            case "company/search": {
                String key = r.q("key_word") == null ? "" : r.q("key_word").trim();
                return ok(key.isEmpty() ? List.of() : companies.stream().filter(c -> c.name.contains(key)).limit(20)
                        .map(c -> m("name", c.name, "address", c.address, "isFooter", false)).collect(Collectors.toList()));
            }
            default:
                break;
        }
        User u = user(r);
        if (u == null) return err(401, "请先登录");
        switch (p) {
            case "user/information":
                return ok(m("certStatus", u.cert, "companyName", u.company, "userName", u.name,
                        "companyAddress", u.address, "paymentSize", ordersOf(u, 0).size(), "shipSize", ordersOf(u, 2).size(),
                        "commentSize", ordersOf(u, null).stream().filter(o -> o.comment != null).count(),
                        "unComment", ordersOf(u, 6).size(), "collect_num", u.collects.size(),
                        "coupon_count", usableWeek(u).size() + unusedDaily(u).size()));
            case "user/TPBind": {
                String tpId = r.q("tpId"), type = r.q("type");
                if (tpId == null || !List.of(PLATFORMS).contains(type)) return err(500, "数据格式错误");
                User other = byThirdParty(type, tpId);
                if (other != null && other != u) return err(507, "该账号已被其他手机号绑定");
                u.thirdPart.put(type, tpId);
                return ok(m("data", m(type, tpId)));
            }
            case "user/delBind": {
                String type = r.q("type");
                if (type == null || u.thirdPart.remove(type) == null) return err(506, "未绑定");
                return ok(m("data", m("type", type)));
            }
            case "jpush/aliasAdd": {
                String alias = r.q("alias");
                if (alias == null || alias.isEmpty()) return err(402, "参数错误");
                u.aliases.add(alias);
                return ok(m("alias", alias, "platform", r.qi("platform")));
            }
            case "jpush/aliasDel":
                return ok(u.aliases.remove(r.q("alias")) ? 1 : 0);
            case "jpush/userSetting":
                return ok(pushTypes.stream().map(t -> m("notify_type", t.notifyType,
                        "status", u.push.getOrDefault(t.notifyType, 0), "app_msg_title", t.title)).collect(Collectors.toList()));
            case "jpush/settingChange": {
                String type = r.q("notify_type");
                Integer status = r.qi("status");
                if (status == null || (status != 0 && status != 1)
                        || pushTypes.stream().noneMatch(t -> t.notifyType.equals(type))) return err(402, "参数错误");
                u.push.put(type, status);
                return ok(m("notify_type", type, "status", status));
            }
            case "pmMessage/getAll": {
                Set<Integer> types = r.query.getOrDefault("jpush_type_id[]", List.of()).stream()
                        .map(Integer::valueOf).collect(Collectors.toSet());
                int page = r.qi("page") == null ? 1 : r.qi("page"), size = r.qi("pageSize") == null ? PAGE : r.qi("pageSize");
                List<Msg> all = messagesOf(u, x -> types.isEmpty() || types.contains(x.pushTypeId));
                return ok(m("page", page, "pageSize", size, "data", slice(all, page - 1, size).stream().map(x -> m(
                        "mid", x.mid, "body", x.body, "timestamp", x.timestamp, "subject", x.subject, "is_new", x.isNew,
                        "type", x.type, "jpush_type_id", x.pushTypeId, "extras", m("nid", x.nid, "orderId", x.orderId)))
                        .collect(Collectors.toList())));
            }
            case "box/add":
                return boxAdd(u, r.q("nid"));
            case "box/delete": {
                List<Map<String, Object>> result = new ArrayList<>();
                for (Object n : GSON.fromJson(r.q("nid"), List.class)) {
                    int nid = ((Number) n).intValue();
                    result.add(m("nid", String.valueOf(nid), "delete_result", u.box.remove((Integer) nid)));
                }
                return ok(result);
            }
            case "collect/seller":
                if (r.method.equals("GET")) {
                    int page = r.qi("page") == null ? 1 : r.qi("page"), size = r.qi("pageSize") == null ? PAGE : r.qi("pageSize");
                    List<Collect> all = new ArrayList<>(u.collects);
                    all.sort(Comparator.comparingLong((Collect c) -> c.created).reversed());
                    return ok(m("curPage", page, "total", all.size(), "totalPage", (all.size() + size - 1) / size,
                            "per_page", String.valueOf(size), "data", slice(all, page - 1, size).stream()
                                    .map(this::collectItem).collect(Collectors.toList())));
                }
                return collect(u, r.qi("uuid"));
            case "invitation/mine":
                return ok(m("count", u.friends.size(), "share_img", img("invite_" + u.inviteCode),
                        "data", u.friends.stream().map(f -> m("username", f.name, "name", mask(f.mobile), "time", f.time,
                                "order_id", f.orderId)).collect(Collectors.toList()),
                        "invite_product", inviteProducts.stream().map(this::product).filter(Objects::nonNull)
                                .map(x -> m("nid", x.nid, "title", x.title)).collect(Collectors.toList())));
            case "invitation/get":
                return ok(m("code", u.inviteCode));
            case "invitation/bind":
                return bindInvitation(u, r.qi("code"));
            case "order/list": {
                Integer status = r.qi("status");
                int page = r.qi("page") == null ? 0 : r.qi("page");
                return ok(m("list", slice(ordersOf(u, status == null || status == -1 ? null : status), page, PAGE)
                        .stream().map(this::historyOrder).collect(Collectors.toList()), "page", page));
            }
            case "order/get": {
                Order o = orderBySerial(u, r.q("order_id"));
                return o == null ? err(402, "订单不存在") : ok(orderInfo(o));
            }
            case "order/expectedTime": {
                Order o = orderBySerial(u, r.q("order_id"));
                return o == null ? err(402, "订单不存在")
                        : ok(m("expected_ship_date", day(o.created + shipDays * 86400L)));
            }
            case "order/logisticGet": {
                String id = r.q("express_id");
                Order o = ordersOf(u, null).stream().filter(x -> x.expressId != null && x.expressId.equals(id))
                        .findFirst().orElse(null);
                return o == null ? err(402, "物流单不存在") : ok(m("count", o.amount, "logistic", o.traces.stream()
                        .map(t -> m("AcceptStation", t[0], "AcceptTime", t[1])).collect(Collectors.toList())));
            }
            case "order/comment":
                return ok(ordersOf(u, null).stream().filter(o -> o.comment != null).map(o -> m(
                        "total_price", money(o.total), "sorderid", o.sorderid, "comment", o.comment,
                        "created", String.valueOf(o.created), "img", "", "node", m("nid", o.nid, "type", o.type, "title", o.title),
                        "order_comment", m("comment", o.comment, "status", o.commentStatus, "time", o.commentTime)))
                        .collect(Collectors.toList()));
            case "order/comment/save": {
                JsonObject body = r.json();
                Order o = orderBySerial(u, body.has("order_id") ? body.get("order_id").getAsString() : null);
                if (o == null) return err(402, "订单不存在");
                if (o.status != 6) return err(403, "订单不可评价");
                o.comment = body.has("comment") ? body.get("comment").getAsString() : "";
                o.commentStatus = body.has("status") ? body.get("status").getAsString() : "";
                o.commentTime = time(now());
                o.status = 4;
                return ok(m("order_id", o.sorderid));
            }
            case "coupon/getAll":
                return coupons(u, r.qi("type"), r.qi("week_page"), r.qi("daily_page"));
            case "trade/orderProduceV2":
                return orderProduce(u, r.qi("nid"), r.qi("amount"));
            case "trade/prepay":
                return prepay(u, r.qi("order_id"), r.qi("type"));
            case "company/add": {
                JsonObject body = r.json();
                String name = body.has("name") ? body.get("name").getAsString().trim() : "";
                String address = body.has("address") ? body.get("address").getAsString() : "";
                if (name.isEmpty()) return err(402, "参数错误");
                if (companies.stream().anyMatch(c -> c.name.equals(name))) return err(403, "公司已经存在");
                Company c = new Company();
                c.name = name;
                c.address = address;
                companies.add(c);
                return ok(m("name", c.name, "address", c.address, "isFooter", false));
            }
            default:
                if (p.startsWith("collect/seller/") && r.method.equals("DELETE")) {
                    Set<Integer> ids = java.util.Arrays.stream(p.substring(15).split(","))
                            .map(String::trim).map(Integer::valueOf).collect(Collectors.toSet());
                    if (!u.collects.removeIf(c -> ids.contains(c.sellerId))) return err(402, "未收藏");
                    return ok(m());
                }
                return json(404, m("code", 404, "msg", "not found"));
        }
    }

    // ---- accounts, codes and sessions ----

    private Resp sendCode(String mobile, String type, boolean voice) {
        if (!mobile.matches("1\\d{10}") || type == null) return err(500, "数据格式错误");
        if (type.equals("sms_register") && byMobile(mobile) != null) return err(505, "手机号已经存在");
        long now = now();
        // SMS and voice calls are counted apart: the app offers a voice code while the SMS one
        // is still on its one-minute wait.
        List<Long> times = sent.computeIfAbsent((voice ? "voice:" : "sms:") + mobile, k -> new ArrayList<>());
        times.removeIf(t -> now - t >= 86400);
        if (!times.isEmpty() && now - times.get(times.size() - 1) < 60) return err(501, "一分钟内只能发送一次");
        if (times.size() >= 10) return err(502, "今日发送短信次数已达上限");
        Code c = new Code();
        c.code = String.format("%05d", random.nextInt(100_000));
        c.type = type;
        c.time = now;
        codes.put(mobile, c);
        lastCodes.put(mobile, c.code);
        times.add(now);
        // The code is only printed to this server's console and kept for lastCode; no SMS or voice
        // call is placed, unlike the app's backend, which has to get the code to the user's phone
        // for register, login and reset to work.
        System.out.println("[stub server] " + (voice ? "voice" : "SMS") + " code for " + mobile + " (" + type + "): " + c.code);
        return ok(m("mobile", mobile, "type", type));
    }

    /** True when code is the one last sent to mobile for this type, within 15 minutes. */
    private boolean codeValid(String mobile, String type, String code) {
        Code c = codes.get(mobile);
        if (c == null || !c.type.equals(type) || now() - c.time > 900 || c.fails >= 5) return false;
        if (!c.code.equals(code)) {
            c.fails++;
            return false;
        }
        return true;
    }

    private boolean tokenValid(String token) {
        Long issued = token == null ? null : tempTokens.remove(token);
        return issued != null && now() - issued <= 600;
    }

    private Resp register(String mobile, String password, String code) {
        if (byMobile(mobile) != null) return err(507, "手机号已经存在");
        if (!codeValid(mobile, "sms_register", code)) return err(506, "验证码错误");
        if (password == null || password.length() < 6 || password.length() > 18) return err(505, "账号创建失败");
        codes.remove(mobile);
        return ok(session(newUser(mobile, password)));
    }

    private Resp login(String mobile, String password, String token) {
        if (!tokenValid(token)) return err(402, "登录失败");
        User u = byMobile(mobile);
        if (u == null) return err(506, "该手机号码未注册");
        if (!u.password.equals(password)) return err(503, "手机号或密码错误");
        return ok(session(u));
    }

    private Resp codeLogin(String mobile, String code, String token) {
        if (mobile.isEmpty() || code == null) return err(500, "参数错误");
        if (!tokenValid(token)) return err(504, "框架请求失败");
        if (!codeValid(mobile, "sms_login", code)) return err(506, "验证码错误");
        codes.remove(mobile);
        User u = byMobile(mobile);
        return ok(session(u != null ? u : newUser(mobile, hex(8))));
    }

    private Resp thirdPartyLogin(Req r, boolean enroll) {
        String tpId = r.q("tpId"), type = r.q("type");
        if (tpId == null || !List.of(PLATFORMS).contains(type)) return err(500, "数据格式错误");
        if (!tokenValid(r.q("token"))) return err(503, "Token错误");
        User bound = byThirdParty(type, tpId);
        if (!enroll) return bound == null ? err(502, "第三方账号未绑定") : ok(session(bound));
        String mobile = digits(r.q("mobile"));
        if (!codeValid(mobile, "sms_login", r.q("code"))) return err(504, "短信验证码错误");
        if (bound != null) return err(502, "第三方账号已经绑定");
        codes.remove(mobile);
        User u = byMobile(mobile);
        if (u == null) u = newUser(mobile, hex(8));
        else if (u.thirdPart.containsKey(type)) return err(506, "绑定失败");
        u.thirdPart.put(type, tpId);
        return ok(session(u));
    }

    private User newUser(String mobile, String password) {
        User u = new User();
        u.uid = users.stream().mapToInt(x -> x.uid).max().orElse(0) + 1;
        u.mobile = mobile;
        u.password = password;
        u.created = now();
        do {
            u.inviteCode = 100000 + random.nextInt(900000);
        } while (byInviteCode(u.inviteCode) != null);
        addWeekCoupons(u, newUserWeekCoupons);
        users.add(u);
        return u;
    }

    /** A new session for u, as UserDataBean: the app sends back token, cookie and user_session. */
    private Map<String, Object> session(User u) {
        Session s = new Session();
        s.id = hex(32);
        s.token = hex(32);
        s.userSession = hex(16);
        s.uid = u.uid;
        sessions.put(s.id, s);
        Map<String, Object> third = m();
        for (String t : PLATFORMS) third.put(t, u.thirdPart.getOrDefault(t, ""));
        return m("user", m("uid", String.valueOf(u.uid), "name", u.mobile, "certed", String.valueOf(u.cert),
                "company_name", u.company, "username", u.name, "company_address", u.address,
                "user_session", s.userSession, "cert", u.certFile == null ? m() : u.certFile, "thirdPart", third),
                "sessid", s.id, "session_name", sessionName, "token", s.token);
    }

    /** The user whose session the headers carry: Cookie name=id, X-CSRF-Token and user_session. */
    private User user(Req r) {
        for (String cookie : r.header("Cookie").split(";")) {
            String[] kv = cookie.trim().split("=", 2);
            Session s = kv.length == 2 && kv[0].equals(sessionName) ? sessions.get(kv[1]) : null;
            if (s != null && s.token.equals(r.header("X-CSRF-Token")) && s.userSession.equals(r.header("user_session"))) {
                return userById(s.uid);
            }
        }
        return null;
    }

    private Resp submitCert(Req r, User u) {
        Map<String, Object[]> parts = r.parts();
        Object[] file = parts.get("cert");
        String name = r.part(parts, "username"), company = r.part(parts, "companyname"), address = r.part(parts, "companyaddress");
        if (file == null || name == null || company == null || address == null
                || !sessions.values().stream().anyMatch(s -> s.uid == u.uid && s.token.equals(r.part(parts, "services_token")))) {
            return json(400, m("code", 400, "msg", "参数错误"));
        }
        u.name = name;
        u.company = company;
        u.address = address;
        u.cert = 2;
        int fid = ++seq;
        u.certFile = m("fid", fid, "uid", u.uid, "filename", file[0], "uri", "public://cert/" + file[0],
                "filemime", file[1], "filesize", ((byte[]) file[2]).length, "status", 1, "timestamp", now(), "type", "image");
        return json(200, m("code", 200, "msg", "success", "data", u.certFile));
    }

    // ---- products, box, collects ----

    private Resp shareProduct(Integer hour) {
        long now = now();
        if (hour == null) {
            hour = SLOTS[0];
            for (int h : SLOTS) if (slotCheck(h, now) != 3) { hour = h; break; }
        }
        int chosen = hour;
        List<Map<String, Object>> status = new ArrayList<>();
        for (int h : SLOTS) {
            long begin = slotStart(h, now), end = slotEnd(h, now);
            status.add(m("begin", begin, "end", end, "rest_begin", Math.max(0, begin - now),
                    "rest_end", Math.max(0, end - now), "check", slotCheck(h, now), "hour", h));
        }
        return ok(m("list", products.stream().filter(x -> x.online && "share_product".equals(x.type) && x.hour == chosen)
                .map(x -> m("nid", x.nid, "type_machine_name", x.type, "label", x.title, "stock", x.stock,
                        "remaining", x.remaining, "share_list_img", img(first(x)))).collect(Collectors.toList()),
                "status", status));
    }

    private Map<String, Object> detail(Product x, User u) {
        Seller s = seller(x.sellerId);
        String image = img(first(x));
        boolean collected = u != null && s != null && u.collects.stream().anyMatch(c -> c.sellerId == s.id);
        return m("nid", x.nid, "title", x.title, "check", "share_product".equals(x.type) ? slotCheck(x.hour, now()) : 1,
                "type_machine_name", x.type, "price", money(x.price), "share_img_url", img("share_" + x.nid),
                "collect", collected ? s.id : 0, "stock", x.stock, "video", List.of(), "remaining", x.remaining,
                "num_in_box", users.stream().filter(y -> y.box.contains(x.nid)).count(),
                "in_box", u != null && u.box.contains(x.nid), "detail_desc", x.desc, "market_price", x.marketPrice,
                "main_kv", imgs(x), "image_for_share_list", image, "image_on_item_in_box", image, "image_on_coupon", image,
                "image_on_order", image, "image_for_yigou_list", image,
                "brand_links", s == null ? List.of() : s.links.stream().map(l -> m("field_product_brand_link_url", l.get("url"),
                        "field_product_brand_link_title", l.get("title"), "brand_img_url", img(l.get("img"))))
                        .collect(Collectors.toList()),
                "provider", s == null ? m() : m("label", s.label, "introduce", s.introduce, "logo", img(s.logo)),
                "buy_status", buyStatus(x, u));
    }

    /** 0 can order, 1 login, 3 off shelf, 4 order or box it first, 5 none left, 6 had it, 7 no coupon, 8 daily coupon used today. */
    private int buyStatus(Product x, User u) {
        if (u == null) return 1;
        if (!x.online) return 3;
        if (x.remaining <= 0) return 5;
        if (!"share_product".equals(x.type)) return 0;
        if (ordersOf(u, null).stream().anyMatch(o -> o.nid == x.nid)) return 6;
        if (usableWeek(u).isEmpty()) {
            if (unusedDaily(u).isEmpty()) return 7;
            if (dailyUsedToday(u)) return 8;
        }
        return u.box.contains(x.nid) ? 0 : 4;
    }

    private Resp boxAdd(User u, String nidText) {
        Product x = nidText == null || !nidText.trim().matches("\\d+") ? null : product(Integer.parseInt(nidText.trim()));
        if (x == null || "daily_coupon".equals(x.type)) return err(501, "商品不存在");
        if (!x.online) return err(502, "商品已下架");
        if (u.box.contains(x.nid)) return err(201, "商品已加入盒子");
        if (u.box.size() >= BOX_MAX) return err(504, "盒子已满");
        u.box.add(x.nid);
        return ok(m("nid", String.valueOf(x.nid), "remain_boxproduct_num", BOX_MAX - u.box.size()));
    }

    private Map<String, Object> boxItem(Product x) {
        return m("nid", String.valueOf(x.nid), "label", x.title, "stock", x.stock, "remaining", x.remaining,
                "type_machine_name", x.type, "sku_product", m("image_on_item_in_box", m("self", img(first(x)))));
    }

    /** Collects the brand (seller) of product nid; the answer's uuid is what a delete sends back. */
    private Resp collect(User u, Integer nid) {
        Product x = nid == null ? null : product(nid);
        if (x == null || seller(x.sellerId) == null) return err(501, "商品不存在");
        Collect c = u.collects.stream().filter(y -> y.sellerId == x.sellerId).findFirst().orElse(null);
        if (c == null) {
            c = new Collect();
            c.id = ++seq;
            c.sellerId = x.sellerId;
            c.nid = x.nid;
            c.created = now();
            u.collects.add(c);
        }
        return ok(collectItem(c));
    }

    private Map<String, Object> collectItem(Collect c) {
        Seller s = seller(c.sellerId);
        Product x = product(c.nid);
        List<Map<String, Object>> links = new ArrayList<>();
        for (Map<String, String> l : s.links) {
            links.add(m("entity_type", "node", "bundle", "seller", "deleted", 0, "entity_id", s.id, "revision_id", s.id,
                    "language", "und", "delta", links.size(), "field_product_brand_link_url", l.get("url"),
                    "field_product_brand_link_title", l.get("title"), "field_product_brand_link_attributes", "",
                    "brand_img_url", img(l.get("img"))));
        }
        return m("type", "seller", "nid", c.nid, "connect_id", c.id, "created_at", time(c.created),
                "updated_at", time(c.created), "intro", s.introduce, "seller_title", s.label, "uuid", s.id,
                "img", img(s.logo), "ProductBrandLink", links, "title", x == null ? "" : x.title);
    }

    // ---- orders, coupons, payment, invitations ----

    private Resp orderProduce(User u, Integer nid, Integer amount) {
        if (nid == null) return err(402, "参数错误");
        Product x = product(nid);
        if (x == null) return err(501, "nid错误");
        // a claim of a 白领 product is one item, whatever amount the confirm page sends
        if (!x.type.equals("share_product") && (amount == null || amount < 1)) return err(402, "参数错误");
        if (!List.of("share_product", "product", "daily_coupon").contains(x.type)) return err(502, "产品类型不支持领取或者购买");
        if (!x.online) return err(503, "产品已下架");
        long now = now();
        Order o = new Order();
        if (x.type.equals("share_product")) {
            amount = 1;
            if (x.remaining < 1) return err(507, "没有库存");
            if (ordersOf(u, null).stream().anyMatch(y -> y.nid == x.nid)) return err(505, "已经领取过一次");
            if (!u.box.contains(x.nid) && slotCheck(x.hour, now) != 1) return err(504, "产品未上线");
            List<WeekCoupon> week = usableWeek(u);
            List<DailyCoupon> daily = unusedDaily(u);
            if (week.isEmpty() && daily.isEmpty()) return err(506, "没有白领券");
            if (week.isEmpty() && dailyUsedToday(u)) return err(509, "今日已经使用过日券");
            fillOrder(o, u, x, now);
            if (!week.isEmpty()) {
                week.get(0).useTime = now;
                week.get(0).sorderid = o.sorderid;
            } else {
                daily.get(0).status = 1;
                daily.get(0).useTime = now;
                daily.get(0).sorderid = o.sorderid;
            }
            o.status = 2;
        } else {
            if (x.type.equals("product") && x.remaining < amount) return err(507, "没有库存");
            o.amount = amount;
            fillOrder(o, u, x, now);
            o.status = 0;
        }
        if (!x.type.equals("daily_coupon")) x.remaining -= amount;
        orders.add(o);
        return ok(m("data", m("uid", u.uid, "created", o.created, "nid", String.valueOf(o.nid), "product_type", o.type,
                "amount", o.amount, "price", o.price, "total_price", o.total, "sorderid", o.sorderid,
                "status", o.status, "id", o.id)));
    }

    private void fillOrder(Order o, User u, Product x, long created) {
        if (o.id == 0) o.id = ++seq;
        o.uid = u.uid;
        o.nid = x.nid;
        o.type = x.type;
        o.title = x.title;
        o.image = first(x);
        o.price = x.type.equals("share_product") ? 0 : x.price;
        o.total = Math.round(o.price * o.amount * 100) / 100.0;
        o.marketPrice = x.marketPrice;
        o.created = created;
        o.name = u.name;
        o.mobile = u.mobile;
        o.address = u.company.isEmpty() ? u.address : u.company + " " + u.address;
        o.sorderid = "JN" + Instant.ofEpochSecond(created).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyyMMdd"))
                + String.format("%06d", o.id);
    }

    /** The payment payload for an unpaid order; nothing here marks an order paid. */
    private Resp prepay(User u, Integer orderId, Integer type) {
        Order o = ordersOf(u, null).stream().filter(x -> orderId != null && x.id == orderId).findFirst().orElse(null);
        if (o == null) return err(402, "订单不存在");
        if (o.status != 0) return err(403, "订单状态错误");
        if (type != null && type == 1) {
            return ok("out_trade_no=" + o.sorderid + "&subject=" + URLEncoder.encode(o.title, StandardCharsets.UTF_8)
                    + "&total_amount=" + money(o.total) + "&timeout_express=30m");
        }
        if (type != null && type == 2) {
            // The prepayid is made up here and partnerid and sign are left empty, whereas a WeChat
            // Pay app payment uses a prepay id issued by WeChat Pay and a signed request.
            return ok(m("partnerid", "", "prepayid", "wx" + o.sorderid + hex(8), "package", "Sign=WXPay",
                    "noncestr", hex(16), "timestamp", String.valueOf(now()), "sign", ""));
        }
        return err(402, "参数错误");
    }

    private Resp coupons(User u, Integer type, Integer weekPage, Integer dailyPage) {
        int wp = weekPage == null ? 0 : weekPage, dp = dailyPage == null ? 0 : dailyPage;
        if (type != null && type == 1) {
            return ok(m("week", usableWeek(u).stream().map(this::weekItem).collect(Collectors.toList()),
                    "daily", unusedDaily(u).size(), "daily_page", 0, "week_page", 0));
        }
        if (type != null && type == 3) {
            List<WeekCoupon> week = u.week.stream().filter(c -> c.useTime != 0)
                    .sorted(Comparator.comparingLong((WeekCoupon c) -> c.useTime).reversed()).collect(Collectors.toList());
            List<DailyCoupon> daily = u.daily.stream().filter(c -> c.status == 1)
                    .sorted(Comparator.comparingLong((DailyCoupon c) -> c.useTime).reversed()).collect(Collectors.toList());
            return ok(m("week", slice(week, wp, PAGE).stream().map(this::weekItem).collect(Collectors.toList()),
                    "daily", slice(daily, dp, PAGE).stream().map(c -> m("id", c.id, "uid", u.uid, "sorderid", c.sorderid,
                            "status", c.status, "type", "daily", "worth", money(dailyPrice()), "use_time", time(c.useTime),
                            "created_at", time(c.created), "updated_at", time(c.useTime))).collect(Collectors.toList()),
                    "daily_page", dp, "week_page", wp));
        }
        return err(402, "参数错误");
    }

    private Map<String, Object> weekItem(WeekCoupon c) {
        return m("begin", c.begin, "end", c.end, "entity_id", c.id, "use_time", c.useTime, "sorderid", c.sorderid);
    }

    private Resp bindInvitation(User u, Integer code) {
        User inviter = code == null ? null : byInviteCode(code);
        if (inviter == null) return err(402, "邀请码错误");
        if (inviter == u) return err(405, "不能绑定自己的邀请码");
        if (u.redeemed) return err(201, "已兑换过邀请码");
        if (u.created < LocalDate.of(2018, 1, 1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()) return err(403, "新用户才可以兑换");
        Product gift = inviteProducts.stream().map(this::product).filter(Objects::nonNull).findFirst().orElse(null);
        if (gift == null) return err(402, "邀请码错误");
        long now = now();
        Order mine = new Order(), theirs = new Order();
        fillOrder(mine, u, gift, now);
        fillOrder(theirs, inviter, gift, now);
        mine.status = theirs.status = 2;
        orders.add(mine);
        orders.add(theirs);
        u.redeemed = true;
        Friend f = new Friend();
        f.name = u.name;
        f.mobile = u.mobile;
        f.time = time(now);
        f.orderId = theirs.sorderid;
        inviter.friends.add(f);
        return ok(m("be_invite_uid", u.uid, "invite_uid", inviter.uid, "invited_order_id", mine.sorderid,
                "been_invited_order_id", theirs.sorderid, "updated_at", time(now), "created_at", time(now), "id", ++seq));
    }

    private Map<String, Object> historyOrder(Order o) {
        return m("title", o.title, "status", o.status, "status_msg", statusText(o.status), "sorderid", o.sorderid,
                "created", o.created, "amount", o.amount, "price", money(o.price), "total_price", money(o.total),
                "id", o.id, "uri", img(o.image), "product_type", o.type);
    }

    private Map<String, Object> orderInfo(Order o) {
        return m("market_price", o.marketPrice, "address", o.address, "full_name", o.name, "id", String.valueOf(o.id),
                "amount", o.amount, "total_price", o.total, "express_provider", o.expressProvider, "express_id", o.expressId,
                "express_code", o.expressCode, "sorderid", o.sorderid, "status", o.status, "title", o.title, "type", typeLabel(o.type),
                "mobile", o.mobile, "price", o.price, "uri", img(o.image), "created", time(o.created),
                "new_logistic", o.traces.isEmpty() ? null : m("AcceptStation", o.traces.get(0)[0], "AcceptTime", o.traces.get(0)[1]),
                "product_type", o.type);
    }

    /** The label the app shows for an order's product type. */
    private static String typeLabel(String type) {
        switch (type) {
            case "share_product": return "白领商品";
            case "product": return "壹购商品";
            case "daily_coupon": return "日享券";
            default: return type;
        }
    }

    private static String statusText(int status) {
        switch (status) {
            case 0: return "待付款";
            case 2: return "待发货";
            case 3: return "已发货";
            case 4: return "已完成";
            case 6: return "待评价";
            case 7: return "已取消";
            default: return "";
        }
    }

    // ---- lookups ----

    private User byMobile(String mobile) {
        return users.stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private User userById(int uid) {
        return users.stream().filter(u -> u.uid == uid).findFirst().orElse(null);
    }

    private User byThirdParty(String type, String tpId) {
        return users.stream().filter(u -> tpId.equals(u.thirdPart.get(type))).findFirst().orElse(null);
    }

    private User byInviteCode(int code) {
        return users.stream().filter(u -> u.inviteCode == code).findFirst().orElse(null);
    }

    private Product product(int nid) {
        return products.stream().filter(x -> x.nid == nid).findFirst().orElse(null);
    }

    private Seller seller(int id) {
        return sellers.stream().filter(s -> s.id == id).findFirst().orElse(null);
    }

    /** u's orders, newest first; status null = all. */
    private List<Order> ordersOf(User u, Integer status) {
        return orders.stream().filter(o -> o.uid == u.uid && (status == null || o.status == status))
                .sorted(Comparator.comparingLong((Order o) -> o.created).thenComparingInt(o -> o.id).reversed())
                .collect(Collectors.toList());
    }

    private Order orderBySerial(User u, String sorderid) {
        return ordersOf(u, null).stream().filter(o -> o.sorderid.equals(sorderid)).findFirst().orElse(null);
    }

    private List<Msg> messagesOf(User u, Predicate<Msg> filter) {
        return messages.stream().filter(x -> x.uid == u.uid && filter.test(x))
                .sorted(Comparator.comparingLong((Msg x) -> x.timestamp).reversed()).collect(Collectors.toList());
    }

    private List<WeekCoupon> usableWeek(User u) {
        long now = now();
        return u.week.stream().filter(c -> c.useTime == 0 && c.begin <= now && now <= c.end).collect(Collectors.toList());
    }

    private List<DailyCoupon> unusedDaily(User u) {
        return u.daily.stream().filter(c -> c.status == 0).collect(Collectors.toList());
    }

    private boolean dailyUsedToday(User u) {
        String today = day(now());
        return u.daily.stream().anyMatch(c -> c.status == 1 && day(c.useTime).equals(today));
    }

    private void addWeekCoupons(User u, int count) {
        for (int i = 0; i < count; i++) u.week.add(weekCoupon(now()));
    }

    /** A coupon valid for the week (Monday to Sunday) that holds the given time. */
    private WeekCoupon weekCoupon(long at) {
        LocalDate monday = Instant.ofEpochSecond(at).atZone(ZoneId.systemDefault()).toLocalDate()
                .with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        WeekCoupon c = new WeekCoupon();
        c.id = ++seq;
        c.begin = monday.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        c.end = c.begin + 7 * 86400 - 1;
        return c;
    }

    private DailyCoupon newDaily(long created) {
        DailyCoupon c = new DailyCoupon();
        c.id = ++seq;
        c.created = created;
        return c;
    }

    private double dailyPrice() {
        return products.stream().filter(x -> "daily_coupon".equals(x.type)).mapToDouble(x -> x.price).findFirst().orElse(0);
    }

    // ---- time slots ----

    long now() {
        return System.currentTimeMillis() / 1000 + clockOffset;
    }

    private static long slotStart(int hour, long now) {
        return Instant.ofEpochSecond(now).atZone(ZoneId.systemDefault()).toLocalDate().atTime(hour, 0)
                .atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private static long slotEnd(int hour, long now) {
        for (int h : SLOTS) if (h > hour) return slotStart(h, now);
        return slotStart(0, now) + 86400;
    }

    /** 1 running, 2 not started, 3 ended. */
    private static int slotCheck(int hour, long now) {
        return now < slotStart(hour, now) ? 2 : now >= slotEnd(hour, now) ? 3 : 1;
    }

    // ---- small helpers ----

    private String hex(int chars) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < chars) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static String mask(String mobile) {
        return mobile == null || mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }

    private static String day(long epoch) {
        return Instant.ofEpochSecond(epoch).atZone(ZoneId.systemDefault()).format(DAY);
    }

    private static String time(long epoch) {
        return Instant.ofEpochSecond(epoch).atZone(ZoneId.systemDefault()).format(TIME);
    }

    private static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.max(0, page) * size;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static String first(Product x) {
        return x.images.isEmpty() ? "product_" + x.nid : x.images.get(0);
    }

    private static List<String> imgs(Product x) {
        return x.images.stream().map(Backend::img).collect(Collectors.toList());
    }

    /** The URL of a placeholder image served by this server. */
    private static String img(String name) {
        return name == null || name.isEmpty() ? "" : name.startsWith("http") ? name : API + "img/" + name + ".png";
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A 400×400 PNG of one colour, picked from the name. */
    static byte[] png(String name) {
        int[] palette = {0xF2B8A2, 0xA8D5BA, 0x9CC3E6, 0xF6D186, 0xC9B6E4, 0xF4A7B9, 0xB5EAD7, 0xFFDAC1};
        int rgb = palette[Math.floorMod(name.hashCode(), palette.length)], w = 400, h = 400;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + w * 3];
                for (int i = 0; i < w; i++) {
                    row[1 + i * 3] = (byte) (rgb >> 16);
                    row[2 + i * 3] = (byte) (rgb >> 8);
                    row[3 + i * 3] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
