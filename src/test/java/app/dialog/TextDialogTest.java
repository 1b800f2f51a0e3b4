/*
 * Shows a TextDialog on a bare activity. Content set before show() appears exactly as given, line
 * break kept, while the title stays GONE; a later setTitleText on the showing dialog makes the
 * title visible with that text.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.zply.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The scrolling text dialog shows the text it is given, under a title only once one is set. */
@RunWith(RobolectricTestRunner.class)
public class TextDialogTest {

    @Test
    public void showsContentAndTitleOnceSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setContentText returns the dialog itself, which lets the call chain straight after the
        // constructor.
        TextDialog dialog = new TextDialog(activity).setContentText("第一条\n第二条");
        dialog.show();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        TextView title = dialog.findViewById(R.id.tv_title);
        TextView content = dialog.findViewById(R.id.tv_content);
        assertEquals("第一条\n第二条", content.getText().toString());
        assertEquals(View.GONE, title.getVisibility());

        // This is called after show(), so the title view already exists and is updated in place.
        dialog.setTitleText("使用说明");
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("使用说明", title.getText().toString());
    }
}
