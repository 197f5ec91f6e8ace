/*
 * Puts an AdView banner into a focused activity and checks that it loads a page into webView,
 * which becomes its first child, with one request to /phone/get.php. After refreshInterval seconds
 * a second page loads into backupWebView, which then takes first place, and a second request has
 * been made.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.cocos2dx.javascript.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    @Test
    public void theBannerShowsItsPageAndRefreshesOnItsInterval() throws Exception {
        Game.start();
        // A plain Activity given window focus hosts the banner.
        Activity game = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        // Requests are counted from here, so the checks below hold whatever earlier tests sent.
        int requests = StandInServer.calls("/phone/get.php").size();
        AdView banner = new AdView(game, "app1");
        game.setContentView(banner);
        Game.await(() -> banner.webView != null);
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand to make the
        // banner take the page as ready and show it.
        shadowOf(banner.webView).getWebViewClient().onPageFinished(banner.webView, "");
        assertEquals(banner.webView, banner.getChildAt(0));
        assertEquals(requests + 1, StandInServer.calls("/phone/get.php").size());

        // refreshInterval is read as seconds here; advancing the main looper that far runs the
        // scheduled refresh.
        ShadowLooper.idleMainLooper(banner.refreshInterval, TimeUnit.SECONDS);
        Game.await(() -> banner.backupWebView != null);
        shadowOf(banner.backupWebView).getWebViewClient().onPageFinished(banner.backupWebView, "");
        assertEquals(banner.backupWebView, banner.getChildAt(0));
        // Exactly one more request: the refresh fetched once and loaded into the backup view, not
        // the first one.
        assertEquals(requests + 2, StandInServer.calls("/phone/get.php").size());
    }
}
