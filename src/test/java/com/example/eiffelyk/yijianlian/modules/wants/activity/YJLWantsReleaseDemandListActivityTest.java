/*
 * Robolectric tests of the buyer's published-demand list, its history mode reached through the
 * title-bar menu, and the cancel action on the release-success screen. User 1 is logged in, wants
 * are created through WantsTestSupport, and publishedToday restamps one of them so the today list
 * picks it up while the other stays on an earlier day. The tests wait for the asynchronous list,
 * find rows by text, and confirm deletes and cancels through the latest dialog. They then check
 * the shared fake server state while synchronized on it.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.findText;
import static com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.WantsTestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseDemandListItem;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class YJLWantsReleaseDemandListActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
    }

    /** A want published today (the seeded ones were published on an earlier day). */
    private static String publishedToday(String part) {
        // The want is created by the support class and then its publishTime is overwritten with
        // the current local time in the yyyy-MM-dd'T'HH:mm:ss form.
        String code = WantsTestSupport.want(1, part);
        // Every read or change of the server state in these tests is done while synchronized on
        // the state object.
        synchronized (TestSupport.SERVER.state()) {
            TestSupport.SERVER.state().find("wants", "wantCode", code).addProperty("publishTime",
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
        }
        return code;
    }

    /**
     * findViewsWithText collects every view whose text contains the given text, so there may be
     * several; the last one found is clicked. With no match, get(-1) throws, and with no dialog
     * the call fails on null.
     */
    private static void confirm(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
    }

    /**
     * Of two wants, only the one published today is listed; deleting it removes it from the server
     * and leaves the earlier want as the only one.
     */
    @Test
    public void todaysDemandsAreListedAndOneIsDeleted() {
        WantsTestSupport.want(1, "前刹车盘");
        String today = publishedToday("左前大灯");
        YJLWantsReleaseDemandListActivity activity = Robolectric.buildActivity(YJLWantsReleaseDemandListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_yjl_part_release_demand_list_rv);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        layOut(list);
        assertNotNull(findText(list, "左前大灯"));
        assertNull(findText(list, "前刹车盘"));

        // findViewById returns the first match, here the delete button of the only row.
        list.findViewById(R.id.tv_demand_delete).performClick();
        confirm("确认删除");
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 0));
        synchronized (TestSupport.SERVER.state()) {
            assertNull(TestSupport.SERVER.state().find("wants", "wantCode", today));
            // A count of one shows that only the deleted want is gone.
            assertEquals(1, TestSupport.SERVER.state().list("wants").size());
        }
    }

    /**
     * History mode lists only the earlier want, offers no visible delete, and changes the title to
     * the history label.
     */
    @Test
    public void theTitleMenuSwitchesToEarlierDemandsWithoutDelete() {
        WantsTestSupport.want(1, "前刹车盘");
        publishedToday("左前大灯");
        YJLWantsReleaseDemandListActivity activity = Robolectric.buildActivity(YJLWantsReleaseDemandListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_yjl_part_release_demand_list_rv);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));

        ((com.example.eiffelyk.yijianlian.view.YJLTitleBar) activity.findViewById(R.id.activity_yjl_part_release_demand_list_title)).getRightImageView().performClick();
        // The menu opens as a PopupWindow, which Robolectric reports as the application's latest
        // popup.
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_demand_history).performClick();
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 && findText(list, "前刹车盘") != null));
        layOut(list);
        assertNull(findText(list, "左前大灯"));
        View delete = list.findViewById(R.id.tv_demand_delete);
        // Either outcome passes: the delete view is absent or not visible.
        assertTrue(delete == null || delete.getVisibility() != View.VISIBLE);
        assertNotNull(findText(activity.findViewById(R.id.activity_yjl_part_release_demand_list_title),
                activity.getString(R.string.activity_yjl_parts_release_demand_history)));
    }

    @Test
    public void theSuccessScreenShowsTheDemandAndCancelsIt() throws Exception {
        String code = publishedToday("左前大灯");
        // The first row of today's published list is the only want here, so it is the one just
        // restamped.
        JsonObject row = com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport.get(1, "wants/wants/published/today?page=1&pageSize=10")
                .getAsJsonObject().getAsJsonArray("rows").get(0).getAsJsonObject();
        YJLModelWantsReleaseDemandListItem item = new Gson().fromJson(row, YJLModelWantsReleaseDemandListItem.class);
        // The intent names the activity by package and class name and carries the row as the list
        // item model under "intent_demand".
        Intent intent = new Intent().putExtra("intent_demand", item)
                .setClassName("com.example.eiffelyk.yijianlian.zply", YJLWantsReleaseSuccessActivity.class.getName());
        YJLWantsReleaseSuccessActivity activity = Robolectric.buildActivity(YJLWantsReleaseSuccessActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        assertNotNull(findText(root, "左前大灯"));
        // "1 件" matches the qty of the single part the want was created with.
        assertNotNull(findText(root, "1 件"));

        // Cancelling asks for confirmation with a "确定" button before anything is sent.
        activity.findViewById(R.id.tv_cancel).performClick();
        confirm("确定");
        // The server drops the demand before it answers, so wait for the screen's answer, not the state.
        assertTrue(TestSupport.waitFor(activity::isFinishing));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // Once the screen has finished, the want must be gone from server state.
        synchronized (TestSupport.SERVER.state()) {
            assertNull(TestSupport.SERVER.state().find("wants", "wantCode", code));
        }
    }
}
