// Stand-in for the app's backend (test code): endpoints of OrderService (url_flag orders).
package com.example.eiffelyk.yijianlian.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * The buyer's orders. An order in state "orders" is {id, orderCode, buyerId, sellerId (company id),
 * status, prevStatus, addressId, receiver, receiverPhone, receiverAreaId, receiverAreaName,
 * receiverAddress, paymentType, invoiceType, deliveryType, transportType, transportCompany,
 * transportNo, deliverMan, deliverPhone, remarks, partnerKey, partnerName, createdAt, paidTime,
 * wantCode, details[{id, skuId, stdName, stdOeCode, oeCode, swBrand, swProductionPlace, quality,
 * property, price, originalPrice, qty, termQty, promotion}]}. Orders placed from quotes
 * (WantsRoutes: sellerCompanyId, items[{partName, partCode, brand, quality, price, qty}], status 0
 * = to pay) are read the same way, status 0 counting as 9.
 * Statuses: 1 waiting for the seller, 2 to ship, 3 to receive, 4 done, 5 cancelled by the buyer,
 * 6 refused by the seller, 7 closed, 8 waiting for the credit-pay confirmation, 9 to pay.
 * Answers carry the seller's name and phone and the totals computed from the details.
 */
public class OrderRoutes implements Routes {

    /** Key in StubState.smsCodes of the credit-pay captcha of an order. */
    public static String captchaKey(String orderCode) {
        return "order-captcha:" + orderCode;
    }

    @Override
    public void register(Router r) {
        r.get("/orders/orders", this::list);
        r.get("/orders/orders/{id}", x -> x.ok(render(x.state(), ownOrder(x, x.pathInt("id")))));
        r.post("/orders/orders/{id}/status", this::updateStatus);
        r.post("/orders/orders/{orderCode}/captcha", this::sendCaptcha);
        r.post("/orders/orders/{orderCode}/confirm-pay", this::confirmPay);
        r.post("/orders/orders/{orderCode}/pay", this::pay);
    }

