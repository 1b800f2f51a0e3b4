// Stand-in for the app's backend (test code): the home page's merchant check (PartsApi.checkRelations).
package com.example.eiffelyk.yijianlian.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * GET /goods-stocks/relations/no?sellers=<ids, comma separated>: true when every listed seller is
 * an active supplier ("suppliers" row with status 1) of the logged-in user. The home page opens a
 * related merchant's parts, and the merchant search page otherwise.
 */
public class HomeRoutes implements Routes {

    @Override
    public void register(Router r) {
        r.get("/goods-stocks/relations/no", this::relations);
    }

    private void relations(Exchange x) {
        int uid = x.requireUserId();
        String sellers = x.param("sellers");
        if (sellers == null || sellers.trim().isEmpty()) {
            throw new ApiError(400, "bad-request", "缺少商家");
        }
        boolean all = true;
        for (String s : sellers.split(",")) {
            all &= isSupplier(x.state(), uid, s.trim());
        }
        x.ok(all);
    }

    private static boolean isSupplier(StubState s, int uid, String sellerId) {
        for (JsonElement e : s.list("suppliers")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsInt() == uid
                    && o.get("supplierId").getAsString().equals(sellerId)
                    && o.get("status").getAsInt() == 1) {
                return true;
            }
        }
        return false;
    }
}
