// Stand-in for the app's backend (test code): the account endpoints of the "my suppliers" and
// WeChat account screens that AccountRoutes does not serve.
package com.example.eiffelyk.yijianlian.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Suppliers: add one by its invitation code (seed key supplierInvitations: code, companyId),
 * switch wants pushing, delete several. WeChat: create the account for a phone that passed the
 * WeChat bind without an account.
 */
public class UserRoutes implements Routes {

    @Override
    public void register(Router r) {
        r.post("/accounts/customers", this::addCustomer);
        r.post("/accounts/suppliers/push-wants", this::pushWants);
        r.delete("/accounts/suppliers", this::deleteSuppliers);
        r.post("/accounts/wx-login/complete", this::completeWxLogin);
    }

    private void addCustomer(Exchange x) {
        int uid = x.requireUserId();
        StubState s = x.state();
        String code = x.form("invitationCode");
        JsonObject invitation = s.find("supplierInvitations", "code", code == null ? null : code.trim());
        if (invitation == null) {
            throw new ApiError(400, "invitation-invalid", "邀请码无效");
        }
        int companyId = invitation.get("companyId").getAsInt();
        JsonObject row = null;
        for (JsonElement e : s.filter("suppliers", "userId", uid)) {
            if (e.getAsJsonObject().get("supplierId").getAsInt() == companyId) {
                row = e.getAsJsonObject();
            }
        }
        if (row != null && "1".equals(AccountRoutes.str(row, "status"))) {
            throw new ApiError(400, "supplier-exists", "该供应商已添加");
        }
        if (row == null) {
            JsonObject company = s.byId("companies", companyId);
            row = new JsonObject();
            row.addProperty("userId", uid);
            row.addProperty("supplierId", companyId);
            row.addProperty("supplierName", AccountRoutes.str(company, "name"));
            row.addProperty("shortName", AccountRoutes.str(company, "shortName"));
            row.addProperty("contacts", AccountRoutes.str(company, "contacts"));
            row.addProperty("phone", AccountRoutes.str(company, "phone"));
            row.addProperty("areaName", AccountRoutes.areaNames(s, company.get("areaId").getAsInt()));
            row.addProperty("address", AccountRoutes.str(company, "address"));
            row.addProperty("pushWant", false);
            s.list("suppliers").add(row);
        }
        row.addProperty("status", 1);
        x.ok(null);
    }

    /** Body {"push": bool, "supplierIds": [id, ...]}. */
    private void pushWants(Exchange x) {
        int uid = x.requireUserId();
        JsonObject body = x.json();
        boolean push = body.get("push").getAsBoolean();
        Set<Integer> ids = new HashSet<>();
        for (JsonElement e : body.getAsJsonArray("supplierIds")) {
            ids.add(e.getAsInt());
        }
        for (JsonElement e : x.state().filter("suppliers", "userId", uid)) {
            JsonObject row = e.getAsJsonObject();
            if (ids.contains(row.get("supplierId").getAsInt())) {
                row.addProperty("pushWant", push);
            }
        }
        x.ok(null);
    }

    /** Body {"supplierIds": "id,id"}. */
    private void deleteSuppliers(Exchange x) {
        int uid = x.requireUserId();
        String list = x.jsonString("supplierIds");
        Set<Integer> ids = new HashSet<>();
        for (String id : (list == null ? "" : list).split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Exchange.toInt(id, "supplierIds"));
            }
        }
        if (ids.isEmpty()) {
            throw new ApiError(400, "bad-param", "请选择供应商");
        }
        for (JsonElement e : x.state().filter("suppliers", "userId", uid)) {
            if (ids.contains(e.getAsJsonObject().get("supplierId").getAsInt())) {
                x.state().list("suppliers").remove(e);
            }
        }
        x.ok(null);
    }

    /**
     * Body {openId, nickname, phone, password, clientId, ...}: the phone must have passed the
     * WeChat bind (its SMS code) and have no account yet.
     */
    private void completeWxLogin(Exchange x) {
        StubState s = x.state();
        String phone = x.jsonString("phone");
        String openId = x.jsonString("openId");
        if (phone == null || !openId.equals(s.wxBindPending.get(phone))) {
            throw new ApiError(400, "bind-required", "请先验证手机号");
        }
        if (s.accountByPhone(phone) != null) {
            throw new ApiError(400, "phone-registered", "该手机号已注册");
        }
        String password = x.jsonString("password");
        if (password == null || password.length() < 8 || password.length() > 16) {
            throw new ApiError(400, "password-invalid", "密码须为8-16位字符");
        }
        JsonObject account = new JsonObject();
        account.addProperty("id", s.nextId("accounts"));
        account.addProperty("phone", phone);
        AccountRoutes.setPassword(account, password);
        account.addProperty("name", "");
        account.addProperty("deviceAuthored", true);
        account.addProperty("wxOpenId", openId);
        account.addProperty("wechatNickname", x.jsonString("nickname"));
        account.addProperty("wechatBinded", true);
        s.list("accounts").add(account);
        s.wxBindPending.remove(phone);
        String token = s.newSession(account.get("id").getAsInt());
        x.setSessionCookie(token);
        x.ok(AccountRoutes.userJson(account));
    }
}
