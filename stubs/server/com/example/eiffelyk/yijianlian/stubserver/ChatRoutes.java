// Stand-in for the app's backend (test code): the chat endpoints of ChatApi (url_flag chats, and
// accounts for img/upToken), the notification long poll of NotificationApi (url_flag im), and the
// Qiniu upload host (POST /) with the uploaded files served back under /files/{key}, and the
// web pages the web page screen shows (/web/{page}).
package com.example.eiffelyk.yijianlian.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat data in the seed: "staffs" (staff, companyId, nickname, avatar, tel), "companies" (id, name),
 * "chatContacts" (userId, contact: a user's contact list) and "messages" (id, from, to, type,
 * content, time in seconds, read). Participants are accounts (ids from "accounts") or staff (ids
 * from "staffs"). In answers a message has talker 0 when the viewer wrote it and 1 otherwise.
 */
public class ChatRoutes implements Routes {

    @Override
    public void register(Router r) {
        r.get("/chats/contacts", this::contacts);
        r.delete("/chats/contacts/{Users}", this::deleteContacts);
        r.get("/chats/messages", this::messages);
        r.post("/chats/messages", this::sendMessage);
        r.put("/chats/messages", this::readMessages);
        r.get("/chats/companies/{CompanyID}/staffs/free", this::freeStaff);
        r.get("/chats/qiniu-token", this::uploadToken);
        r.get("/accounts/img/upToken", this::uploadToken);
        r.post("/", this::qiniuUpload);
        r.get("/files/{key}", this::file);
        r.post("/im/notifications", this::notifications);
        r.get("/web/{page}", this::webPage);
    }

    // ---- participants and conversations ----

    /** Contact card of a participant: contact, avatar, nickname, companyId, companyName, tel. */
    static JsonObject card(StubState s, long id) {
        JsonObject c = new JsonObject();
        c.addProperty("contact", id);
        JsonObject staff = s.find("staffs", "staff", id);
        if (staff != null) {
            long companyId = staff.get("companyId").getAsLong();
            JsonObject company = s.find("companies", "id", companyId);
            c.addProperty("avatar", AccountRoutes.str(staff, "avatar"));
            c.addProperty("nickname", AccountRoutes.str(staff, "nickname"));
            c.addProperty("companyId", companyId);
            c.addProperty("companyName", AccountRoutes.str(company, "name"));
            c.addProperty("tel", AccountRoutes.str(staff, "tel"));
        } else {
            JsonObject a = s.account((int) id);
            if (a == null) {
                return null;
            }
            c.addProperty("avatar", AccountRoutes.str(a, "avatar"));
            c.addProperty("nickname", AccountRoutes.str(a, "name"));
            c.addProperty("companyId", a.has("companyId") ? a.get("companyId").getAsLong() : 0L);
            c.addProperty("companyName", AccountRoutes.str(a, "companyName"));
            c.addProperty("tel", AccountRoutes.str(a, "phone"));
        }
        return c;
    }

    /** The other side of a message for viewer, or -1 when the viewer is not in it. */
    private static long counterpart(JsonObject m, long viewer) {
        long from = m.get("from").getAsLong();
        long to = m.get("to").getAsLong();
        return from == viewer ? to : to == viewer ? from : -1;
    }

