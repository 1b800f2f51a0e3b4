// Stand-in for the app's backend (test code): the account-service endpoints of ApiService
// (url_flag accounts, basic and wx).
package com.example.eiffelyk.yijianlian.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Logins (password, deep-link token, device authorisation, WeChat bind), SMS codes, phone and
 * password changes, push client ids, profile, addresses, areas, suppliers, dicts, promotion, and
 * the home page's adverts and recommended merchants; plus the WeChat sns stand-in under /wx/sns.
 */
public class AccountRoutes implements Routes {

    @Override
    public void register(Router r) {
        r.post("/accounts/password-login", this::passwordLogin);
        r.post("/accounts/token-login", this::tokenLogin);
        r.post("/accounts/device/auth/sms", this::deviceAuthSms);
        r.post("/accounts/device/auth", this::deviceAuth);
        r.post("/accounts/captchas/sms", this::sendSms);
        r.post("/accounts/check-phone", this::checkPhone);
        r.post("/accounts/password/reset", this::resetPassword);
        r.post("/accounts/change-phone", this::changePhone);
        r.post("/accounts/clients/update", this::updateClient);
        r.post("/accounts/wx-login/bind", this::wxBind);
        r.get("/accounts/profile", this::profile);
        r.post("/accounts/profile", this::updateProfile);
        r.get("/accounts/addresses", this::addresses);
        r.post("/accounts/addresses", this::addAddress);
        r.post("/accounts/addresses/{id}", this::updateAddress);
        r.delete("/accounts/addresses/{id}", this::deleteAddress);
        r.post("/accounts/addresses/{id}/set-default", this::setDefaultAddress);
        r.get("/accounts/areas", this::areas);
        r.get("/accounts/suppliers", this::suppliers);
        r.get("/accounts/dicts", this::dicts);
        r.get("/basic/dicts/invoice-and-insurecert", this::invoiceAndInsureDicts);
        r.get("/accounts/alliance-promote/promoter/promote-link", this::promoteLink);
        r.get("/accounts/company-partners/phone", this::partnerPhone);
        r.get("/accounts/ex-alliance/contact", x -> x.ok(x.state().object("allianceContact")));
        r.get("/accounts/alliance-advertisements/big-picture/app", x -> x.ok(x.state().list("bigPictureAds")));
        r.get("/accounts/alliance-advertisements/promotion-zone/app", this::promotionZoneAds);
        r.get("/accounts/alliance-advertisements/recommend-merchant-ex/app", x ->
                x.ok(Exchange.page(x.state().list("recommendMerchants"), x.intParam("page", 1), 10)));
        r.get("/wx/sns/oauth2/access_token", this::wxAccessToken);
        r.get("/wx/sns/userinfo", this::wxUserInfo);
    }

    // ---- logins ----

    /** The User model: id, phone, name, companyId, companyName, deviceAuthored, status (1 = no account yet). */
    static JsonObject userJson(JsonObject account) {
        JsonObject u = new JsonObject();
        for (String f : new String[]{"id", "phone", "name", "companyId", "companyName", "deviceAuthored"}) {
            if (account.has(f)) {
                u.add(f, account.get(f));
            }
        }
        u.addProperty("status", 0);
        return u;
    }

    /**
     * Answers the User with a SESSION cookie: a working session when the account's device is
     * authorised, else a token that only stands for the pending device authorisation.
     */
    private void login(Exchange x, JsonObject account, String clientId) {
        StubState s = x.state();
        int id = account.get("id").getAsInt();
        boolean authorised = bool(account, "deviceAuthored");
        String token = authorised ? s.newSession(id) : s.newPendingSession(id);
        if (authorised && clientId != null && !clientId.isEmpty()) {
            s.clients.put(id, clientId);
            account.addProperty("clientId", clientId);
        }
        x.setSessionCookie(token);
        x.ok(userJson(account));
    }

    private void passwordLogin(Exchange x) {
        JsonObject account = x.state().accountByPhone(x.form("phone"));
        if (account == null) {
            throw new ApiError(400, "account-not-found", "该手机号未注册");
        }
        if (!str(account, "password").equals(x.form("password"))) {
            throw new ApiError(400, "password-error", "手机号或密码错误");
        }
        login(x, account, x.form("clientId"));
    }

