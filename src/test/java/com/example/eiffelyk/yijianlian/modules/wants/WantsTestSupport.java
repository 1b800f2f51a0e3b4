/*
 * Seeds the stub server's shared state with buyer wants and committed seller quotes for the
 * inquiry tests. Both helpers hold the state's monitor for the whole step, as the tests do when
 * they read, so an id is drawn and its record is appended as one step. offer looks the want up by
 * its code, so want (or another seeding step) must run first, and the quote gets one group per
 * detail row that the want holds at that moment.
 */
package com.example.eiffelyk.yijianlian.modules.wants;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.stubserver.StubState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Seed steps of the buyer-side inquiry tests: wants of the buyer in any status, and a seller's committed quote. */
public final class WantsTestSupport {

    /**
     * Static helpers only; no instances.
     */
    private WantsTestSupport() {
    }

    /** A want of the buyer with the given status (0 draft, 1 published, 3 ended), one part; returns its wantCode. */
    public static String want(int status, String partName) {
        StubState s = TestSupport.SERVER.state();
        synchronized (s) {
            // Ids come from the "wants" counter, and the code adds 100000, so id 1 gives
            // "W100001".
            int id = s.nextId("wants");
            String code = "W" + (100000 + id);
            // Vehicle fields come from a fixed JSON literal; the single detail row takes its id
            // from the separate "wantDetails" counter and carries the given part name with
            // quantity 1.
            JsonObject w = new JsonParser().parse("{\"factoryBrand\":\"一汽奥迪\",\"series\":\"A6L\",\"year\":\"2012\","
                    + "\"displacement\":\"2.0T\",\"gearbox\":\"自动\",\"vin\":\"\",\"invoiceType\":\"NONE\",\"areaId\":110101,"
                    + "\"remarks\":\"\",\"pictures\":[],\"createdAt\":\"2024-05-06T09:00:00\",\"publishTime\":\"2024-05-06T09:00:00\","
                    + "\"details\":[{\"id\":" + s.nextId("wantDetails") + ",\"partName\":\"" + partName
                    + "\",\"partCode\":\"\",\"quality\":\"原厂件\",\"qty\":1,\"ordered\":false}]}").getAsJsonObject();
            w.addProperty("id", id);
            w.addProperty("wantCode", code);
            // Every want seeded here belongs to the buyer, whatever its status.
            w.addProperty("userId", QuoteTestSupport.BUYER);
            w.addProperty("status", status);
            // Expires one day after now: 24 × 3600 × 1000 = 86,400,000 ms.
            w.addProperty("expireAt", System.currentTimeMillis() + 24L * 3600 * 1000);
            s.list("wants").add(w);
            return code;
        }
    }

    /**
     * A committed, unread quote of the company's seller on every part of the want: one quality row per part at the
     * price; returns the quote's id.
     */
    public static int offer(String wantCode, int companyId, int sellerId, String price) {
        StubState s = TestSupport.SERVER.state();
        synchronized (s) {
            JsonObject w = s.find("wants", "wantCode", wantCode);
            JsonObject o = new JsonObject();
            // Offer ids use their own counter, independent of want ids.
            int id = s.nextId("offers");
            o.addProperty("id", id);
            o.addProperty("wantCode", wantCode);
            o.addProperty("companyId", companyId);
            o.addProperty("userId", sellerId);
            // The minute digit is id % 10, so id 12 gives minute 02 and ids ten apart share the
            // same offer time.
            o.addProperty("offerTime", "2024-05-06T10:0" + (id % 10) + ":00");
            o.addProperty("deliverArea", "北京市朝阳区");
            o.addProperty("deliverTime", 1);
            o.addProperty("arrivalTime", 2);
            o.addProperty("remarks", "");
            o.add("pictures", new com.google.gson.JsonArray());
            o.addProperty("reviewed", false);
            o.addProperty("committed", true);
            com.google.gson.JsonArray qualities = new com.google.gson.JsonArray();
            // One group per want detail, linked back by wantDetailId, each holding a single
            // quality row at the same price.
            for (com.google.gson.JsonElement d : w.getAsJsonArray("details")) {
                JsonObject q = new JsonObject();
                q.add("wantDetailId", d.getAsJsonObject().get("id"));
                JsonObject info = new JsonObject();
                // Each quality row draws a fresh id from the "receiptDetails" counter.
                info.addProperty("id", s.nextId("receiptDetails"));
                info.addProperty("quality", "原厂件");
                info.addProperty("brand", "奥迪");
                info.addProperty("stockType", 0);
                // The price is stored as the string given, not as a number.
                info.addProperty("price", price);
                info.addProperty("orderTime", 0);
                com.google.gson.JsonArray infos = new com.google.gson.JsonArray();
                infos.add(info);
                q.add("details", infos);
                qualities.add(q);
            }
            o.add("qualityDetails", qualities);
            s.list("offers").add(o);
            return id;
        }
    }
}
