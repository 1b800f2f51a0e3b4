/*
 * Robolectric tests of the inquiry form's pickers, each run on a fresh form opened as user 1. The
 * vehicle test taps the first row at each of the four levels of the same ChooseTypeDialog. Before
 * going on, it waits for the dialog's result line to include each pick, and it checks that the
 * dialog closes after the fourth pick with the form showing the chosen path. The area test scrolls
 * the form so the platform field is bound, then toggles nationwide in the CityPlatformDialog and
 * confirms it.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.zply.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.ChooseTypeDialog;
import app.dialog.CityPlatformDialog;

/** The inquiry form's pickers: the vehicle chain brand > series > year > model, and the push areas. */
@RunWith(RobolectricTestRunner.class)
public class YJLWantsReleaseInquiryPickersTest {

    /**
     * Opened fresh in setUp for each test.
     */
    private YJLWantsReleaseInquiryActivity activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
        activity = Robolectric.buildActivity(YJLWantsReleaseInquiryActivity.class).setup().get();
        // The wait's result is not asserted; each test waits again for the views it needs.
        TestSupport.waitFor(() -> activity.findViewById(R.id.recycler_view).isShown());
    }

    /** Taps the first row of the showing picker once its list has rows; returns the first row's text. */
    private static String tapFirstRow(Dialog dialog) {
        // The row's text is read before the click because the click loads the next level into the
        // same list.
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        assertTrue(TestSupport.waitFor(() -> list.getChildCount() > 0));
        String text = ((TextView) list.getChildAt(0).findViewById(R.id.tv_type)).getText().toString();
        list.getChildAt(0).performClick();
        return text;
    }

    @Test
    public void theVehicleIsPickedLevelByLevelFromTheServersModels() {
        activity.findViewById(R.id.tv_type).performClick();
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChooseTypeDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        Dialog picker = ShadowDialog.getLatestDialog();
        String brand = tapFirstRow(picker);
        // tv_result builds up the path picked so far, so each level waits until its pick appears
        // there.
        assertTrue(TestSupport.waitFor(() -> ((TextView) picker.findViewById(R.id.tv_result)).getText().toString().contains(brand)));
        String series = tapFirstRow(picker);
        assertTrue(TestSupport.waitFor(() -> ((TextView) picker.findViewById(R.id.tv_result)).getText().toString().contains(series)));
        String year = tapFirstRow(picker);
        assertTrue(TestSupport.waitFor(() -> ((TextView) picker.findViewById(R.id.tv_result)).getText().toString().contains(year)));
        // The fourth pick is the model; its name is not needed, because the form text is checked
        // only by prefix.
        tapFirstRow(picker);

        assertFalse(picker.isShowing());
        String chosen = ((TextView) activity.findViewById(R.id.tv_type)).getText().toString();
        // The trailing space in the prefix shows that more text, the model, follows the year.
        assertTrue(chosen, chosen.startsWith(brand + " " + series + " " + year + " "));
    }

    @Test
    public void pushAreasArePickedInTheAreaDialog() {
        RecyclerView form = activity.findViewById(R.id.recycler_view);
        // The platform row is last in the form and is bound only once scrolled to; until then
        // findViewById returns null.
        form.scrollToPosition(form.getAdapter().getItemCount() - 1);
        assertTrue(TestSupport.waitFor(() -> activity.findViewById(R.id.tv_required_platform) != null));
        activity.findViewById(R.id.tv_required_platform).performClick();
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CityPlatformDialog));
        CityPlatformDialog areas = (CityPlatformDialog) ShadowDialog.getLatestDialog();
        assertTrue(areas.isShowing());
        // The toggle is compared with the state before it, so the test holds whichever default the
        // dialog starts with.
        boolean before = areas.isNationwideSelected();
        areas.findViewById(R.id.tv_nationwide).performClick();
        assertEquals(!before, areas.isNationwideSelected());
        areas.findViewById(R.id.tv_confirm).performClick();
        assertFalse(areas.isShowing());
    }
}
