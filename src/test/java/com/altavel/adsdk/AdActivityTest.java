/*
 * Opens AdActivity with a landing URL and the interstitial ad type, then checks that its first
 * child WebView loads that URL. It also checks that a close button is added after a second and
 * that clicking it finishes the activity and sends "close" to InterstitialAd.sharedListener, which
 * InterstitialAdTest.Heard records.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.cocos2dx.javascript.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {
    @Test
    public void theLandingPageShowsItsUrlAndClosingItClosesTheInterstitial() throws Exception {
        Game.start();
        InterstitialAdTest.Heard heard = new InterstitialAdTest.Heard();
        // sharedListener is static, so an AdActivity built on its own, with no InterstitialAd
        // object, still reaches this listener.
        InterstitialAd.sharedListener = heard;
        Intent intent = new Intent().putExtra("url", "https://api.adserver.example/landing.html?ad=1")
                .putExtra(AdKeys.adType, "interst");
        AdActivity page = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        WebView web = (WebView) page.rootLayout.getChildAt(0);
        assertEquals("https://api.adserver.example/landing.html?ad=1", shadowOf(web).getLastLoadedUrl());

        // The close button is posted with a delay; advancing the main looper one second runs that
        // task, and the static closeButtonAdded flag shows it ran.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(AdActivity.closeButtonAdded);
        page.closeButton.performClick();
        assertEquals("[close]", heard.events.toString());
        assertTrue(page.isFinishing());
    }
}
