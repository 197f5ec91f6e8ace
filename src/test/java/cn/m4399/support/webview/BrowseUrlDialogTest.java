/*
 * Shows a BrowseUrlDialog over the activity from Game.start and drives its WebView's chrome and
 * view clients by hand through Robolectric shadows. The tests check the progress bar, the error
 * panel for a failed load, a timeout or an error-page title, and a retry when the panel is
 * clicked. Views are found by resource name through ResourceUtils.getIdId, so renaming a layout id
 * breaks these lookups.
 */
package cn.m4399.support.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.cocos2dx.javascript.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.m4399.support.ResourceUtils;

@RunWith(RobolectricTestRunner.class)
public class BrowseUrlDialogTest {
    private static final String URL = "http://app.example/app-wap-qd-sdk.html";

    private BrowseUrlDialog dialog;
    private WebView web;

    @Before
    public void showDialog() throws Exception {
        // Built and shown before each test, so every test starts with URL already handed to the
        // WebView.
        dialog = new BrowseUrlDialog(Game.start(), URL);
        dialog.show();
        web = dialog.findViewById(ResourceUtils.getIdId("m4399sdk_support_al_webview"));
    }

    private View view(String id) {
        return dialog.findViewById(ResourceUtils.getIdId(id));
    }

    private String errorText() {
        return ((TextView) view("m4399sdk_support_tv_network_error")).getText().toString();
    }

    @Test
    public void loadsTheUrlWithProgressAndRetriesAfterAFailedLoad() {
        assertTrue(dialog.isShowing());
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        // Calling the chrome client directly stands in for the WebView reporting progress; 40
        // should reach the bar, which is visible while loading.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        ProgressBar progress = (ProgressBar) view("m4399sdk_support_al_webview_hpb");
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());

        // A receive error with code -2 shows the error panel and hides the web container. It also
        // sets the network-abnormal message and loads about:blank, so the failed page is not left
        // on screen.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        View error = view("m4399sdk_support_ripple_network_error");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, view("m4399sdk_support_webview_universal").getVisibility());
        assertEquals(ResourceUtils.getString("m4399sdk_support_msg_network_abnormal"), errorText());
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());

        // Clicking the panel retries: the panel hides, the web container returns and the original
        // URL is loaded again.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, view("m4399sdk_support_webview_universal").getVisibility());
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPageStillLoadingAfterThirtySecondsIsATimeout() {
        shadowOf(web).getWebViewClient().onPageStarted(web, URL, null);
        // idleMainLooper advances the main looper's clock by 30 seconds and runs anything posted
        // with a delay up to then. A page that started but never finished therefore switches to
        // the timeout message.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, view("m4399sdk_support_ripple_network_error").getVisibility());
        assertEquals(ResourceUtils.getString("m4399sdk_support_msg_network_timeout"), errorText());
    }

    @Test
    public void anErrorPageTitleCountsAsAFailedLoad() {
        // An error-looking title is treated as a failed load, and the title text itself becomes
        // the error message.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "404 Not Found");
        assertEquals(View.VISIBLE, view("m4399sdk_support_ripple_network_error").getVisibility());
        assertEquals("404 Not Found", errorText());
    }
}
