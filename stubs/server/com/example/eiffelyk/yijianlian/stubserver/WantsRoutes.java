// Stand-in for the app's backend (test code): endpoints of WantsApi (url_flag wants, goods-stocks).
package com.example.eiffelyk.yijianlian.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Wants (inquiries) of the buyer side. A want in state "wants" is
 * {id, wantCode, userId, status (0 draft, 1 waiting for quotes, 2 comparing, 3 ended, 4 expired),
 * vehicle (factoryBrand, series, year, displacement, gearbox, vin), invoiceType, areaId,
 * deliveryTime, push settings, remarks, pictures[], details[{id, partName, partCode, quality, qty,
 * ordered}], createdAt, publishTime, expireAt (ms), ordered}.
 * A quote in state "offers" is {id (receiptId), wantCode, companyId, userId, offerTime, deliverArea,
 * deliverTime, arrivalTime, remarks, pictures[], reviewed, committed, qualityDetails[{wantDetailId,
 * details[{id (receiptDetailId), quality, brand, stockType, price, orderTime}]}]}.
 * Orders made from quotes go to state "orders".
 */
public class WantsRoutes implements Routes {

    /** A published want takes quotes for this long. */
    static final long QUOTE_MILLIS = 24L * 3600 * 1000;

    @Override
    public void register(Router r) {
        r.post("/wants/wants-v2/wants/save", x -> x.ok(storeWant(x, 0).get("wantCode")));
        r.post("/wants/wants-v2/wants/publish", x -> {
            if (x.json().has("quickly") && x.json().get("quickly").getAsBoolean()) {
                QuoteRoutes.quickInquiry(x);
            } else {
                storeWant(x, 1);
            }
            x.ok(null);
        });
        r.get("/goods-stocks/wants-v2/wants/publisher", this::wantsList);
        r.get("/wants/wants-v2/wants/publisher", this::inquiryPriceList);
        r.get("/goods-stocks/wants-v2/wants/publisher/{wantCode}", this::publisherDetail);
        r.post("/wants/wants-v2/wants/status/end", x -> {
            JsonObject w = ownWant(x, x.jsonString("wantCode"));
            if (status(x, w) != 1 && status(x, w) != 2) {
                throw new ApiError(400, "want-not-open", "询价单不在报价中");
            }
            w.addProperty("status", 3);
            x.ok(null);
        });
        r.post("/wants/wants-v2/wants/status/delete", x -> {
            JsonObject w = ownWant(x, x.jsonString("wantCode"));
            x.state().list("wants").remove(w);
            x.ok(null);
        });
        r.post("/wants/wants-v2/wants/check-pick", this::checkPick);
        r.post("/wants/wants-v2/wants/order-params", this::orderParams);
        r.post("/wants/wants-v2/wants/order", this::placeOrder);
        r.get("/wants/wants-v2/receipts/publisher", this::publisherPriceInfos);
        r.get("/wants/veh-models", this::vehModels);
        r.get("/goods-stocks/veh-models/by-oe-code", this::vehiclesByOe);
        // v1 demands: my wants published today / before today, delete by id.
        r.get("/wants/wants/published/today", x -> demands(x, true));
        r.get("/wants/wants/published/history", x -> demands(x, false));
        r.delete("/wants/wants/{wantId}", x -> {
            int uid = x.requireUserId();
            JsonObject w = x.state().byId("wants", x.pathInt("wantId"));
            if (w == null || w.get("userId").getAsInt() != uid) {
                throw new ApiError(404, "want-not-found", "求购单不存在");
            }
            x.state().list("wants").remove(w);
            x.ok(null);
        });
    }

    // ---- release ----

