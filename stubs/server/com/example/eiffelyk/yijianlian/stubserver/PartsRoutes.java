// Stand-in for the app's backend (test code): endpoints of PartsApi and the cart endpoints (url_flag goods-stocks, orders, basic),
// and the VIN query service (VipService, url_flag accounts).
package com.example.eiffelyk.yijianlian.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Parts lookup: wearing-part categories, the part-name tree, sellers per OE code, the OE / keyword
 * search; and the VIN query service, whose purchase goes to a billing stand-in that answers
 * unpaid (only test code opens a service: TestSupport.grantVinService).
 */
public class PartsRoutes implements Routes {

    @Override
    public void register(Router r) {
        r.get("/goods-stocks/alliances/qwp/categories", x -> {
            x.requireUser();
            x.ok(x.state().list("wearingCategories"));
        });
        r.get("/goods-stocks/athena/classification/part-names", this::partNames);
        r.get("/goods-stocks/company-skus/sellers-count", this::sellersCount);
        r.get("/orders/company-skus/app-search", this::appSearch);
        r.get("/accounts/vin-services/has", x -> x.ok(vinService(x.state(), x.requireUserId())));
        r.get("/accounts/vin-services/packages", x -> {
            x.requireUser();
            x.ok(x.state().list("vinPackages"));
        });
        r.post("/accounts/vin-services/orders", this::buyVinPackage);
    }

    // ---- parts ----

    /** The part-name tree (top / group / name) for a vehicle; every vehicle gets the same tree. */
    private void partNames(Exchange x) {
        x.requireUser();
        if (x.query("type") == null || x.query("factoryBrand") == null) {
            throw new ApiError(400, "args-error", "缺少车型参数");
        }
        x.ok(x.state().list("partNames"));
    }

    /** Distinct sellers with goods of each code in codes (comma-separated), in the order asked. */
    private void sellersCount(Exchange x) {
        x.requireUser();
        String codes = x.query("codes");
        JsonArray out = new JsonArray();
        if (codes != null) {
            for (String code : codes.split(",")) {
                if (code.trim().isEmpty()) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("oeCode", code.trim());
                row.addProperty("sellersCount", sellers(x.state(), code.trim()));
                out.add(row);
            }
        }
        x.ok(out);
    }

    private static int sellers(StubState s, String oeCode) {
        Set<Integer> companies = new HashSet<>();
        for (JsonElement e : s.list("goods")) {
            JsonObject g = e.getAsJsonObject();
            if (oeCode.equalsIgnoreCase(g.get("oeCode").getAsString())) {
                companies.add(g.get("companyId").getAsInt());
            }
        }
        return companies.size();
    }

    /**
     * searchType "oe": parts whose OE code contains the keyword (case and spaces ignored);
     * "key": parts whose name, brand or vehicle contain every word of the keyword. Paged by
     * page / perPage.
     */
    private void appSearch(Exchange x) {
        String keyword = x.query("keyword") == null ? "" : x.query("keyword").trim();
        String type = x.query("searchType");
        if (keyword.isEmpty() || !("oe".equals(type) || "key".equals(type))) {
            throw new ApiError(400, "args-error", "请输入搜索内容");
        }
        int page = x.intParam("page", 1);
        int perPage = x.intParam("perPage", 20);
        JsonArray matches = new JsonArray();
        for (JsonElement e : x.state().list("parts")) {
            JsonObject p = e.getAsJsonObject();
            if ("oe".equals(type) ? matchesOe(p, keyword) : matchesKeyword(p, keyword)) {
                JsonObject row = p.deepCopy();
                row.remove("id");
                row.addProperty("matchWay", type);
                row.addProperty("sellersCount", sellers(x.state(), p.get("oeCode").getAsString()));
                matches.add(row);
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * perPage; i < matches.size() && i < page * perPage; i++) {
            rows.add(matches.get(i));
        }
        x.ok(rows);
    }

    private static String norm(String s) {
        return s.replace(" ", "").toUpperCase(Locale.ROOT);
    }

    private static boolean matchesOe(JsonObject p, String keyword) {
        return norm(p.get("oeCode").getAsString()).contains(norm(keyword));
    }

    private static boolean matchesKeyword(JsonObject p, String keyword) {
        String text = norm(str(p, "stdName") + str(p, "oeName") + str(p, "vehBrand") + str(p, "brandClass") + str(p, "vehicle"));
        for (String word : keyword.split("\\s+")) {
            if (!word.isEmpty() && !text.contains(norm(word))) {
                return false;
            }
        }
        return true;
    }

    private static String str(JsonObject o, String f) {
        return o.has(f) && !o.get(f).isJsonNull() ? o.get(f).getAsString() : "";
    }

    // ---- VIN query service ----

    /** The user's VIN service: {has, count}; no service record means not paid for. */
    static JsonObject vinService(StubState s, int userId) {
        JsonObject out = new JsonObject();
        JsonObject rec = s.find("vinServices", "userId", userId);
        out.addProperty("has", rec != null);
        out.addProperty("count", rec == null ? 0 : rec.get("count").getAsInt());
        return out;
    }

    /**
     * Records the order and hands it to billing; the billing stand-in answers unpaid, so the
     * order stays unpaid and no service opens.
     */
    private void buyVinPackage(Exchange x) {
        int userId = x.requireUserId();
        int packageId = x.intParam("packageId", 0);
        if (x.state().byId("vinPackages", packageId) == null) {
            throw new ApiError(404, "not-found", "套餐不存在");
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", x.state().nextId("vinOrders"));
        order.addProperty("userId", userId);
        order.addProperty("packageId", packageId);
        order.addProperty("status", "unpaid");
        x.state().list("vinOrders").add(order);
        x.error(402, "unpaid", "支付未完成，VIN查询功能未开通");
    }
}
