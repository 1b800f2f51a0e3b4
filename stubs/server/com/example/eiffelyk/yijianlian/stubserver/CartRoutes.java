// Stand-in for the app's backend (test code): suppliers' goods and quotes, goods detail, the cart and orders placed from it.
package com.example.eiffelyk.yijianlian.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * PartsApi endpoints of the quotes, goods-detail and cart screens:
 * POST /goods-stocks/company-skus/search (supplier goods of an OE with filters, sort and pages; with
 * "onlyParts" the parts a seller offers, one row per OE), GET /goods-stocks/company-skus/filters,
 * GET /goods-stocks/company-skus/{id}, and /orders/carts/... (create, app list flat or grouped by
 * seller, change quantity within stock, remove, order = one order per seller from cart lines).
 * Data: "goods" (a seller's offer of a part; "replOf" marks an interchangeable part of that OE),
 * "parts", "companies", "suppliers" (a buyer's active sellers, status 1), "carts", "orders", and the
 * buyer's "inquiries" (the search counts the sellers confirming or having confirmed the parts' prices).
 * The relation of a user to a seller: "m" own company, "s" related, "x" none (or logged out).
 */
public class CartRoutes implements Routes {

    /**
     * Maps each path to its handler. A POST to /orders/carts/create, /orders/carts/remove or
     * /orders/carts/order also fits the {id} pattern registered last, so those three paths must
     * keep reaching their own handlers and not updateCart.
     */
    @Override
    public void register(Router r) {
        r.post("/goods-stocks/company-skus/search", this::search);
        r.get("/goods-stocks/company-skus/filters", this::filters);
        r.get("/goods-stocks/company-skus/{id}", this::detail);
        r.post("/orders/carts/create", this::createCart);
        r.post("/orders/carts/remove", this::removeCarts);
        r.post("/orders/carts/order", this::order);
        r.get("/orders/carts/app", this::listCarts);
        r.post("/orders/carts/{id}", this::updateCart);
    }

    // ---------------------------------------------------------------- goods

    private static String str(JsonObject o, String k) {
        // A missing key or a JSON null gives "", so callers can compare or test for blank without
        // null checks. A number comes back as its text form, for example 12 as "12".
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean empty(String s) {
        // Whitespace-only text counts as empty as well as null.
        return s == null || s.trim().isEmpty();
    }

    private static List<String> list(String joined) {
        // Splits a comma-joined form value without trimming, so "3,5" gives ["3","5"], while "3,
        // 5" gives "3" and " 5", and the second never equals "5". The result of Arrays.asList is
        // fixed-size, so callers must not add to it.
        return empty(joined) ? new ArrayList<>() : Arrays.asList(joined.split(","));
    }

    /**
     * The checks run in order. A logged-out caller is always "x". The user's own company wins over
     * any supplier relation. Otherwise only an active supplier relation (status 1, see supplier)
     * makes "s".
     */
    static String relation(StubState s, JsonObject user, int sellerId) {
        if (user == null) {
            return "x";
        }
        if (user.has("companyId") && user.get("companyId").getAsInt() == sellerId) {
            return "m";
        }
        return supplier(s, user.get("id").getAsInt(), sellerId) == null ? "x" : "s";
    }

    /** The group of a buyer's inquiry-update keys: the buyer's company ("" logged out). */
    static String groupOf(JsonObject user) {
        return user == null || !user.has("companyId") ? "" : user.get("companyId").getAsString();
    }

    private static int cityOf(JsonObject company) {
        // Integer division drops the last two digits of the area id, so area 330106 belongs to
        // city 330100.
        return company.get("areaId").getAsInt() / 100 * 100;
    }

    private static String areaName(JsonArray areas, int id) {
        // Searches depth-first through nested "child" arrays and returns the first area with that
        // id. It gives null only when no level has it, and filters then falls back to the numeric
        // id.
        for (JsonElement e : areas) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsInt() == id) {
                return str(a, "name");
            }
            if (a.has("child")) {
                String n = areaName(a.getAsJsonArray("child"), id);
                if (n != null) {
                    return n;
                }
            }
        }
        return null;
    }

    private static int pageNo(String v) {
        // A blank page means page 1. Any other value is parsed by Exchange.toInt, which is handed
        // the field name.
        return empty(v) ? 1 : Exchange.toInt(v, "page");
    }

    private static int pageSize(String v, int def) {
        // The default comes from the caller: 10 for the per-OE parts rows, 20 for goods rows.
        return empty(v) ? def : Exchange.toInt(v, "perPage");
    }

    private static double stock(JsonObject g) {
        // stockQty may be fractional (order subtracts quantities from it), so callers floor it
        // wherever whole units matter.
        return g.get("stockQty").getAsDouble();
    }

    /** Goods row as YJLModelPartsSuppGoods / detail fields. */
    private static JsonObject goodsRow(StubState s, JsonObject g, JsonObject user) {
        // Works on a deep copy, so the fields added here never reach the stored goods. price4s is
        // added only when the part exists; the onlyParts branch of search reads its absence as
        // "-1.0".
        JsonObject row = g.deepCopy();
        JsonObject company = s.byId("companies", g.get("companyId").getAsInt());
        String rel = relation(s, user, g.get("companyId").getAsInt());
        row.addProperty("relation", rel);
        row.addProperty("phone", company == null ? "" : str(company, "phone"));
        row.addProperty("spotQty", String.valueOf(stock(g)));
        row.addProperty("bookQty", "0");
        row.addProperty("stockEnough", stock(g) >= 1);
        row.addProperty("noPrice", false);
        row.addProperty("notRelated", "x".equals(rel));
        JsonObject part = s.byId("parts", g.get("partId").getAsInt());
        if (part != null) {
            row.addProperty("price4s", part.get("price4s").getAsDouble());
        }
        return row;
    }

    private void search(Exchange x) {
        StubState s = x.state();
        JsonObject user = x.user();
        String codes = x.form("codes");
        String keyWord = x.form("keyWord");
        String searchType = x.form("searchType");
        // With replMode "only", codes and brandCodes are matched against replOf instead of the
        // goods' own oeCode. That finds the interchangeable parts of an OE, and the brand filter
        // then reads replBrands instead of brands.
        boolean repl = "only".equals(x.form("replMode"));
        List<String> cities = list(x.form("cities"));
        List<String> brands = list(repl ? x.form("replBrands") : x.form("brands"));
        List<String> sellers = list(x.form("sellers"));
        // brandCodes: {"<brand>":["<oe>", ...]} (one merchant's quotes of a part)
        List<String> brandOes = new ArrayList<>();
        // Only the OE lists under each brand key are collected; the brand keys themselves are not
        // used for matching.
        if (!empty(x.form("brandCodes"))) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(x.form("brandCodes")).getAsJsonObject().entrySet()) {
                e.getValue().getAsJsonArray().forEach(oe -> brandOes.add(oe.getAsString()));
            }
        }
        JsonArray rows = new JsonArray();
        Set<String> oes = new HashSet<>();
        for (JsonElement e : s.list("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (!empty(codes)) {
                String target = repl ? str(g, "replOf") : str(g, "oeCode");
                if (!codes.equals(target)) {
                    continue;
                }
            }
            if (!brandOes.isEmpty() && !brandOes.contains(repl ? str(g, "replOf") : str(g, "oeCode"))) {
                continue;
            }
            // For searchType "oe" the keyword is a case-insensitive prefix of oeCode, so "abc"
            // matches "ABC123". Any other searchType looks for the trimmed keyword inside stdName,
            // with case kept.
            if (!empty(keyWord)) {
                boolean match = "oe".equals(searchType)
                        ? str(g, "oeCode").toUpperCase().startsWith(keyWord.trim().toUpperCase())
                        : str(g, "stdName").contains(keyWord.trim());
                if (!match) {
                    continue;
                }
            }
            // OEs are gathered before the city, brand and seller filters. The inquiry counts below
            // therefore cover every OE matched by codes and keyword, even when those filters drop
            // all of its rows.
            oes.add(str(g, "oeCode"));
            JsonObject company = s.byId("companies", g.get("companyId").getAsInt());
            // The seller's city is compared as text with the requested city ids. Goods whose
            // company record is missing are dropped whenever a city filter is given.
            if (!cities.isEmpty() && (company == null || !cities.contains(String.valueOf(cityOf(company))))) {
                continue;
            }
            if (!brands.isEmpty() && !brands.contains(str(g, "swBrand"))) {
                continue;
            }
            if (!sellers.isEmpty() && !sellers.contains(String.valueOf(g.get("companyId").getAsInt()))) {
                continue;
            }
            rows.add(goodsRow(s, g, user));
        }
        List<JsonElement> sorted = new ArrayList<>();
        rows.forEach(sorted::add);
        boolean desc = "price-desc".equals(x.form("order"));
        // Sorts by price, ascending unless order is "price-desc". List.sort is stable, so equal
        // prices keep the goods' stored order.
        sorted.sort((a, b) -> Double.compare(a.getAsJsonObject().get("price").getAsDouble(), b.getAsJsonObject().get("price").getAsDouble()) * (desc ? -1 : 1));
        JsonArray ordered = new JsonArray();
        sorted.forEach(ordered::add);

        // Taken whenever form gives a non-null onlyParts, whatever its value. This answers a page
        // of per-OE rows and skips the summary fields below.
        if (x.form("onlyParts") != null) {
            // searchQuotePrice: one row per OE the seller offers
            Map<String, JsonObject> byOe = new LinkedHashMap<>();
            for (JsonElement e : ordered) {
                JsonObject g = e.getAsJsonObject();
                // Rows are grouped per oeCode in the sorted order. The first row of an OE supplies
                // its name, brand and price4s. sellersCount is the number of matching goods rows
                // of that OE.
                JsonObject part = byOe.get(str(g, "oeCode"));
                if (part == null) {
                    part = new JsonObject();
                    part.addProperty("oeCode", str(g, "oeCode"));
                    part.addProperty("stdName", str(g, "stdName"));
                    part.addProperty("vehBrand", str(g, "vehBrand"));
                    part.addProperty("price4s", g.has("price4s") ? String.valueOf(g.get("price4s").getAsDouble()) : "-1.0");
                    part.addProperty("sellersCount", 0);
                    byOe.put(str(g, "oeCode"), part);
                }
                part.addProperty("sellersCount", part.get("sellersCount").getAsInt() + 1);
            }
            JsonArray parts = new JsonArray();
            byOe.values().forEach(parts::add);
            x.ok(Exchange.page(parts, pageNo(x.form("page")), pageSize(x.form("perPage"), 10)));
            return;
        }
        // The page holds the sorted rows, but minPrice and the counts below are computed over
        // every matched row, not just this page.
        JsonObject page = Exchange.page(ordered, pageNo(x.form("page")), pageSize(x.form("perPage"), 20));
        // 0 doubles as "not set yet". With prices 12.5 and 8 the result is 8, and with no rows
        // minPrice stays 0.
        double min = 0;
        for (JsonElement e : ordered) {
            double p = e.getAsJsonObject().get("price").getAsDouble();
            min = min == 0 ? p : Math.min(min, p);
        }
        page.addProperty("minPrice", min);
        // sellers asked by the user's inquiries about these parts: still confirming, or confirmed
        Set<Integer> confirming = new HashSet<>();
        Set<Integer> confirmed = new HashSet<>();
        // A logged-out caller has no inquiries, so both counts are 0. Only details in state
        // "toConfirm" or "confirmed" whose OE was matched above count, each by the inquiry's
        // receiving company.
        for (JsonElement e : user == null ? new JsonArray() : s.filter("inquiries", "sponsorUserId", user.get("id").getAsInt())) {
            for (JsonElement d : e.getAsJsonObject().getAsJsonArray("details")) {
                String state = str(d.getAsJsonObject(), "state");
                if (oes.contains(str(d.getAsJsonObject(), "stdOeCode")) && ("toConfirm".equals(state) || "confirmed".equals(state))) {
                    ("toConfirm".equals(state) ? confirming : confirmed).add(e.getAsJsonObject().get("receiverCompanyId").getAsInt());
                }
            }
        }
        // A seller with one detail still toConfirm and another confirmed counts only in
        // inquiryCount, so no seller is counted twice.
        confirmed.removeAll(confirming);
        page.addProperty("confirmedCount", confirmed.size());
        page.addProperty("inquiryCount", confirming.size());
        page.addProperty("groupName", groupOf(user));
        // A logged-in caller with no seller filter is related. With a filter, it is enough that
        // any listed seller is not "x". A logged-out caller always gets notRelated true.
        boolean related = user != null && sellers.isEmpty();
        for (String seller : sellers) {
            related |= user != null && !"x".equals(relation(s, user, Exchange.toInt(seller, "sellers")));
        }
        page.addProperty("notRelated", !related);
        x.ok(page);
    }

    /**
     * Builds the filter choices from goods matching codes (with the same replMode rule as search),
     * ignoring every other search filter. The linked maps keep first-seen order and keep one entry
     * per city id and per seller id. The brand list keeps "" too when goods lack swBrand.
     */
    private void filters(Exchange x) {
        StubState s = x.state();
        String codes = x.query("codes");
        boolean repl = "only".equals(x.query("replMode"));
        Map<Integer, String> cities = new LinkedHashMap<>();
        List<String> brands = new ArrayList<>();
        Map<Integer, String> sellers = new LinkedHashMap<>();
        for (JsonElement e : s.list("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (!empty(codes) && !codes.equals(repl ? str(g, "replOf") : str(g, "oeCode"))) {
                continue;
            }
            JsonObject company = s.byId("companies", g.get("companyId").getAsInt());
            if (company != null) {
                int city = cityOf(company);
                // The city's name comes from the area tree; when no area has that id, the id's
                // text is used as the name.
                cities.put(city, areaName(s.list("areas"), city) == null ? String.valueOf(city) : areaName(s.list("areas"), city));
                sellers.put(company.get("id").getAsInt(), str(company, "name"));
            }
            if (!brands.contains(str(g, "swBrand"))) {
                brands.add(str(g, "swBrand"));
            }
        }
        JsonObject out = new JsonObject();
        out.add("cities", items(cities));
        out.add("brands", Exchange.GSON.toJsonTree(brands));
        out.add("sellers", items(sellers));
        x.ok(out);
    }

    /**
     * Turns an id-to-name map into [{"id":..,"name":..}] entries in the map's order.
     */
    private static JsonArray items(Map<Integer, String> m) {
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, String> e : m.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", e.getKey());
            o.addProperty("name", e.getValue());
            a.add(o);
        }
        return a;
    }

    private void detail(Exchange x) {
        StubState s = x.state();
        JsonObject g = s.byId("goods", x.pathInt("id"));
        String sellerId = x.query("sellerId");
        // sellerId is optional. When it is given, goods of another company answer the same 404 as
        // goods that do not exist.
        if (g == null || (!empty(sellerId) && !sellerId.equals(String.valueOf(g.get("companyId").getAsInt())))) {
            throw new ApiError(404, "sku-not-found", "商品不存在");
        }
        JsonObject row = goodsRow(s, g, x.user());
        // The copy's stockQty becomes text here. hasStock needs more than 0, but stockEnough in
        // goodsRow needs at least 1, so a stock of 0.5 gives hasStock true, stockEnough false and
        // canNotOrder false.
        row.addProperty("stockQty", String.valueOf(stock(g)));
        row.addProperty("hasStock", stock(g) > 0);
        row.addProperty("canNotOrder", stock(g) <= 0);
        JsonObject part = s.byId("parts", g.get("partId").getAsInt());
        row.addProperty("oeName", part == null ? "" : str(part, "oeName"));
        row.addProperty("vehSeries", part == null ? "" : str(part, "vehicle"));
        JsonArray images = new JsonArray();
        if (g.has("images")) {
            // Each stored image name is appended to baseUrl + "images/" with no slash added, so
            // baseUrl must end in one.
            g.getAsJsonArray("images").forEach(i -> images.add(x.baseUrl() + "images/" + i.getAsString()));
        }
        row.add("imageUrls", images);
        JsonArray repls = new JsonArray();
        // Lists every goods row whose replOf is this goods' oeCode. It has one entry per row, so
        // the same brand and OE offered by two sellers appears twice.
        for (JsonElement e : s.list("goods")) {
            JsonObject o = e.getAsJsonObject();
            if (str(g, "oeCode").equals(str(o, "replOf"))) {
                JsonObject r = new JsonObject();
                r.addProperty("brand", str(o, "swBrand"));
                r.addProperty("oeCode", str(o, "oeCode"));
                repls.add(r);
            }
        }
        row.add("replacements", repls);
        x.ok(row);
    }

    // ---------------------------------------------------------------- cart

    private static void checkStock(JsonObject g, int qty) {
        // The minimum is swMinBuyQty floored and never below 1; blank means 1. So "2.5" gives 2
        // and "0" gives 1. The maximum is the floored stock, so a stock of 7.9 allows up to 7.
        int min = (int) Math.max(1, Math.floor(Double.parseDouble(str(g, "swMinBuyQty").isEmpty() ? "1" : str(g, "swMinBuyQty"))));
        if (qty < min) {
            throw new ApiError(400, "not-enough", "至少购买" + min + "个");
        }
        if (qty > Math.floor(stock(g))) {
            throw new ApiError(400, "stocks-lack", "库存不足，最新库存：" + (int) Math.floor(stock(g)));
        }
    }

    private void createCart(Exchange x) {
        StubState s = x.state();
        int userId = x.requireUserId();
        JsonObject body = x.json();
        int skuId = body.get("skuId").getAsInt();
        int sellerId = body.get("sellerId").getAsInt();
        int qty = body.has("qty") ? body.get("qty").getAsInt() : 1;
        JsonObject g = s.byId("goods", skuId);
        // The goods must belong to the seller named in the body, otherwise they answer as taken
        // off sale. Only a relation of "x" is refused, so the buyer's own company ("m") may add
        // its own goods.
        if (g == null || g.get("companyId").getAsInt() != sellerId) {
            throw new ApiError(400, "sku-out", "商品已下架");
        }
        if ("x".equals(relation(s, x.user(), sellerId))) {
            throw new ApiError(403, "invalid-partner", "您的权限不够，请联系管理员");
        }
        // A line for the same user and goods is merged rather than duplicated. The combined
        // quantity is checked before it is stored, so a refused merge leaves the line unchanged.
        // The answer is the existing line's id.
        for (JsonElement e : s.list("carts")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userId").getAsInt() == userId && c.get("skuId").getAsInt() == skuId) {
                checkStock(g, c.get("qty").getAsInt() + qty);
                c.addProperty("qty", c.get("qty").getAsInt() + qty);
                x.ok(c.get("id").getAsInt());
                return;
            }
        }
        checkStock(g, qty);
        JsonObject c = new JsonObject();
        // createdAt is stored in seconds; cartLine measures the price's hold time from it.
        c.addProperty("id", s.nextId("carts"));
        c.addProperty("userId", userId);
        c.addProperty("skuId", skuId);
        c.addProperty("sellerId", sellerId);
        c.addProperty("qty", qty);
        c.addProperty("createdAt", System.currentTimeMillis() / 1000);
        s.list("carts").add(c);
        s.notice(userId, "carts-qty-change");
        x.ok(c.get("id").getAsInt());
    }

    /**
     * A line of another user answers the same 404 as a missing id, so the two cases cannot be told
     * apart.
     */
    private JsonObject ownCart(Exchange x, int id, int userId) {
        JsonObject c = x.state().byId("carts", id);
        if (c == null || c.get("userId").getAsInt() != userId) {
            throw new ApiError(404, "no-carts", "购物车中没有该商品");
        }
        return c;
    }

    private void updateCart(Exchange x) {
        StubState s = x.state();
        int userId = x.requireUserId();
        JsonObject c = ownCart(x, x.pathInt("id"), userId);
        // Without qty the current quantity is kept but still checked again, so a line whose stock
        // has fallen below it is refused here.
        int qty = x.jsonString("qty") == null ? c.get("qty").getAsInt() : Exchange.toInt(x.jsonString("qty"), "qty");
        JsonObject g = s.byId("goods", c.get("skuId").getAsInt());
        checkStock(g, qty);
        c.addProperty("qty", qty);
        JsonObject out = new JsonObject();
        out.addProperty("id", c.get("id").getAsInt());
        out.addProperty("qty", qty);
        out.addProperty("price", g.get("price").getAsDouble());
        x.ok(out);
    }

    private void removeCarts(Exchange x) {
        StubState s = x.state();
        int userId = x.requireUserId();
        List<String> ids = list(x.form("ids"));
        // An empty or missing ids value is refused. Ids that are unknown or belong to other users
        // are skipped without error.
        if (ids.isEmpty()) {
            throw new ApiError(400, "args-error", "参数错误");
        }
        JsonArray carts = s.list("carts");
        // Walks backwards so that removing index i does not shift the next line to be checked into
        // the slot just visited.
        for (int i = carts.size() - 1; i >= 0; i--) {
            JsonObject c = carts.get(i).getAsJsonObject();
            if (c.get("userId").getAsInt() == userId && ids.contains(String.valueOf(c.get("id").getAsInt()))) {
                carts.remove(i);
            }
        }
        s.notice(userId, "carts-qty-change");
        x.ok(null);
    }

    /** One cart line as YJLModelPartsCart / YJLModelPartsShopCarts. */
    private static JsonObject cartLine(StubState s, JsonObject c) {
        // When the goods are gone, the text fields are blank, price and stock are 0, and the line
        // is disabled. canNotOrder is always the opposite of enabled and stockEnough.
        JsonObject g = s.byId("goods", c.get("skuId").getAsInt());
        JsonObject line = new JsonObject();
        int qty = c.get("qty").getAsInt();
        line.addProperty("id", c.get("id").getAsInt());
        line.addProperty("skuId", c.get("skuId").getAsInt());
        line.addProperty("sellerId", c.get("sellerId").getAsInt());
        line.addProperty("companyId", c.get("sellerId").getAsInt());
        line.addProperty("qty", qty);
        for (String k : new String[]{"oeCode", "stdOeCode", "stdName", "property", "swBrand", "swProductionPlace", "swUnitName", "promotion", "swMinBuyQty"}) {
            line.addProperty(k, g == null ? "" : str(g, k));
        }
        double price = g == null ? 0 : g.get("price").getAsDouble();
        double stock = g == null ? 0 : stock(g);
        line.addProperty("rtPrice", price);
        line.addProperty("rtPriceNew", price);
        line.addProperty("originalPrice", price);
        line.addProperty("currentPrice", price);
        line.addProperty("spotQty", stock);
        line.addProperty("bookQty", 0);
        line.addProperty("rtQty", stock);
        line.addProperty("stockEnough", g != null && qty <= Math.floor(stock));
        line.addProperty("enabled", g != null && qty <= Math.floor(stock));
        line.addProperty("canNotOrder", g == null || qty > Math.floor(stock));
        line.addProperty("needConfirmPrice", false);
        // the price holds for the seller's priceSeconds from when the line was priced (put in the cart)
        JsonObject seller = s.byId("companies", c.get("sellerId").getAsInt());
        long pricedAt = c.has("createdAt") ? c.get("createdAt").getAsLong() : 0;
        long holds = seller == null || !seller.has("priceSeconds") ? 0 : seller.get("priceSeconds").getAsLong();
        // For example, createdAt 1000, priceSeconds 600 and now 1300 give 300. From 1600 on the
        // result is 0. A line without createdAt, or a seller without priceSeconds, always gives 0.
        line.addProperty("expireSeconds", Math.max(0, pricedAt + holds - System.currentTimeMillis() / 1000));
        line.addProperty("checked", false);
        return line;
    }

    private void listCarts(Exchange x) {
        StubState s = x.state();
        int userId = x.requireUserId();
        List<String> ids = list(x.query("ids"));
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : s.list("carts")) {
            JsonObject c = e.getAsJsonObject();
            // ids, when given, limits the answer to those lines. Lines are kept in stored order.
            if (c.get("userId").getAsInt() == userId && (ids.isEmpty() || ids.contains(String.valueOf(c.get("id").getAsInt())))) {
                lines.add(cartLine(s, c));
            }
        }
        if (!"seller".equals(x.query("group"))) {
            JsonArray flat = new JsonArray();
            lines.forEach(flat::add);
            x.ok(flat);
            return;
        }
        // Groups the lines per seller in the order each seller first appears. Each group carries
        // its lines under "carts".
        Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject line : lines) {
            int sellerId = line.get("sellerId").getAsInt();
            JsonObject group = groups.get(sellerId);
            if (group == null) {
                JsonObject company = s.byId("companies", sellerId);
                group = new JsonObject();
                group.addProperty("id", sellerId);
                group.addProperty("sellerId", sellerId);
                group.addProperty("sellerName", company == null ? "" : str(company, "name"));
                group.addProperty("sellerPhone", company == null ? "" : str(company, "phone"));
                group.addProperty("enabled", true);
                group.addProperty("checked", false);
                group.add("carts", new JsonArray());
                // With dict "true", the payment and invoice terms come from the buyer's supplier
                // relation when it sets them. Delivery and transport always list every dict choice
                // and preselect the first, so at least one delivery and one transport dict entry
                // must exist.
                if ("true".equals(x.query("dict"))) {
                    JsonObject rel = supplier(s, userId, sellerId);
                    group.add("paymentType", terms(s, rel, "paymentType", "payment"));
                    group.add("invoiceType", terms(s, rel, "invoiceType", "invoice"));
                    group.add("deliveryType", terms(s, null, null, "delivery"));
                    group.add("transportType", terms(s, null, null, "transport"));
                    group.add("delivery", group.getAsJsonArray("deliveryType").get(0));
                    group.add("transport", group.getAsJsonArray("transportType").get(0));
                }
                groups.put(sellerId, group);
            }
            group.getAsJsonArray("carts").add(line);
        }
        JsonArray out = new JsonArray();
        groups.values().forEach(out::add);
        x.ok(out);
    }

    /** The user's active supplier relation with the seller, or null. */
    static JsonObject supplier(StubState s, int userId, int sellerId) {
        // Returns the first relation with status 1. Relations with another status are skipped as
        // if absent.
        for (JsonElement e : s.filter("suppliers", "userId", userId)) {
            JsonObject rel = e.getAsJsonObject();
            if (rel.get("supplierId").getAsInt() == sellerId && rel.get("status").getAsInt() == 1) {
                return rel;
            }
        }
        return null;
    }

    /** The term agreed in the relation, else every choice of that type in the dicts. */
    static JsonArray terms(StubState s, JsonObject rel, String field, String dictType) {
        JsonArray out = new JsonArray();
        // A relation that sets the field gives a one-element array with that term. Otherwise, and
        // always when rel is null, the answer is the names of every dict entry of dictType in
        // stored order.
        if (rel != null && !empty(str(rel, field))) {
            out.add(str(rel, field));
            return out;
        }
        for (JsonElement e : s.filter("dicts", "type", dictType)) {
            out.add(str(e.getAsJsonObject(), "name"));
        }
        return out;
    }

    private void order(Exchange x) {
        StubState s = x.state();
        int userId = x.requireUserId();
        JsonObject body = x.json();
        // The address only has to exist in "addresses".
        if (!body.has("addressId") || s.byId("addresses", body.get("addressId").getAsInt()) == null) {
            throw new ApiError(400, "args-error", "请选择收货地址");
        }
        JsonArray sellerInfo = body.has("sellerInfo") ? body.getAsJsonArray("sellerInfo") : new JsonArray();
        if (sellerInfo.size() == 0) {
            throw new ApiError(400, "no-carts", "请选择提交的宝贝哦！");
        }
        // check every line first: nothing is ordered when one line is refused
        for (JsonElement e : sellerInfo) {
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("cartIds")) {
                JsonObject c = ownCart(x, id.getAsInt(), userId);
                checkStock(s.byId("goods", c.get("skuId").getAsInt()), c.get("qty").getAsInt());
            }
        }
        JsonArray placed = new JsonArray();
        for (JsonElement e : sellerInfo) {
            JsonObject info = e.getAsJsonObject();
            // Each sellerInfo entry becomes one order, taking its seller from the entry and its
            // lines from cartIds.
            int sellerId = info.get("sellerId").getAsInt();
            JsonObject company = s.byId("companies", sellerId);
            JsonObject order = new JsonObject();
            int id = s.nextId("orders");
            order.addProperty("id", id);
            // The id is zero-padded to eight digits, so id 42 gives "YJL00000042".
            order.addProperty("orderCode", String.format("YJL%08d", id));
            order.addProperty("buyerId", userId);
            order.addProperty("sellerId", sellerId);
            order.addProperty("sellerName", company == null ? "" : str(company, "name"));
            order.addProperty("addressId", body.get("addressId").getAsInt());
            order.addProperty("status", 1);
            // Terms chosen per seller are copied as text; a missing one becomes "".
            for (String k : new String[]{"paymentType", "invoiceType", "delivery", "transport", "remarks"}) {
                order.addProperty(k, str(info, k));
            }
            JsonArray items = new JsonArray();
            double total = 0;
            for (JsonElement cid : info.getAsJsonArray("cartIds")) {
                JsonObject c = ownCart(x, cid.getAsInt(), userId);
                JsonObject g = s.byId("goods", c.get("skuId").getAsInt());
                // The item is built before stock is reduced, so its stock fields show the stock
                // before this order. The total adds price times quantity: 12.5 times 4 adds 50.
                JsonObject item = cartLine(s, c);
                items.add(item);
                total += g.get("price").getAsDouble() * c.get("qty").getAsInt();
                // Stock is reduced by the ordered quantity and the line leaves the cart. A cart id
                // listed twice would fail in ownCart on its second use, after the first use was
                // already applied.
                g.addProperty("stockQty", stock(g) - c.get("qty").getAsInt());
                s.list("carts").remove(c);
            }
            order.add("items", items);
            order.addProperty("total", total);
            s.list("orders").add(order);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            answer.addProperty("sellerName", str(order, "sellerName"));
            answer.addProperty("orderCode", str(order, "orderCode"));
            placed.add(answer);
        }
        // A single carts-qty-change notice is sent after all the orders are stored, and the answer
        // lists one entry per order.
        s.notice(userId, "carts-qty-change");
        x.ok(placed);
    }
}