    /** Creates a want, or updates the caller's draft named by wantCode, with the given status. */
    private JsonObject storeWant(Exchange x, int newStatus) {
        int uid = x.requireUserId();
        JsonObject in = x.json();
        StubState s = x.state();
        JsonObject w = null;
        String code = str(in, "wantCode");
        if (code != null && !code.isEmpty()) {
            w = ownWant(x, code);
            if (w.get("status").getAsInt() != 0) {
                throw new ApiError(400, "want-not-draft", "只能修改草稿");
            }
        }
        JsonArray parts = in.has("partDetail") && in.get("partDetail").isJsonArray() ? in.getAsJsonArray("partDetail") : new JsonArray();
        if (newStatus == 1) {
            if (empty(str(in, "factoryBrand"))) {
                throw new ApiError(400, "no-vehicle", "请选择车型");
            }
            if (parts.size() == 0) {
                throw new ApiError(400, "no-parts", "请完善配件列表");
            }
        }
        if (w == null) {
            w = new JsonObject();
            int id = s.nextId("wants");
            w.addProperty("id", id);
            w.addProperty("wantCode", "W" + (100000 + id));
            w.addProperty("userId", uid);
            w.addProperty("createdAt", now());
            s.list("wants").add(w);
        }
        for (String f : new String[]{"factoryBrand", "series", "year", "displacement", "gearbox", "vin", "vehBrand",
                "deliveryTime", "invoiceType", "remarks"}) {
            w.add(f, in.has(f) ? in.get(f) : JsonNull.INSTANCE);
        }
        for (String f : new String[]{"areaId", "pushType", "pushToDealer", "pushLocal", "pushNationwide", "pictures",
                "pushAreaIds", "companyId", "quickly"}) {
            if (in.has(f)) {
                w.add(f, in.get(f));
            }
        }
        JsonArray details = new JsonArray();
        for (JsonElement e : parts) {
            JsonObject p = e.getAsJsonObject();
            JsonObject d = new JsonObject();
            d.addProperty("id", s.nextId("wantDetails"));
            d.add("partName", p.get("partName"));
            d.add("partCode", p.has("partCode") ? p.get("partCode") : new JsonPrimitive(""));
            d.add("quality", p.has("quality") ? p.get("quality") : new JsonPrimitive(""));
            d.addProperty("qty", p.has("qty") ? p.get("qty").getAsInt() : 1);
            d.addProperty("ordered", false);
            details.add(d);
        }
        w.add("details", details);
        w.addProperty("status", newStatus);
        if (newStatus == 1) {
            w.addProperty("publishTime", now());
            w.addProperty("expireAt", System.currentTimeMillis() + QUOTE_MILLIS);
            s.notice(null, "new-want");
        }
        return w;
    }

    // ---- lists ----

    /** getWantsList: Page<YJLModelWantsPublisher> filtered by status, factoryBrand and read=false (unread quotes only). */
    private void wantsList(Exchange x) {
        int uid = x.requireUserId();
        String status = x.query("status");
        String brand = x.query("factoryBrand");
        boolean onlyUnread = "false".equals(x.query("read"));
        JsonArray rows = new JsonArray();
        for (JsonObject w : mine(x, uid)) {
            if (!empty(status) && status(x, w) != Integer.parseInt(status)) continue;
            if (!empty(brand) && !brand.equals(str(w, "factoryBrand"))) continue;
            if (onlyUnread && !hasUnread(x, w)) continue;
            JsonObject o = summary(x, w);
            StringBuilder info = new StringBuilder();
            for (JsonElement d : w.getAsJsonArray("details")) {
                info.append(info.length() == 0 ? "" : "，").append(str(d.getAsJsonObject(), "partName"))
                        .append(" x").append(d.getAsJsonObject().get("qty").getAsInt());
            }
            o.addProperty("partInfo", info.toString());
            o.addProperty("unRead", hasUnread(x, w));
            rows.add(o);
        }
        x.ok(Exchange.page(rows, x.intParam("page", 1), x.intParam("pageSize", 15)));
    }

