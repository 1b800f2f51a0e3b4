/*
 * Tests the supplier list for user 1 against the stub server: paging after extra rows are seeded,
 * adding a supplier by invitation code through an AlertDialog, and deleting rows chosen in a
 * long-press selection mode. list lays the RecyclerView out at a fixed 1080 by 4000 so rows have
 * view holders. rows returns the adapter count, or -1 before the view exists. findEdit finds a
 * dialog's input field. Assertions compare the screen with the server's suppliers list.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.stubserver.StubState;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * My suppliers: paged list, add by invitation code, delete the selected ones.
 */
@RunWith(RobolectricTestRunner.class)
public class YJLUserSuppsActivityTest {

    private final StubState state = TestSupport.SERVER.state();

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
    }

    private RecyclerView list(YJLUserSuppsActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        // EXACTLY specs fix the size, so layout creates holders for rows that fit in 4000 pixels.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    private int rows(YJLUserSuppsActivity activity) {
        // Returns -1 while the list view is absent, so waitFor keeps polling instead of failing on
        // null.
        return activity.findViewById(R.id.recyclerView) == null ? -1
                : ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void suppliersArePagedTenAtATime() {
        // Adds 12 rows for user 1 with supplierIds 5000 to 5011, on top of the seeded rows.
        for (int i = 0; i < 12; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("userId", 1);
            row.addProperty("supplierId", 5000 + i);
            row.addProperty("supplierName", "供应商" + i);
            row.addProperty("status", 1);
            state.list("suppliers").add(row);
        }
        YJLUserSuppsActivity activity = Robolectric.buildActivity(YJLUserSuppsActivity.class).setup().get();
        // The first page shows 10 rows.
        assertTrue(TestSupport.waitFor(() -> rows(activity) == 10));
        SmartRefreshLayout refresh = activity.findViewById(R.id.smartRefreshLayout);
        refresh.autoLoadMore();
        // Loading more brings the count to 14: with two seeded suppliers, user 1 has 12 + 2 = 14,
        // so the second page holds the remaining 4.
        assertTrue(TestSupport.waitFor(() -> rows(activity) == 14));
    }

    @Test
    public void supplierIsAddedByInvitationCodeAndSelectedOnesAreDeleted() {
        // Dropping supplier 2002 leaves one row and lets the test add it back with code AC2002.
        state.list("suppliers").remove(state.filter("suppliers", "supplierId", 2002).get(0));
        YJLUserSuppsActivity activity = Robolectric.buildActivity(YJLUserSuppsActivity.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> rows(activity) == 1));
        TestSupport.settle();

        ArrayList<View> add = new ArrayList<>();
        // The add button is found by its text 添加 in the title bar.
        activity.findViewById(R.id.titleBar).findViewsWithText(add, "添加", View.FIND_VIEWS_WITH_TEXT);
        add.get(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's input is found by walking its view tree rather than by id.
        EditText code = findEdit(dialog.getWindow().getDecorView());
        code.setText("AC2002");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(() -> rows(activity) == 2));
        // Adding by code stores supplier 2002 with status 1.
        assertEquals(1, state.filter("suppliers", "supplierId", 2002).get(0).getAsJsonObject().get("status").getAsInt());

        RecyclerView rv = list(activity);
        assertEquals("陈经理 13900000103", ((android.widget.TextView) rv.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.tv_supp_contacts)).getText().toString());
        // A long press on row 0 enters selection mode. After the click on row 1, delete removes
        // exactly one supplier and leaves 2003.
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // Layout again after the mode change so the holders reflect it.
        rv = list(activity);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.ib_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // The confirm button is the last view containing 确认删除.
        confirm.getWindow().getDecorView().findViewsWithText(found, "确认删除", View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        // Either a cleared list or one server row ends the wait; the exact row is checked next.
        assertTrue(TestSupport.waitFor(() -> rows(activity) == 0 || state.filter("suppliers", "userId", 1).size() == 1));
        assertEquals(1, state.filter("suppliers", "userId", 1).size());
        assertEquals(2003, state.filter("suppliers", "userId", 1).get(0).getAsJsonObject().get("supplierId").getAsInt());
        // the deletion ends the selection
        assertTrue(TestSupport.waitFor(() -> activity.findViewById(R.id.ib_delete).getVisibility() == View.GONE));
    }

    /**
     * Depth-first search; returns the first EditText found, or null if there is none.
     */
    private EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEdit(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
