// Stand-in for the SDK's platform server (the publisher's account, agreement, config, notice and
// payment server), plus the Facebook Graph sign-in and the Apple sign-in redirect page it relies on.
package com.talsaren.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;

/**
 * Keeps users, bindings, orders and reports in memory and answers each request from them. Requests
 * that arrive as a ticket (a single "ticket" parameter) are answered in ticket form, the others
 * with the plain envelope {"code","msg","data"}.
 */
public class PlatformServer {

    // ---- settings ----
    /** Hands out LemonRsaORNot 1, so the SDK sends its requests as tickets. */
    public volatile boolean ticketMode;
    /** The SDK configuration handed out by /config (keys are TalsaRenAdstrack's field names). */
    public final Map<String, Object> config = new ConcurrentHashMap<>();
    /** KEY of the login signs md5(mob_id + game_code + KEY); the SDK's MOBILE_KEY. */
    public volatile String loginKey = "";
    /**
     * Appended as signKey when step recomputes its md5 sign; a request signed with any other key
     * gets code 1.
     */
    public volatile String stepSignKey = "YOUR_SIGN_KEY";
    /**
     * reply signs each ticket answer as md5(ticketCert + ticket_sdata + code + msg).
     */
    public volatile String ticketCert = "talsaren-ticket-cert";
    /** PKCS#8 RSA private key (Base64) that decrypts a ticket's password. */
    public volatile String rsaPrivateKey =
            "MIICdxDUHTNOEldixkzL3k9RSJSVSSUFOdWastGtRzBETfWEHUyff8zOCl5mHEjrVKukq9fZ8k25jK0P1Y/LwMDHmced2abY5zhE"
            + "NjlM5Kaz5V+kggZDRXzn1nDjsef57zMTnybzBL4HAmausWjIxlHvz6vLa4MvOozUaFNsGVUBkpIDIWnMDuwqZEaLEc5gJo0gJoEA"
            + "/tK1M91hbuxpmoqNVOrLFqJPRASMkCF/fJ2vA79ql07Rbst3kCYtMNUSazp8pqE4mWv0PL9fcQVjXmkvtIHvGkiHrsfkO6Y1lkxJ"
            + "cSrQoORGuuGAlPG1edrkdS+CWk/m1mH2kdlLVs1Yyu6V6yVWe4GyV+GxM6NhxHSmmtc8fTUSJPGEAYLALhwS4BsN5N12yl+VPz9g"
            + "QQJBARblwt01i8Kg3N+B5fT3UFJhfA5S+MUsxUC94gOwt0EET6B9PvNNZ2B1qXVQZInVYBGhVcbIxmhFiVAB0hon82KDKGXWdhWC"
            + "T7ePBLVPYHwC+MP1DWhdGPQABCzc2mpG0a4kHEOPp+4AaaV0AAuJzihtRutbHUOJmpa9ZCOhH5hNqoCiOeFR4KZeYeD9wTshe9Lw"
            + "zHierwhwOEOWVrtv4NEvXdHzmlhMkAvBa53aieD1nHCLdn+cQCfwTBCuIRu6EvoXxbcWBqONuQN1rVYVdqeAzXc2zWrrF1N/9cvz"
            + "+xgpSb2y1VA1VBBmMiy2zJIPZ1GvIMR2lWaS9hza3D2OUx1lUXfDDHZiuqOAZ7J11Y4DAGbZcB7yr5jW+UYz1RoJI3Rzqk/Zzaba"
            + "Ab056Um2NaFyNM1enf1+7RpjbFoFcgTMCLZC/Oc8tzZJcP==";
    /** Agreement versions (modify_time of the terms and of the privacy policy). */
    public volatile int termsTime = (int) (System.currentTimeMillis() / 1000), privacyTime = termsTime;
    /** The server notice; a null title means no notice. */
    public volatile String noticeTitle = "공지사항", noticeContent = "<p>서버 점검 안내</p>";
    /**
     * Sent in the notice data as can_close "1" or "0".
     */
    public volatile boolean noticeCanClose = true;
    /** ONE store item prices in KRW (item id -> amount); an item not listed is refused. */
    public final Map<String, String> prices = new ConcurrentHashMap<>();