    /** getPublisherInquiryPrices: YJLModelInquiryPricePublishBean (keyword over vehicle/parts/code, reviewed=false). */
    private void inquiryPriceList(Exchange x) {
        int uid = x.requireUserId();
        String keyword = x.query("keyword");
        boolean onlyUnread = "false".equals(x.query("reviewed"));
        JsonArray rows = new JsonArray();
        for (JsonObject w : mine(x, uid)) {
            if (!empty(keyword) && !w.toString().contains(keyword)) continue;
            if (onlyUnread && !hasUnread(x, w)) continue;
            JsonObject o = summary(x, w);
            for (String f : new String[]{"createdAt", "publishTime", "remarks", "pictures", "areaId"}) {
                if (w.has(f)) o.add(f, w.get(f));
            }
            o.addProperty("areaName", areaName(x, w.has("areaId") ? w.get("areaId").getAsInt() : 0));
            o.addProperty("push2Dealer", w.has("pushToDealer") && w.get("pushToDealer").getAsBoolean());
            o.addProperty("unreviewed", hasUnread(x, w));
            o.add("partDetail", w.get("details"));
            o.addProperty("partDetailCount", w.getAsJsonArray("details").size());
            rows.add(o);
        }
        x.ok(Exchange.page(rows, x.intParam("page", 1), x.intParam("pageSize", 15)));
    }

    // ---- detail with quotes by company ----

    private void publisherDetail(Exchange x) {
        JsonObject w = ownWant(x, x.pathVar("wantCode"));
        StubState s = x.state();
        JsonObject o = summary(x, w);
        for (String f : new String[]{"deliveryTime", "invoiceType", "remarks", "pictures", "pushType", "pushLocal",
                "pushNationwide", "pushAreaIds"}) {
            if (w.has(f)) o.add(f, w.get(f));
        }
        o.addProperty("push2Dealer", w.has("pushToDealer") && w.get("pushToDealer").getAsBoolean());
        o.addProperty("invoiceTypeName", dictName(x, "invoice", str(w, "invoiceType")));
        int areaId = w.has("areaId") ? w.get("areaId").getAsInt() : 0;
        o.addProperty("receiveAreaId", areaId == 0 ? "" : String.valueOf(areaId));
        o.addProperty("receiveAreaName", areaName(x, areaId));
        receiver(x, o, w, areaId);
        o.add("details", w.get("details"));
        o.addProperty("ordered", w.has("ordered") && w.get("ordered").getAsBoolean());
        o.addProperty("time", str(w, status(x, w) == 0 ? "createdAt" : "publishTime"));
        long left = w.has("expireAt") ? (w.get("expireAt").getAsLong() - System.currentTimeMillis()) / 1000 : 0;
        o.addProperty("expire", Math.max(0, left));
        JsonArray group = new JsonArray();
        for (JsonObject offer : offers(x, str(w, "wantCode"))) {
            offer.addProperty("reviewed", true);
            JsonObject company = s.byId("companies", offer.get("companyId").getAsInt());
            JsonObject c = new JsonObject();
            c.add("companyId", offer.get("companyId"));
            c.addProperty("companyName", company == null ? "" : str(company, "name"));
            c.add("userId", offer.get("userId"));
            JsonObject seller = s.account(offer.get("userId").getAsInt());
            c.addProperty("name", seller == null ? "" : str(seller, "name"));
            c.addProperty("phone", seller == null ? "" : str(seller, "phone"));
            for (String f : new String[]{"offerTime", "deliverArea", "deliverTime", "arrivalTime", "remarks", "pictures"}) {
                if (offer.has(f)) c.add(f, offer.get(f));
            }
            JsonArray qualities = new JsonArray();
            double total = 0;
            for (JsonElement qe : offer.getAsJsonArray("qualityDetails")) {
                JsonObject q = qe.getAsJsonObject();
                JsonObject part = detailOf(w, q.get("wantDetailId").getAsLong());
                if (part == null) continue;
                JsonObject detail = new JsonObject();
                detail.add("partName", part.get("partName"));
                detail.add("partCode", part.get("partCode"));
                detail.add("qty", part.get("qty"));
                detail.add("ordered", part.get("ordered"));
                detail.add("receiptId", offer.get("id"));
                detail.add("wantDetailId", part.get("id"));
                JsonObject quality = new JsonObject();
                quality.add("detail", detail);
                quality.add("qualityInfo", q.get("details"));
                qualities.add(quality);
                JsonArray infos = q.getAsJsonArray("details");
                if (infos.size() > 0 && !empty(str(infos.get(0).getAsJsonObject(), "price"))) {
                    total += Double.parseDouble(str(infos.get(0).getAsJsonObject(), "price")) * part.get("qty").getAsInt();
                }
            }
            c.add("qualityDetails", qualities);
            c.addProperty("totalFee", String.format(Locale.US, "%.2f", total));
            group.add(c);
        }
        o.add("receiptCompanyGroup", group);
        x.ok(o);
    }

