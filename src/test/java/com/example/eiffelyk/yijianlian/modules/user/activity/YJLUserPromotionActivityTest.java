/*
 * Checks the promotion screen for user 1. The QR image is decoded with ZXing and must equal the
 * server's register link with the inviter code. The title bar's right text opens the rules screen
 * carrying the server's rule text, and the share button opens a ShareDialog. Expected values come
 * from the server state and baseUrl.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.zply.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.dialog.ShareDialog;

/** Promotion: the QR carries the server's link; the rules open on their own screen; sharing asks where. */
@RunWith(RobolectricTestRunner.class)
public class YJLUserPromotionActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
    }

    @Test
    public void qrReadsAsTheLinkAndTheRulesOpenWithTheServersText() throws Exception {
        YJLUserPromotionActivity activity = Robolectric.buildActivity(YJLUserPromotionActivity.class).setup().get();
        ImageView qr = activity.findViewById(R.id.iv_qr_code);
        // The QR is set asynchronously; a BitmapDrawable means it has been drawn.
        assertTrue(TestSupport.waitFor(() -> qr.getDrawable() instanceof BitmapDrawable));

        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // One ARGB int per pixel, width times height, read row by row for RGBLuminanceSource.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the luminance into black and white, and TRY_HARDER makes the
        // reader search more thoroughly.
        String read = new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        // Expected text: the server's base URL followed by the register path with inviter
        // YJL10001.
        assertEquals(TestSupport.SERVER.baseUrl() + "accounts/register?inviter=YJL10001", read);

        // Empties the queue of activities the screen started on creation, so the next read returns
        // the rules screen.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // permission requests of the base screen
        }
        activity.findViewById(R.id.view_titlebar_right_text).performClick();
        Intent rules = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJLUserRuleActivity.class.getName(), rules.getComponent().getClassName());
        String rule = TestSupport.SERVER.state().object("promotion").get("rule").getAsString();
        // The rule text travels in the "intent_type" extra and is shown in tv_content.
        assertEquals(rule, rules.getStringExtra("intent_type"));
        YJLUserRuleActivity ruleScreen = Robolectric.buildActivity(YJLUserRuleActivity.class, rules).setup().get();
        assertEquals(rule, ((TextView) ruleScreen.findViewById(R.id.tv_content)).getText().toString());

        activity.findViewById(R.id.bt_share_link).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // Choosing the friends option must not throw; nothing is asserted after it.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_friends).performClick();
    }
}