    // ---- what it keeps and records (read-only for callers) ----
    /** user_id -> user_name. */
    public final Map<String, String> users = new ConcurrentHashMap<>();
    /** "mark:account id" (guest:<mob_id>, google:<id>, facebook:<id>, apple:<sub>) -> user_id. */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** Login sign (session token) -> user_id. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** "cid:order id" (13 Google orderId, 30 Samsung purchaseID, 28 ONE store tId) -> request. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /**
     * Parameters of each /event request and of each /config request that has a product_id, in
     * arrival order; a copy-on-write list lets a caller iterate while requests keep adding.
     */
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    /**
     * One map of parameters per /pay/mark request.
     */
    public final List<Map<String, String>> payMarks = new CopyOnWriteArrayList<>();
    /**
     * One map per accepted /pay/googleverify/ request, with game_id added from the path.
     */
    public final List<Map<String, String>> verifies = new CopyOnWriteArrayList<>();
    /**
     * Only /step requests whose sign matched.
     */
    public final List<Map<String, String>> steps = new CopyOnWriteArrayList<>();
    /** Stored name -> uploaded file. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Facebook stand-in users: id -> name. */
    public final Map<String, String> fbUsers = new ConcurrentHashMap<>();

    /**
     * Dialog code -> Facebook user id; fbAccessToken removes the code on its first exchange
     * attempt, so no code is accepted twice.
     */
    private final Map<String, String> fbCodes = new ConcurrentHashMap<>();
    /**
     * Access token -> Facebook user id, read by /graph/me; tokens here never expire.
     */
    private final Map<String, String> fbTokens = new ConcurrentHashMap<>();
    /**
     * One counter serves both new user ids (10001, 10002, ...) and, offset by 100000000000000, new
     * Facebook ids, so the two kinds take turns from one sequence.
     */
    private final AtomicLong nextId = new AtomicLong(10001);
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Bound to the loopback address, so only this machine can reach it.
     */
    private final HttpServer server;

    /**
     * Handed to the SDK in config as Tstore_Pay_Environment.
     */
    private static final String ONESTORE_PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJcEpFgT4cMu7qRr6vj9rMJ9ydPqo8pgRPNhz21oVDJHaCwumKMbBKt8qJ"
            + "j+4XBWDHSfKLPMnGcxtNmhDk/HEbPo85vlaqNoaGiumooY9dFgfzyYtr4z06/XqTAdef1yWDkX6HAYcYE2hmTs/MmKDFdTWS"
            + "hC2PlTd2pOw9bsqiWQIDAQAB";

    /**
     * A route's body; any exception it throws becomes a 500 reply in route.
     */
    private interface Handler {
        void handle(Req r) throws Exception;
    }

    /** One request: its merged query and form parameters (a ticket's params when it is one). */
    private final class Req {
        final HttpExchange ex;
        /**
         * Insertion-ordered; a later source with the same name overwrites an earlier one: form
         * body over query, ticket params over both, and the ticket's uid last.
         */
        final Map<String, String> p = new LinkedHashMap<>();
        /**
         * The whole body, kept as bytes; logFile parses it again as multipart.
         */
        final byte[] body;
        /**
         * ticket makes reply answer in ticket form; badTicket makes route answer code 130 without
         * calling the handler.
         */
        boolean ticket, badTicket;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            // The request stream can be read only once, so it is kept before anything parses it.
            body = ex.getRequestBody().readAllBytes();
            form(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            // A multipart body is not form-encoded, so it stays only in body and the query alone
            // supplies parameters; a missing Content-Type is treated as a form.
            if (type == null || !type.startsWith("multipart/")) {
                form(new String(body, StandardCharsets.UTF_8));
            }
            // Removed, so the raw ticket text never reaches handlers or the recorded maps.
            String t = p.remove("ticket");
            if (t != null) {
                ticket = true;
                try {
                    JsonObject json = JsonParser.parseString(t).getAsJsonObject();
                    // Expects {"params":{...},"uid":...}; a primitive becomes its string (the
                    // number 5 becomes "5"), an object or array its JSON text, and JSON nulls are
                    // skipped so get returns "" for them.
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("params").entrySet()) {
                        if (!e.getValue().isJsonNull()) {
                            p.put(e.getKey(), e.getValue().isJsonPrimitive()
                                    ? e.getValue().getAsString() : e.getValue().toString());
                        }
                    }
                    // A non-empty top-level uid overrides any uid given inside params.
                    String uid = json.has("uid") ? json.get("uid").getAsString() : "";
                    if (!uid.isEmpty()) {
                        p.put("uid", uid);
                    }
                    // The password arrives RSA-encrypted in Base64 and is replaced by its plain
                    // text; a value that fails to decrypt marks the whole ticket bad.
                    if (p.containsKey("password")) {
                        p.put("password", decrypt(p.get("password")));
                    }
                } catch (Exception e) {
                    // Any parse or decrypt error, including a ticket with no params object, flags
                    // the request; parameters stored before the error stay in p.
                    badTicket = true;
                }
            }
        }