    /** getPublisherPriceInfos: List<YJLModelPriceInfo>, one per company's quote. */
    private void publisherPriceInfos(Exchange x) {
        JsonObject w = ownWant(x, x.query("wantCode"));
        JsonArray out = new JsonArray();
        for (JsonObject offer : offers(x, str(w, "wantCode"))) {
            JsonObject company = x.state().byId("companies", offer.get("companyId").getAsInt());
            JsonObject seller = x.state().account(offer.get("userId").getAsInt());
            JsonObject p = new JsonObject();
            p.add("updatedBy", offer.get("userId"));
            p.addProperty("receiverCompanyName", company == null ? "" : str(company, "name"));
            p.addProperty("receiverPersonName", seller == null ? "" : str(seller, "name"));
            p.addProperty("receiverPersonPhone", seller == null ? "" : str(seller, "phone"));
            p.add("offerTime", offer.get("offerTime"));
            JsonArray details = new JsonArray();
            for (JsonElement qe : offer.getAsJsonArray("qualityDetails")) {
                JsonObject part = detailOf(w, qe.getAsJsonObject().get("wantDetailId").getAsLong());
                for (JsonElement ie : qe.getAsJsonObject().getAsJsonArray("details")) {
                    JsonObject d = new JsonObject();
                    d.addProperty("offerType", 0);
                    d.add("partName", part == null ? JsonNull.INSTANCE : part.get("partName"));
                    d.add("partCode", part == null ? JsonNull.INSTANCE : part.get("partCode"));
                    d.add("price", ie.getAsJsonObject().get("price"));
                    details.add(d);
                }
            }
            p.add("details", details);
            out.add(p);
        }
        x.ok(out);
    }

    // ---- settle into orders ----

