/*
 * Checks the round trip between the release-inquiry form and its remarks editor. The form's
 * fill-in button starts the editor for a result. The editor rejects whitespace-only text and
 * otherwise finishes with the trimmed text, and handing that result back to the form shows it in
 * the inquiry info field.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YJLWantsEditInquiryInfoActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
    }

    @Test
    public void theRemarksEditorHandsTheTrimmedTextBackToTheInquiryForm() {
        YJLWantsReleaseInquiryActivity form = Robolectric.buildActivity(YJLWantsReleaseInquiryActivity.class).setup().get();
        // Waits until the form's list is shown before clicking anything on it.
        TestSupport.waitFor(() -> form.findViewById(R.id.recycler_view).isShown());
        form.findViewById(R.id.iv_fill_in).performClick();
        // Keeps the started intent, so the editor can be built with the same extras and the result
        // can be returned against it.
        ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(YJLWantsEditInquiryInfoActivity.class.getName(), open.intent.getComponent().getClassName());

        YJLWantsEditInquiryInfoActivity editor = Robolectric.buildActivity(YJLWantsEditInquiryInfoActivity.class, open.intent).setup().get();
        TextView submit = editor.findViewById(R.id.view_titlebar_right_text);
        assertEquals(View.VISIBLE, submit.getVisibility());
        assertEquals("提交", submit.getText().toString());
        ((EditText) editor.findViewById(R.id.et_content)).setText("   ");
        submit.performClick();
        assertEquals("请填写询价信息", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        ((EditText) editor.findViewById(R.id.et_content)).setText(" 急用，周五前到 ");
        // The counter counts the untrimmed text: seven characters plus two spaces give 9 of 1000.
        assertEquals("9/1000", ((TextView) editor.findViewById(R.id.tv_number)).getText().toString());
        submit.performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Robolectric does not deliver the result on its own, so it is passed to the form by hand.
        shadowOf(form).receiveResult(open.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("急用，周五前到", ((TextView) form.findViewById(R.id.tv_inquiry_info)).getText().toString());
    }
}
