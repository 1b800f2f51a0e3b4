/*
 * setUp shows an OperationPopupWindow listing three dictionary types at the bottom of the
 * activity's content view. The tests then check three things: the popup uses the anchor's window
 * token, the adapter's rows show the type names in order, and picking a row reports its position
 * and type before the popup closes. A tap on the background view also closes it.
 */
package com.example.eiffelyk.yijianlian.view.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelSuppliersDictType;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The operation popup lists the dictionary types at the bottom of its anchor's screen. */
@RunWith(RobolectricTestRunner.class)
public class OperationPopupWindowTest {

    private Activity activity;
    private final ArrayList<YJLModelSuppliersDictType> types = new ArrayList<>();
    private OperationPopupWindow popup;
    private View anchor;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String name : new String[]{"修理厂", "配件商", "保险公司"}) {
            // Gson builds each type from a JSON object that holds only a name. The name is pasted
            // into the JSON text, which holds up because none of these names contains a quote.
            types.add(new Gson().fromJson("{\"name\":\"" + name + "\"}", YJLModelSuppliersDictType.class));
        }
        // Built from the application's context: the window token comes from the anchor alone.
        popup = new OperationPopupWindow(RuntimeEnvironment.getApplication(), types);
        // The content view is attached to the activity's window, so it has a window token to pass
        // on.
        anchor = activity.findViewById(android.R.id.content);
        popup.showAtBottom(anchor);
        // Idles the main looper so any work queued by showing the popup runs before a test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingARowReportsItAndCloses() {
        assertTrue(popup.isShowing());
        // shown in the anchor's window
        View root = popup.getContentView().getRootView();
        // The popup's root view carries the anchor's window token, even though the popup was built
        // from the application context.
        assertSame(anchor.getWindowToken(), ((WindowManager.LayoutParams) root.getLayoutParams()).token);
        ListView list = popup.getContentView().findViewById(R.id.lv_list);
        // The row is asked from the adapter directly, so its position 1 must map to the second
        // name, "配件商".
        TextView row = list.getAdapter().getView(1, null, list).findViewById(R.id.view_item_popwindow_list_item);
        assertEquals("配件商", row.getText().toString());

        int[] picked = {-1};
        YJLModelSuppliersDictType[] item = {null};
        popup.setOnItemSelectListener((pos, type) -> {
            picked[0] = pos;
            item[0] = type;
        });
        // A simulated tap on row 1 with id 1 must reach the listener set just above.
        list.performItemClick(row, 1, 1);

        assertEquals(1, picked[0]);
        assertSame(types.get(1), item[0]);
        // Choosing a row also dismisses the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void tappingOutsideTheListCloses() {
        popup.getContentView().findViewById(R.id.popupwindow_bg_view).performClick();
        assertFalse(popup.isShowing());
    }
}