    private void tokenLogin(Exchange x) {
        JsonObject t = x.state().find("loginTokens", "token", x.jsonString("token"));
        JsonObject account = t == null ? null : x.state().account(t.get("userId").getAsInt());
        if (account == null) {
            throw new ApiError(400, "token-invalid", "登录链接已失效");
        }
        login(x, account, x.jsonString("clientId"));
    }

    private void deviceAuthSms(Exchange x) {
        String phone = x.jsonString("phone");
        if (x.state().accountByPhone(phone) == null) {
            throw new ApiError(400, "account-not-found", "该手机号未注册");
        }
        x.state().issueSmsCode(phone);
        x.ok(null);
    }

    private void deviceAuth(Exchange x) {
        String phone = x.jsonString("phone");
        JsonObject account = x.state().accountByPhone(phone);
        if (account == null) {
            throw new ApiError(400, "account-not-found", "该手机号未注册");
        }
        String code = x.jsonString("smsCaptcha") != null ? x.jsonString("smsCaptcha") : x.jsonString("captcha");
        checkSms(x, phone, code);
        account.addProperty("deviceAuthored", true);
        login(x, account, x.jsonString("clientId"));
    }

    private void wxBind(Exchange x) {
        String phone = x.jsonString("phone");
        checkSms(x, phone, x.jsonString("smsCaptcha"));
        JsonObject account = x.state().accountByPhone(phone);
        if (account == null) {
            // No account with this phone yet: the app goes on to create one.
            JsonObject u = new JsonObject();
            u.addProperty("phone", phone);
            u.addProperty("deviceAuthored", false);
            u.addProperty("status", 1);
            x.state().wxBindPending.put(phone, x.jsonString("openId"));
            x.ok(u);
            return;
        }
        account.addProperty("wxOpenId", x.jsonString("openId"));
        account.addProperty("wechatNickname", x.jsonString("nickname"));
        account.addProperty("wechatBinded", true);
        login(x, account, x.jsonString("clientId"));
    }

    // ---- SMS codes, phone, password, push client ----

