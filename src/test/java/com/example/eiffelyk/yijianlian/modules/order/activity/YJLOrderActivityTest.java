/*
 * Drives the order centre screen under Robolectric against the test server, logging in as a given
 * user before each screen is built. The texts, page and rows helpers read the visible page: page
 * picks the child fragment that belongs to the selected tab, texts collects every visible text
 * under it, and rows counts its list adapter's items. The tests check the tab set, the rows and
 * texts per tab, the empty state for a buyer with no orders, and which activity a row or the
 * search icon starts.
 */
package com.example.eiffelyk.yijianlian.modules.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.order.fragment.YJLOrderChildNewFragment;
import com.example.eiffelyk.yijianlian.view.YJLViewPager;
import com.example.eiffelyk.yijianlian.zply.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// Tall enough for every row of the first tab to be laid out.
@Config(qualifiers = "h3000dp")
public class YJLOrderActivityTest {

    @Before
    public void setUp() {
        // Runs before each test so that every test starts from the same server data and login
        // state.
        TestSupport.reset();
    }

    /** Texts of the visible page of the order centre. */
    static List<String> texts(View view) {
        // Walks the tree depth first in child order. A view that is not VISIBLE is skipped along
        // with its whole subtree, so texts on other pages or in hidden views never appear.
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * The tab index is mapped to the fragment's "intent_pager_num" argument through {0, 2, 3, 4};
     * for example, tab 2 looks for the fragment with argument 3. When no fragment matches yet, the
     * pager itself is returned, so the helpers still get a view to search.
     */
    private static View page(YJLOrderActivity activity) {
        YJLViewPager pager = activity.findViewById(R.id.view_pager);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof YJLOrderChildNewFragment && f.getUserVisibleHint() && f.getView() != null
                    && f.getArguments().getInt("intent_pager_num") == new int[]{0, 2, 3, 4}[pager.getCurrentItem()]) {
                return f.getView();
            }
        }
        return pager;
    }

    private static int rows(View page) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Yields 0 when the page has no list or the list has no adapter yet, so waits can poll
        // before loading finishes.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void tabsListTheServersOrdersByStatus() {
        TestSupport.login(1);
        YJLOrderActivity activity = Robolectric.buildActivity(YJLOrderActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("待收货", tabs.getTabAt(2).getText().toString());

        // 全部: the six orders of user 1, newest first (user 2's order is not among them).
        assertTrue(TestSupport.waitFor(() -> texts(page(activity)).contains("共2件商品")));
        List<String> all = texts(page(activity));
        assertTrue(all.contains("上海安驰汽车配件"));
        assertTrue(all.contains("待发货"));
        assertTrue(all.contains("待付款"));
        assertTrue(all.contains("前刹车盘"));
        // Each order takes one group row and one footer row, and each line item takes one more
        // row: 6 orders give 6 + 6 = 12, plus 7 line items, for 19.
        assertEquals(6 * 2 + 7, rows(page(activity)));

        // 待收货: only order 2 (status 3), two line items: group + 2 items + footer.
        tabs.getTabAt(2).select();
        // Four rows means one order with two items: group, 2 items, footer.
        assertTrue(TestSupport.waitFor(() -> rows(page(activity)) == 4));
        List<String> toReceive = texts(page(activity));
        assertTrue(toReceive.contains("待收货"));
        assertTrue(toReceive.contains("机油滤清器"));
        assertTrue(toReceive.contains("x 4(终止:1)"));
        assertTrue(toReceive.contains("总额：¥1014.00  立减：¥60.00"));

        // Tapping a line item opens its order's detail.
        RecyclerView list = page(activity).findViewById(R.id.recyclerView);
        // Position 0 is the group header, so position 1 is the first line item.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJLOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("intent_orderid", 0));
    }

    @Test
    public void aBuyerWithoutOrdersSeesTheEmptyState() {
        // User 3 has no orders in the reset data.
        TestSupport.login(3);
        YJLOrderActivity activity = Robolectric.buildActivity(YJLOrderActivity.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> texts(page(activity)).contains("还没有订单哦～")));
        assertEquals(0, rows(page(activity)));
    }

    @Test
    public void searchOpensTheOrderSearch() {
        TestSupport.login(1);
        YJLOrderActivity activity = Robolectric.buildActivity(YJLOrderActivity.class).setup().get();
        ((com.example.eiffelyk.yijianlian.view.YJLTitleBar) activity.findViewById(R.id.title_bar))
                .getRightImageView().performClick();
        // The right-hand icon of the title bar starts the search screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJLOrderSearchActivity.class.getName(), next.getComponent().getClassName());
    }
}