    /** status "" (all) or comma-joined statuses; keyWords matches code, seller, parts, inquiry code. */
    private void list(Exchange x) {
        int uid = x.requireUserId();
        String status = x.query("status");
        String keyWords = x.query("keyWords");
        JsonArray rows = new JsonArray();
        JsonArray all = x.state().list("orders");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject o = all.get(i).getAsJsonObject();
            if (buyer(o) != uid) {
                continue;
            }
            if (!empty(status) && !("," + status.replace(" ", "") + ",").contains("," + status(o) + ",")) {
                continue;
            }
            JsonObject row = render(x.state(), o);
            if (!empty(keyWords) && !matches(row, keyWords.trim().toLowerCase(Locale.ROOT))) {
                continue;
            }
            rows.add(row);
        }
        x.ok(Exchange.page(rows, x.intParam("page", 1), x.intParam("perPage", 10)));
    }

    /**
     * {"status": 5} cancels (from 1, 9, or 2 when it came from 1); {"status": 4} confirms receipt
     * (from 3); {"status": current, "addressId": id} changes the address (only in status 1).
     */
    private void updateStatus(Exchange x) {
        JsonObject o = ownOrder(x, x.pathInt("id"));
        JsonObject in = x.json();
        if (!in.has("status")) {
            throw new ApiError(400, "bad-param", "参数错误: status");
        }
        int to = in.get("status").getAsInt();
        int from = status(o);
        int addressId = in.has("addressId") ? in.get("addressId").getAsInt() : 0;
        if (addressId > 0) {
            if (to != from || from != 1) {
                throw new ApiError(400, "status-not-allowed", "商家已接单，不能修改收货地址");
            }
            JsonObject a = x.state().byId("addresses", addressId);
            if (a == null || a.get("userId").getAsInt() != buyer(o)) {
                throw new ApiError(400, "address-not-found", "收货地址不存在");
            }
            setAddress(o, a);
            x.ok(null);
            return;
        }
        boolean allowed = to == 5 && (from == 1 || from == 9 || (from == 2 && prevStatus(o) == 1))
                || to == 4 && from == 3;
        if (!allowed) {
            throw new ApiError(400, "status-not-allowed", "订单当前状态不能执行该操作");
        }
        o.addProperty("prevStatus", from);
        o.addProperty("status", to);
        x.ok(null);
    }

    /** Issues a captcha for a credit-pay order to the phone the buyer left with the partner. */
    private void sendCaptcha(Exchange x) {
        JsonObject o = creditOrder(x);
        String phone = null;
        for (JsonElement e : x.state().filter("partnerPhones", "userId", buyer(o))) {
            if (str(o, "partnerKey").equals(str(e.getAsJsonObject(), "partnerKey"))) {
                phone = str(e.getAsJsonObject(), "phone");
            }
        }
        if (phone == null) {
            throw new ApiError(400, "partner-not-found", "未开通该金融服务");
        }
        x.state().issueSmsCode(captchaKey(str(o, "orderCode")));
        x.ok(null);
    }

    /**
     * {"captcha": code}: with the code last issued for the order, the order is handed to the finance
     * partner. The partner is a payment service that cannot be had here: its stand-in answers unpaid,
     * so the order stays waiting for the credit-pay confirmation (8).
     */
    private void confirmPay(Exchange x) {
        JsonObject o = creditOrder(x);
        if (!x.state().useSmsCode(captchaKey(str(o, "orderCode")), x.jsonString("captcha"))) {
            throw new ApiError(400, "captcha-error", "验证码错误");
        }
        throw new ApiError(402, "unpaid", "金融支付未完成");
    }

    /**
     * Online payment is a billing service that cannot be had here: its stand-in answers unpaid, so
     * the order is answered as it stands, still to pay.
     */
    private void pay(Exchange x) {
        JsonObject o = ownOrderByCode(x, x.pathVar("orderCode"));
        if (status(o) != 9) {
            throw new ApiError(400, "status-not-allowed", "订单不是待付款状态");
        }
        x.ok(render(x.state(), o));
    }

    private JsonObject creditOrder(Exchange x) {
        JsonObject o = ownOrderByCode(x, x.pathVar("orderCode"));
        if (status(o) != 8 || empty(str(o, "partnerKey"))) {
            throw new ApiError(400, "status-not-allowed", "订单不是金融支付待确认状态");
        }
        return o;
    }

    private JsonObject ownOrder(Exchange x, int id) {
        int uid = x.requireUserId();
        JsonObject o = x.state().byId("orders", id);
        if (o == null || buyer(o) != uid) {
            throw new ApiError(404, "order-not-found", "订单不存在");
        }
        return o;
    }

    private JsonObject ownOrderByCode(Exchange x, String code) {
        int uid = x.requireUserId();
        JsonObject o = x.state().find("orders", "orderCode", code);
        if (o == null || buyer(o) != uid) {
            throw new ApiError(404, "order-not-found", "订单不存在");
        }
        return o;
    }

    private static void setAddress(JsonObject o, JsonObject a) {
        o.add("addressId", a.get("id"));
        o.addProperty("receiver", str(a, "receiver"));
        o.addProperty("receiverPhone", str(a, "phone"));
        o.add("receiverAreaId", a.get("areaId"));
        o.addProperty("receiverAreaName", areaName(a));
        o.addProperty("receiverAddress", str(a, "address"));
    }

    private static String areaName(JsonObject a) {
        String province = nz(str(a, "provinceName"));
        String city = nz(str(a, "cityName"));
        return province + (city.equals(province) ? "" : city) + nz(str(a, "areaName"));
    }

    /** The order as the app's YJLModelOrderItem reads it. */
    static JsonObject render(StubState s, JsonObject o) {
        JsonObject out = o.deepCopy();
        out.remove("items");
        int status = status(o);
        out.addProperty("status", status);
        out.addProperty("prevStatus", prevStatus(o));
        out.addProperty("statusName", statusName(status));
        int sellerId = o.has("sellerId") ? o.get("sellerId").getAsInt()
                : o.has("sellerCompanyId") ? o.get("sellerCompanyId").getAsInt() : 0;
        out.addProperty("sellerId", sellerId);
        JsonObject company = s.byId("companies", sellerId);
        if (company != null) {
            out.addProperty("sellerName", str(company, "name"));
            out.addProperty("sellerPhone", str(company, "phone"));
        }
        if (!o.has("receiver") && o.has("addressId")) {
            JsonObject a = s.byId("addresses", o.get("addressId").getAsInt());
            if (a != null) {
                setAddress(out, a);
            }
        }
        JsonArray details = new JsonArray();
        double total = 0;
        double finalPrice = 0;
        double finalOriginal = 0;
        double totalQty = 0;
        double finalQty = 0;
        JsonArray stored = o.has("details") ? o.getAsJsonArray("details")
                : o.has("items") ? o.getAsJsonArray("items") : new JsonArray();
        for (JsonElement e : stored) {
            JsonObject d = detail(e.getAsJsonObject(), sellerId);
            double price = Double.parseDouble(str(d, "price"));
            double qty = Double.parseDouble(str(d, "qty"));
            double left = qty - Double.parseDouble(str(d, "termQty"));
            total += price * qty;
            finalPrice += price * left;
            finalOriginal += (d.has("originalPrice") ? d.get("originalPrice").getAsDouble() : price) * left;
            totalQty += qty;
            finalQty += left;
            details.add(d);
        }
        out.add("details", details);
        out.addProperty("categories", details.size());
        out.addProperty("totalPrice", money(total));
        out.addProperty("finalPrice", money(finalPrice));
        out.addProperty("finalOriginalPrice", Math.round(finalOriginal * 100) / 100.0);
        out.addProperty("totalQty", count(totalQty));
        out.addProperty("finalQty", count(finalQty));
        return out;
    }

    /** A line item as YJLModelOrderItemDetails reads it (quote-made items use partName/partCode/brand). */
    private static JsonObject detail(JsonObject d, int sellerId) {
        JsonObject out = d.deepCopy();
        if (!out.has("stdName")) out.addProperty("stdName", str(d, "partName"));
        if (!out.has("stdOeCode")) out.addProperty("stdOeCode", str(d, "partCode"));
        if (!out.has("oeCode")) out.addProperty("oeCode", str(out, "stdOeCode"));
        if (!out.has("swBrand")) out.addProperty("swBrand", str(d, "brand"));
        if (!out.has("termQty")) out.addProperty("termQty", "0");
        out.addProperty("price", money(Double.parseDouble(str(d, "price"))));
        out.addProperty("qty", str(d, "qty"));
        out.addProperty("sellerId", String.valueOf(sellerId));
        return out;
    }

    private static boolean matches(JsonObject row, String key) {
        for (String f : new String[]{"orderCode", "wantCode", "sellerName"}) {
            if (nz(str(row, f)).toLowerCase(Locale.ROOT).contains(key)) {
                return true;
            }
        }
        for (JsonElement e : row.getAsJsonArray("details")) {
            for (String f : new String[]{"stdName", "stdOeCode", "oeCode"}) {
                if (nz(str(e.getAsJsonObject(), f)).toLowerCase(Locale.ROOT).contains(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String statusName(int status) {
        switch (status) {
            case 1: return "待接单";
            case 2: return "待发货";
            case 3: return "待收货";
            case 4: return "已完成";
            case 5: return "已取消";
            case 6: return "商家已拒单";
            case 7: return "已关闭";
            case 8: return "待金融确认";
            case 9: return "待付款";
            default: return "";
        }
    }

    static int status(JsonObject o) {
        int s = o.get("status").getAsInt();
        return s == 0 ? 9 : s;
    }

    private static int prevStatus(JsonObject o) {
        return o.has("prevStatus") ? o.get("prevStatus").getAsInt() : 0;
    }

    private static int buyer(JsonObject o) {
        return o.has("buyerId") ? o.get("buyerId").getAsInt() : -1;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String count(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    static String str(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
