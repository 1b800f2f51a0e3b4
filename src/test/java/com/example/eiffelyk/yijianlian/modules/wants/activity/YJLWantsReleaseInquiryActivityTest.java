/*
 * Robolectric tests of the inquiry release form: input checks that stop a release before any
 * request, adding parts from a class-picker result while keeping a row that holds only an OE code,
 * re-editing a seeded draft that is saved and then published, and attaching a picture that is
 * uploaded and saved with the draft. Each test resets the fake server and logs in user 1. The
 * draft tests seed want W900050 straight into server state and open the form with its code and the
 * flag to load it. Picker results are fed to onActivityResult directly, and server state is read
 * while synchronized on it.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelClassificationBase;
import com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLWantsReleaseInquiryAdapter;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseInquiryPart;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YJLWantsReleaseInquiryActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
    }

    /**
     * Both checks refuse locally: this 16-character VIN gets "VIN不正确", an empty VIN with no
     * vehicle chosen gets "请选择车型", and no want reaches the server.
     */
    @Test
    public void inputChecksRefuseWithTheirToasts() {
        YJLWantsReleaseInquiryActivity activity = Robolectric.buildActivity(YJLWantsReleaseInquiryActivity.class).setup().get();
        // The wait's result is not asserted here; the toasts below are read right after each
        // click.
        TestSupport.waitFor(() -> activity.findViewById(R.id.recycler_view).isShown());

        ((EditText) activity.findViewById(R.id.et_vin)).setText("WAUAMD4L2CD00538");
        activity.findViewById(R.id.tv_release).performClick();
        // The toast is read with no wait, so this check must answer within the click itself.
        assertEquals("VIN不正确", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_vin)).setText("");
        activity.findViewById(R.id.tv_release).performClick();
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
        synchronized (TestSupport.SERVER.state()) {
            assertEquals(0, TestSupport.SERVER.state().list("wants").size());
        }
    }

    /**
     * After the first row's quality is cleared and an OE code typed, adding one part by class
     * keeps that row and appends the picked part, giving two parts in order.
     */
    @Test
    public void aRowWithOnlyAnOeCodeStaysWhenPartsAreAddedByClass() {
        YJLWantsReleaseInquiryActivity activity = Robolectric.buildActivity(YJLWantsReleaseInquiryActivity.class).setup().get();
        RecyclerView form = activity.findViewById(R.id.recycler_view);
        assertTrue(TestSupport.waitFor(form::isShown));
        // The OE field lies further down the form, so the list is scrolled by 400 pixels at a
        // time, at most six times, settling after each scroll until an OE view is bound.
        for (int i = 0; i < 6 && QuoteTestSupport.all(form, R.id.tv_part_oe).isEmpty(); i++) {
            form.scrollBy(0, 400);
            TestSupport.settle();
        }
        EditText quality = QuoteTestSupport.<EditText>all(form, R.id.tv_part_quality).get(0);
        quality.requestFocus();
        // Clearing the quality leaves the row with only its code filled.
        quality.setText("");
        EditText oe = QuoteTestSupport.<EditText>all(form, R.id.tv_part_oe).get(0);
        oe.requestFocus();
        oe.setText("8K0941029");

        // Gson builds the list the class picker would return: one class with id 11 named "前刹车片".
        ArrayList<YJLModelClassificationBase> picked = new Gson().fromJson("[{\"id\":11,\"name\":\"前刹车片\"}]",
                new TypeToken<ArrayList<YJLModelClassificationBase>>() { }.getType());
        // The result is delivered directly with request code 6010 under the extra key the form
        // reads; no picker screen is started.
        activity.onActivityResult(6010, Activity.RESULT_OK, new Intent().putExtra("com.YJLVehicleClassActivity.part.list", picked));
        List<YJLModelWantsReleaseInquiryPart> parts = ((YJLWantsReleaseInquiryAdapter) form.getAdapter()).getParts();
        assertEquals(2, parts.size());
        assertEquals("8K0941029", parts.get(0).getPartCode());
        assertEquals("前刹车片", parts.get(1).getPartName());
    }

    @Test
    public void draftReEditSavesTheSameWantAndPublishOpensTheInquiryList() {
        // The draft is opened by code, its area changed through the picker, and it is saved. The
        // save must update the same want and keep its other fields, and publishing must then move
        // it to status 1 and open the main screen on the inquiry list.
        String code = seedDraft();
        Intent intent = new Intent()
                .putExtra("com.YJLWantsReleaseInquiryActivity.wantCode", code)
                .putExtra("com.YJLWantsReleaseInquiryActivity.is.use.wantCode", true);
        ActivityController<YJLWantsReleaseInquiryActivity> controller =
                Robolectric.buildActivity(YJLWantsReleaseInquiryActivity.class,
                        intent.setClassName("com.example.eiffelyk.yijianlian.zply", YJLWantsReleaseInquiryActivity.class.getName()));
        YJLWantsReleaseInquiryActivity activity = controller.setup().get();
        assertTrue(TestSupport.waitFor(() -> activity.findViewById(R.id.recycler_view).isShown()));
        // The area picker (areas loaded from the server) turns 东城区 into 北京市 / 北京市 / 海淀区.
        activity.findViewById(R.id.tv_address).performClick();
        // Wheel indices 0, 0, 2 pick the third district of the first city of the first province in
        // the areas loaded from the server.
        QuoteTestSupport.pickWheels(0, 0, 2);
        assertEquals("北京市海淀区", ((TextView) activity.findViewById(R.id.tv_address)).getText().toString());

        activity.findViewById(R.id.tv_save).performClick();
        assertTrue(TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        // want holds the object stored in the server's list, so the status check after publishing
        // reads that same object again.
        JsonObject want;
        synchronized (TestSupport.SERVER.state()) {
            JsonArray wants = TestSupport.SERVER.state().list("wants");
            // Still one want with the seeded code, so saving updates the draft rather than
            // creating a new want.
            assertEquals(1, wants.size());
            want = wants.get(0).getAsJsonObject();
            assertEquals(code, want.get("wantCode").getAsString());
            assertEquals(0, want.get("status").getAsInt());
            // The area id stored is the one for the district just picked, replacing the draft's
            // 110101.
            assertEquals(110108, want.get("areaId").getAsInt());
            assertEquals("急用", want.get("remarks").getAsString());
            assertEquals("8K0941029", want.getAsJsonArray("details").get(0).getAsJsonObject().get("partCode").getAsString());
        }
        // Saving sets RESULT_OK while the form stays open for the publish step.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        activity.findViewById(R.id.tv_release).performClick();
        assertTrue(TestSupport.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast())));
        synchronized (TestSupport.SERVER.state()) {
            // Publishing does not add a second want.
            assertEquals(1, TestSupport.SERVER.state().list("wants").size());
            assertEquals(1, want.get("status").getAsInt());
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJLMainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is started with the flag that opens it on the inquiry list.
        assertTrue(next.getBooleanExtra("intent.go.inquiry.list", false));
    }

    @Test
    public void aPickedImageIsUploadedThroughQiniuToTheServerAndSavedWithTheDraft() throws Exception {
        String code = seedDraft();
        Intent intent = new Intent()
                .putExtra("com.YJLWantsReleaseInquiryActivity.wantCode", code)
                .putExtra("com.YJLWantsReleaseInquiryActivity.is.use.wantCode", true)
                .setClassName("com.example.eiffelyk.yijianlian.zply", YJLWantsReleaseInquiryActivity.class.getName());
        YJLWantsReleaseInquiryActivity activity = Robolectric.buildActivity(YJLWantsReleaseInquiryActivity.class, intent).setup().get();
        assertTrue(TestSupport.waitFor(() -> activity.findViewById(R.id.recycler_view).isShown()));

        // What the gallery hands back: one picture file.
        java.io.File photo = java.io.File.createTempFile("part", ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivered with request code 188 and the file's Uri as the intent data, the way the
        // gallery would return it.
        activity.onActivityResult(188, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));

        activity.findViewById(R.id.tv_save).performClick();
        assertTrue(TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        synchronized (TestSupport.SERVER.state()) {
            JsonArray pictures = TestSupport.SERVER.state().find("wants", "wantCode", code).getAsJsonArray("pictures");
            assertEquals(1, pictures.size());
            String url = pictures.get(0).getAsString();
            // The saved picture URL points under the fake server's files/ path, and its last
            // segment is the key of the stored upload, which must hold bytes.
            assertTrue(url, url.startsWith(TestSupport.SERVER.baseUrl() + "files/"));
            byte[] stored = TestSupport.SERVER.state().files.get(url.substring(url.lastIndexOf('/') + 1));
            assertTrue(stored != null && stored.length > 0);
        }
    }

    /** A draft of user 1 with a vehicle, one part, an invoice type, an area and remarks. */
    private static String seedDraft() {
        String json = "{\"id\":50,\"wantCode\":\"W900050\",\"userId\":1,\"status\":0,\"createdAt\":\"2026-01-01 10:00:00\","
                + "\"factoryBrand\":\"一汽奥迪\",\"series\":\"A6L\",\"year\":\"2012\",\"displacement\":\"2.0T\",\"gearbox\":\"自动\","
                + "\"vin\":\"\",\"deliveryTime\":\"\",\"invoiceType\":\"NONE\",\"areaId\":110101,\"pushType\":0,\"pushNationwide\":true,"
                + "\"remarks\":\"急用\",\"pictures\":[],"
                + "\"details\":[{\"id\":500,\"partName\":\"左前大灯\",\"partCode\":\"8K0941029\",\"quality\":\"原厂件\",\"qty\":1,\"ordered\":false}]}";
        synchronized (TestSupport.SERVER.state()) {
            TestSupport.SERVER.state().list("wants").add(new JsonParser().parse(json).getAsJsonObject());
        }
        return "W900050";
    }
}
