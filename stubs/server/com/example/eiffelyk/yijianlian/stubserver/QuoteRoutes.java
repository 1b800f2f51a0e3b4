// Stand-in for the app's backend (test code): the seller side of wants (WantsApi, url_flag wants and
// goods-stocks) and the price confirmation of inquiries (goods-stocks inquiries).
package com.example.eiffelyk.yijianlian.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Quotes of sellers on published wants, in state "offers" (the format WantsRoutes documents, plus
 * deliverAreaId, statusRemarks, stopped, customize and customImages): one offer per want and seller
 * company, a draft (committed false), committed (true, seen by the buyer) or stopped (stopped true,
 * with the reason in statusRemarks). A published want reaches every seller (an account whose company
 * is in "companies") except its publisher; "viewedBy" on the want lists the sellers who opened it.
 * <p>
 * Price confirmation: state "inquiries" {id, code, sponsorUserId, receiverCompanyId, createdAt,
 * updatedAt, updatedBy, details[{id, stdName, stdOeCode, vehBrand, swBrand, swUnitName, price,
 * lastPrice, state}]} where state is toConfirm, confirmed, notConfirm, expired or ordered. A quick
 * inquiry (a want published with "quickly") makes one for the chosen seller. A new inquiry, a
 * confirmation and a sent quote raise the buyer's inquiry-update keys of the parts.
 */
public class QuoteRoutes implements Routes {

    private static final String[] RECEIVER_STATUS = {"待报价", "报价中", "已报价", "已结束", "已过期", "已终止", "已作废"};

    @Override
    public void register(Router r) {
        r.get("/wants/wants-v2/wants/receiver", this::receivedList);
        r.get("/wants/wants-v2/wants/receiver/{wantCode}", this::receiverDetail);
        r.post("/wants/wants-v2/receipts/receiver/offer", this::offer);
        r.get("/wants/wants-v2/receipts/receiver/{wantCode}", this::myOffer);
        r.post("/wants/wants-v2/receipts/receiver/details/batch-opt", this::batchOpt);
        r.post("/wants/wants-v2/receipts/receiver/commit/{wantCode}", this::commit);
        r.get("/goods-stocks/athena/dicts/insurance-certs", x -> {
            x.requireUser();
            JsonArray out = new JsonArray();
            for (JsonElement e : x.state().filter("dicts", "type", "insureCert")) {
                // 不限 is a buyer's wish, not a quality a seller can quote.
                if (!"ALL".equals(WantsRoutes.str(e.getAsJsonObject(), "code"))) out.add(e);
            }
            x.ok(out);
        });
        r.get("/goods-stocks/athena/brands/by-insurance-cert/{id}", x -> {
            x.requireUser();
            JsonObject dict = x.state().byId("dicts", x.pathInt("id"));
            Set<String> brands = new LinkedHashSet<>();
            for (JsonElement e : x.state().list("goods")) {
                JsonObject g = e.getAsJsonObject();
                if (dict != null && WantsRoutes.str(dict, "name").equals(WantsRoutes.str(g, "insurCertType"))) {
                    brands.add(WantsRoutes.str(g, "swBrand"));
                }
            }
            x.ok(Exchange.GSON.toJsonTree(new ArrayList<>(brands)));
        });
        r.get("/goods-stocks/inquiries/sponsor", x -> inquiries(x, true));
        r.get("/goods-stocks/inquiries/receive", x -> inquiries(x, false));
        r.post("/goods-stocks/inquiries/{code}", this::confirmPrices);
    }

    // ---- received wants ----

