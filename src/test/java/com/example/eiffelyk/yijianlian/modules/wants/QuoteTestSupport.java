package com.example.eiffelyk.yijianlian.modules.wants;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.stubserver.StubState;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Seed steps, view lookups and server reads shared by the seller-side quote tests. */
public final class QuoteTestSupport {

    /** Buyer 张三 (company 3001, not a seller) and seller 王五 of 北京恒通汽配 (company 2001). */
    public static final int BUYER = 1;
    public static final int SELLER = 3;

    private QuoteTestSupport() {
    }

    /**
     * A want the buyer published (the state WantsRoutes keeps for a published want): two parts,
     * quoting open for a day. Returns its wantCode.
     */
    public static String publishedWant() {
        StubState s = TestSupport.SERVER.state();
        int id = s.nextId("wants");
        String code = "W" + (100000 + id);
        int part1 = s.nextId("wantDetails");
        int part2 = s.nextId("wantDetails");
        JsonObject w = new JsonParser().parse("{\"factoryBrand\":\"一汽奥迪\",\"series\":\"A6L\",\"year\":\"2012\","
                + "\"displacement\":\"2.0T\",\"gearbox\":\"自动\",\"vin\":\"LFV3A24G0C3000001\",\"invoiceType\":\"VAT_NORMAL\","
                + "\"areaId\":110101,\"remarks\":\"急用\",\"pictures\":[],\"createdAt\":\"2024-05-06T09:00:00\","
                + "\"publishTime\":\"2024-05-06T09:00:00\",\"details\":["
                + "{\"id\":" + part1 + ",\"partName\":\"前刹车盘\",\"partCode\":\"4G0615301\",\"quality\":\"原厂件\",\"qty\":2,\"ordered\":false},"
                + "{\"id\":" + part2 + ",\"partName\":\"前刹车片\",\"partCode\":\"4G0698151\",\"quality\":\"品牌件\",\"qty\":1,\"ordered\":false}]}")
                .getAsJsonObject();
        w.addProperty("id", id);
        w.addProperty("wantCode", code);
        w.addProperty("userId", BUYER);
        w.addProperty("status", 1);
        w.addProperty("expireAt", System.currentTimeMillis() + 24L * 3600 * 1000);
        s.list("wants").add(w);
        return code;
    }

    /** The seller company's quote on the want in the server's state, or null. */
    public static JsonObject offer(String wantCode) {
        for (JsonElement e : TestSupport.SERVER.state().list("offers")) {
            JsonObject o = e.getAsJsonObject();
            if (wantCode.equals(o.get("wantCode").getAsString()) && o.get("companyId").getAsInt() == 2001) {
                return o;
            }
        }
        return null;
    }

    /** GET on the stand-in server with a session of the user; the envelope's data. */
    public static JsonElement get(int userId, String path) throws Exception {
        String cookie = "SESSION=" + TestSupport.SERVER.state().newSession(userId);
        Request request = new Request.Builder().url(TestSupport.SERVER.baseUrl() + path).header("Cookie", cookie).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject().get("data");
        }
    }

    /** The first visible TextView under root whose text equals text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && root.getVisibility() == View.VISIBLE) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every view with the id under root, in layout order. */
    public static <T extends View> List<T> all(View root, int id) {
        List<T> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View root, int id, List<T> out) {
        if (root.getId() == id) {
            out.add((T) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), id, out);
            }
        }
    }

    /** Turns the wheels of the options picker that opens to these rows and confirms it (确定). */
    public static void pickWheels(int... rows) {
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView()).isEmpty()));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (int i = 0; i < rows.length; i++) {
            wheels(root).get(i).setValue(rows[i]);
        }
        findText(root, "确定").performClick();
        TestSupport.settle();
    }

    private static List<NumberPicker> wheels(View root) {
        List<NumberPicker> out = new ArrayList<>();
        if (root instanceof NumberPicker) {
            out.add((NumberPicker) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(wheels(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** Lays a list out tall enough for all its rows to exist as views. */
    public static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** Types into a field the way a user does: focus first (the screens listen only while focused). */
    public static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    /** Ids of a JSON array of objects with "id". */
    public static List<Integer> ids(JsonArray a) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject().get("id").getAsInt());
        }
        return out;
    }
}
