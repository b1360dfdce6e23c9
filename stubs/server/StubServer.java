// Stand-in for the app's two servers: the REST server behind APIService and the match server behind
// MatchAPIService, in one loopback HTTP server. State lives in memory; static data (settings, point
// costs, products, chat languages) comes from stubs/server/data.json. Pushes are queued per device
// token and fetched from GET /fcm/pull by the Firebase messaging stand-in.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves both APIs on one base URL; their paths do not overlap. A caller is known by the user-id
 * header, or else by the uuid header (the device). Refusals answer with an ApiError body
 * {"code": status, "message": text}. Start it with {@link #start(int)} or from the command line
 * with the port as the only argument (0 or none picks a free port).
 */
public final class StubServer {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final String ANYONE = "ANYONE";

    /**
     * A handler returns the object to send as JSON, or null for an empty {} reply.
     */
    private interface Route {
        Object handle(Call call) throws Refusal;
    }

    /**
     * Ends a request with an HTTP error status and an ApiError body carrying the same code.
     */
    private static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * An uploaded file, served back at media/{id}.
     */
    private record Media(String contentType, byte[] data) {
    }

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new HashMap<>();

    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> devices = new HashMap<>();
    private final List<Account> waiting = new ArrayList<>();
    private final Set<String> pairs = new HashSet<>();
    private final Map<Long, OpenChatRoom> openChats = new TreeMap<>();
    private final Map<Long, Media> media = new HashMap<>();
    private final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
    private final Map<Long, Integer> adClicks = new HashMap<>();
    private long nextUserId = 1;
    private long nextOpenChatId = 1;
    private long nextMediaId = 1;

    private StubServer(int port, JsonObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        addRoutes();
    }

    /**
     * Starts a server on 127.0.0.1 at port, or at a free port for 0. The data file is read from
     * the system property stub.server.data, or else from stubs/server/data.json under the working
     * directory (the project directory).
     */
    public static StubServer start(int port) throws IOException {
        Path file = Path.of(System.getProperty("stub.server.data", "stubs/server/data.json"));
        JsonObject data = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
        StubServer server = new StubServer(port, data);
        server.http.start();
        return server;
    }

    /**
     * "http://127.0.0.1:PORT/", the base URL and the match URL alike.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Listening on " + server.baseUrl());
    }

    private void addRoutes() {
        // users
        routes.put("POST /v1/users", this::signUp);
        routes.put("GET /v1/users/me", call -> userJson(caller(call)));
        routes.put("POST /v1/users/change/nickname", this::changeNickName);
        routes.put("POST /v1/users/change/exposure", this::changeExposure);
        routes.put("POST /v1/users/sign_out", this::signOut);
        routes.put("GET /v1/users/search", this::search);
        routes.put("GET /v1/secure", call -> map("key", caller(call).secureKey));
        // friends
        routes.put("POST /v1/friends/request", this::requestFriend);
        routes.put("POST /v1/friends/accept", this::acceptFriend);
        routes.put("POST /v1/friends/delete", this::deleteFriend);
        routes.put("GET /v1/friends/list", this::friendList);
        routes.put("GET /v1/friends", this::getFriend);
        // match server
        routes.put("POST /v1/connect", this::connect);
        routes.put("POST /v1/leave", this::leave);
        routes.put("POST /v1/disconnect", this::disconnect);
        routes.put("POST /v1/save_message/send", this::saveMessage);
        // messages
        routes.put("POST /v2/message/send", this::sendChat);
        routes.put("POST /v1/typing", this::typing);
        routes.put("POST /v2/image/send", call -> sendMedia(call, "image"));
        routes.put("POST /v2/audio/send", call -> sendMedia(call, "audio"));
        routes.put("POST /v2/video/send", call -> sendMedia(call, "video"));
        routes.put("POST /v1/users/reconnect", call -> sendDirect(call, "chatReconnect"));
        routes.put("POST /v1/users/send_message", call -> sendDirect(call, "nicknameSearchMessage"));
        routes.put("POST /v1/openchat/send_message", call -> sendDirect(call, "createOpenChatMessage"));
        // reports
        routes.put("POST /v1/report", this::report);
        routes.put("POST /v1/report/first_message", this::reportFirstMessage);
        routes.put("POST /v1/report/macro", this::reportMacro);
        routes.put("GET /v1/random_code", this::randomCode);
        routes.put("POST /v1/bot-check", this::botCheck);
        // points and settings
        routes.put("GET /v1/properties", call -> data.get("properties"));
        routes.put("GET /v1/force_update", call -> data.get("forceUpdate"));
        routes.put("GET /v1/point/properties", call -> data.get("pointProperties"));
        routes.put("POST /v1/point/save", this::savePoint);
        routes.put("POST /v1/point/consume", this::consumePoint);
        routes.put("POST /v1/point/validation", this::validatePurchase);
        routes.put("GET /v1/country", this::countries);
        routes.put("POST /v1/country/purchase", this::purchaseLanguage);
        routes.put("GET /v1/product/list", this::products);
        routes.put("POST /v1/event/attend", this::attend);
        routes.put("GET /v1/event/starplus", this::starPlus);
        routes.put("POST /v1/ad_click", this::clickAd);
        // open chats
        routes.put("POST /v1/openchat/create", this::createOpenChat);
        routes.put("GET /v1/openchat/list", this::openChatList);
        routes.put("POST /v1/openchat/delete", this::deleteOpenChat);
        routes.put("POST /v1/openchat/report", this::reportOpenChat);
        // not app endpoints: the push queue of the Firebase messaging stand-in
        routes.put("GET /fcm/pull", this::pullPushes);
    }

    // region HTTP

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/media/")) {
                serveMedia(exchange, path.substring("/media/".length()));
                return;
            }
            Route route = routes.get(exchange.getRequestMethod() + " " + path);
            if (route == null) {
                sendError(exchange, 404, "No such endpoint: " + exchange.getRequestMethod() + " " + path);
                return;
            }
            Call call = new Call(exchange);
            Object result;
            synchronized (this) {
                result = route.handle(call);
            }
            send(exchange, 200, "application/json; charset=utf-8",
                    (result == null ? "{}" : gson.toJson(result)).getBytes(StandardCharsets.UTF_8));
        } catch (Refusal e) {
            sendError(exchange, e.status, e.getMessage());
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            sendError(exchange, 400, "Bad request: " + e.getMessage());
        } catch (Exception e) {
            sendError(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void serveMedia(HttpExchange exchange, String id) throws IOException {
        Media item;
        synchronized (this) {
            item = media.get(parseId(id));
        }
        if (item == null) {
            sendError(exchange, 404, "No such media");
            return;
        }
        send(exchange, 200, item.contentType(), item.data());
    }

    private void sendError(HttpExchange exchange, int status, String message) {
        try {
            Map<String, Object> error = map("code", status, "message", message);
            send(exchange, status, "application/json; charset=utf-8", gson.toJson(error).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * One request: its query values, headers and body.
     */
    private final class Call {
        final HttpExchange exchange;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String name = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
            body = exchange.getRequestBody().readAllBytes();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String query(String name) throws Refusal {
            String value = query.get(name);
            if (value == null) {
                throw new Refusal(400, "Missing query value " + name);
            }
            return value;
        }

        long queryLong(String name) throws Refusal {
            return Long.parseLong(query(name));
        }

        JsonObject json() {
            return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    // endregion

    // region users

    /**
     * The user named by the user-id header, or else the one of the uuid header's device. Signed-out
     * users are unknown. Records the access time and the token header as the push token.
     */
    private Account caller(Call call) throws Refusal {
        Account account = null;
        String userId = call.header("user-id");
        if (userId != null && !userId.isEmpty()) {
            account = accounts.get(parseId(userId));
        }
        if (account == null || account.signedOut()) {
            account = devices.get(call.header("uuid"));
        }
        if (account == null || account.signedOut()) {
            throw new Refusal(401, "Unknown user");
        }
        String token = call.header("token");
        if (token != null && !token.isEmpty()) {
            account.token = token;
        }
        account.lastAccessAt = System.currentTimeMillis();
        return account;
    }

    /**
     * Joins the device named by the body's uuid, or returns its user. A device whose user signed
     * out may join again blockCount days after the sign-out; before that it is refused with 403
     * and the epoch millis when joining becomes possible as the message. The user keeps the
     * language code of the body's locale, or when it joins without one, of the language header.
     */
    private Object signUp(Call call) throws Refusal {
        JsonObject body = call.json();
        String uuid = text(body, "uuid");
        if (uuid == null || uuid.isEmpty()) {
            throw new Refusal(400, "Missing uuid");
        }
        long now = System.currentTimeMillis();
        Account account = devices.get(uuid);
        if (account != null && account.signedOut()) {
            long rejoinAt = account.signedOutAt + account.blockCount() * DAY_MILLIS;
            if (now < rejoinAt) {
                throw new Refusal(403, String.valueOf(rejoinAt));
            }
            account = null;
        }
        if (account == null) {
            account = new Account(nextUserId++, uuid, UUID.randomUUID().toString());
            String nickName = text(body, "nickName");
            account.nickName = nickName == null || nickName.trim().isEmpty() ? "User" + account.id : nickName.trim();
            String gender = text(body, "genderAccept");
            account.gender = gender == null ? ANYONE : gender;
            account.point = data.get("joinPoint").getAsInt();
            account.locale = language(call.header("language"));
            accounts.put(account.id, account);
            devices.put(uuid, account);
        }
        String token = text(body, "token");
        if (token != null && !token.isEmpty()) {
            account.token = token;
        }
        String locale = text(body, "locale");
        if (locale != null) {
            account.locale = language(locale);
        }
        account.lastAccessAt = now;
        return userJson(account);
    }

    private Object changeNickName(Call call) throws Refusal {
        Account me = caller(call);
        String nickName = call.query("nickName").trim();
        if (nickName.isEmpty()) {
            throw new Refusal(400, "Empty nickname");
        }
        me.nickName = nickName;
        return userJson(me);
    }

    private Object changeExposure(Call call) throws Refusal {
        caller(call).exposure = Boolean.parseBoolean(call.query("exposure"));
        return null;
    }

    /**
     * Signs the user out: it leaves the match queue and disappears from search; friends see it as
     * signed out.
     */
    private Object signOut(Call call) throws Refusal {
        Account me = caller(call);
        me.signedOutAt = System.currentTimeMillis();
        waiting.remove(me);
        return new JsonObject();
    }

    /**
     * Users other than the caller whose nickname contains the text, last accessed before
     * lastAccessAt, the most recent first, one page at a time. Users who block messages
     * (exposure false) are listed too; the app refuses to message them.
     */
    private Object search(Call call) throws Refusal {
        Account me = caller(call);
        String text = call.query("nickname").trim().toLowerCase(Locale.ROOT);
        if (text.isEmpty()) {
            throw new Refusal(400, "Empty nickname");
        }
        long before = call.queryLong("lastAccessAt");
        List<Object> page = new ArrayList<>();
        accounts.values().stream()
                .filter(a -> a != me && !a.signedOut() && a.lastAccessAt < before)
                .filter(a -> a.nickName.toLowerCase(Locale.ROOT).contains(text))
                .sorted(Comparator.comparingLong((Account a) -> a.lastAccessAt).reversed())
                .limit(data.get("searchPageSize").getAsInt())
                .forEach(a -> page.add(userJson(a)));
        return page;
    }

    private Map<String, Object> userJson(Account account) {
        return map("userId", String.valueOf(account.id),
                "nickName", account.nickName,
                "gender", account.gender,
                "locale", account.locale,
                "point", account.point,
                "blockCount", account.blockCount(),
                "blocked", isBlocked(account),
                "chatListMaxCount", data.get("chatListMaxCount").getAsInt(),
                "exposure", account.exposure,
                "lastAccessAt", account.lastAccessAt);
    }

    /**
     * Blocked (the app then matches the user with its bot) once reported as often as the settings'
     * reportAlertCount, the caution after which the app still lets the user match.
     */
    private boolean isBlocked(Account account) {
        return account.blockCount() >= data.getAsJsonObject("properties").get("reportAlertCount").getAsInt();
    }

    // endregion

    // region friends

    /**
     * Records the request and pushes "friend" to the other user.
     */
    private Object requestFriend(Call call) throws Refusal {
        Account me = caller(call);
        Account other = user(call.query("friendUserId"));
        if (other == me) {
            throw new Refusal(400, "Cannot befriend oneself");
        }
        if (!me.friends.contains(other.id)) {
            other.friendRequestsFrom.add(me.id);
            push(other, pushFrom(me, "friend"));
        }
        return null;
    }

    /**
     * Accepts a waiting request from the other user, making both friends, and pushes
     * "friendAccept" to that user.
     */
    private Object acceptFriend(Call call) throws Refusal {
        Account me = caller(call);
        Account other = user(call.query("friendUserId"));
        if (!me.friendRequestsFrom.remove(other.id)) {
            throw new Refusal(404, "No friend request from " + other.id);
        }
        me.friends.add(other.id);
        other.friends.add(me.id);
        other.friendRequestsFrom.remove(me.id);
        push(other, pushFrom(me, "friendAccept"));
        return null;
    }

    private Object deleteFriend(Call call) throws Refusal {
        Account me = caller(call);
        Account other = user(call.query("friendUserId"));
        me.friends.remove(other.id);
        other.friends.remove(me.id);
        me.friendRequestsFrom.remove(other.id);
        other.friendRequestsFrom.remove(me.id);
        return null;
    }

    private Object friendList(Call call) throws Refusal {
        Account me = caller(call);
        List<Object> list = new ArrayList<>();
        for (long id : me.friends) {
            Account friend = accounts.get(id);
            list.add(map("friendUserId", friend.id, "nickName", friend.nickName, "isSignOut", friend.signedOut()));
        }
        return list;
    }

    private Object getFriend(Call call) throws Refusal {
        Account me = caller(call);
        Account other = user(call.query("friendUserId"));
        if (!me.friends.contains(other.id)) {
            throw new Refusal(404, "Not a friend: " + other.id);
        }
        return userJson(other);
    }

    // endregion

    // region match server

    /**
     * Queues the caller, or pairs it at once with the first waiting user whose gender fits both
     * ways and whose matching language is the same. The matching language is the language
     * header's, or else the user's own. Each of the pair gets a connect push about the other.
     */
    private Object connect(Call call) throws Refusal {
        JsonObject body = call.json();
        Account me = matchCaller(call, body);
        me.matchGender = textOr(body, "gender", ANYONE);
        me.wantGender = textOr(body, "selectGender", ANYONE);
        me.versionCode = body.has("versionCode") ? body.get("versionCode").getAsInt() : 0;
        String language = call.header("language");
        me.matchLanguage = language == null ? me.locale : language(language);
        me.connectsSinceCheck++;
        waiting.remove(me);
        Account partner = null;
        for (Account other : waiting) {
            if (!pairs.contains(pairKey(me, other)) && fits(me, other) && fits(other, me)
                    && me.matchLanguage.equals(other.matchLanguage)) {
                partner = other;
                break;
            }
        }
        if (partner == null) {
            waiting.add(me);
            return null;
        }
        waiting.remove(partner);
        pairs.add(pairKey(me, partner));
        push(partner, connectPush(me, partner));
        push(me, connectPush(partner, me));
        return null;
    }

    private Object leave(Call call) throws Refusal {
        waiting.remove(matchCaller(call, call.json()));
        return null;
    }

    /**
     * Ends the chat with partnerUserId; while the two were paired, the partner gets a disconnect
     * push.
     */
    private Object disconnect(Call call) throws Refusal {
        JsonObject body = call.json();
        Account me = matchCaller(call, body);
        Account partner = user(text(body, "partnerUserId"));
        if (pairs.remove(pairKey(me, partner))) {
            push(partner, pushFrom(me, "disconnect"));
        }
        return null;
    }

    /**
     * Keeps a message left for the partner.
     */
    private Object saveMessage(Call call) throws Refusal {
        JsonObject body = call.json();
        Account me = matchCaller(call, body);
        Account partner = user(text(body, "partnerUserId"));
        partner.savedMessages.add(Account.entry(me.id, textOr(body, "message", "")));
        return null;
    }

    /**
     * The caller by headers, or else by the uuid of the match body.
     */
    private Account matchCaller(Call call, JsonObject body) throws Refusal {
        try {
            return caller(call);
        } catch (Refusal e) {
            Account account = devices.get(text(body, "uuid"));
            if (account == null || account.signedOut()) {
                throw e;
            }
            account.lastAccessAt = System.currentTimeMillis();
            return account;
        }
    }

    private static boolean fits(Account asker, Account other) {
        return ANYONE.equals(asker.wantGender) || asker.wantGender.equals(other.matchGender);
    }

    private static String pairKey(Account a, Account b) {
        return Math.min(a.id, b.id) + ":" + Math.max(a.id, b.id);
    }

    // endregion

    // region messages

    private Object sendChat(Call call) throws Refusal {
        JsonObject body = call.json();
        Account me = caller(call);
        Account partner = recipient(text(body, "partnerUserId"), text(body, "partnerToken"));
        Map<String, String> push = pushFrom(me, "chat");
        push.put("message", textOr(body, "chatMessage", ""));
        push(partner, push);
        return null;
    }

    private Object typing(Call call) throws Refusal {
        JsonObject body = call.json();
        Account me = caller(call);
        push(recipient(text(body, "partnerUserId"), text(body, "partnerToken")), pushFrom(me, "typing"));
        return null;
    }

    /**
     * Keeps the uploaded file (and a video's thumbnail) and pushes its URL on this server to the
     * partner. The partnerUserId and partnerToken parts are JSON strings.
     */
    private Object sendMedia(Call call, String type) throws Refusal {
        Account me = caller(call);
        List<Multipart.Part> parts = Multipart.parse(call.body, call.header("Content-Type"));
        String partnerUserId = null;
        String partnerToken = null;
        List<Multipart.Part> files = new ArrayList<>();
        Multipart.Part thumbnail = null;
        for (Multipart.Part part : parts) {
            if (part.filename == null) {
                if ("partnerUserId".equals(part.name)) {
                    partnerUserId = jsonString(part.text());
                } else if ("partnerToken".equals(part.name)) {
                    partnerToken = jsonString(part.text());
                }
            } else if ("thumbnail".equals(part.name)) {
                thumbnail = part;
            } else {
                files.add(part);
            }
        }
        if (files.isEmpty()) {
            throw new Refusal(400, "Missing file part");
        }
        // a video's thumbnail part may carry another name: then it is the second file
        if ("video".equals(type) && thumbnail == null && files.size() > 1) {
            thumbnail = files.get(1);
        }
        Account partner = recipient(partnerUserId, partnerToken);
        Map<String, String> push = pushFrom(me, type);
        push.put(type + "Url", storeMedia(files.get(0)));
        if ("video".equals(type) && thumbnail != null) {
            push.put("thumbnailUrl", storeMedia(thumbnail));
        }
        push(partner, push);
        return null;
    }

    /**
     * reconnect, a message to a found user and an open-chat message: each starts a chat with
     * receiveUserId and reaches it as the push of the given type.
     */
    private Object sendDirect(Call call, String type) throws Refusal {
        Account me = caller(call);
        Account other = user(call.query("receiveUserId"));
        if (other == me || other.signedOut()) {
            throw new Refusal(404, "Cannot message user " + other.id);
        }
        pairs.add(pairKey(me, other));
        Map<String, String> push = pushFrom(me, type);
        push.put("message", call.query("message"));
        push(other, push);
        return null;
    }

    /**
     * The signed-in user of partnerUserId, or else the one whose push token is partnerToken.
     */
    private Account recipient(String partnerUserId, String partnerToken) throws Refusal {
        if (partnerUserId != null && !partnerUserId.isEmpty()) {
            Account account = accounts.get(parseId(partnerUserId));
            if (account != null && !account.signedOut()) {
                return account;
            }
        }
        if (partnerToken != null && !partnerToken.isEmpty()) {
            for (Account account : accounts.values()) {
                if (!account.signedOut() && partnerToken.equals(account.token)) {
                    return account;
                }
            }
        }
        throw new Refusal(404, "Unknown partner");
    }

    private String storeMedia(Multipart.Part part) {
        long id = nextMediaId++;
        String type = part.filename == null ? null : URLConnection.guessContentTypeFromName(part.filename);
        media.put(id, new Media(type == null ? "application/octet-stream" : type, part.data));
        return baseUrl() + "media/" + id;
    }

    // endregion

    // region reports

    /**
     * Each user counts once into the reported user's blockCount.
     */
    private Object report(Call call) throws Refusal {
        Account me = caller(call);
        Account other = user(text(call.json(), "reportUserId"));
        if (other != me) {
            other.reporters.add(me.id);
        }
        return null;
    }

    private Object reportFirstMessage(Call call) throws Refusal {
        caller(call).firstMessageReports.add(call.query("message"));
        return null;
    }

    private Object reportMacro(Call call) throws Refusal {
        JsonObject body = call.json();
        Account me = caller(call);
        Account sender = user(text(body, "reportUserId"));
        sender.macroReports.add(Account.entry(me.id, textOr(body, "message", "")));
        return null;
    }

    /**
     * The code check is due once the user connected randomCodeCount times since passing it.
     */
    private Object randomCode(Call call) throws Refusal {
        Account me = caller(call);
        int count = data.getAsJsonObject("properties").get("randomCodeCount").getAsInt();
        return map("showRandomCode", me.connectsSinceCheck >= count);
    }

    private Object botCheck(Call call) throws Refusal {
        JsonObject body = call.json();
        Account me = caller(call);
        if (body.has("result") && body.get("result").getAsBoolean()) {
            me.connectsSinceCheck = 0;
        } else {
            me.failedBotChecks++;
        }
        return null;
    }

    // endregion

    // region points

    private Object savePoint(Call call) throws Refusal {
        Account me = caller(call);
        int point = call.json().get("point").getAsInt();
        if (point <= 0) {
            throw new Refusal(400, "Invalid point " + point);
        }
        me.point += point;
        return map("point", me.point);
    }

    private Object consumePoint(Call call) throws Refusal {
        Account me = caller(call);
        int point = Integer.parseInt(call.query("point"));
        if (point < 0 || point > me.point) {
            throw new Refusal(400, "Cannot consume " + point + " of " + me.point + " points");
        }
        me.point -= point;
        return null;
    }

    /**
     * No store can verify a purchase here, so every purchase is refused as invalid (a client
     * error, on which the app consumes it).
     */
    private Object validatePurchase(Call call) throws Refusal {
        caller(call);
        throw new Refusal(400, "Purchase " + call.query.get("orderId") + " could not be verified");
    }

    /**
     * Every chat language; the user may use its own locale's language, or all of them while a
     * language purchase lasts.
     */
    private Object countries(Call call) throws Refusal {
        Account me = caller(call);
        JsonArray all = data.getAsJsonArray("countries");
        String own = language(me.locale);
        boolean purchased = me.languageUntil > System.currentTimeMillis();
        JsonArray mine = new JsonArray();
        if (purchased) {
            mine = all;
        } else {
            mine.add(own);
        }
        return map("list", all, "me", mine, "defaultLanguage", own, "purchased", purchased);
    }

    /**
     * purchaseTime is the length in millis of one of the Language point properties; its points
     * are charged and the purchase is added to any running one.
     */
    private Object purchaseLanguage(Call call) throws Refusal {
        Account me = caller(call);
        long length = call.queryLong("purchaseTime");
        JsonObject property = null;
        for (JsonElement element : data.getAsJsonArray("pointProperties")) {
            JsonObject candidate = element.getAsJsonObject();
            int day = candidate.get("day").getAsInt();
            if (candidate.get("status").getAsString().startsWith("Language") && day * DAY_MILLIS == length) {
                property = candidate;
            }
        }
        if (property == null) {
            throw new Refusal(400, "No language purchase of " + length + " ms");
        }
        int cost = property.get("point").getAsInt();
        if (cost > me.point) {
            throw new Refusal(400, "Cannot consume " + cost + " of " + me.point + " points");
        }
        me.point -= cost;
        me.languageUntil = Math.max(me.languageUntil, System.currentTimeMillis()) + length;
        return map("point", me.point);
    }

    private Object products(Call call) {
        List<Object> list = new ArrayList<>();
        for (JsonElement product : data.getAsJsonArray("products")) {
            list.add(map("productId", product.getAsJsonObject().get("productId").getAsString()));
        }
        return list;
    }

    /**
     * The bonus points of each product, in the product order.
     */
    private Object starPlus(Call call) {
        List<Object> list = new ArrayList<>();
        for (JsonElement product : data.getAsJsonArray("products")) {
            list.add(product.getAsJsonObject().get("bonus").getAsInt());
        }
        return list;
    }

    /**
     * The first call of a day in timeZoneId gives the points of the day's place in the streak of
     * consecutive days; later calls that day give none.
     */
    private Object attend(Call call) throws Refusal {
        Account me = caller(call);
        LocalDate today;
        try {
            today = LocalDate.now(ZoneId.of(call.query("timeZoneId")));
        } catch (DateTimeException e) {
            throw new Refusal(400, "Unknown time zone");
        }
        int given = 0;
        if (!today.equals(me.lastAttendDate)) {
            me.attendDay = today.minusDays(1).equals(me.lastAttendDate) ? me.attendDay + 1 : 1;
            me.lastAttendDate = today;
            JsonArray points = data.getAsJsonArray("attendancePoints");
            given = points.get((me.attendDay - 1) % points.size()).getAsInt();
            me.point += given;
        }
        return map("attendDay", me.attendDay, "attendPoint", given, "totalPoint", me.point);
    }

    private Object clickAd(Call call) throws Refusal {
        caller(call);
        adClicks.merge(call.queryLong("id"), 1, Integer::sum);
        return null;
    }

    // endregion

    // region open chats

    /**
     * Refused with 503 for a blocked user and 451 for a title holding a banned word.
     */
    private Object createOpenChat(Call call) throws Refusal {
        JsonObject body = call.json();
        Account me = caller(call);
        if (isBlocked(me)) {
            throw new Refusal(503, "Blocked user");
        }
        String title = textOr(body, "title", "").trim();
        if (title.isEmpty()) {
            throw new Refusal(400, "Empty title");
        }
        String lower = title.toLowerCase(Locale.ROOT);
        for (JsonElement word : data.getAsJsonArray("openChatBannedWords")) {
            if (lower.contains(word.getAsString().toLowerCase(Locale.ROOT))) {
                throw new Refusal(451, "Unavailable word");
            }
        }
        OpenChatRoom room = new OpenChatRoom(nextOpenChatId++, me.id, title, textOr(body, "locale", me.locale),
                text(body, "imageUrl"), body.has("picture") ? body.get("picture").getAsInt() : 0,
                System.currentTimeMillis());
        openChats.put(room.id, room);
        return openChatJson(room);
    }

    /**
     * Open chats of the locale, the newest first, one page below openChatId (0 for the first).
     */
    private Object openChatList(Call call) throws Refusal {
        caller(call);
        long below = call.queryLong("openChatId");
        String locale = call.query("locale");
        List<Object> page = new ArrayList<>();
        openChats.values().stream()
                .filter(room -> (below <= 0 || room.id < below) && locale.equals(room.locale))
                .sorted(Comparator.comparingLong((OpenChatRoom room) -> room.id).reversed())
                .limit(data.get("openChatPageSize").getAsInt())
                .forEach(room -> page.add(openChatJson(room)));
        return page;
    }

    private Object deleteOpenChat(Call call) throws Refusal {
        Account me = caller(call);
        OpenChatRoom room = openChat(call.queryLong("openChatId"));
        if (room.ownerId != me.id) {
            throw new Refusal(403, "Not the owner");
        }
        openChats.remove(room.id);
        return null;
    }

    /**
     * Each user counts once; at openChatReportDeleteCount reports the chat is deleted and counted
     * against its owner.
     */
    private Object reportOpenChat(Call call) throws Refusal {
        Account me = caller(call);
        OpenChatRoom room = openChat(call.queryLong("openChatId"));
        if (room.ownerId != me.id) {
            room.reporters.add(me.id);
        }
        if (room.reporters.size() >= data.get("openChatReportDeleteCount").getAsInt()) {
            openChats.remove(room.id);
            accounts.get(room.ownerId).deletedOpenChats++;
        }
        return null;
    }

    private OpenChatRoom openChat(long id) throws Refusal {
        OpenChatRoom room = openChats.get(id);
        if (room == null) {
            throw new Refusal(404, "No open chat " + id);
        }
        return room;
    }

    private Map<String, Object> openChatJson(OpenChatRoom room) {
        Account owner = accounts.get(room.ownerId);
        return map("openChatId", room.id,
                "userId", String.valueOf(owner.id),
                "nickName", owner.nickName,
                "gender", owner.gender,
                "title", room.title,
                "locale", room.locale,
                "imageUrl", room.imageUrl,
                "picture", room.picture,
                "createdAt", room.createdAt,
                "deletedCount", owner.deletedOpenChats);
    }

    // endregion

    // region pushes

    /**
     * Queues a push (FCM data) for the user's device token; a user without a token gets none.
     */
    private void push(Account to, Map<String, String> message) {
        if (to.token == null || to.token.isEmpty()) {
            return;
        }
        pushes.computeIfAbsent(to.token, token -> new ArrayList<>()).add(message);
    }

    /**
     * The keys every push carries about its sender: pushType, userId, meToken (the sender's push
     * token), nickName and gender.
     */
    private static Map<String, String> pushFrom(Account from, String type) {
        Map<String, String> message = new LinkedHashMap<>();
        message.put("pushType", type);
        message.put("userId", String.valueOf(from.id));
        message.put("meToken", from.token == null ? "" : from.token);
        message.put("nickName", from.nickName);
        message.put("gender", from.gender);
        return message;
    }

    /**
     * A connect push to the receiver about the matched sender. genderSelected tells whether the
     * receiver asked for a gender (and so pays for it); opVersionCode is the sender's app version.
     */
    private static Map<String, String> connectPush(Account from, Account to) {
        Map<String, String> message = pushFrom(from, "connect");
        message.put("gender", from.matchGender);
        message.put("genderSelected", String.valueOf(!ANYONE.equals(to.wantGender)));
        message.put("opVersionCode", String.valueOf(from.versionCode));
        return message;
    }

    /**
     * Returns and removes the pushes queued for the token, as a JSON array of objects.
     */
    private Object pullPushes(Call call) throws Refusal {
        List<Map<String, String>> queued = pushes.remove(call.query("token"));
        return queued == null ? new ArrayList<>() : queued;
    }

    // endregion

    // region helpers

    private Account user(String id) throws Refusal {
        Account account = id == null ? null : accounts.get(parseId(id));
        if (account == null) {
            throw new Refusal(404, "Unknown user " + id);
        }
        return account;
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String textOr(JsonObject body, String name, String fallback) {
        String value = text(body, name);
        return value == null ? fallback : value;
    }

    /**
     * A multipart field as the app's Gson converter writes it: a JSON string, or plain text.
     */
    private String jsonString(String text) {
        try {
            return gson.fromJson(text, String.class);
        } catch (JsonParseException e) {
            return text;
        }
    }

    /**
     * The language part of a locale such as ko_KR or en-US, lower case; "en" when unknown.
     */
    private static String language(String locale) {
        if (locale == null || locale.isEmpty()) {
            return "en";
        }
        return locale.split("[_-]")[0].toLowerCase(Locale.ROOT);
    }

    /**
     * A JSON object from name, value pairs, in order; null values are left out by Gson.
     */
    private static Map<String, Object> map(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    // endregion
}
