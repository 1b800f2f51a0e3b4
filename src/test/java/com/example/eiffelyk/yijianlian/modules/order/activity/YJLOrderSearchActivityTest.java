/*
 * Tests the order search screen as user 1. Keywords passed in the
 * "com.YJLOrderSearchActivity.keyWords" extra are searched when the screen opens, and typed
 * keywords are searched when tv_search is clicked. Results are counted through the list adapter,
 * and a row click must start the detail for that order. A search with no match shows tv_empty and
 * leaves the list empty.
 */
package com.example.eiffelyk.yijianlian.modules.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.zply.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YJLOrderSearchActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
    }

    private static int rows(YJLOrderSearchActivity activity) {
        // Assumes the adapter is already set; it throws otherwise.
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void theKeyWordsItIsOpenedWithFindTheOrderAndARowOpensIt() {
        // An order code is searched at once on open and matches exactly one order.
        Intent intent = new Intent().putExtra("com.YJLOrderSearchActivity.keyWords", "DD202401080004");
        YJLOrderSearchActivity activity = Robolectric.buildActivity(YJLOrderSearchActivity.class, intent).setup().get();
        assertTrue(TestSupport.waitFor(() -> rows(activity) == 1));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits for the row to be laid out. The result is not asserted, because the next lines
        // fail anyway if the row is missing.
        TestSupport.waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("订单编号：DD202401080004", ((TextView) row.findViewById(R.id.tv_order_code)).getText().toString());
        assertEquals("广州粤星汽配", ((TextView) row.findViewById(R.id.tv_order_name)).getText().toString());
        assertEquals("待付款", ((TextView) row.findViewById(R.id.tv_order_status)).getText().toString());

        row.findViewById(R.id.ll_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Skips any other activities the row click started, up to the detail screen.
        while (next != null && !YJLOrderDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(4, next.getIntExtra("intent_orderid", 0));
    }

    @Test
    public void typedKeyWordsSearchPartsAndNoMatchShowsTheEmptyState() {
        YJLOrderSearchActivity activity = Robolectric.buildActivity(YJLOrderSearchActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.et_search);
        View empty = activity.findViewById(R.id.tv_empty);

        // Orders 1, 2, 3 and 5 of this buyer hold brake parts; order 7 is another buyer's.
        search.setText("刹车");
        activity.findViewById(R.id.tv_search).performClick();
        // The four matching orders give exactly four rows, one per order.
        assertTrue(TestSupport.waitFor(() -> rows(activity) == 4));
        assertEquals(View.GONE, empty.getVisibility());

        search.setText("没有这个订单");
        activity.findViewById(R.id.tv_search).performClick();
        // No match shows the empty view and clears the list.
        assertTrue(TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(0, rows(activity));
    }
}