    private void sendSms(Exchange x) {
        String phone = x.form("phone");
        String purpose = x.form("status");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiError(400, "phone-invalid", "手机号格式不正确");
        }
        if (("changePhone".equals(purpose) || "register".equals(purpose)) && x.state().accountByPhone(phone) != null) {
            throw new ApiError(400, "phone-registered", "该手机号已注册");
        }
        x.state().issueSmsCode(phone);
        x.ok(null);
    }

    private static void checkSms(Exchange x, String phone, String code) {
        if (!x.state().useSmsCode(phone, code)) {
            throw new ApiError(400, "sms-captcha-error", "验证码错误或已失效");
        }
    }

    /** Checks the SMS code; data = whether an account has the phone (then it may reset its password). */
    private void checkPhone(Exchange x) {
        String phone = x.form("phone");
        checkSms(x, phone, x.form("smsCaptcha"));
        boolean exists = x.state().accountByPhone(phone) != null;
        if (exists) {
            x.state().verifiedPhones.put(phone, true);
        }
        x.ok(exists);
    }

    /** Body {phone, password}: allowed for the session's own account or a phone that passed check-phone. */
    private void resetPassword(Exchange x) {
        StubState s = x.state();
        String phone = x.jsonString("phone");
        String password = x.jsonString("password");
        JsonObject account = s.accountByPhone(phone);
        JsonObject user = x.user();
        if (user == null && !Boolean.TRUE.equals(s.verifiedPhones.get(phone))) {
            throw new ApiError(401, "token-expired", "登录已过期，请重新登录");
        }
        if (account == null) {
            throw new ApiError(400, "account-not-found", "该手机号未注册");
        }
        if (user != null && user != account && !Boolean.TRUE.equals(s.verifiedPhones.get(phone))) {
            throw new ApiError(403, "forbidden", "只能修改本账号的密码");
        }
        if (password == null || password.length() < 8 || password.length() > 16) {
            throw new ApiError(400, "password-invalid", "密码须为8-16位字符");
        }
        setPassword(account, password);
        s.verifiedPhones.remove(phone);
        x.ok(null);
    }

    /** Body {phone, smsCaptcha}: the new phone with the code sent to it. */
    private void changePhone(Exchange x) {
        JsonObject account = x.requireUser();
        String phone = x.jsonString("phone");
        JsonObject other = x.state().accountByPhone(phone);
        if (other != null && other != account) {
            throw new ApiError(400, "phone-registered", "该手机号已注册");
        }
        checkSms(x, phone, x.jsonString("smsCaptcha"));
        account.addProperty("phone", phone);
        x.ok(null);
    }

    private void updateClient(Exchange x) {
        JsonObject account = x.requireUser();
        String clientId = x.form("newClientId");
        if (clientId == null || clientId.isEmpty()) {
            throw new ApiError(400, "bad-param", "clientId不能为空");
        }
        x.state().clients.put(account.get("id").getAsInt(), clientId);
        account.addProperty("clientId", clientId);
        x.ok(null);
    }

    // ---- profile ----

    private void profile(Exchange x) {
        JsonObject a = x.requireUser();
        JsonObject p = new JsonObject();
        p.addProperty("name", str(a, "name"));
        p.addProperty("phone", str(a, "phone"));
        int areaId = a.has("areaId") ? a.get("areaId").getAsInt() : 0;
        p.addProperty("areaId", areaId);
        p.addProperty("areas", areaNames(x.state(), areaId));
        p.addProperty("wechatNickname", str(a, "wechatNickname"));
        p.addProperty("wechatBinded", bool(a, "wechatBinded"));
        x.ok(p);
    }

    private void updateProfile(Exchange x) {
        JsonObject a = x.requireUser();
        String name = x.form("name");
        int areaId = x.intParam("areaId", 0);
        if (name == null || name.trim().isEmpty()) {
            throw new ApiError(400, "bad-param", "名称不能为空");
        }
        if (areaPath(x.state(), areaId) == null) {
            throw new ApiError(400, "area-not-found", "地区不存在");
        }
        a.addProperty("name", name.trim());
        a.addProperty("areaId", areaId);
        x.ok(null);
    }

    // ---- addresses ----

    private static JsonObject addressJson(JsonObject stored) {
        JsonObject o = stored.deepCopy();
        o.remove("userId");
        return o;
    }

    private void addresses(Exchange x) {
        int uid = x.requireUserId();
        JsonArray out = new JsonArray();
        for (JsonElement e : x.state().filter("addresses", "userId", uid)) {
            out.add(addressJson(e.getAsJsonObject()));
        }
        x.ok(out);
    }

    private JsonObject ownAddress(Exchange x, int uid) {
        JsonObject a = x.state().byId("addresses", x.pathInt("id"));
        if (a == null || a.get("userId").getAsInt() != uid) {
            throw new ApiError(404, "address-not-found", "地址不存在");
        }
        return a;
    }

    /** Copies receiver, phone, address, areaId (+ province/city/area names from the area tree) and isDefault. */
    private void fillAddress(Exchange x, JsonObject a, JsonObject body) {
        for (String f : new String[]{"receiver", "phone", "address"}) {
            if (body.has(f) && !body.get(f).isJsonNull()) {
                a.addProperty(f, body.get(f).getAsString().trim());
            }
        }
        if (body.has("areaId") && !body.get("areaId").isJsonNull()) {
            List<JsonObject> path = areaPath(x.state(), body.get("areaId").getAsInt());
            if (path == null) {
                throw new ApiError(400, "area-not-found", "地区不存在");
            }
            String[] levels = {"province", "city", "area"};
            for (int i = 0; i < levels.length; i++) {
                JsonObject node = path.get(Math.min(i, path.size() - 1));
                a.addProperty(levels[i] + "Id", node.get("id").getAsInt());
                a.addProperty(levels[i] + "Name", i < path.size() ? str(node, "name") : "");
            }
        }
        for (String f : new String[]{"receiver", "phone", "address", "areaId"}) {
            if (!a.has(f) || a.get(f).getAsString().isEmpty()) {
                throw new ApiError(400, "bad-param", "请填写完整的收货信息");
            }
        }
    }

    private void makeDefault(StubState s, int uid, JsonObject chosen) {
        for (JsonElement e : s.filter("addresses", "userId", uid)) {
            e.getAsJsonObject().addProperty("isDefault", e == chosen);
        }
    }

    private void addAddress(Exchange x) {
        int uid = x.requireUserId();
        StubState s = x.state();
        JsonObject body = x.json();
        JsonObject a = new JsonObject();
        a.addProperty("id", s.nextId("addresses"));
        a.addProperty("userId", uid);
        fillAddress(x, a, body);
        a.addProperty("isDefault", false);
        boolean first = s.filter("addresses", "userId", uid).size() == 0;
        s.list("addresses").add(a);
        if (first || bool(body, "isDefault")) {
            makeDefault(s, uid, a);
        }
        x.ok(addressJson(a));
    }

    private void updateAddress(Exchange x) {
        int uid = x.requireUserId();
        JsonObject a = ownAddress(x, uid);
        JsonObject body = x.json();
        fillAddress(x, a, body);
        if (bool(body, "isDefault")) {
            makeDefault(x.state(), uid, a);
        }
        x.ok(addressJson(a));
    }

    private void deleteAddress(Exchange x) {
        int uid = x.requireUserId();
        JsonObject a = ownAddress(x, uid);
        StubState s = x.state();
        s.list("addresses").remove(a);
        JsonArray rest = s.filter("addresses", "userId", uid);
        if (bool(a, "isDefault") && rest.size() > 0) {
            makeDefault(s, uid, rest.get(0).getAsJsonObject());
        }
        x.ok(null);
    }

    private void setDefaultAddress(Exchange x) {
        int uid = x.requireUserId();
        makeDefault(x.state(), uid, ownAddress(x, uid));
        x.ok(null);
    }

    // ---- areas ----

    /** Every seeded area as one flat list (2 province, 3 city, 4 district), linked by parenId. */
    private void areas(Exchange x) {
        JsonArray out = new JsonArray();
        flatten(x.state().list("areas"), out);
        x.ok(out);
    }

    private static void flatten(JsonArray nodes, JsonArray out) {
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            JsonElement child = n.remove("child");
            out.add(n);
            if (child != null) {
                flatten(child.getAsJsonArray(), out);
            }
        }
    }

    /** The nodes from the province down to the area with this id, or null. */
    static List<JsonObject> areaPath(StubState s, int areaId) {
        List<JsonObject> path = new ArrayList<>();
        return findArea(s.list("areas"), areaId, path) ? path : null;
    }

    private static boolean findArea(JsonArray nodes, int id, List<JsonObject> path) {
        if (nodes == null) {
            return false;
        }
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            path.add(n);
            if (n.get("id").getAsInt() == id
                    || findArea(n.has("child") ? n.getAsJsonArray("child") : null, id, path)) {
                return true;
            }
            path.remove(path.size() - 1);
        }
        return false;
    }

    /** "北京市东城区": the names on the path, a city named like its province written once. */
    static String areaNames(StubState s, int areaId) {
        List<JsonObject> path = areaPath(s, areaId);
        if (path == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String last = null;
        for (JsonObject n : path) {
            String name = str(n, "name");
            if (!name.equals(last)) {
                sb.append(name);
            }
            last = name;
        }
        return sb.toString();
    }

    // ---- suppliers, dicts ----

    private void suppliers(Exchange x) {
        int uid = x.requireUserId();
        String status = x.query("status");
        JsonArray rows = new JsonArray();
        for (JsonElement e : x.state().filter("suppliers", "userId", uid)) {
            JsonObject o = e.getAsJsonObject();
            if (status == null || status.isEmpty() || status.equals(str(o, "status"))) {
                JsonObject row = o.deepCopy();
                row.remove("userId");
                rows.add(row);
            }
        }
        x.ok(Exchange.page(rows, x.intParam("page", 1), x.intParam("pageSize", 10)));
    }

    /** GET dicts?type: [{"Code","name"}] (the YJLModeldict field is spelled Code). */
    private void dicts(Exchange x) {
        x.requireUser();
        JsonArray out = new JsonArray();
        for (JsonElement e : x.state().filter("dicts", "type", x.query("type"))) {
            JsonObject d = new JsonObject();
            d.addProperty("Code", str(e.getAsJsonObject(), "code"));
            d.addProperty("name", str(e.getAsJsonObject(), "name"));
            out.add(d);
        }
        x.ok(out);
    }

    private void invoiceAndInsureDicts(Exchange x) {
        x.requireUser();
        JsonObject out = new JsonObject();
        out.add("invoiceType", dictList(x.state(), "invoice"));
        out.add("insureCertType", dictList(x.state(), "insureCert"));
        x.ok(out);
    }

    private static JsonArray dictList(StubState s, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.filter("dicts", "type", type)) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.remove("type");
            d.add("Code", d.remove("code")); // the YJLDict field is spelled Code
            out.add(d);
        }
        return out;
    }

    // ---- promotion, partners, adverts ----

    private void promoteLink(Exchange x) {
        JsonObject a = x.requireUser();
        String code = a.has("inviteCode") ? str(a, "inviteCode") : "YJL" + (10000 + a.get("id").getAsInt());
        JsonObject p = new JsonObject();
        p.addProperty("link", x.baseUrl() + "accounts/register?inviter=" + code);
        p.addProperty("rule", str(x.state().object("promotion"), "rule"));
        x.ok(p);
    }

    /** The phone the user left with a finance partner (partnerPhones: partnerKey, userId, phone). */
    private void partnerPhone(Exchange x) {
        int uid = x.requireUserId();
        String key = x.query("partnerKey");
        for (JsonElement e : x.state().filter("partnerPhones", "userId", uid)) {
            if (str(e.getAsJsonObject(), "partnerKey").equals(key)) {
                JsonObject p = new JsonObject();
                p.addProperty("phone", str(e.getAsJsonObject(), "phone"));
                x.ok(p);
                return;
            }
        }
        throw new ApiError(404, "partner-not-found", "未开通该金融服务");
    }

    private void promotionZoneAds(Exchange x) {
        JsonObject a = x.requireUser();
        if (!bool(a, "promotePerm")) {
            throw new ApiError(403, "no-promote-perm", "没有促销专区权限");
        }
        x.ok(x.state().list("promotionZoneAds"));
    }

    // ---- WeChat sns stand-in (answers in WeChat's own shape, no envelope) ----

    private static JsonObject wxError(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    /**
     * Real WeChat's token endpoint also needs appid, secret and grant_type, and refuses a wrong
     * secret. This stub reads only code and accepts any non-empty code it has not seen before.
     */
    private void wxAccessToken(Exchange x) {
        StubState s = x.state();
        String code = x.query("code");
        if (code == null || code.isEmpty()) {
            x.sendJson(200, wxError(40029, "invalid code"));
            return;
        }
        // WeChat codes are single-use and short-lived. Here a code never expires; it is refused
        // only once a token has already been issued from it.
        for (JsonObject t : s.wxTokens.values()) {
            if (code.equals(str(t, "code"))) {
                x.sendJson(200, wxError(40163, "code been used"));
                return;
            }
        }
        // The openid and unionid come from the hash of the code, so each new code looks like a
        // different user. WeChat gives the same openid to the same user each time they log in to
        // one app.
        String h = Integer.toHexString(code.hashCode());
        String token = "wxat-" + h + "-" + s.count("wx-token");
        JsonObject t = new JsonObject();
        t.addProperty("code", code);
        t.addProperty("openid", "o-" + h);
        t.addProperty("unionid", "u-" + h);
        t.addProperty("nickname", "微信用户" + h.substring(Math.max(0, h.length() - 4)));
        s.wxTokens.put(token, t);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", token);
        // expires_in says 7200, but entries in wxTokens never expire. The refresh_token is
        // returned, yet no route in register accepts it, unlike WeChat, which lets a refresh token
        // renew the access token.
        out.addProperty("expires_in", 7200);
        out.addProperty("refresh_token", "wxrt-" + h);
        out.addProperty("openid", str(t, "openid"));
        out.addProperty("scope", "snsapi_userinfo");
        out.addProperty("unionid", str(t, "unionid"));
        x.sendJson(200, out);
    }

    private void wxUserInfo(Exchange x) {
        JsonObject t = x.state().wxTokens.get(x.query("access_token"));
        if (t == null) {
            x.sendJson(200, wxError(40001, "invalid credential, access_token is invalid"));
            return;
        }
        if (!str(t, "openid").equals(x.query("openid"))) {
            x.sendJson(200, wxError(40003, "invalid openid"));
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("openid", str(t, "openid"));
        out.addProperty("nickname", str(t, "nickname"));
        // WeChat fills sex, province, city, headimgurl and privilege from the user's profile. This
        // stub always sends these fixed values.
        out.addProperty("sex", 0);
        out.addProperty("province", "");
        out.addProperty("city", "");
        out.addProperty("country", "CN");
        out.addProperty("headimgurl", "");
        out.add("privilege", new JsonArray());
        out.addProperty("unionid", str(t, "unionid"));
        x.sendJson(200, out);
    }

    static void setPassword(JsonObject account, String password) {
        account.addProperty("password", password);
    }

    // ---- small JSON helpers ----

    static String str(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean bool(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }
}