        /**
         * Splits a=1&b=2 into pairs and URL-decodes each side; a pair without '=' gets "", and a
         * pair with an empty name such as =x is dropped.
         */
        void form(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                if (!k.isEmpty()) {
                    p.put(dec(k), i < 0 ? "" : dec(pair.substring(i + 1)));
                }
            }
        }

        /**
         * Absent parameters read as "", so handlers test isEmpty; code that must tell absent from
         * empty uses p directly (register's sign, step).
         */
        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }
    }

    private PlatformServer(int port) throws IOException {
        // Backlog 0 lets the system pick the connection queue length.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The port comes from the bound socket, so with port 0 the URLs below carry the port
        // actually taken.
        String base = baseUrl();
        // Defaults handed out by /config; callers may replace entries before requests arrive, and
        // fbDialog, fbAccessToken, appleRedirect and appleClaims compare requests against the
        // current values.
        config.put("googleClientId", "talsaren-signin.apps.googleusercontent.com");
        config.put("AppId_fb", "148000000000001");
        config.put("APPSecret_fb", "talsaren-fb-secret");
        config.put("callbackurl_fb", base + "/graph/callback");
        config.put("Apple_ClientID", "com.velnelor.signin");
        config.put("Apple_RedirectUri", base + "/apple/redirect");
        config.put("Apple_State", "talsaren-apple-state");
        config.put("cafe_clientId", "talsaren-cafe-client");
        config.put("cafe_clientSecret", "talsaren-cafe-secret");
        config.put("cafe_cafeId", 29000001);
        config.put("goalId", "1");
        config.put("TstoreAppId", "OA00700001");
        config.put("Tstore_Pay_Environment", ONESTORE_PUBLIC_KEY);
        config.put("customer_url", base + "/customer");

        // Each path must match exactly except /pay/googleverify/, whose trailing slash lets the
        // game id follow it.
        route("/agreement", this::agreement);
        route("/config", this::config);
        route("/event", this::event);
        route("/user/register", this::register);
        route("/user/bind", this::bind);
        route("/user/delete", this::delete);
        route("/notice", this::notice);
        route("/pay/mark", this::payMark);
        route("/pay/callback", this::payCallback);
        route("/pay/tstore", this::tstore);
        route("/pay/googleverify/", this::googleVerify);
        route("/pay/logfile", this::logFile);
        route("/step", this::step);
        route("/customer", r -> html(r, "<h1>고객센터</h1><p>문의: support@talsaren.example</p>"));
        route("/graph/dialog/oauth", this::fbDialog);
        route("/graph/oauth/access_token", this::fbAccessToken);
        route("/graph/me", this::fbMe);
        route("/graph/callback", r -> html(r, "<p>Facebook sign-in done.</p>"));
        route("/apple/redirect", this::appleRedirect);
    }

    /** Starts a server on localhost; port 0 takes a free port. */
    public static PlatformServer start(int port) throws IOException {
        // All contexts are created in the constructor, before start, so every route exists once
        // requests are accepted.
        PlatformServer s = new PlatformServer(port);
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        // Delay 0: does not wait for exchanges in progress to finish.
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        // Listens on 8080 without an argument; a non-numeric argument throws
        // NumberFormatException.
        PlatformServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("PlatformServer on " + s.baseUrl());
    }

    /** A path ending in "/" takes everything under it; any other path must match exactly. */
    private void route(String path, Handler h) {
        // HttpServer picks a context by path prefix, so /config would also receive /config/a; the
        // check below narrows that.
        server.createContext(path, ex -> {
            try {
                String rp = ex.getRequestURI().getPath();
                // For route /config, /config/a gets 404; for route /pay/googleverify/,
                // /pay/googleverify/g1 passes.
                if (path.endsWith("/") ? !rp.startsWith(path) : !rp.equals(path)) {
                    send(ex, 404, "text/plain", "not found");
                    return;
                }
                Req r = new Req(ex);
                // ticket is already set, so this 130 answer goes out in ticket form.
                if (r.badTicket) {
                    reply(r, 130, "invalid ticket", null);
                } else {
                    h.handle(r);
                }
            } catch (Exception e) {
                // Any handler exception becomes a 500 with its text; the finally closes the
                // exchange on every path.
                send(ex, 500, "text/plain", String.valueOf(e));
            } finally {
                ex.close();
            }
        });
    }

    // ---- agreement, config, events, notice ----

    private void agreement(Req r) throws IOException {
        // Answers without the envelope: a missing gameId gets {"code":1,"msg":...}, otherwise only
        // a1 (terms) and a2 (privacy).
        String game = r.get("gameId");
        if (game.isEmpty()) {
            json(r, 200, Map.of("code", 1, "msg", "gameId missing"));
            return;
        }
        // Korean titles for any lang starting with ko, such as ko or ko-KR; English otherwise,
        // including an empty lang.
        boolean ko = r.get("lang").startsWith("ko");
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("a1", doc(ko ? "이용약관" : "Terms of Service", game, termsTime));
        a.put("a2", doc(ko ? "개인정보 처리방침" : "Privacy Policy", game, privacyTime));
        json(r, 200, a);
    }

    /**
     * modify_time carries the version from termsTime or privacyTime.
     */
    private Map<String, Object> doc(String title, String game, int time) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("title", title);
        d.put("content", "<h3>" + title + "</h3><p>Game " + game + ", version " + time + ".</p>");
        d.put("modify_time", time);
        return d;
    }

    private void config(Req r) throws IOException {
        if (r.get("product_id").isEmpty()) {
            reply(r, 1, "product_id missing", null);
            return;
        }
        // A read-only view of p; nothing changes p after the handler, so the record stays as
        // received.
        events.add(Collections.unmodifiableMap(r.p));
        // A copy, so adding LemonRsaORNot leaves the shared config untouched.
        Map<String, Object> data = new LinkedHashMap<>(config);
        data.put("LemonRsaORNot", ticketMode ? 1 : 0);
        reply(r, 0, "ok", data);
    }

    private void event(Req r) throws IOException {
        events.add(Collections.unmodifiableMap(r.p));
        reply(r, 0, "ok", null);
    }

    /**
     * Plain JSON with "message" instead of "msg", never in ticket form; with noticeTitle null it
     * answers code 1 and an empty list as data.
     */
    private void notice(Req r) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        // Read once into a local so all three fields below see the same title.
        String title = noticeTitle;
        out.put("code", title == null ? 1 : 0);
        out.put("message", title == null ? "no notice" : "ok");
        out.put("data", title == null ? List.of() : Map.of("title", title,
                "content", noticeContent, "can_close", noticeCanClose ? "1" : "0"));
        json(r, 200, out);
    }

    // ---- accounts ----

    private void register(Req r) throws IOException {
        String mob = r.get("mob_id");
        if (mob.isEmpty()) {
            reply(r, 1, "mob_id missing", null);
            return;
        }
        // Checked only when a sign is sent; for mob_id m1, game_code g and loginKey k the sign
        // must be md5("m1gk") as lowercase hex.
        if (r.p.containsKey("sign") && !r.get("sign").equals(md5(mob + r.get("game_code") + loginKey))) {
            reply(r, 2, "sign error", null);
            return;
        }
        String mark = mark(r.get("expand_mark"));
        // For guest, google and facebook the mob_id names the account; Apple takes it from the
        // token's sub claim instead.
        String account = mob, name = null;
        if (mark.equals("apple")) {
            JsonObject c = appleClaims(r.get("access_token"));
            if (c == null) {
                reply(r, 3, "invalid Apple id_token", null);
                return;
            }
            account = c.get("sub").getAsString();
            // Without an email claim the name is a relay-style address built from the sub.
            name = c.has("email") ? c.get("email").getAsString() : account + "@privaterelay.appleid.com";
        } else if (mark.equals("facebook")) {
            // The name the Facebook dialog stored for that id, or null when this server never saw
            // it.
            name = fbUsers.get(mob);
        }
        String uid = accounts.get(mark + ":" + account);
        // An account whose user was deleted counts as new: a fresh id is made and the account key
        // is moved to it.
        if (uid == null || !users.containsKey(uid)) {
            uid = String.valueOf(nextId.getAndIncrement());
            // The known name, else "Guest" for a guest, else the mark, an underscore and the id,
            // e.g. google_10002.
            users.put(uid, name != null ? name : (mark.equals("guest") ? "Guest" : mark + "_") + uid);
            accounts.put(mark + ":" + account, uid);
        }
        // A new random 32-hex session token on every login; earlier tokens for the same user stay
        // valid.
        String sign = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sign, uid);
        boolean bound = false;
        // need_bind is 0 once any non-guest account points at this user, e.g. after /user/bind or
        // a Google login; a guest-only user gets 1.
        for (Map.Entry<String, String> e : accounts.entrySet()) {
            bound |= e.getValue().equals(uid) && !e.getKey().startsWith("guest:");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", uid);
        data.put("sign", sign);
        // An Apple login is answered with the Apple mail address, which the SDK reads as user_name.
        data.put("user_name", mark.equals("apple") ? name : users.get(uid));
        data.put("need_bind", bound ? 0 : 1);
        reply(r, 0, "ok", data);
    }

    private void bind(Req r) throws IOException {
        // token must be a sign handed out by register.
        String uid = sessions.get(r.get("token"));
        if (uid == null || !users.containsKey(uid)) {
            reply(r, 101, "not logged in", null);
            return;
        }
        String mark = mark(r.get("expand_mark"));
        String account = r.get("third_mob_id");
        // For Apple the account is the sub of the access_token's claims; a bad token leaves it
        // empty, which is refused below.
        if (mark.equals("apple")) {
            JsonObject c = appleClaims(r.get("access_token"));
            account = c == null ? "" : c.get("sub").getAsString();
        }
        if (mark.equals("guest") || account.isEmpty()) {
            reply(r, 1, "third-party account missing", null);
            return;
        }
        String owner = accounts.get(mark + ":" + account);
        // An account held by another live user gives 2031; one held by a deleted user, or already
        // by this user, is pointed here.
        if (owner != null && !owner.equals(uid) && users.containsKey(owner)) {
            reply(r, 2031, "this account is already bound to another user", null);
            return;
        }
        // The user's other account keys, guest included, stay, so each of those logins reaches the
        // same user_id.
        accounts.put(mark + ":" + account, uid);
        reply(r, 0, "ok", Map.of("user_id", uid, "user_name", users.get(uid)));
    }

    private void delete(Req r) throws IOException {
        String uid = r.get("user_id");
        // Existence is checked first, so an unknown user_id gets 1 even with a valid token.
        if (!users.containsKey(uid)) {
            reply(r, 1, "no such user", null);
            return;
        }
        if (!uid.equals(sessions.get(r.get("token")))) {
            reply(r, 101, "not logged in", null);
            return;
        }
        // Removes the user, every account key and every session pointing at it; recorded orders
        // and events keep the old id.
        users.remove(uid);
        accounts.values().removeIf(uid::equals);
        sessions.values().removeIf(uid::equals);
        reply(r, 0, "ok", null);
    }

    // ---- payments ----

    private void payMark(Req r) throws IOException {
        payMarks.add(Collections.unmodifiableMap(r.p));
        reply(r, 0, "ok", null);
    }

    /** cid 13 (Google: item, orderId, token) and cid 30 (Samsung: purchaseID). */
    private void payCallback(Req r) throws IOException {
        // uid and sign must be a pair handed out by register.
        if (!loggedIn(r.get("uid"), r.get("sign"))) {
            reply(r, 101, "not logged in", null);
            return;
        }
        String cid = r.get("cid");
        String id = "";
        // Google (cid 13) needs item and token and is keyed by orderId; Samsung (cid 30) needs
        // only purchaseID; any other cid, or a missing id, ends at 104.
        if (cid.equals("13") && !r.get("item").isEmpty() && !r.get("token").isEmpty()) {
            id = r.get("orderId");
        } else if (cid.equals("30")) {
            id = r.get("purchaseID");
        }
        if (id.isEmpty()) {
            reply(r, 104, "bad or missing receipt", null);
            return;
        }
        // putIfAbsent checks and inserts in one step, so of two reports of one order only the
        // first succeeds and the second gets 105; 13:X and 30:X are separate keys.
        if (orders.putIfAbsent(cid + ":" + id, Collections.unmodifiableMap(r.p)) != null) {
            reply(r, 105, "order already reported", null);
            return;
        }
        reply(r, 0, "ok", Map.of("orderId", id, "item", r.get("item")));
    }

    /** ONE store (cid 28); always plain, with "message" instead of "msg". */
    private void tstore(Req r) throws IOException {
        // The check order decides the code: login (101), then a tId and a listed price (104), then
        // a duplicate tId (110).
        String tid = r.get("tId"), item = r.get("item");
        Map<String, String> old = orders.get("28:" + tid);
        String price = prices.get(item);
        int code;
        String msg;
        if (!loggedIn(r.get("user_id"), r.get("token"))) {
            code = 101;
            msg = "not logged in";
        } else if (tid.isEmpty() || price == null) {
            code = 104;
            msg = "bad purchase or unknown item";
        } else if (old != null) {
            code = 110;
            msg = "purchase already recorded";
        } else {
            Map<String, String> rec = new LinkedHashMap<>(r.p);
            rec.put("pay_amount", price);
            rec.put("pay_currency", "KRW");
            // old is set to the new record so the data below can read it.
            orders.put("28:" + tid, old = Collections.unmodifiableMap(rec));
            code = 0;
            msg = "ok";
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("message", msg);
        // With prices item1 -> 1100, success gives pay_amount "1100" and pay_currency "KRW"; a
        // duplicate repeats the first record's amount, not the current price.
        out.put("data", code == 0 || code == 110
                ? Map.of("pay_amount", old.get("pay_amount"), "pay_currency", old.get("pay_currency"))
                : List.of());
        json(r, 200, out);
    }

    private void googleVerify(Req r) throws IOException {
        // The game id is whatever follows /pay/googleverify/, e.g. g7 for /pay/googleverify/g7,
        // and may be empty.
        String game = r.ex.getRequestURI().getPath().substring("/pay/googleverify/".length());
        // Unlike payCallback it needs no login and does not refuse repeats; each valid request is
        // appended to verifies.
        if (r.get("item").isEmpty() || r.get("token").isEmpty()) {
            reply(r, 104, "bad or missing receipt", null);
            return;
        }
        Map<String, String> rec = new LinkedHashMap<>(r.p);
        rec.put("game_id", game);
        verifies.add(Collections.unmodifiableMap(rec));
        reply(r, 0, "ok", Map.of("game_id", game, "item", r.get("item")));
    }

    /** Multipart upload; every file part is stored under "<n>_<file name>". */
    private void logFile(Req r) throws IOException {
        // String.valueOf turns a missing header into "null", which has no boundary and so ends in
        // "no file".
        String type = String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        String stored = null;
        if (b >= 0) {
            // The delimiter is "--" plus the boundary with quotes stripped, e.g. --abc; ISO-8859-1
            // keeps one byte per character.
            byte[] delim = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(r.body, delim, 0);
            while (at >= 0) {
                // Skips the delimiter and its CRLF to reach the part's headers.
                int start = at + delim.length + 2;
                int next = indexOf(r.body, delim, start);
                int headEnd = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                // Ends at the closing delimiter (--abc--), which has no part after it, or at a
                // part whose headers run past the next delimiter.
                if (next < 0 || headEnd < 0 || headEnd > next) {
                    break;
                }
                String head = new String(r.body, start, headEnd - start, StandardCharsets.UTF_8);
                int f = head.indexOf("filename=\"");
                if (f >= 0) {
                    // The name runs to the next quote: filename="log.txt" gives log.txt.
                    String name = head.substring(f + 10, head.indexOf('"', f + 10));
                    // Numbered by how many files are already stored, so the same name uploaded
                    // twice gives 1_log.txt, then 2_log.txt.
                    stored = (uploads.size() + 1) + "_" + name;
                    // The data lies between the blank line after the headers and the CRLF before
                    // the next delimiter: for headEnd 40 and next 60 that is bytes 44 to 57, 14
                    // bytes.
                    byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
                    System.arraycopy(r.body, headEnd + 4, data, 0, data.length);
                    uploads.put(stored, data);
                }
                at = next;
            }
        }
        // Each file part is stored, but the reply names only the last.
        if (stored == null) {
            reply(r, 1, "no file", null);
        } else {
            reply(r, 0, "ok", Map.of("file", stored));
        }
    }

    private void step(Req r) throws IOException {
        // Uses p directly, so a missing chId, key or step enters as "null"; chId 5, key k, step 2
        // and signKey s hash "&chId=5&key=k&step=2&signKey=s".
        String sign = md5("&chId=" + r.p.get("chId") + "&key=" + r.p.get("key") + "&step=" + r.p.get("step")
                + "&signKey=" + stepSignKey);
        if (!sign.equals(r.get("sign"))) {
            reply(r, 1, "sign error", null);
            return;
        }
        steps.add(Collections.unmodifiableMap(r.p));
        reply(r, 0, "ok", null);
    }

    // ---- Facebook Graph sign-in ----

    /** The sign-in dialog: with a "name" it signs that Facebook user in and redirects with a code. */
    private void fbDialog(Req r) throws IOException {
        // client_id and redirect_uri must equal AppId_fb and callbackurl_fb in config, else a
        // Graph-style 400 error.
        if (!r.get("client_id").equals(config.get("AppId_fb"))
                || !r.get("redirect_uri").equals(config.get("callbackurl_fb"))) {
            fbError(r, 100, "Invalid client_id or redirect_uri");
            return;
        }
        String name = r.get("name");
        // Without a name it shows a form posting to the same URL, query included, so the second
        // request has client_id and redirect_uri from the query and name from the body.
        if (name.isEmpty()) {
            html(r, "<form method=\"post\" action=\"" + r.ex.getRequestURI() + "\">"
                    + "<input name=\"name\" placeholder=\"Name\"><button>Log in</button></form>");
            return;
        }
        String id = null;
        // A known name reuses its id, so the same name signs in as the same Facebook user.
        for (Map.Entry<String, String> e : fbUsers.entrySet()) {
            id = e.getValue().equals(name) ? e.getKey() : id;
        }
        if (id == null) {
            // New ids are 100000000000000 plus the shared counter, e.g. 100000000010003.
            id = String.valueOf(100000000000000L + nextId.getAndIncrement());
            fbUsers.put(id, name);
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        fbCodes.put(code, id);
        // The code on this redirect is what /graph/oauth/access_token exchanges for a token.
        r.ex.getResponseHeaders().set("Location", r.get("redirect_uri") + "?code=" + code);
        // An empty body, sent with length -1.
        send(r.ex, 302, "text/plain", "");
    }

    private void fbAccessToken(Req r) throws IOException {
        if (!r.get("client_id").equals(config.get("AppId_fb"))
                || !r.get("client_secret").equals(config.get("APPSecret_fb"))) {
            fbError(r, 101, "Invalid client_id or client_secret");
            return;
        }
        // Removed before the redirect_uri check, so a code is spent even when the exchange fails.
        String id = fbCodes.remove(r.get("code"));
        if (id == null || !r.get("redirect_uri").equals(config.get("callbackurl_fb"))) {
            fbError(r, 100, "Invalid verification code");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        fbTokens.put(token, id);
        json(r, 200, Map.of("access_token", token, "token_type", "bearer"));
    }

    private void fbMe(Req r) throws IOException {
        String id = fbTokens.get(r.get("access_token"));
        if (id == null) {
            fbError(r, 190, "Invalid OAuth access token");
            return;
        }
        json(r, 200, Map.of("id", id, "name", fbUsers.get(id)));
    }

    private void fbError(Req r, int code, String msg) throws IOException {
        // Graph-shaped error {"error":{"message","type":"OAuthException","code"}} with status 400.
        json(r, 400, Map.of("error", Map.of("message", msg, "type", "OAuthException", "code", code)));
    }

    // ---- Apple sign-in ----

    /**
     * Apple_RedirectUri: Apple posts the sign-in (form_post: state, code, id_token) here; it
     * redirects to itself with ?param=<the URL-encoded JSON> (or ?event=close when cancelled),
     * which LTGame_AppleSignIn_WebView reads.
     */
    private void appleRedirect(Req r) throws IOException {
        String self = String.valueOf(config.get("Apple_RedirectUri"));
        // Only the sign-in POST carries data; the GET that follows the redirect gets a plain page.
        if (!"POST".equals(r.ex.getRequestMethod())) {
            html(r, "<p>Apple sign-in finished.</p>");
            return;
        }
        // An error field, e.g. a cancelled sign-in, redirects with event=close.
        if (!r.get("error").isEmpty()) {
            r.ex.getResponseHeaders().set("Location", self + "?event=close");
        } else if (r.get("state").equals(config.get("Apple_State")) && !r.get("id_token").isEmpty()) {
            String param = gson.toJson(Map.of("state", r.get("state"), "code", r.get("code"),
                    "id_token", r.get("id_token")));
            // The JSON of state, code and id_token is URL-encoded into one param value.
            r.ex.getResponseHeaders().set("Location", self + "?param=" + URLEncoder.encode(param, "UTF-8"));
        } else {
            send(r.ex, 400, "text/plain", "state mismatch or id_token missing");
            return;
        }
        // Both redirect branches share this 302 with the Location set above.
        send(r.ex, 302, "text/plain", "");
    }

    /** The id_token's claims (a JWT's payload) when its audience is our Apple client id, else null. */
    private JsonObject appleClaims(String idToken) {
        // Splits on dots, Base64url-decodes the second part and parses it as JSON; fewer than two
        // parts, bad Base64 or non-object JSON all end in null through the catch.
        try {
            JsonObject c = JsonParser.parseString(new String(
                    Base64.getUrlDecoder().decode(idToken.split("\\.")[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            boolean ok = c.has("sub") && c.has("aud")
                    && c.get("aud").getAsString().equals(config.get("Apple_ClientID"));
            return ok ? c : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- shared helpers ----

    /** The account kind of an expand_mark: "guest" when none; the returning Google login says "googleplus". */
    private static String mark(String expandMark) {
        // "" gives guest, googleplus gives google, and any other mark, e.g. facebook, stays as is.
        return expandMark.isEmpty() ? "guest" : expandMark.equals("googleplus") ? "google" : expandMark;
    }

    private boolean loggedIn(String uid, String sign) {
        // An empty uid never matches, and an unknown sign yields null, which no uid equals.
        return !uid.isEmpty() && uid.equals(sessions.get(sign));
    }

    /** The envelope reply: plain {"code","msg","data"}, or the ticket form when the request was one. */
    private void reply(Req r, int code, String msg, Map<String, ?> data) throws IOException {
        // No data goes out as an empty JSON array [], not null.
        Object d = data == null ? List.of() : data;
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("msg", msg);
        if (!r.ticket) {
            out.put("data", d);
            json(r, 200, out);
            return;
        }
        // Ticket form: data is wrapped as {"data":...} and kept as a string; for code 0 and msg ok
        // the sign is md5(ticketCert + "{\"data\":[]}" + "0" + "ok").
        String sdata = gson.toJson(Map.of("data", d));
        out.put("ticket_sdata", sdata);
        out.put("ticket_sign", md5(ticketCert + sdata + code + msg));
        // The whole answer is nested under "ticket", with no plain data field.
        json(r, 200, Map.of("ticket", out));
    }

    private void json(Req r, int status, Object body) throws IOException {
        send(r.ex, status, "application/json; charset=utf-8", gson.toJson(body));
    }

    private void html(Req r, String body) throws IOException {
        send(r.ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>Talsaren</title></head><body>" + body + "</body></html>");
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        // -1 tells HttpServer there is no body; 0 would mean a chunked body of unknown length.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }

    /**
     * The key is parsed on each call, so a changed rsaPrivateKey applies to the next ticket.
     */
    private String decrypt(String base64) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(rsaPrivateKey))));
        // PKCS#1 v1.5 padding; the decrypted bytes are read as UTF-8.
        return new String(c.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                // Lowercase hex, two digits a byte, 32 characters; b & 0xff turns a negative byte
                // such as -1 into 255, printed ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Every Java platform must provide MD5, so this only turns the checked exception into
            // an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    private static String dec(String s) {
        // Form decoding, so + also becomes a space.
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /**
     * Returns the first index at or after from where needle starts, or -1, also when needle is
     * longer than what remains; for hay "ab--x" and needle "--" from 0 it returns 2.
     */
    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