    /** The names of the want's unordered parts that none of the picked receipt details covers. */
    private void checkPick(Exchange x) {
        JsonObject w = ownWant(x, x.jsonString("wantCode"));
        Set<Long> picked = new LinkedHashSet<>();
        JsonElement ids = x.json().get("receiptDetailIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                Long detailId = wantDetailOfReceiptDetail(x, w, e.getAsLong());
                if (detailId == null) {
                    throw new ApiError(400, "bad-receipt-detail", "报价明细不存在");
                }
                picked.add(detailId);
            }
        }
        JsonArray missing = new JsonArray();
        for (JsonElement e : w.getAsJsonArray("details")) {
            JsonObject d = e.getAsJsonObject();
            if (!d.get("ordered").getAsBoolean() && !picked.contains(d.get("id").getAsLong())) {
                missing.add(d.get("partName"));
            }
        }
        x.ok(missing);
    }

    /** The order form per seller (YJLModelWantsOrder) for {wantCode, details[{receiptDetailId, qty}]}. */
    private void orderParams(Exchange x) {
        JsonObject w = ownWant(x, x.jsonString("wantCode"));
        JsonArray out = new JsonArray();
        for (JsonObject offer : offers(x, str(w, "wantCode"))) {
            JsonArray rows = new JsonArray();
            for (JsonElement pe : x.json().getAsJsonArray("details")) {
                JsonObject pick = pe.getAsJsonObject();
                JsonObject info = receiptDetail(offer, pick.get("receiptDetailId").getAsLong());
                if (info == null) continue;
                JsonObject part = detailOf(w, info.get("wantDetailId").getAsLong());
                JsonObject d = new JsonObject();
                d.add("receiptDetailId", info.get("id"));
                d.add("partName", part.get("partName"));
                d.add("partCode", part.get("partCode"));
                d.add("quality", info.get("quality"));
                d.add("brand", info.get("brand"));
                d.addProperty("productionPlace", productionPlace(x.state(), offer.get("companyId").getAsInt(), str(part, "partCode"), str(info, "brand")));
                d.add("price", info.get("price"));
                d.addProperty("qty", pick.has("qty") ? pick.get("qty").getAsInt() : part.get("qty").getAsInt());
                rows.add(d);
            }
            if (rows.size() == 0) continue;
            JsonObject company = x.state().byId("companies", offer.get("companyId").getAsInt());
            JsonObject o = new JsonObject();
            o.add("companyId", offer.get("companyId"));
            o.add("receiptId", offer.get("id"));
            o.addProperty("name", company == null ? "" : str(company, "name"));
            o.addProperty("phone", company == null ? "" : str(company, "phone"));
            o.addProperty("area", company == null ? "" : areaName(x, company.get("areaId").getAsInt()));
            // the seller's terms: the buyer's invoice type as asked in the want, the rest as the cart's order form offers
            String invoice = dictName(x, "invoice", str(w, "invoiceType"));
            o.add("invoiceType", Exchange.GSON.toJsonTree(new String[]{invoice.isEmpty() ? "不开发票" : invoice}));
            JsonObject rel = CartRoutes.supplier(x.state(), x.requireUserId(), offer.get("companyId").getAsInt());
            o.add("paymentType", CartRoutes.terms(x.state(), rel, "paymentType", "payment"));
            o.add("deliveryType", CartRoutes.terms(x.state(), null, null, "delivery"));
            o.add("transportType", CartRoutes.terms(x.state(), null, null, "transport"));
            o.add("detail", rows);
            out.add(o);
        }
        x.ok(out);
    }

    /** The production place of the seller's goods of that part code and brand, else "". */
    private static String productionPlace(StubState s, int companyId, String partCode, String brand) {
        for (JsonElement e : s.filter("goods", "companyId", companyId)) {
            JsonObject g = e.getAsJsonObject();
            if (str(g, "oeCode").equals(partCode) && str(g, "swBrand").equals(brand)) {
                return str(g, "swProductionPlace");
            }
        }
        return "";
    }

    /** Creates one order per seller (state "orders", status 0 = to pay) and marks the parts ordered. */
    private void placeOrder(Exchange x) {
        int uid = x.requireUserId();
        JsonObject in = x.json();
        JsonObject w = ownWant(x, str(in, "wantCode"));
        if (!in.has("addressId") || in.get("addressId").getAsInt() <= 0) {
            throw new ApiError(400, "no-address", "请选择收货地址");
        }
        JsonArray result = new JsonArray();
        for (JsonElement se : in.getAsJsonArray("sellerInfo")) {
            JsonObject seller = se.getAsJsonObject();
            JsonObject offer = null;
            for (JsonObject o : offers(x, str(w, "wantCode"))) {
                if (o.get("id").getAsInt() == seller.get("receiptId").getAsInt()) offer = o;
            }
            if (offer == null) {
                throw new ApiError(400, "bad-receipt", "报价单不存在");
            }
            JsonArray items = new JsonArray();
            double total = 0;
            for (JsonElement pe : seller.getAsJsonArray("partInfo")) {
                JsonObject pick = pe.getAsJsonObject();
                JsonObject info = receiptDetail(offer, pick.get("receiptDetailId").getAsLong());
                JsonObject part = info == null ? null : detailOf(w, info.get("wantDetailId").getAsLong());
                if (part == null || part.get("ordered").getAsBoolean()) {
                    throw new ApiError(400, "bad-part", "配件已下单或不存在");
                }
                part.addProperty("ordered", true);
                JsonObject item = new JsonObject();
                item.add("receiptDetailId", info.get("id"));
                item.add("partName", part.get("partName"));
                item.add("partCode", part.get("partCode"));
                item.add("brand", info.get("brand"));
                item.add("quality", info.get("quality"));
                item.add("price", info.get("price"));
                item.add("qty", pick.get("qty"));
                total += Double.parseDouble(str(info, "price")) * pick.get("qty").getAsInt();
                items.add(item);
            }
            JsonObject order = new JsonObject();
            int id = x.state().nextId("orders");
            order.addProperty("id", id);
            order.addProperty("orderCode", "O" + (100000 + id));
            order.addProperty("buyerId", uid);
            order.add("sellerCompanyId", offer.get("companyId"));
            order.add("wantCode", w.get("wantCode"));
            order.add("addressId", in.get("addressId"));
            order.addProperty("status", 0);
            order.addProperty("totalPrice", String.format(Locale.US, "%.2f", total));
            order.add("items", items);
            for (String f : new String[]{"paymentType", "invoiceType", "deliveryType", "transportType", "remarks"}) {
                if (seller.has(f)) order.add(f, seller.get(f));
            }
            order.addProperty("createdAt", now());
            x.state().list("orders").add(order);
            JsonObject ok = new JsonObject();
            ok.addProperty("id", id);
            ok.addProperty("message", "下单成功");
            result.add(ok);
        }
        w.addProperty("ordered", true);
        x.ok(result);
    }

    // ---- vehicle chain ----

    /** type factoryBrand → brands; series → series of the brand; year → years; combine → [{displacement, gearbox}]. */
    private void vehModels(Exchange x) {
        x.requireUser();
        String type = x.query("type");
        String brand = x.query("factoryBrand");
        String series = x.query("series");
        String year = x.query("year");
        Set<String> names = new LinkedHashSet<>();
        JsonArray combos = new JsonArray();
        for (JsonElement e : x.state().list("vehModels")) {
            JsonObject m = e.getAsJsonObject();
            if ("factoryBrand".equals(type)) {
                names.add(str(m, "factoryBrand"));
                continue;
            }
            if (!str(m, "factoryBrand").equals(brand)) continue;
            if ("series".equals(type)) {
                names.add(str(m, "series"));
            } else if (str(m, "series").equals(series)) {
                if ("year".equals(type)) {
                    names.add(str(m, "year"));
                } else if (str(m, "year").equals(year)) {
                    JsonObject c = new JsonObject();
                    c.add("displacement", m.get("displacement"));
                    c.add("gearbox", m.get("gearbox"));
                    combos.add(c);
                }
            }
        }
        if (year != null && !"year".equals(type)) {
            x.ok(combos);
        } else {
            x.ok(Exchange.GSON.toJsonTree(new ArrayList<>(names)));
        }
    }

    /** Vehicles fitted with an OE code: the vehicle models of seed parts with that code. */
    private void vehiclesByOe(Exchange x) {
        x.requireUser();
        String oe = x.query("oeCode");
        JsonArray out = new JsonArray();
        for (JsonElement e : x.state().list("vehModels")) {
            JsonObject m = e.getAsJsonObject();
            JsonElement codes = m.get("oeCodes");
            if (codes != null && codes.toString().contains("\"" + oe + "\"")) {
                out.add(m);
            }
        }
        x.ok(out);
    }

    // ---- v1 demands ----

    private void demands(Exchange x, boolean today) {
        int uid = x.requireUserId();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        JsonArray rows = new JsonArray();
        JsonObject me = x.state().account(uid);
        for (JsonObject w : mine(x, uid)) {
            if (status(x, w) == 0) continue;
            boolean isToday = str(w, "publishTime") != null && str(w, "publishTime").startsWith(day);
            if (isToday != today) continue;
            JsonObject d = new JsonObject();
            d.add("wantId", w.get("id"));
            d.addProperty("publisher", str(me, "name"));
            d.addProperty("tel", str(me, "phone"));
            StringBuilder text = new StringBuilder();
            int qty = 0;
            for (JsonElement pe : w.getAsJsonArray("details")) {
                text.append(text.length() == 0 ? "" : "，").append(str(pe.getAsJsonObject(), "partName"));
                qty += pe.getAsJsonObject().get("qty").getAsInt();
            }
            d.addProperty("description", text.toString());
            d.addProperty("publishedAt", str(w, "publishTime").replace('T', ' '));
            d.add("brand", w.get("factoryBrand"));
            d.addProperty("quantity", qty);
            d.addProperty("shippingCity", areaName(x, w.has("areaId") ? w.get("areaId").getAsInt() : 0));
            d.add("company", me.get("companyId"));
            d.addProperty("userid", uid);
            rows.add(d);
        }
        x.ok(Exchange.page(rows, x.intParam("page", 1), x.intParam("pageSize", 10)));
    }

    // ---- helpers ----

    /** The caller's want with that code (404 when it is not the caller's or does not exist). */
    static JsonObject ownWant(Exchange x, String wantCode) {
        int uid = x.requireUserId();
        JsonObject w = wantCode == null ? null : x.state().find("wants", "wantCode", wantCode);
        if (w == null || w.get("userId").getAsInt() != uid) {
            throw new ApiError(404, "want-not-found", "询价单不存在");
        }
        return w;
    }

    /** The status as of now: a published want past its quoting time is expired (4); with quotes it is 2. */
    static int status(Exchange x, JsonObject w) {
        int st = w.get("status").getAsInt();
        if ((st == 1 || st == 2) && w.has("expireAt") && w.get("expireAt").getAsLong() < System.currentTimeMillis()) {
            st = 4;
            w.addProperty("status", 4);
        }
        if (st == 1 && offers(x, str(w, "wantCode")).size() > 0) {
            st = 2;
            w.addProperty("status", 2);
        }
        return st;
    }

    private static List<JsonObject> mine(Exchange x, int uid) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray all = x.state().list("wants");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject w = all.get(i).getAsJsonObject();
            if (w.get("userId").getAsInt() == uid) out.add(w);
        }
        return out;
    }

    /** Committed quotes on the want. */
    static List<JsonObject> offers(Exchange x, String wantCode) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : x.state().list("offers")) {
            JsonObject o = e.getAsJsonObject();
            if (wantCode != null && wantCode.equals(str(o, "wantCode"))
                    && (!o.has("committed") || o.get("committed").getAsBoolean())) {
                out.add(o);
            }
        }
        return out;
    }

    private static boolean hasUnread(Exchange x, JsonObject w) {
        for (JsonObject o : offers(x, str(w, "wantCode"))) {
            if (!o.has("reviewed") || !o.get("reviewed").getAsBoolean()) return true;
        }
        return false;
    }

    private JsonObject summary(Exchange x, JsonObject w) {
        JsonObject o = new JsonObject();
        int st = status(x, w);
        for (String f : new String[]{"wantCode", "factoryBrand", "series", "year", "displacement", "gearbox", "vin", "vehBrand"}) {
            o.add(f, w.has(f) ? w.get(f) : JsonNull.INSTANCE);
        }
        o.addProperty("status", st);
        o.addProperty("statusName", new String[]{"待发布", "待报价", "待比价", "已结束", "已过期"}[st]);
        o.addProperty("offeredCount", offers(x, str(w, "wantCode")).size());
        o.addProperty("receiverCount", x.state().list("companies").size());
        o.addProperty("time", str(w, st == 0 ? "createdAt" : "publishTime"));
        long left = w.has("expireAt") ? (w.get("expireAt").getAsLong() - System.currentTimeMillis()) / 1000 : 0;
        o.addProperty("expire", Math.max(0, left));
        JsonObject me = x.state().account(w.get("userId").getAsInt());
        o.addProperty("name", me == null ? "" : str(me, "name"));
        o.addProperty("phone", me == null ? "" : str(me, "phone"));
        return o;
    }

    private static JsonObject detailOf(JsonObject w, long wantDetailId) {
        for (JsonElement e : w.getAsJsonArray("details")) {
            if (e.getAsJsonObject().get("id").getAsLong() == wantDetailId) return e.getAsJsonObject();
        }
        return null;
    }

    /** The quality row {id, ..., wantDetailId} of an offer by receipt detail id. */
    private static JsonObject receiptDetail(JsonObject offer, long receiptDetailId) {
        for (JsonElement qe : offer.getAsJsonArray("qualityDetails")) {
            for (JsonElement ie : qe.getAsJsonObject().getAsJsonArray("details")) {
                if (ie.getAsJsonObject().get("id").getAsLong() == receiptDetailId) {
                    JsonObject info = ie.getAsJsonObject().deepCopy();
                    info.add("wantDetailId", qe.getAsJsonObject().get("wantDetailId"));
                    return info;
                }
            }
        }
        return null;
    }

    private static Long wantDetailOfReceiptDetail(Exchange x, JsonObject w, long receiptDetailId) {
        for (JsonObject offer : offers(x, str(w, "wantCode"))) {
            JsonObject info = receiptDetail(offer, receiptDetailId);
            if (info != null) return info.get("wantDetailId").getAsLong();
        }
        return null;
    }

    private static String dictName(Exchange x, String type, String code) {
        for (JsonElement e : x.state().list("dicts")) {
            JsonObject d = e.getAsJsonObject();
            if (type.equals(str(d, "type")) && code != null && code.equals(str(d, "code"))) return str(d, "name");
        }
        return "";
    }

    /** receiveName, receivePhone, receiveAddress: the publisher's address in the want's area, else the publisher's name and phone. */
    static void receiver(Exchange x, JsonObject out, JsonObject w, int areaId) {
        JsonObject a = null;
        for (JsonElement e : x.state().filter("addresses", "userId", w.get("userId").getAsInt())) {
            if (a == null && e.getAsJsonObject().get("areaId").getAsInt() == areaId) a = e.getAsJsonObject();
        }
        JsonObject buyer = x.state().account(w.get("userId").getAsInt());
        out.addProperty("receiveName", a == null ? str(buyer, "name") : str(a, "receiver"));
        out.addProperty("receivePhone", a == null ? str(buyer, "phone") : str(a, "phone"));
        out.addProperty("receiveAddress", a == null ? "" : str(a, "address"));
    }

    /** Name of an area id anywhere in the area tree, with its parents' names before it. */
    static String areaName(Exchange x, int id) {
        String n = areaName(x.state().list("areas"), id, "");
        return n == null ? "" : n;
    }

    private static String areaName(JsonArray level, int id, String prefix) {
        for (JsonElement e : level) {
            JsonObject a = e.getAsJsonObject();
            String name = prefix.endsWith(str(a, "name")) ? prefix : prefix + str(a, "name");
            if (a.get("id").getAsInt() == id) return name;
            if (a.has("child") && a.get("child").isJsonArray()) {
                String n = areaName(a.getAsJsonArray("child"), id, name);
                if (n != null) return n;
            }
        }
        return null;
    }

    static String str(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }
}