    /** Page<YJLModelInquiryPriceReceiverItem>: keyword over the want, reviewed=false = not opened yet. */
    private void receivedList(Exchange x) {
        JsonObject me = x.requireUser();
        if (!isSeller(x, me)) {
            // Nothing is sent to a buyer who sells nothing.
            x.ok(Exchange.page(new JsonArray(), 1, x.intParam("pageSize", 15)));
            return;
        }
        String keyword = x.query("keyword");
        boolean onlyUnread = "false".equals(x.query("reviewed"));
        JsonArray rows = new JsonArray();
        JsonArray all = x.state().list("wants");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject w = all.get(i).getAsJsonObject();
            if (!receives(x, me, w)) continue;
            if (keyword != null && !keyword.isEmpty() && !w.toString().contains(keyword)) continue;
            if (onlyUnread && viewed(w, me)) continue;
            JsonObject offer = offerOf(x, me, w);
            int st = receiverStatus(x, w, offer);
            JsonObject o = new JsonObject();
            for (String f : new String[]{"wantCode", "factoryBrand", "series", "year", "displacement", "gearbox", "vin",
                    "vehBrand", "createdAt", "publishTime", "pictures", "areaId"}) {
                if (w.has(f)) o.add(f, w.get(f));
            }
            o.addProperty("areaName", WantsRoutes.areaName(x, w.has("areaId") ? w.get("areaId").getAsInt() : 0));
            // The list shows the publish time from an ISO date-time.
            String published = WantsRoutes.str(w, "publishTime");
            o.addProperty("publishTime", published == null ? null : published.replace(' ', 'T'));
            o.add("wantRemarks", w.has("remarks") ? w.get("remarks") : JsonNull.INSTANCE);
            o.addProperty("status", st);
            o.addProperty("statusName", RECEIVER_STATUS[st]);
            o.addProperty("canOperate", st == 0 || st == 1);
            o.addProperty("offeredCount", WantsRoutes.offers(x, WantsRoutes.str(w, "wantCode")).size());
            o.add("receiptRemarks", offer == null || !offer.has("statusRemarks") ? JsonNull.INSTANCE : offer.get("statusRemarks"));
            JsonObject buyer = x.state().account(w.get("userId").getAsInt());
            o.add("createdBy", w.get("userId"));
            o.addProperty("publisherCompanyName", WantsRoutes.str(buyer, "companyName"));
            o.addProperty("publisherCompanyType", WantsRoutes.str(buyer, "companyType"));
            o.addProperty("publisherPersonName", WantsRoutes.str(buyer, "name"));
            o.addProperty("publisherPersonPhone", WantsRoutes.str(buyer, "phone"));
            o.add("partDetail", w.get("details"));
            o.addProperty("partDetailCount", w.getAsJsonArray("details").size());
            rows.add(o);
        }
        x.ok(Exchange.page(rows, x.intParam("page", 1), x.intParam("pageSize", 15)));
    }

    /** YJLModelWantsReceiverDetail: the want as the seller sees it, with the seller's own quote in it. */
    private void receiverDetail(Exchange x) {
        JsonObject me = seller(x);
        JsonObject w = receivedWant(x, me, x.pathVar("wantCode"));
        JsonArray viewedBy = w.has("viewedBy") ? w.getAsJsonArray("viewedBy") : new JsonArray();
        if (!viewed(w, me)) viewedBy.add(me.get("id"));
        w.add("viewedBy", viewedBy);
        JsonObject offer = offerOf(x, me, w);
        int st = receiverStatus(x, w, offer);
        JsonObject buyer = x.state().account(w.get("userId").getAsInt());

        JsonObject want = new JsonObject();
        for (String f : new String[]{"factoryBrand", "series", "year", "displacement", "gearbox", "vin", "vehBrand",
                "publishTime", "deliveryTime", "pictures", "remarks", "invoiceType", "pushType"}) {
            if (w.has(f)) want.add(f, w.get(f));
        }
        want.add("userId", w.get("userId"));
        want.addProperty("name", WantsRoutes.str(buyer, "name"));
        want.addProperty("phone", WantsRoutes.str(buyer, "phone"));
        want.addProperty("companyName", WantsRoutes.str(buyer, "companyName"));
        want.addProperty("companyType", WantsRoutes.str(buyer, "companyType"));
        want.addProperty("invoiceTypeName", dictName(x, "invoice", WantsRoutes.str(w, "invoiceType")));
        int areaId = w.has("areaId") ? w.get("areaId").getAsInt() : 0;
        want.addProperty("receiveAreaId", areaId);
        want.addProperty("receiveAreaName", WantsRoutes.areaName(x, areaId));
        WantsRoutes.receiver(x, want, w, areaId);
        long left = w.has("expireAt") ? (w.get("expireAt").getAsLong() - System.currentTimeMillis()) / 1000 : 0;
        want.addProperty("expire", Math.max(0, left));

        JsonArray details = new JsonArray();
        for (JsonElement pe : w.getAsJsonArray("details")) {
            JsonObject part = pe.getAsJsonObject();
            JsonObject group = offer == null ? null : group(offer, part.get("id").getAsLong());
            JsonObject dw = new JsonObject();
            dw.add("wantDetailId", part.get("id"));
            for (String f : new String[]{"partName", "partCode", "qty", "quality"}) {
                dw.add(f, part.get(f));
            }
            JsonObject receipt = new JsonObject();
            receipt.add("partName", part.get("partName"));
            receipt.add("partCode", group != null && group.has("partCode") ? group.get("partCode") : part.get("partCode"));
            JsonArray qualities = new JsonArray();
            if (group != null) {
                for (JsonElement qe : group.getAsJsonArray("details")) {
                    JsonObject q = qe.getAsJsonObject().deepCopy();
                    q.addProperty("qualityId", dictId(x, WantsRoutes.str(q, "quality")));
                    qualities.add(q);
                }
            } else {
                // A part not quoted yet starts with one row of the quality the buyer asked for.
                JsonObject q = new JsonObject();
                q.addProperty("id", 0);
                q.add("quality", part.get("quality"));
                q.addProperty("qualityId", dictId(x, WantsRoutes.str(part, "quality")));
                stockOf(x, me, part, q);
                qualities.add(q);
            }
            JsonObject d = new JsonObject();
            d.add("want", dw);
            d.add("receipt", receipt);
            d.add("qualityReceiptDetails", qualities);
            details.add(d);
        }

        JsonObject o = new JsonObject();
        o.add("wantCode", w.get("wantCode"));
        o.addProperty("status", st);
        o.addProperty("statusName", RECEIVER_STATUS[st]);
        o.addProperty("updatePartInfo", st == 0 || st == 1);
        o.addProperty("ordered", w.has("ordered") && w.get("ordered").getAsBoolean());
        o.add("want", want);
        o.add("details", details);
        o.add("pictures", offer != null && offer.has("pictures") ? offer.get("pictures") : new JsonArray());
        o.addProperty("remarks", offer == null ? "" : nz(WantsRoutes.str(offer, "remarks")));
        for (String f : new String[]{"deliverAreaId", "deliverTime", "arrivalTime"}) {
            o.addProperty(f, offer != null && offer.has(f) ? offer.get(f).getAsInt() : 0);
        }
        x.ok(o);
    }

    /**
     * submitReceiverOffer: type 0 saves a draft, 1 submits it to the buyer, -1 stops quoting with the
     * reason in statusRemarks.
     */
    private void offer(Exchange x) {
        JsonObject me = seller(x);
        JsonObject in = x.json();
        JsonObject w = receivedWant(x, me, WantsRoutes.str(in, "wantCode"));
        JsonObject offer = editableOffer(x, me, w);
        int type = in.has("type") ? in.get("type").getAsInt() : 0;
        if (type == -1) {
            offer.addProperty("stopped", true);
            offer.addProperty("committed", false);
            offer.addProperty("statusRemarks", nz(WantsRoutes.str(in, "statusRemarks")));
            x.ok(null);
            return;
        }
        JsonArray groups = new JsonArray();
        JsonArray inGroups = in.has("qualityDetails") && in.get("qualityDetails").isJsonArray()
                ? in.getAsJsonArray("qualityDetails") : new JsonArray();
        int priced = 0;
        for (JsonElement ge : inGroups) {
            JsonObject g = ge.getAsJsonObject();
            long wantDetailId = g.get("wantDetailId").getAsLong();
            if (detailOf(w, wantDetailId) == null) {
                throw new ApiError(400, "bad-want-detail", "配件不存在");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement qe : g.getAsJsonArray("details")) {
                JsonObject q = qe.getAsJsonObject();
                String price = WantsRoutes.str(q, "price");
                if (price != null && !price.trim().isEmpty()) {
                    if (parsePrice(price) <= 0) {
                        throw new ApiError(400, "bad-price", "当前的价格中有0元的价格, 请修正");
                    }
                    priced++;
                } else if (type == 1) {
                    // An unpriced row is no quote; it is not sent to the buyer.
                    continue;
                }
                JsonObject row = new JsonObject();
                long id = q.has("id") ? q.get("id").getAsLong() : 0;
                row.addProperty("id", id > 0 ? id : x.state().count("receiptDetails") + 100000);
                for (String f : new String[]{"quality", "brand", "stockType", "price", "orderTime"}) {
                    row.add(f, q.has(f) ? q.get(f) : JsonNull.INSTANCE);
                }
                rows.add(row);
            }
            JsonObject group = new JsonObject();
            group.addProperty("wantDetailId", wantDetailId);
            group.add("partCode", g.get("partCode"));
            group.add("details", rows);
            if (type == 0 || rows.size() > 0) groups.add(group);
        }
        int areaId = in.has("deliverAreaId") ? in.get("deliverAreaId").getAsInt() : 0;
        if (type == 1) {
            if (priced == 0) {
                throw new ApiError(400, "no-price", "请填写报价价格");
            }
            if (areaId <= 0 || WantsRoutes.areaName(x, areaId).isEmpty()) {
                throw new ApiError(400, "no-deliver-area", "请选择发货地区");
            }
        }
        offer.add("qualityDetails", groups);
        offer.addProperty("deliverAreaId", areaId);
        offer.addProperty("deliverArea", WantsRoutes.areaName(x, areaId));
        for (String f : new String[]{"deliverTime", "arrivalTime", "remarks", "pictures"}) {
            if (in.has(f)) offer.add(f, in.get(f));
        }
        if (type == 1) {
            commitOffer(x, w, offer);
        }
        x.ok(null);
    }

    /** getReceiverQuote / getReceiverPriceInfo: YJLModelPriceInfo of my quote on the want. */
    private void myOffer(Exchange x) {
        JsonObject me = seller(x);
        JsonObject w = receivedWant(x, me, x.pathVar("wantCode"));
        JsonObject offer = offerOf(x, me, w);
        JsonObject company = x.state().byId("companies", me.get("companyId").getAsInt());
        JsonObject p = new JsonObject();
        p.add("receiver", me.get("companyId"));
        p.add("updatedBy", me.get("id"));
        p.addProperty("receiverCompanyName", WantsRoutes.str(company, "name"));
        p.addProperty("receiverPersonName", WantsRoutes.str(me, "name"));
        p.addProperty("receiverPersonPhone", WantsRoutes.str(me, "phone"));
        p.add("offerTime", offer == null || !offer.has("offerTime") ? JsonNull.INSTANCE : offer.get("offerTime"));
        JsonArray details = new JsonArray();
        for (JsonElement pe : w.getAsJsonArray("details")) {
            JsonObject part = pe.getAsJsonObject();
            JsonObject group = offer == null ? null : group(offer, part.get("id").getAsLong());
            if (group == null || group.getAsJsonArray("details").size() == 0) {
                // Not quoted yet: a row for the part whose id is the want detail id, negated, so that
                // batch-opt can tell it from a quoted row.
                JsonObject d = standard(part, null);
                d.addProperty("id", -part.get("id").getAsLong());
                details.add(d);
                continue;
            }
            for (JsonElement qe : group.getAsJsonArray("details")) {
                details.add(standard(part, qe.getAsJsonObject()));
            }
        }
        if (offer != null && (offer.has("customize") || offer.has("customImages"))) {
            JsonObject d = new JsonObject();
            d.addProperty("offerType", 1);
            d.add("customize", offer.has("customize") ? offer.get("customize") : JsonNull.INSTANCE);
            d.add("images", offer.has("customImages") ? offer.get("customImages") : new JsonArray());
            details.add(d);
        }
        p.add("details", details);
        x.ok(p);
    }

    /** Saves the free-text quote: {wantCode, customer{customize, images}, standardUpdates[{detailId, price, ...}]}. */
    private void batchOpt(Exchange x) {
        JsonObject me = seller(x);
        JsonObject in = x.json();
        JsonObject w = receivedWant(x, me, WantsRoutes.str(in, "wantCode"));
        JsonObject offer = editableOffer(x, me, w);
        if (in.has("customer") && in.get("customer").isJsonObject()) {
            JsonObject c = in.getAsJsonObject("customer");
            offer.add("customize", c.has("customize") ? c.get("customize") : JsonNull.INSTANCE);
            offer.add("customImages", c.has("images") ? c.get("images") : new JsonArray());
        }
        JsonArray updates = in.has("standardUpdates") && in.get("standardUpdates").isJsonArray()
                ? in.getAsJsonArray("standardUpdates") : new JsonArray();
        if (!offer.has("qualityDetails")) offer.add("qualityDetails", new JsonArray());
        for (JsonElement ue : updates) {
            JsonObject u = ue.getAsJsonObject();
            long detailId = u.has("detailId") ? u.get("detailId").getAsLong() : 0;
            String price = WantsRoutes.str(u, "price");
            if (price != null && parsePrice(price) <= 0) {
                throw new ApiError(400, "bad-price", "当前的价格中有0元的价格, 请修正");
            }
            JsonObject row = detailId > 0 ? row(offer, detailId) : null;
            if (row == null) {
                JsonObject part = detailOf(w, -detailId);
                if (part == null) {
                    throw new ApiError(400, "bad-detail", "报价明细不存在");
                }
                JsonObject group = group(offer, part.get("id").getAsLong());
                if (group == null) {
                    group = new JsonObject();
                    group.add("wantDetailId", part.get("id"));
                    group.add("partCode", part.get("partCode"));
                    group.add("details", new JsonArray());
                    offer.getAsJsonArray("qualityDetails").add(group);
                }
                row = new JsonObject();
                row.addProperty("id", x.state().count("receiptDetails") + 100000);
                row.add("quality", u.has("property") ? u.get("property") : part.get("quality"));
                row.add("brand", u.has("vehBrand") ? u.get("vehBrand") : JsonNull.INSTANCE);
                stockOf(x, me, part, row);
                group.getAsJsonArray("details").add(row);
            }
            row.add("price", price == null ? JsonNull.INSTANCE : u.get("price"));
        }
        x.ok(null);
    }

    /** Sends my draft to the buyer. */
    private void commit(Exchange x) {
        JsonObject me = seller(x);
        JsonObject w = receivedWant(x, me, x.pathVar("wantCode"));
        JsonObject offer = offerOf(x, me, w);
        if (offer == null) {
            throw new ApiError(400, "no-offer", "请先填写报价");
        }
        if (offer.has("stopped") && offer.get("stopped").getAsBoolean()) {
            throw new ApiError(400, "offer-stopped", "已终止报价");
        }
        // Rows without a price are no quote.
        int priced = 0;
        for (JsonElement ge : offer.getAsJsonArray("qualityDetails")) {
            JsonArray rows = ge.getAsJsonObject().getAsJsonArray("details");
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (WantsRoutes.str(rows.get(i).getAsJsonObject(), "price") == null) rows.remove(i);
                else priced++;
            }
        }
        String text = WantsRoutes.str(offer, "customize");
        boolean images = offer.has("customImages") && offer.getAsJsonArray("customImages").size() > 0;
        if (priced == 0 && (text == null || text.isEmpty()) && !images) {
            throw new ApiError(400, "empty-offer", "报价信息、图片、配件信息至少要选其一填写");
        }
        commitOffer(x, w, offer);
        x.ok(null);
    }

    // ---- confirm prices ----

    /** YJLModelConfirmPricePublishBean of the inquiries I sponsored or received; type toConfirm / confirmed / "". */
    private void inquiries(Exchange x, boolean sponsored) {
        int uid = x.requireUserId();
        JsonObject me = x.state().account(uid);
        String type = x.query("type");
        String keyword = x.query("keyword");
        JsonArray rows = new JsonArray();
        JsonArray all = x.state().list("inquiries");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject inq = all.get(i).getAsJsonObject();
            boolean mine = sponsored ? inq.get("sponsorUserId").getAsInt() == uid
                    : me.has("companyId") && inq.get("receiverCompanyId").getAsInt() == me.get("companyId").getAsInt();
            if (!mine) continue;
            boolean toConfirm = canConfirm(inq);
            if ("toConfirm".equals(type) && !toConfirm) continue;
            if ("confirmed".equals(type) && toConfirm) continue;
            if (keyword != null && !keyword.isEmpty() && !inq.toString().contains(keyword)) continue;
            rows.add(inquiryItem(x, inq));
        }
        x.ok(Exchange.page(rows, x.intParam("page", 1), x.intParam("pageSize", 15)));
    }

    /** The seller confirms prices [{id, price}]; details left out become "notConfirm". */
    private void confirmPrices(Exchange x) {
        int uid = x.requireUserId();
        JsonObject me = x.state().account(uid);
        JsonObject inq = x.state().find("inquiries", "code", x.pathVar("code"));
        if (inq == null || !me.has("companyId") || inq.get("receiverCompanyId").getAsInt() != me.get("companyId").getAsInt()) {
            throw new ApiError(404, "inquiry-not-found", "询价单不存在");
        }
        if (!canConfirm(inq)) {
            throw new ApiError(400, "inquiry-confirmed", "询价单已确认");
        }
        JsonElement body = x.jsonElement();
        JsonArray prices = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
        for (JsonElement pe : prices) {
            JsonObject p = pe.getAsJsonObject();
            JsonObject d = inquiryDetail(inq, p.get("id").getAsInt());
            if (d == null || !"toConfirm".equals(WantsRoutes.str(d, "state"))) {
                throw new ApiError(400, "bad-detail", "询价明细不存在");
            }
            if (!p.has("price") || p.get("price").getAsDouble() <= 0) {
                throw new ApiError(400, "bad-price", "当前的价格中有0元的价格, 请修正");
            }
        }
        for (JsonElement pe : prices) {
            JsonObject p = pe.getAsJsonObject();
            JsonObject d = inquiryDetail(inq, p.get("id").getAsInt());
            d.addProperty("price", p.get("price").getAsDouble());
            d.addProperty("state", "confirmed");
        }
        for (JsonElement de : inq.getAsJsonArray("details")) {
            JsonObject d = de.getAsJsonObject();
            if ("toConfirm".equals(WantsRoutes.str(d, "state"))) d.addProperty("state", "notConfirm");
        }
        inq.addProperty("updatedBy", uid);
        inq.addProperty("updatedAt", now());
        inquiryUpdated(x.state(), inq.get("sponsorUserId").getAsInt(), inq.getAsJsonArray("details"), "stdOeCode");
        x.ok(null);
    }

    /**
     * A quick inquiry (a want published with "quickly"): the buyer asks the seller companyId to
     * confirm the prices of the parts [{partCode, partName, partPrice, partBrand}].
     */
    static void quickInquiry(Exchange x) {
        int uid = x.requireUserId();
        StubState s = x.state();
        JsonObject in = x.json();
        JsonObject seller = in.has("companyId") ? s.byId("companies", in.get("companyId").getAsInt()) : null;
        JsonArray parts = in.has("partDetail") && in.get("partDetail").isJsonArray() ? in.getAsJsonArray("partDetail") : new JsonArray();
        if (seller == null || parts.size() == 0) {
            throw new ApiError(400, "args-error", "参数错误");
        }
        JsonObject inq = new JsonObject();
        int id = s.nextId("inquiries");
        inq.addProperty("id", id);
        inq.addProperty("code", "I" + (100000 + id));
        inq.addProperty("sponsorUserId", uid);
        inq.add("receiverCompanyId", seller.get("id"));
        inq.addProperty("createdAt", now());
        JsonArray details = new JsonArray();
        for (JsonElement pe : parts) {
            JsonObject p = pe.getAsJsonObject();
            JsonObject goods = null;
            for (JsonElement g : s.filter("goods", "companyId", seller.get("id").getAsInt())) {
                if (String.valueOf(WantsRoutes.str(p, "partCode")).equals(WantsRoutes.str(g.getAsJsonObject(), "stdOeCode"))) goods = g.getAsJsonObject();
            }
            JsonObject d = new JsonObject();
            d.addProperty("id", id * 10 + details.size() + 1);
            d.add("stdName", p.get("partName"));
            d.add("stdOeCode", p.get("partCode"));
            d.addProperty("vehBrand", goods == null ? WantsRoutes.str(in, "vehBrand") : WantsRoutes.str(goods, "vehBrand"));
            d.add("swBrand", p.get("partBrand"));
            d.addProperty("swUnitName", goods == null ? "" : WantsRoutes.str(goods, "swUnitName"));
            d.addProperty("price", 0);
            d.add("lastPrice", p.get("partPrice"));
            d.addProperty("state", "toConfirm");
            details.add(d);
        }
        inq.add("details", details);
        s.list("inquiries").add(inq);
        inquiryUpdated(s, uid, details, "stdOeCode");
    }

    /**
     * Raises, for the buyer, the keys the quotes screens watch for the parts (field of each
     * detail): "inquiry-update:<oe>:<group>", and its ":repl" form under the OE a part replaces.
     */
    static void inquiryUpdated(StubState s, int buyerId, JsonArray details, String field) {
        String group = CartRoutes.groupOf(s.account(buyerId));
        Set<String> keys = new LinkedHashSet<>();
        keys.add("inquiry-update");
        for (JsonElement de : details) {
            String oe = WantsRoutes.str(de.getAsJsonObject(), field);
            keys.add("inquiry-update:" + oe + ":" + group);
            for (JsonElement g : s.filter("goods", "oeCode", oe)) {
                String of = WantsRoutes.str(g.getAsJsonObject(), "replOf");
                if (of != null) keys.add("inquiry-update:" + of + ":" + group + ":repl");
            }
        }
        for (String key : keys) {
            s.notice(buyerId, key);
        }
    }

    private JsonObject inquiryItem(Exchange x, JsonObject inq) {
        JsonObject sponsor = x.state().account(inq.get("sponsorUserId").getAsInt());
        JsonObject company = x.state().byId("companies", inq.get("receiverCompanyId").getAsInt());
        int updatedBy = inq.has("updatedBy") ? inq.get("updatedBy").getAsInt() : 0;
        JsonObject seller = updatedBy > 0 ? x.state().account(updatedBy) : null;
        JsonObject o = new JsonObject();
        o.add("code", inq.get("code"));
        o.add("createdAt", inq.get("createdAt"));
        o.add("updatedAt", inq.has("updatedAt") ? inq.get("updatedAt") : JsonNull.INSTANCE);
        o.add("createdBy", inq.get("sponsorUserId"));
        o.addProperty("sponsorName", WantsRoutes.str(sponsor, "name"));
        o.addProperty("sponsorPhone", WantsRoutes.str(sponsor, "phone"));
        o.addProperty("sponsorCompany", WantsRoutes.str(sponsor, "companyName"));
        o.addProperty("sponsorCompanyType", WantsRoutes.str(sponsor, "companyType"));
        o.add("receiver", inq.get("receiverCompanyId"));
        o.addProperty("receiverName", WantsRoutes.str(company, "name"));
        o.addProperty("updatedBy", updatedBy);
        o.addProperty("updatedByName", WantsRoutes.str(seller, "name"));
        o.addProperty("updatedByPhone", WantsRoutes.str(seller, "phone"));
        o.addProperty("canConfirm", canConfirm(inq));
        JsonArray details = new JsonArray();
        for (JsonElement de : inq.getAsJsonArray("details")) {
            JsonObject d = de.getAsJsonObject().deepCopy();
            String state = WantsRoutes.str(d, "state");
            d.add("code", inq.get("code"));
            d.addProperty("canConfirm", "toConfirm".equals(state));
            d.addProperty("notConfirm", "notConfirm".equals(state));
            d.addProperty("expired", "expired".equals(state));
            d.addProperty("ordered", "ordered".equals(state));
            details.add(d);
        }
        o.add("details", details);
        return o;
    }

    private static boolean canConfirm(JsonObject inq) {
        for (JsonElement de : inq.getAsJsonArray("details")) {
            if ("toConfirm".equals(WantsRoutes.str(de.getAsJsonObject(), "state"))) return true;
        }
        return false;
    }

    private static JsonObject inquiryDetail(JsonObject inq, int id) {
        for (JsonElement de : inq.getAsJsonArray("details")) {
            if (de.getAsJsonObject().get("id").getAsInt() == id) return de.getAsJsonObject();
        }
        return null;
    }

    // ---- helpers ----

    /** The caller, who must be a seller (an account of a company in "companies"). */
    private static JsonObject seller(Exchange x) {
        JsonObject me = x.requireUser();
        if (!isSeller(x, me)) {
            throw new ApiError(403, "not-seller", "您不是供应商，不能报价");
        }
        return me;
    }

    private static boolean isSeller(Exchange x, JsonObject me) {
        return me.has("companyId") && x.state().byId("companies", me.get("companyId").getAsInt()) != null;
    }

    /** True when the published want reaches the seller. */
    private static boolean receives(Exchange x, JsonObject me, JsonObject w) {
        return w.get("status").getAsInt() != 0 && w.get("userId").getAsInt() != me.get("id").getAsInt();
    }

    private static JsonObject receivedWant(Exchange x, JsonObject me, String wantCode) {
        JsonObject w = wantCode == null ? null : x.state().find("wants", "wantCode", wantCode);
        if (w == null || !receives(x, me, w)) {
            throw new ApiError(404, "want-not-found", "询价单不存在");
        }
        return w;
    }

    private static boolean viewed(JsonObject w, JsonObject me) {
        return w.has("viewedBy") && w.get("viewedBy").toString().matches(".*[\\[,]" + me.get("id").getAsInt() + "[,\\]].*");
    }

    /** My company's quote on the want (any state), or null. */
    private static JsonObject offerOf(Exchange x, JsonObject me, JsonObject w) {
        for (JsonElement e : x.state().list("offers")) {
            JsonObject o = e.getAsJsonObject();
            if (WantsRoutes.str(w, "wantCode").equals(WantsRoutes.str(o, "wantCode"))
                    && o.get("companyId").getAsInt() == me.get("companyId").getAsInt()) {
                return o;
            }
        }
        return null;
    }

    /** 0 待报价, 1 报价中 (draft), 2 已报价, 3 已结束, 4 已过期, 5 已终止 (see RECEIVER_STATUS). */
    private static int receiverStatus(Exchange x, JsonObject w, JsonObject offer) {
        if (offer != null && offer.has("stopped") && offer.get("stopped").getAsBoolean()) return 5;
        int st = WantsRoutes.status(x, w);
        if (st == 3) return 3;
        if (st == 4) return 4;
        if (offer == null) return 0;
        return offer.get("committed").getAsBoolean() ? 2 : 1;
    }

    /** My quote on an open want, created as a draft when there is none; refused once sent or stopped. */
    private static JsonObject editableOffer(Exchange x, JsonObject me, JsonObject w) {
        int st = WantsRoutes.status(x, w);
        if (st != 1 && st != 2) {
            throw new ApiError(400, "want-not-open", "询价单已结束报价");
        }
        JsonObject offer = offerOf(x, me, w);
        if (offer != null && offer.get("committed").getAsBoolean()) {
            throw new ApiError(400, "offer-committed", "报价已提交");
        }
        if (offer != null && offer.has("stopped") && offer.get("stopped").getAsBoolean()) {
            throw new ApiError(400, "offer-stopped", "已终止报价");
        }
        if (offer == null) {
            offer = new JsonObject();
            offer.addProperty("id", x.state().nextId("offers"));
            offer.add("wantCode", w.get("wantCode"));
            offer.add("companyId", me.get("companyId"));
            offer.add("userId", me.get("id"));
            offer.addProperty("committed", false);
            offer.addProperty("stopped", false);
            offer.addProperty("reviewed", false);
            offer.add("qualityDetails", new JsonArray());
            offer.add("pictures", new JsonArray());
            offer.addProperty("remarks", "");
            x.state().list("offers").add(offer);
        }
        return offer;
    }

    private static void commitOffer(Exchange x, JsonObject w, JsonObject offer) {
        offer.addProperty("committed", true);
        offer.addProperty("reviewed", false);
        offer.addProperty("offerTime", WantsRoutes.now()); // ISO, as the wants detail reads it
        x.state().notice(w.get("userId").getAsInt(), "new-offer");
        x.state().notice(w.get("userId").getAsInt(), "wants-unread");
        inquiryUpdated(x.state(), w.get("userId").getAsInt(), w.getAsJsonArray("details"), "partCode");
    }

    private static JsonObject group(JsonObject offer, long wantDetailId) {
        if (!offer.has("qualityDetails")) return null;
        for (JsonElement e : offer.getAsJsonArray("qualityDetails")) {
            if (e.getAsJsonObject().get("wantDetailId").getAsLong() == wantDetailId) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject row(JsonObject offer, long id) {
        for (JsonElement ge : offer.getAsJsonArray("qualityDetails")) {
            for (JsonElement qe : ge.getAsJsonObject().getAsJsonArray("details")) {
                if (qe.getAsJsonObject().get("id").getAsLong() == id) return qe.getAsJsonObject();
            }
        }
        return null;
    }

    /** A standard (offerType 0) line of YJLModelPriceInfoDetails for a part and one of its quality rows. */
    private static JsonObject standard(JsonObject part, JsonObject q) {
        JsonObject d = new JsonObject();
        d.addProperty("offerType", 0);
        d.add("partName", part.get("partName"));
        d.add("partCode", part.get("partCode"));
        d.add("property", q == null ? part.get("quality") : q.get("quality"));
        if (q != null) {
            d.add("id", q.get("id"));
            d.add("vehBrand", q.get("brand"));
            d.add("price", q.get("price"));
        }
        return d;
    }

    /** 现货 when my company's goods of the part cover the quantity asked, else 订货 within my company's orderDays. */
    private static void stockOf(Exchange x, JsonObject me, JsonObject part, JsonObject row) {
        double stock = 0;
        for (JsonElement e : x.state().filter("goods", "companyId", me.get("companyId").getAsInt())) {
            if (String.valueOf(WantsRoutes.str(part, "partCode")).equals(WantsRoutes.str(e.getAsJsonObject(), "oeCode"))) {
                stock += e.getAsJsonObject().get("stockQty").getAsDouble();
            }
        }
        boolean spot = stock >= part.get("qty").getAsInt();
        JsonObject company = x.state().byId("companies", me.get("companyId").getAsInt());
        row.addProperty("stockType", spot ? "现货" : "订货");
        row.addProperty("orderTime", spot ? 0 : company.get("orderDays").getAsInt());
    }

    private static JsonObject detailOf(JsonObject w, long wantDetailId) {
        for (JsonElement e : w.getAsJsonArray("details")) {
            if (e.getAsJsonObject().get("id").getAsLong() == wantDetailId) return e.getAsJsonObject();
        }
        return null;
    }

    private static long dictId(Exchange x, String name) {
        for (JsonElement e : x.state().filter("dicts", "type", "insureCert")) {
            if (name != null && name.equals(WantsRoutes.str(e.getAsJsonObject(), "name"))
                    && !"ALL".equals(WantsRoutes.str(e.getAsJsonObject(), "code"))) {
                return e.getAsJsonObject().get("id").getAsLong();
            }
        }
        return 0;
    }

    private static String dictName(Exchange x, String type, String code) {
        for (JsonElement e : x.state().filter("dicts", "type", type)) {
            if (code != null && code.equals(WantsRoutes.str(e.getAsJsonObject(), "code"))) {
                return WantsRoutes.str(e.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    private static double parsePrice(String price) {
        try {
            return Double.parseDouble(price.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "bad-price", "价格格式错误");
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
