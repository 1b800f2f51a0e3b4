/*
 * Exercises the goods detail screen for logged-in user 1 against the stub server's shared state.
 * open starts the screen with a SKU and a seller id and waits until the add-to-cart button is
 * shown. The tests then click that button and read the outcome through cartQty or dialogShows.
 * Three cases are covered: a normal add done twice, a seller without an active relation, and an
 * account with a blank name. Only the first case may create a cart line.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.base.photoview.YJLPhotoViewActivity;
import com.example.eiffelyk.yijianlian.stubserver.StubState;
import com.example.eiffelyk.yijianlian.zply.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Goods detail for a logged-in buyer: stock, pictures, add to cart (relation and profile checks), add again. */
@RunWith(RobolectricTestRunner.class)
public class YJLPartsGoodsDetailsActivityTest {

    /**
     * The stub server's state, fetched after login in setUp; every read or change here holds its
     * lock while the server may touch it too.
     */
    private StubState state;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
        state = TestSupport.SERVER.state();
    }

    private static Activity open(int skuId, int sellerId) {
        Intent intent = new Intent();
        intent.putExtra("intent_skuid", skuId);
        intent.putExtra("intent_sellerid", sellerId);
        Activity detail = Robolectric.buildActivity(YJLPartsGoodsDetailsActivity.class, intent).setup().get();
        // The button being shown marks the detail as loaded; the tests click it right after open
        // returns, so they rely on this wait.
        assertTrue(TestSupport.waitFor(() -> detail.findViewById(R.id.act_yjl_part_goodsDetitle_btn).isShown()));
        return detail;
    }

    /**
     * Scans the "carts" list for the first line whose skuId matches and returns its qty, or 0 when
     * no line matches, as before any add.
     */
    private int cartQty(int skuId) {
        synchronized (state) {
            for (int i = 0; i < state.list("carts").size(); i++) {
                if (state.list("carts").get(i).getAsJsonObject().get("skuId").getAsInt() == skuId) {
                    return state.list("carts").get(i).getAsJsonObject().get("qty").getAsInt();
                }
            }
            return 0;
        }
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts, and only while it is showing. Its text is searched
        // through the window's decor view with the helper from the replacements-list test.
        return dialog != null && dialog.isShowing()
                && YJLPartsSuppliersReplacementsListActivityTest.showsText(dialog.getWindow().getDecorView(), text);
    }

    @Test
    public void picturesOpenFullScreenAndAddToCartThenChangeQuantity() {
        Activity detail = open(1, 2001);
        // 20 in stock
        assertEquals("库存数：有货", ((TextView) detail.findViewById(R.id.item_act_yjl_part_cart_text_num)).getText().toString());
        GridView images = detail.findViewById(R.id.act_yjl_part_goodsdetails_grid_image);
        assertEquals(2, images.getAdapter().getCount());
        // Clicking grid position 1 must hand that index on as "intent_position" to the full-screen
        // photo view, along with both picture URLs.
        images.performItemClick(null, 1, 1);
        Intent photos = PartsScreens.nextScreen(detail);
        assertEquals(YJLPhotoViewActivity.class.getName(), PartsScreens.screenOf(photos));
        assertEquals(1, photos.getIntExtra("intent_position", -1));
        assertEquals(2, photos.getStringArrayListExtra("intent_urls").size());

        detail.findViewById(R.id.act_yjl_part_goodsDetitle_btn).performClick();
        // The first add creates a cart line with qty 1, and the title must then show "1".
        assertTrue(TestSupport.waitFor(() -> cartQty(1) == 1));
        assertTrue(TestSupport.waitFor(() -> YJLPartsSuppliersReplacementsListActivityTest.showsText(
                detail.findViewById(R.id.act_yjl_part_goodsDetitle_title), "1")));

        // the counter stays hidden after the bind (the screen's last step): adding again raises the line
        assertEquals(View.GONE, detail.findViewById(R.id.act_yjl_part_goodsDetitle_YJLShoppingCart).getVisibility());
        // A second add of the same SKU must raise the existing line to 2 rather than create a new
        // line, hence the check that "carts" still holds one entry.
        detail.findViewById(R.id.act_yjl_part_goodsDetitle_btn).performClick();
        assertTrue(TestSupport.waitFor(() -> cartQty(1) == 2));
        synchronized (state) {
            assertEquals(1, state.list("carts").size());
        }
    }

    @Test
    public void anUnrelatedSellerLeadsToTheAllianceContact() {
        Activity detail = open(4, 2003); // seller 2003: relation not active
        detail.findViewById(R.id.act_yjl_part_goodsDetitle_btn).performClick();
        // The full refusal text must be shown, and the cart must stay without a line for SKU 4.
        assertTrue(TestSupport.waitFor(() -> dialogShows("您的权限不够，请联系管理员。\n电话：400-800-1234\n微信号：yjl-service")));
        assertEquals(0, cartQty(4));
    }

    @Test
    public void anIncompleteProfileAsksToCompleteItFirst() {
        synchronized (state) {
            // The blank name is written before open, so the screen loads the incomplete profile
            // from the start.
            state.account(1).addProperty("name", "");
        }
        Activity detail = open(1, 2001);
        detail.findViewById(R.id.act_yjl_part_goodsDetitle_btn).performClick();
        assertTrue(TestSupport.waitFor(() -> dialogShows("待完善")));
        // The "待完善" dialog blocks the add, so no cart line exists for SKU 1.
        assertEquals(0, cartQty(1));
    }
}
