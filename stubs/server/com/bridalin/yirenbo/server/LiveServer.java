// Stand-in for the app's own HTTP server (RetrofitService's paths), which can't be had here: a small
// in-memory server on this machine, seeded from seed.json, that does the real work: users known by
// their token, rooms, gifts charged to the sender's balance and recorded for the room, attentions,
// viewer counts, the host's goods and the goods pushed to a room, rooms created and closed. Every
// answer is {code, message, data}; a refusal has a code other than 200 and says why.
package com.bridalin.yirenbo.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveServer {
    public static final String PATH = "/slp/";
    static final int STATE_CLOSED = 3;

    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> rooms = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> gifts = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> commodities = new LinkedHashMap<>();
    private final Map<Integer, Set<String>> viewers = new HashMap<>();
    private final Map<Integer, List<Integer>> pushed = new HashMap<>();
    private final Map<Integer, JsonArray> giftRecords = new HashMap<>();
    private final Map<Integer, int[]> attentions = new HashMap<>();
    private int nextAttentionId = 1;
    private HttpServer http;

    public LiveServer() {
        InputStream seed = LiveServer.class.getResourceAsStream("/seed.json");
        JsonObject data = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        load(data, "users", users);
        load(data, "rooms", rooms);
        load(data, "gifts", gifts);
        load(data, "commodities", commodities);
    }

    private static void load(JsonObject data, String name, Map<Integer, JsonObject> into) {
        for (JsonElement e : data.getAsJsonArray(name)) {
            into.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
    }

    /** Starts on a free port of this machine; the app's base URL is then {@link #baseUrl()}. */
    public LiveServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(PATH, this::handle);
        http.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
    }

    public void stop() {
        http.stop(0);
    }

    /** A room's state: 1 live, 2 announced, 3 closed. */
    public synchronized int roomState(int id) {
        return rooms.get(id).get("state").getAsInt();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PATH.length());
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        params.putAll(form(new String(body.toByteArray(), StandardCharsets.UTF_8)));
        JsonObject caller = userByToken(exchange.getRequestHeaders().getFirst("token"));
        JsonObject answer;
        try {
            synchronized (this) {
                answer = ok(route(path, params, caller));
            }
        } catch (Refused e) {
            answer = new JsonObject();
            answer.addProperty("code", 500);
            answer.addProperty("message", e.getMessage());
        } catch (NotFound e) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String path, Map<String, String> p, JsonObject caller) {
        switch (path) {
            case "liveStudioGift/getList":
                return list(new ArrayList<>(gifts.values()));
            case "channel/newLiveBroadcast":
                return newRoom(login(caller), p);
            case "channel/checkChannel":
                return roomModel(ownRoom(login(caller)));
            case "channel/open/watch":
                return watch(room(p.get("id")), p.get("password"), p.get("userId"));
            case "channel/attention":
                return attention(user(p.get("hostId")), user(p.get("userId")));
            case "channel/cancelAttention":
                if (attentions.remove(number(p.get("userAttentionId"))) == null) {
                    throw new Refused("未关注该主播");
                }
                return new JsonPrimitive("ok");
            case "channel/givingGifts":
                return giveGift(openRoom(room(p.get("id"))), user(p.get("userId")), p.get("liveStudioGiftId"), p.get("number"));
            case "channel/closeLive":
                return closeLive(room(p.get("id")), user(p.get("userId")));
            case "userBase/select": {
                JsonObject answer = new JsonObject();
                answer.add("user", user(p.get("id")));
                return answer;
            }
            case "channel/open/selectHeat":
                return new JsonPrimitive(String.valueOf(viewers(room(p.get("id"))).size()));
            case "channel/open/selectLiveCommodity": {
                List<JsonObject> goods = new ArrayList<>();
                for (int id : pushedGoods(room(p.get("id")))) {
                    goods.add(commodities.get(id));
                }
                return array(goods);
            }
            case "channel/getHostCommodity":
                return array(hostGoods(room(p.get("id"))));
            case "channel/pushItem":
                return pushItem(openRoom(room(p.get("id"))), p.get("userAndCommodityId"));
            case "givingGiftsRecord/getList": {
                JsonObject answer = new JsonObject();
                answer.add("list", records(room(p.get("channelId"))));
                return answer;
            }
            default:
                throw new NotFound();
        }
    }

    private JsonElement newRoom(JsonObject host, Map<String, String> p) {
        int id = rooms.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        JsonObject room = new JsonObject();
        room.addProperty("id", id);
        room.addProperty("roomId", String.valueOf(20000 + id));
        room.addProperty("userId", host.get("id").getAsInt());
        room.addProperty("liveTitle", p.get("liveTitle"));
        room.addProperty("coverPicture", p.get("coverPicture"));
        room.addProperty("password", "1".equals(p.get("passwordState")) ? p.get("password") : "");
        room.addProperty("relatedProducts", p.get("relatedProducts"));
        room.addProperty("state", 1);
        room.addProperty("posterId", 0);
        room.addProperty("announcementTime", "");
        rooms.put(id, room);
        return roomModel(room);
    }

    private JsonObject ownRoom(JsonObject host) {
        JsonObject own = null;
        for (JsonObject room : rooms.values()) {
            if (room.get("userId").getAsInt() == host.get("id").getAsInt() && room.get("state").getAsInt() != STATE_CLOSED) {
                own = room;
            }
        }
        if (own == null) {
            throw new Refused("您还没有开通直播间");
        }
        return own;
    }

    private JsonObject roomModel(JsonObject room) {
        JsonObject host = users.get(room.get("userId").getAsInt());
        JsonObject model = room.deepCopy();
        model.remove("password");
        model.addProperty("nickname", host.get("nickname").getAsString());
        model.addProperty("headPortrait", host.get("headPortrait").getAsString());
        return model;
    }

    private JsonElement watch(JsonObject room, String password, String userId) {
        if (room.get("state").getAsInt() == STATE_CLOSED) {
            throw new Refused("直播已结束");
        }
        String expected = room.get("password").getAsString();
        if (!expected.isEmpty() && !expected.equals(password)) {
            throw new Refused("直播间密码错误");
        }
        viewers(room).add(userId);
        JsonObject host = users.get(room.get("userId").getAsInt());
        JsonObject answer = new JsonObject();
        answer.add("channel", roomModel(room));
        JsonObject hostInfo = new JsonObject();
        hostInfo.add("number", host.get("number"));
        hostInfo.add("nickname", host.get("nickname"));
        answer.add("host", hostInfo);
        JsonObject attention = null;
        for (Map.Entry<Integer, int[]> e : attentions.entrySet()) {
            if (String.valueOf(e.getValue()[0]).equals(userId) && e.getValue()[1] == host.get("id").getAsInt()) {
                attention = new JsonObject();
                attention.addProperty("id", e.getKey());
            }
        }
        answer.add("userAttention", attention == null ? JsonNull.INSTANCE : attention);
        return answer;
    }

    private JsonElement attention(JsonObject host, JsonObject fan) {
        int id = nextAttentionId++;
        attentions.put(id, new int[]{fan.get("id").getAsInt(), host.get("id").getAsInt()});
        return new JsonPrimitive(String.valueOf(id));
    }

    private JsonElement giveGift(JsonObject room, JsonObject sender, String giftId, String count) {
        JsonObject gift = gifts.get(number(giftId));
        int n = number(count);
        if (gift == null || n < 1) {
            throw new Refused("礼物不存在");
        }
        int cost = gift.get("price").getAsInt() * n;
        int balance = sender.get("balance").getAsInt();
        if (balance < cost) {
            throw new Refused("余额不足，请先充值");
        }
        sender.addProperty("balance", balance - cost);
        JsonObject host = users.get(room.get("userId").getAsInt());
        host.addProperty("balance", host.get("balance").getAsInt() + cost);
        JsonObject record = new JsonObject();
        record.add("nickname", sender.get("nickname"));
        record.add("giftName", gift.get("name"));
        record.add("picture", gift.get("picture"));
        record.addProperty("number", n);
        records(room).add(record);
        return new JsonPrimitive(String.valueOf(balance - cost));
    }

    private JsonElement closeLive(JsonObject room, JsonObject host) {
        if (room.get("userId").getAsInt() != host.get("id").getAsInt()) {
            throw new Refused("只有主播可以关闭直播");
        }
        room.addProperty("state", STATE_CLOSED);
        return new JsonPrimitive("ok");
    }

    private JsonElement pushItem(JsonObject room, String commodityId) {
        JsonObject goods = commodities.get(number(commodityId));
        if (goods == null || goods.get("userId").getAsInt() != room.get("userId").getAsInt()) {
            throw new Refused("商品不存在");
        }
        List<Integer> list = pushedGoods(room);
        if (!list.contains(goods.get("id").getAsInt())) {
            list.add(goods.get("id").getAsInt());
        }
        return new JsonPrimitive("ok");
    }

    private List<JsonObject> hostGoods(JsonObject room) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject c : commodities.values()) {
            if (c.get("userId").getAsInt() == room.get("userId").getAsInt()) {
                goods.add(c);
            }
        }
        return goods;
    }

    private Set<String> viewers(JsonObject room) {
        return viewers.computeIfAbsent(room.get("id").getAsInt(), k -> new LinkedHashSet<>());
    }

    private List<Integer> pushedGoods(JsonObject room) {
        return pushed.computeIfAbsent(room.get("id").getAsInt(), k -> new ArrayList<>());
    }

    private JsonArray records(JsonObject room) {
        return giftRecords.computeIfAbsent(room.get("id").getAsInt(), k -> new JsonArray());
    }

    private JsonObject room(String id) {
        JsonObject room = rooms.get(number(id));
        if (room == null) {
            throw new Refused("直播间不存在");
        }
        return room;
    }

    private static JsonObject openRoom(JsonObject room) {
        if (room.get("state").getAsInt() == STATE_CLOSED) {
            throw new Refused("直播已结束");
        }
        return room;
    }

    private JsonObject user(String id) {
        JsonObject user = users.get(number(id));
        if (user == null) {
            throw new Refused("用户不存在");
        }
        return user;
    }

    private synchronized JsonObject userByToken(String token) {
        for (JsonObject user : users.values()) {
            if (user.get("token").getAsString().equals(token)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject login(JsonObject caller) {
        if (caller == null) {
            throw new Refused("请先登录");
        }
        return caller;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static JsonObject list(List<JsonObject> items) {
        JsonObject answer = new JsonObject();
        answer.add("list", array(items));
        return answer;
    }

    private static JsonArray array(List<JsonObject> items) {
        return new Gson().toJsonTree(items).getAsJsonArray();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("message", "ok");
        answer.add("data", data);
        return answer;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            try {
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return values;
    }

    private static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private static final class NotFound extends RuntimeException {
    }
}
