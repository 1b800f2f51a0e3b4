/*
 * Drives the home page search box, in which each search picks a type tab, fills the text field and
 * presses search. setUp resets, logs in as account 1 and opens the home page. The @After method
 * resets the ChatPoller and sleeps for 1200 ms, giving the poller time to stop before the next
 * test. The tests cover short input refused before any request, a part-number search opening its
 * results and saving history, a keyword with no match, and a VIN search that ends in a refusal.
 */
package com.example.eiffelyk.yijianlian.modules.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.notice.poll.ChatPoller;
import com.example.eiffelyk.yijianlian.modules.parts.activity.YJLPartsSelectListOeActivity;
import com.example.eiffelyk.yijianlian.zply.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import lib.common.core.net.helper.CacheUtil;

/** Home page search box: part number / keyword searches open the results; a VIN goes to the VIN decoder. */
@RunWith(RobolectricTestRunner.class)
public class YJLHomePageSearchTest {

    private YJLMainActivity activity;
    private YJLHomePageFragment home;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login(1);
        home = TestSupport.openHomePage();
        activity = (YJLMainActivity) home.getActivity();
    }

    @After
    public void stopPoller() throws InterruptedException {
        ChatPoller.getInstance().reset();
        Thread.sleep(1200);
    }

    /**
     * typeId is the tab selecting the search type; text goes into tv_content before the search
     * button is pressed.
     */
    private void search(int typeId, String text) {
        home.getView().findViewById(typeId).performClick();
        ((TextView) home.getView().findViewById(R.id.tv_content)).setText(text);
        home.getView().findViewById(R.id.bt_search).performClick();
    }

    @Test
    public void partNumberSearchOpensTheMatchesAndKeepsTheHistory() {
        // Four characters are refused at once with a toast. Part numbers need five or more
        // characters.
        search(R.id.tv_oe, "4G06");
        assertEquals("请输入5位及以上件号进行查询", ShadowToast.getTextOfLatestToast());

        search(R.id.tv_oe, "4G0615301");
        assertTrue(TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(YJLPartsSelectListOeActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("4G0615301", results.getStringExtra("intent_keyword"));
        assertEquals("oe", results.getStringExtra("intent_query_type"));
        // The results screen gets the query, the type "oe" and a one-item match list. The query
        // also becomes the newest entry in the "list_search_oe" history.
        assertEquals(1, ((List<?>) results.getSerializableExtra("intent_oe_list")).size());
        assertEquals("4G0615301", CacheUtil.getList("list_search_oe", String.class).get(0));

        // A keyword with no match ends in a toast, and no screen is started.
        search(R.id.tv_keywords, "没有这种配件");
        assertTrue(TestSupport.waitFor(() -> "亲，未获取到配件数据~".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void vinSearchNeedsSeventeenCharactersAndEndsAtTheVinLicenceRefusal() {
        // An 11-character VIN is refused at once, since a VIN needs 17 characters.
        search(R.id.tv_vin, "WAUAMD4L2CD");
        assertEquals("请输入17位车架号", ShadowToast.getTextOfLatestToast());

        // With VIN service granted to account 1, the full VIN gets past the local checks. The
        // request then ends in the refusal toast, and no screen opens.
        TestSupport.grantVinService(1, 5);
        search(R.id.tv_vin, "WAUAMD4L2CD005389");
        assertTrue(TestSupport.waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
