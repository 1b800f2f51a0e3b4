/*
 * Drives the profile edit screen and the address list and edit screens through Robolectric, then
 * checks what the screens show against what the server's StubState recorded. setUp gives every
 * test a reset server with user 1 logged in. chooseArea answers the three-level area dialogs that
 * tv_areas opens, and rows reads the list adapter's count. The address test chains screens by
 * capturing the intent the list started for a result, building the edit activity from it, and then
 * handing the result back with receiveResult.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelUserAddressList;
import com.example.eiffelyk.yijianlian.stubserver.StubState;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.support.v7.app.AlertDialog;
import android.app.Dialog;

/**
 * Profile edit and addresses: add, edit, select, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class YJLUserAddressListActivityTest {

    /**
     * Application context, used only to build launch intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Server state read after each save to confirm what the screens sent.
     */
    private final StubState state = TestSupport.SERVER.state();

    @Before
    public void setUp() {
        // Each test starts from the seeded server data with user 1's session in place.
        TestSupport.reset();
        TestSupport.login(1);
    }

    /** Picks province, city, district in the area lists (first entries: 北京市 / 北京市 / 东城区 ...). */
    private void chooseArea(int district) {
        // Province, city and district come as three dialogs in turn, each opened by the click on
        // the one before. Levels 0 and 1 always take the first entry and only the district uses
        // the argument: chooseArea(2) takes the first province, the first city and the third
        // district, which the profile test expects to read 北京市海淀区.
        for (int level = 0; level < 3; level++) {
            // Each level's dialog appears only after the previous click has been handled, so the
            // loop polls for a showing AlertDialog rather than taking whatever dialog is latest.
            assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing()));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            int item = level == 2 ? district : 0;
            // The click goes to the child view at that index, with the index also used as position
            // and id, so the wanted entry must be among the list's laid-out children.
            dialog.getListView().performItemClick(dialog.getListView().getChildAt(item), item, item);
            // Lets the click's callbacks run so the next level's dialog exists before the loop
            // looks for it.
            TestSupport.settle();
        }
    }

    /**
     * Item count of the adapter; tests poll it because the list fills from the server
     * asynchronously.
     */
    private int rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void profileNameAndAreaAreSaved() {
        YJLUserEditActivity activity = Robolectric.buildActivity(YJLUserEditActivity.class,
                new Intent(context, YJLUserEditActivity.class).putExtra("INTENT_Phone", "13800000001")).setup().get();
        EditText name = activity.findViewById(R.id.et_name);
        // Waiting for the loaded name 张三 makes the edit below happen after the profile has
        // arrived.
        assertTrue(TestSupport.waitFor(() -> "张三".equals(name.getText().toString())));
        name.setText("张三丰");
        activity.findViewById(R.id.tv_areas).performClick();
        // The third district gives 北京市海淀区, asserted next, and the areaId 110108 stored on save.
        chooseArea(2);
        assertEquals("北京市海淀区", ((TextView) activity.findViewById(R.id.tv_areas)).getText().toString());
        activity.findViewById(R.id.bt_save).performClick();
        // The screen finishes only after the save succeeds, so the state checks below see the
        // saved values.
        assertTrue(TestSupport.waitFor(activity::isFinishing));
        assertEquals("张三丰", state.account(1).get("name").getAsString());
        assertEquals(110108, state.account(1).get("areaId").getAsInt());
    }

    @Test
    public void addressesAreAddedEditedSelectedAndDeleted() {
        // The select flag puts the list in selection mode, which the end of this test relies on:
        // tapping a row returns that address.
        Intent launch = new Intent(context, YJLUserAddressListActivity.class).putExtra("INTENT_Select_address", true);
        YJLUserAddressListActivity list = Robolectric.buildActivity(YJLUserAddressListActivity.class, launch).setup().get();
        // User 1 starts with one seeded address.
        assertTrue(TestSupport.waitFor(() -> rows(list) == 1));

        // add
        list.findViewById(R.id.bt_address_add).performClick();
        // The add button starts the edit screen for a result; the same intent later carries the
        // result back to the list.
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        YJLUserAddressEditActivity edit = Robolectric.buildActivity(YJLUserAddressEditActivity.class, addIntent).setup().get();
        ((EditText) edit.findViewById(R.id.et_receiver)).setText("王二");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13700000000");
        ((EditText) edit.findViewById(R.id.et_address)).setText("建国路1号");
        edit.findViewById(R.id.tv_areas).performClick();
        // The second district, asserted below as 朝阳区.
        chooseArea(1);
        edit.findViewById(R.id.bt_save).performClick();
        assertTrue(TestSupport.waitFor(edit::isFinishing));
        // The edit screen reports success with result code 1, the code passed to the list further
        // down.
        assertEquals(1, shadowOf(edit).getResultCode());
        assertEquals(2, state.filter("addresses", "userId", 1).size());
        // Index 1 is the new address, stored after the seeded one.
        JsonObject added = state.filter("addresses", "userId", 1).get(1).getAsJsonObject();
        assertEquals("朝阳区", added.get("areaName").getAsString());

        // Robolectric does not deliver results by itself; handing code 1 to the list makes it
        // reload, giving two rows.
        shadowOf(list).receiveResult(addIntent, 1, null);
        assertTrue(TestSupport.waitFor(() -> rows(list) == 2));

        // edit the new one
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition only finds rows that have been laid out, so the list is
        // measured and laid out first.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_edit).performClick();
        Intent editIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        edit = Robolectric.buildActivity(YJLUserAddressEditActivity.class, editIntent).setup().get();
        assertEquals("王二", ((EditText) edit.findViewById(R.id.et_receiver)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_address)).setText("建国路2号");
        edit.findViewById(R.id.bt_save).performClick();
        // Effectively final copy for the lambda, since edit was reassigned.
        YJLUserAddressEditActivity editing = edit;
        assertTrue(TestSupport.waitFor(editing::isFinishing));
        // The stored record is looked up by the new address's id, so the check does not depend on
        // list order.
        assertEquals("建国路2号", state.byId("addresses", added.get("id").getAsInt()).get("address").getAsString());

        // delete it
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_delete).performClick();
        // Delete asks for confirmation first; clickPositive answers it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        clickPositive(confirm);
        // After the confirmed delete the list reloads to the one seeded row and the server keeps
        // one address.
        assertTrue(TestSupport.waitFor(() -> rows(list) == 1));
        assertEquals(1, state.filter("addresses", "userId", 1).size());

        // select the remaining one
        rv.layout(0, 0, 1080, 1920);
        // In selection mode a tap finishes the list with result code 1 and the chosen address as a
        // parcelable; id 1 is the seeded address.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(list.isFinishing());
        assertEquals(1, shadowOf(list).getResultCode());
        YJLModelUserAddressList chosen = shadowOf(list).getResultIntent().getParcelableExtra("intent_YJLModelUserAddressList");
        assertEquals(1, chosen.getId());
    }

    /**
     * findViewsWithText matches any view whose text contains 删除, ignoring case, so several views
     * can match; the last one in tree order is clicked as the button.
     */
    private void clickPositive(Dialog dialog) {
        // base.ConfirmDialog: its positive button is the view holding the positive text.
        android.view.View root = dialog.getWindow().getDecorView();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, "删除", android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
    }
}
