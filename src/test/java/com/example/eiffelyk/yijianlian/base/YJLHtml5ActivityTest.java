/*
 * Opens the in-app web screen on pages served by TestSupport.SERVER and checks five things:
 * loading, the title bar, links, back navigation and the location prompt. Robolectric's WebView
 * records URLs but renders nothing. The test therefore fetches each page itself with OkHttp, hands
 * the page title to the screen's chrome client, and pushes history entries by hand. open() sets
 * the shared activity, webView and shadowWebView fields, so every test calls it first.
 */
package com.example.eiffelyk.yijianlian.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.TestSupport;
import com.example.eiffelyk.yijianlian.modules.common.IntentKeys;
import com.example.eiffelyk.yijianlian.zply.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class YJLHtml5ActivityTest {

    private YJLHtml5Activity activity;
    private WebView webView;
    private ShadowWebView shadowWebView;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * The screen takes its URL from the IntentKeys.intentWebUrl extra and loads it during setup().
     */
    private void open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YJLHtml5Activity.class);
        intent.putExtra(IntentKeys.intentWebUrl, url);
        activity = Robolectric.buildActivity(YJLHtml5Activity.class, intent).setup().get();
        webView = activity.findViewById(R.id.act_yjl_web_webview);
        shadowWebView = shadowOf(webView);
    }

    /** What the stand-in serves at url, as the WebView's network stack would fetch it. */
    private static String fetch(String url) throws IOException {
        // The response is closed by try-with-resources. Any status other than 200 fails the test
        // before the body is read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        }
    }

    private static String titleOf(String html) {
        // Only the first title is taken. "." does not match line breaks, so a title split over
        // lines, or a missing title, fails the find.
        Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(html);
        assertTrue(m.find());
        return m.group(1);
    }

    /**
     * A depth-first search that returns the first TextView whose text equals text. Visibility is
     * not checked, so hidden views match too.
     */
    private static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void loadsThePageTitlesItAndBackWalksTheHistory() throws IOException {
        String help = TestSupport.SERVER.baseUrl() + "web/help.html";
        open(help);
        // The screen loads exactly the URL it was given, with nothing added.
        assertEquals(help, shadowWebView.getLastLoadedUrl());

        // The page the stand-in serves, its title reported by the WebView.
        String page = fetch(help);
        // The page links to faq.html relatively, and the faq URL below is the one that link
        // resolves to.
        assertTrue(page.contains("href=\"faq.html\""));
        // This plays the engine's part of reporting the title; the screen's title bar should then
        // show it.
        shadowWebView.getWebChromeClient().onReceivedTitle(webView, titleOf(page));
        assertNotNull(findText(activity.findViewById(R.id.act_yjl_web_title_view), "帮助中心"));

        // The engine's part, which the test host leaves to the test: a loaded page enters the
        // history.
        shadowWebView.pushEntryToHistory(help);

        // A link stays inside the view.
        String faq = TestSupport.SERVER.baseUrl() + "web/faq.html";
        // true means the view handles the link itself, and it loads faq in the same WebView
        // instead of handing it to another app.
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, faq));
        assertEquals(faq, shadowWebView.getLastLoadedUrl());
        shadowWebView.pushEntryToHistory(faq);
        assertEquals("常见问题", titleOf(fetch(faq)));

        // Back goes to the previous page first, then leaves the screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Exactly one goBack, which pops faq off the two-entry history and leaves help as the only
        // page.
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertEquals(help, webView.getUrl());
        assertFalse(activity.isFinishing());
        assertFalse(webView.canGoBack());
        // With no history left, back now finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageAskingForTheLocationGetsTheUsersAnswer() {
        open(TestSupport.SERVER.baseUrl() + "web/help.html");
        // Slot 0 records that the callback ran and slot 1 records the allow flag; an array is used
        // because the lambda cannot assign local variables.
        boolean[] allowed = new boolean[2];
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> {
            allowed[0] = true;
            allowed[1] = allow;
        };
        // The origin is passed unchanged, and the prompt text below quotes it.
        shadowWebView.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1", callback);

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(dialog, "http://127.0.0.1 请求获取您的位置信息"));
        // findText returns null if the button text is missing, which would fail with an exception
        // at this click.
        findText(dialog, "允许").performClick();
        assertTrue(allowed[0]);
        assertTrue(allowed[1]);
    }
}
