// Stand-in for the app's backend (test code): the server's state in memory, seeded from seed.json.
package com.example.eiffelyk.yijianlian.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * All server data. The collections of seed.json ("accounts", "areas", "addresses", "companies",
 * "staffs", "messages", ...) are kept as the JSON tree itself: list(name) gives the live JsonArray,
 * object(name) the live JsonObject, so route groups add their own collections to seed.json and read
 * and change them here. Sessions, SMS codes, uploads and notification versions live beside it.
 * reset() reloads everything from the seed file. Handlers run holding this object's lock; code
 * outside a handler (a test) should synchronize on it too.
 */
public class StubState {

    /** The seed tree as changed by requests since the last reset. */
    public JsonObject data;
    /** Session token -> account id (sessions that may call the API). */
    public final Map<String, Integer> sessions = new HashMap<>();
    /** Session token -> account id, issued to a device that is not authorised yet: not valid for the API. */
    public final Map<String, Integer> pendingSessions = new HashMap<>();
    /** Account id -> push client id (clients/update, logins). */
    public final Map<Integer, String> clients = new HashMap<>();
    /** Phone -> last SMS code sent and not used yet. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Phones that passed check-phone with a right SMS code (may reset the password without a session). */
    public final Map<String, Boolean> verifiedPhones = new HashMap<>();
    /** WeChat access token -> {"openid","unionid","nickname","code"}. */
    public final Map<String, JsonObject> wxTokens = new HashMap<>();
    /** Phones that passed the WeChat bind without an account: phone -> WeChat openId. */
    public final Map<String, String> wxBindPending = new HashMap<>();
    /** Qiniu upload token -> key it may write. */
    public final Map<String, String> uploadTokens = new HashMap<>();
    /** Uploaded files by key (served under /files/{key}). */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Notification versions: "<userId>:<key>" or "*:<key>" -> count of changes. */
    private final Map<String, Integer> notices = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();

    private final File seedFile;

    StubState(File seedFile) {
        this.seedFile = seedFile;
        reset();
    }

    /**
     * Reloads the seed data and forgets every code, upload and notification. Sessions stay valid,
     * so a call that an earlier test left in flight is not answered as an expired session.
     */
    public synchronized void reset() {
        try {
            String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
            data = new JsonParser().parse(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + seedFile, e);
        }
        clients.clear();
        smsCodes.clear();
        verifiedPhones.clear();
        wxTokens.clear();
        wxBindPending.clear();
        uploadTokens.clear();
        files.clear();
        notices.clear();
        counters.clear();
        notifyAll();
    }

    /** The live array data[name] (created empty when the seed has none). */
    public JsonArray list(String name) {
        JsonElement e = data.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            data.add(name, e);
        }
        return e.getAsJsonArray();
    }

    /** The live object data[name] (created empty when the seed has none). */
    public JsonObject object(String name) {
        JsonElement e = data.get(name);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            data.add(name, e);
        }
        return e.getAsJsonObject();
    }

    /** First element of list(name) whose field, as a string, equals value; null when none. */
    public JsonObject find(String name, String field, Object value) {
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (matches(o, field, value)) {
                return o;
            }
        }
        return null;
    }

    /** Elements of list(name) whose field equals value (copies of the references, same objects). */
    public JsonArray filter(String name, String field, Object value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(name)) {
            if (matches(e.getAsJsonObject(), field, value)) {
                out.add(e);
            }
        }
        return out;
    }

    public JsonObject byId(String name, int id) {
        return find(name, "id", id);
    }

    /** A new id for list(name): one above the largest "id" in it and above any id given before. */
    public int nextId(String name) {
        int max = counters.containsKey("id:" + name) ? counters.get("id:" + name) : 0;
        for (JsonElement e : list(name)) {
            JsonElement id = e.getAsJsonObject().get("id");
            if (id != null && id.isJsonPrimitive() && id.getAsJsonPrimitive().isNumber()) {
                max = Math.max(max, id.getAsInt());
            }
        }
        counters.put("id:" + name, max + 1);
        return max + 1;
    }

    /** Increments and returns a named counter (1, 2, 3...). */
    public int count(String name) {
        int n = (counters.containsKey(name) ? counters.get(name) : 0) + 1;
        counters.put(name, n);
        return n;
    }

    public JsonObject account(int id) {
        return byId("accounts", id);
    }

    public JsonObject accountByPhone(String phone) {
        return phone == null ? null : find("accounts", "phone", phone);
    }

    /** Opens a session for the account and returns its token (the cookie is "SESSION=" + token). */
    public String newSession(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    /** A token for a device that still has to pass device authorisation. */
    public String newPendingSession(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        pendingSessions.put(token, userId);
        return token;
    }

    public Integer sessionUser(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Issues the next SMS code for the phone: the last 6 digits of a number derived from a counter. */
    public String issueSmsCode(String phone) {
        int n = count("sms");
        String code = String.valueOf(1000000 + (n * 314159 + 271828) % 1000000).substring(1);
        smsCodes.put(phone, code);
        return code;
    }

    /** True (and the code is used up) when code is the last one sent to phone. */
    public boolean useSmsCode(String phone, String code) {
        String expected = phone == null ? null : smsCodes.get(phone);
        if (expected != null && expected.equals(code)) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }

    /**
     * Marks that something behind a notification key changed: for one user, or for everybody when
     * userId is null. The long poll (POST /im/notifications) answers the new value to clients
     * that sent another one. Keys are the app's: "wants-unread", "new-want", "new-offer",
     * "inquiry-update", "inquiry-update:<type>:<id>[:repl]", "carts-qty-change", ...
     * ("chats" is computed from the messages).
     */
    public synchronized void notice(Integer userId, String key) {
        String k = (userId == null ? "*" : String.valueOf(userId)) + ":" + key;
        notices.put(k, (notices.containsKey(k) ? notices.get(k) : 0) + 1);
        notifyAll();
    }

    /** The value of a counted notification key for a user: "-" before any change, else the count. */
    public String noticeValue(int userId, String key) {
        int n = 0;
        Integer own = notices.get(userId + ":" + key);
        Integer all = notices.get("*:" + key);
        n += own == null ? 0 : own;
        n += all == null ? 0 : all;
        return n == 0 ? "-" : String.valueOf(n);
    }

    /** True when the user has a counted change for key (used for keys the client only echoes). */
    public boolean hasNotice(int userId, String key) {
        return !"-".equals(noticeValue(userId, key));
    }

    private static boolean matches(JsonObject o, String field, Object value) {
        JsonElement f = o.get(field);
        if (f == null || f.isJsonNull() || !f.isJsonPrimitive()) {
            return value == null;
        }
        if (value instanceof Number && f.getAsJsonPrimitive().isNumber()) {
            return f.getAsDouble() == ((Number) value).doubleValue();
        }
        return f.getAsString().equals(String.valueOf(value));
    }
}