    private static JsonObject messageJson(JsonObject m, long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.get("id").getAsLong());
        o.addProperty("contact", counterpart(m, viewer));
        o.addProperty("talker", m.get("from").getAsLong() == viewer ? 0 : 1);
        o.addProperty("type", m.has("type") ? m.get("type").getAsInt() : 0);
        o.addProperty("content", AccountRoutes.str(m, "content"));
        o.addProperty("time", m.get("time").getAsLong());
        return o;
    }

    private static boolean unreadFor(JsonObject m, long viewer) {
        return m.get("to").getAsLong() == viewer && !AccountRoutes.bool(m, "read");
    }

    /** The viewer's contact ids in list order. */
    private static List<Long> contactIds(StubState s, long viewer) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : s.filter("chatContacts", "userId", viewer)) {
            ids.add(e.getAsJsonObject().get("contact").getAsLong());
        }
        return ids;
    }

    private static void addContact(StubState s, long owner, long contact) {
        if (!contactIds(s, owner).contains(contact)) {
            JsonObject c = new JsonObject();
            c.addProperty("userId", owner);
            c.addProperty("contact", contact);
            s.list("chatContacts").add(c);
        }
    }

    private static int unreadTotal(StubState s, long viewer) {
        List<Long> contacts = contactIds(s, viewer);
        int n = 0;
        for (JsonElement e : s.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (unreadFor(m, viewer) && contacts.contains(counterpart(m, viewer))) {
                n++;
            }
        }
        return n;
    }

    // ---- contacts ----

    /** {"contacts":[card + count (unread), lastMessage, lastTime]}, latest conversation first. */
    private void contacts(Exchange x) {
        long uid = x.requireUserId();
        StubState s = x.state();
        List<JsonObject> rows = new ArrayList<>();
        for (long id : contactIds(s, uid)) {
            JsonObject c = card(s, id);
            if (c == null) {
                continue;
            }
            int count = 0;
            JsonObject last = null;
            for (JsonElement e : s.list("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (counterpart(m, uid) == id) {
                    last = m;
                    if (unreadFor(m, uid)) {
                        count++;
                    }
                }
            }
            c.addProperty("count", count);
            c.addProperty("lastMessage", last == null ? "" : AccountRoutes.str(last, "content"));
            c.addProperty("lastTime", last == null ? 0 : last.get("time").getAsLong());
            rows.add(c);
        }
        rows.sort((a, b) -> Long.compare(b.get("lastTime").getAsLong(), a.get("lastTime").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject c : rows) {
            list.add(c);
        }
        JsonObject out = new JsonObject();
        out.add("contacts", list);
        x.ok(out);
    }

    /** DELETE contacts/{ids,comma separated}: leaves the contact list; their messages count as read. */
    private void deleteContacts(Exchange x) {
        long uid = x.requireUserId();
        StubState s = x.state();
        for (String part : x.pathVar("Users").split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            long id = Long.parseLong(part.trim());
            JsonArray list = s.list("chatContacts");
            for (int i = list.size() - 1; i >= 0; i--) {
                JsonObject c = list.get(i).getAsJsonObject();
                if (c.get("userId").getAsLong() == uid && c.get("contact").getAsLong() == id) {
                    list.remove(i);
                }
            }
            for (JsonElement e : s.list("messages")) {
                JsonObject m = e.getAsJsonObject();
                if (counterpart(m, uid) == id && unreadFor(m, uid)) {
                    m.addProperty("read", true);
                }
            }
        }
        x.ok(null);
    }

    // ---- messages ----

    /**
     * GET messages?contact&offset: the conversations (contact 0 = all of the user's contacts) with
     * their messages whose id is above offset; a conversation is listed only when it has such
     * messages. {"conversations":{"<contact>":{"messages":[..],"unreadCount":n}},"totalUnreadCount":n}
     */
    private void messages(Exchange x) {
        long uid = x.requireUserId();
        StubState s = x.state();
        long contact = x.query("contact") == null ? 0 : Long.parseLong(x.query("contact"));
        long offset = x.query("offset") == null ? 0 : Long.parseLong(x.query("offset"));
        List<Long> contacts = contactIds(s, uid);
        Map<Long, JsonObject> convs = new LinkedHashMap<>();
        for (JsonElement e : s.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            long other = counterpart(m, uid);
            if (other < 0 || (contact != 0 ? other != contact : !contacts.contains(other))) {
                continue;
            }
            JsonObject conv = convs.get(other);
            if (conv == null) {
                conv = new JsonObject();
                conv.add("messages", new JsonArray());
                conv.addProperty("unreadCount", 0);
                convs.put(other, conv);
            }
            if (unreadFor(m, uid)) {
                conv.addProperty("unreadCount", conv.get("unreadCount").getAsInt() + 1);
            }
            if (m.get("id").getAsLong() > offset) {
                conv.getAsJsonArray("messages").add(messageJson(m, uid));
            }
        }
        JsonObject conversations = new JsonObject();
        for (Map.Entry<Long, JsonObject> c : convs.entrySet()) {
            if (c.getValue().getAsJsonArray("messages").size() > 0) {
                conversations.add(String.valueOf(c.getKey()), c.getValue());
            }
        }
        JsonObject out = new JsonObject();
        out.add("conversations", conversations);
        out.addProperty("totalUnreadCount", unreadTotal(s, uid));
        x.ok(out);
    }

    /** Body {"contact","type","content"}: stores the message and answers it as the sender sees it. */
    private void sendMessage(Exchange x) {
        long uid = x.requireUserId();
        StubState s = x.state();
        JsonObject body = x.json();
        if (!body.has("contact") || card(s, body.get("contact").getAsLong()) == null) {
            throw new ApiError(400, "contact-not-found", "联系人不存在");
        }
        String content = AccountRoutes.str(body, "content");
        if (content.isEmpty()) {
            throw new ApiError(400, "bad-param", "消息内容不能为空");
        }
        long to = body.get("contact").getAsLong();
        JsonObject m = new JsonObject();
        m.addProperty("id", s.nextId("messages"));
        m.addProperty("from", uid);
        m.addProperty("to", to);
        m.addProperty("type", body.has("type") ? body.get("type").getAsInt() : 0);
        m.addProperty("content", content);
        m.addProperty("time", System.currentTimeMillis() / 1000);
        m.addProperty("read", false);
        s.list("messages").add(m);
        addContact(s, uid, to);
        addContact(s, to, uid);
        x.ok(messageJson(m, uid));
    }

    /** PUT messages {"maxMsgId","contact"}: the contact's messages up to maxMsgId are read. */
    private void readMessages(Exchange x) {
        long uid = x.requireUserId();
        JsonObject body = x.json();
        if (!body.has("contact") || !body.has("maxMsgId")) {
            throw new ApiError(400, "bad-param", "参数错误");
        }
        long contact = body.get("contact").getAsLong();
        long max = body.get("maxMsgId").getAsLong();
        for (JsonElement e : x.state().list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (counterpart(m, uid) == contact && m.get("id").getAsLong() <= max && unreadFor(m, uid)) {
                m.addProperty("read", true);
            }
        }
        x.ok(null);
    }

    /**
     * The company's staff member with the fewest contacts: {staff, avatar, nickname, companyId,
     * companyName, tel}; no content when the company has no staff.
     */
    private void freeStaff(Exchange x) {
        x.requireUser();
        StubState s = x.state();
        JsonObject best = null;
        int bestLoad = Integer.MAX_VALUE;
        for (JsonElement e : s.filter("staffs", "companyId", x.pathInt("CompanyID"))) {
            JsonObject st = e.getAsJsonObject();
            int load = s.filter("chatContacts", "userId", st.get("staff").getAsLong()).size();
            if (load < bestLoad) {
                best = st;
                bestLoad = load;
            }
        }
        if (best == null) {
            // No staff: an empty answer (the app then says "数据为空，请重试").
            x.send(204, "application/json; charset=utf-8", new byte[0]);
            return;
        }
        JsonObject c = card(s, best.get("staff").getAsLong());
        JsonObject out = new JsonObject();
        out.addProperty("staff", best.get("staff").getAsLong());
        for (String f : new String[]{"avatar", "nickname", "companyId", "companyName", "tel"}) {
            out.add(f, c.get(f));
        }
        x.ok(out);
    }

    // ---- Qiniu ----

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    /**
     * {"token","key","url"}: a Qiniu-form upload token ("ak:sign:policy", policy with scope and
     * deadline) for a new key, and the URL the file will have once uploaded.
     */
    private void uploadToken(Exchange x) throws Exception {
        int uid = x.requireUserId();
        StubState s = x.state();
        String key = "img-" + x.intParam("type", 0) + "-" + uid + "-" + s.count("upload") + ".jpg";
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "yjl:" + key);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
        String sign = b64(MessageDigest.getInstance("SHA-1").digest((uid + ":" + encoded).getBytes(StandardCharsets.UTF_8)));
        String token = "stub-ak:" + sign + ":" + encoded;
        s.uploadTokens.put(token, key);
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.addProperty("key", key);
        out.addProperty("url", x.baseUrl() + "files/" + key);
        x.ok(out);
    }

    /** Qiniu form upload (multipart: token, key, file): answers {"key","hash"} like Qiniu does. */
    private void qiniuUpload(Exchange x) throws Exception {
        Map<String, Exchange.Part> parts = x.parts();
        Exchange.Part token = parts.get("token");
        Exchange.Part file = parts.get("file");
        String allowed = token == null ? null : x.state().uploadTokens.get(token.text());
        x.responseHeader("X-Reqid", "stub-" + x.state().count("reqid"));
        if (allowed == null) {
            JsonObject err = new JsonObject();
            err.addProperty("error", "bad token");
            x.sendJson(401, err);
            return;
        }
        String key = parts.containsKey("key") ? parts.get("key").text() : allowed;
        if (!key.equals(allowed) || file == null) {
            JsonObject err = new JsonObject();
            err.addProperty("error", file == null ? "file is empty" : "key doesn't match with scope");
            x.sendJson(file == null ? 400 : 403, err);
            return;
        }
        x.state().files.put(key, file.data);
        JsonObject out = new JsonObject();
        out.addProperty("key", key);
        out.addProperty("hash", b64(MessageDigest.getInstance("SHA-1").digest(file.data)));
        x.sendJson(200, out);
    }

    private void file(Exchange x) {
        byte[] data = x.state().files.get(x.pathVar("key"));
        if (data == null) {
            throw new ApiError(404, "not-found", "文件不存在");
        }
        x.send(200, "image/jpeg", data);
    }

    // ---- web pages (YJLHtml5Activity) ----

    /** GET web/{page}: an HTML page of the seed's "webPages" (path, title, body). */
    private void webPage(Exchange x) {
        JsonObject page = x.state().find("webPages", "path", x.pathVar("page"));
        if (page == null) {
            x.send(404, "text/html; charset=utf-8", "<html><head><title>404</title></head><body>Not Found</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + AccountRoutes.str(page, "title")
                + "</title></head><body>" + AccountRoutes.str(page, "body") + "</body></html>";
        x.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- notifications (long poll) ----

    /** "chats": changes whenever a message to or from the user arrives or the unread count changes. */
    private static String chatsValue(StubState s, long uid) {
        long max = 0;
        for (JsonElement e : s.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (counterpart(m, uid) >= 0) {
                max = Math.max(max, m.get("id").getAsLong());
            }
        }
        return max + "." + unreadTotal(s, uid);
    }

    /** The keys whose current value differs from what the client sent, with their current value. */
    private static JsonObject changes(StubState s, int uid, JsonObject sent) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            String key = e.getKey();
            String value = e.getValue().isJsonNull() ? "" : e.getValue().getAsString();
            String now = "chats".equals(key) ? chatsValue(s, uid) : s.noticeValue(uid, key);
            if (!now.equals(value)) {
                out.addProperty(key, now);
            }
        }
        // The client never sends this key first: it only echoes what the server gave it.
        if (!sent.has("carts-qty-change") && s.hasNotice(uid, "carts-qty-change")) {
            out.addProperty("carts-qty-change", s.noticeValue(uid, "carts-qty-change"));
        }
        return out;
    }

    /**
     * POST notifications with the client's status map: answers the changed keys at once, or waits
     * up to one second for a change (the state lock is released while waiting) and then answers
     * what changed, possibly nothing.
     */
    private void notifications(Exchange x) throws InterruptedException {
        int uid = x.requireUserId();
        StubState s = x.state();
        JsonObject sent = x.json();
        long until = System.currentTimeMillis() + 1000;
        JsonObject out = changes(s, uid, sent);
        while (out.size() == 0) {
            long left = until - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            s.wait(left);
            if (s.sessionUser(x.session()) == null) {
                throw new ApiError(401, "token-expired", "登录已过期，请重新登录");
            }
            out = changes(s, uid, sent);
        }
        x.ok(out);
    }
}
