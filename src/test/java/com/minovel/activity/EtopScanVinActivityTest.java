/*
 * Both tests start an activity while the VIN recognition licence is refused. The scan screen hides
 * its camera view, shows the refusal text both in its message view and as a toast, and stays open
 * until its back button is pressed. The picture recognition screen toasts the same refusal and
 * finishes at once, without starting another activity.
 */
package com.minovel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.zply.R;
import com.minovel.view.VinCameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The VIN OCR kernel's licence is refused: the scan screen shows the refusal and never opens the
 * camera; the picture recognition screen shows it and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class EtopScanVinActivityTest {

    @Test
    public void scanScreenShowsLicenceRefusalAndKeepsCameraClosed() {
        EtopScanVinActivity activity = Robolectric.buildActivity(EtopScanVinActivity.class).setup().get();

        VinCameraView camera = activity.findViewById(R.id.camera_view);
        TextView message = activity.findViewById(R.id.tv_message);
        // The camera view is GONE, which is how these tests check that the camera never opens.
        assertEquals(View.GONE, camera.getVisibility());
        assertTrue(message.getText().toString().startsWith("VIN识别授权失败"));
        // The toast shows exactly the same text as the message view.
        assertEquals(message.getText().toString(), ShadowToast.getTextOfLatestToast());
        // The refusal alone does not close the scan screen; only the back button at 443 does.
        assertTrue(!activity.isFinishing());

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pictureRecognitionShowsRefusalAndCloses() {
        EtopVinRecogActivity activity = Robolectric.buildActivity(EtopVinRecogActivity.class).setup().get();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("VIN识别授权失败"));
        assertTrue(activity.isFinishing());
        // The picture recognition screen closes without starting any other screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
