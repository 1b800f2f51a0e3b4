/*
 * Exercises the part editor in two modes. Started without a part extra, it checks for a name or
 * code first and then for a quantity, and on save returns a new part with trimmed text under KEY.
 * Started from a tapped row of the release form with request code 6006, it shows the row's values,
 * and saving updates the row. Deleting, after a confirming dialog, returns a result without a
 * part, and the form then drops the row. Each result is handed back to the form by hand through
 * receiveResult.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.QuoteTestSupport;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseInquiryPart;
import com.example.eiffelyk.yijianlian.zply.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The part editor: new (started without a part, as the release screen's result handler allows) and from a tapped part row. */
@RunWith(RobolectricTestRunner.class)
public class YJLWantsEditPartInfoActivityTest {

    /**
     * The extra name under which the editor returns its part; it must match the key the activity
     * uses.
     */
    private static final String KEY = "com.YJLWantsEditPartInfoActivity.object.part";

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void addModeChecksTheInputAndReturnsTheNewPart() {
        // An intent with no part extra puts the editor into add mode.
        YJLWantsEditPartInfoActivity activity = Robolectric.buildActivity(YJLWantsEditPartInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YJLWantsEditPartInfoActivity.class)).setup().get();
        // Add mode has nothing to delete, so the delete button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.bt_delete).getVisibility());
        // With an empty form, the name-or-code check fires before the quantity check.
        activity.findViewById(R.id.bt_save).performClick();
        assertEquals("配件编码、配件名称至少要选其一填写", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_part_name)).setText(" 前刹车盘 ");
        activity.findViewById(R.id.bt_save).performClick();
        assertEquals("请填写询价数量", ShadowToast.getTextOfLatestToast());
        // A failed check leaves the editor open.
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.et_number)).setText("2");
        activity.findViewById(R.id.bt_save).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        YJLModelWantsReleaseInquiryPart part = (YJLModelWantsReleaseInquiryPart) shadowOf(activity).getResultIntent().getSerializableExtra(KEY);
        assertEquals("前刹车盘", part.getPartName());
        assertEquals(2, part.getQty());
    }

    @Test
    public void aTappedPartRowIsEditedThenDeleted() {
        // Only this test logs in, since it opens the release form.
        TestSupport.login(1);
        YJLWantsReleaseInquiryActivity release = Robolectric.buildActivity(YJLWantsReleaseInquiryActivity.class).setup().get();
        RecyclerView list = release.findViewById(R.id.recycler_view);
        // Laying out creates the form's initial part row; findViewById then returns that first
        // row.
        QuoteTestSupport.layOut(list);
        list.findViewById(R.id.rl_item).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(release).getNextStartedActivityForResult();
        // 6006 is the request code the form uses when it opens an existing row for editing.
        assertEquals(6006, edit.requestCode);
        YJLWantsEditPartInfoActivity editor = Robolectric.buildActivity(YJLWantsEditPartInfoActivity.class, edit.intent).setup().get();
        // The editor is filled from the tapped row, here with quantity 1.
        assertEquals("1", ((EditText) editor.findViewById(R.id.et_number)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_part_name)).setText("前刹车片");
        editor.findViewById(R.id.bt_save).performClick();
        // Returning the edited part replaces the name shown in that row.
        shadowOf(release).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        QuoteTestSupport.layOut(list);
        assertEquals("前刹车片", ((EditText) list.findViewById(R.id.tv_part_name)).getText().toString());

        // A second tap opens the editor with the updated name, which shows that the row kept the
        // edit.
        list.findViewById(R.id.rl_item).performClick();
        edit = shadowOf(release).getNextStartedActivityForResult();
        editor = Robolectric.buildActivity(YJLWantsEditPartInfoActivity.class, edit.intent).setup().get();
        assertEquals("前刹车片", ((EditText) editor.findViewById(R.id.et_part_name)).getText().toString());
        editor.findViewById(R.id.bt_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick(); // the button, after the title
        // After a delete, the result intent carries no part under KEY.
        assertNull(shadowOf(editor).getResultIntent().getSerializableExtra(KEY));
        shadowOf(release).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        QuoteTestSupport.layOut(list);
        // With no part returned, the form removes the row, leaving none.
        assertNull(list.findViewById(R.id.rl_item));
    }
}
