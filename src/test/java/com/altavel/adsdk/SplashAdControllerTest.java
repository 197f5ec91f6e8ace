/*
 * Drives SplashAdController from a started game and records each SplashListener callback, in
 * order, as a string. The first test waits for the controller's WebView to exist and ends its page
 * load by hand. It then clicks through the JavaScript bridge and advances the main looper until
 * the timeout fires. The second test uses an app id whose load fails and expects exactly one
 * failure, carrying FOUND_AD_ERR's code.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import org.cocos2dx.javascript.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashAdControllerTest {
    /**
     * Thread-safe, because Game.await polls the list while callbacks arrive asynchronously.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final SplashListener listener = new SplashListener() {
        @Override
        public void onAdFailed(String desc) {
            heard.add("failed " + desc);
        }

        @Override
        public void onAdShown() {
            heard.add("shown");
        }

        @Override
        public void onAdClick() {
            heard.add("click");
        }

        @Override
        public void onAdTimeout() {
            heard.add("timeout");
        }
    };
    private Activity game;
    private FrameLayout container;

    @Before
    public void startTheGame() throws Exception {
        game = Game.start();
        container = new FrameLayout(game);
        // Resets the static AdManager.endTime so a value left by an earlier test does not carry
        // over.
        AdManager.endTime = 0;
    }

    @Test
    public void theSplashShowsItsPageFadingInAndTimesOut() throws Exception {
        SplashAdController splash = new SplashAdController(game, container, "app1", listener);
        // The WebView is created asynchronously, so the test polls for the field before using it.
        Game.await(() -> splash.webView != null);
        // Calling onPageFinished directly is what produces the show: onAdShown is called, the view
        // becomes the container's first child and it gets a fade-in AlphaAnimation.
        shadowOf(splash.webView).getWebViewClient().onPageFinished(splash.webView, "");
        assertEquals("[shown]", heard.toString());
        assertEquals(splash.webView, container.getChildAt(0));
        assertTrue(splash.webView.getAnimation() instanceof AlphaAnimation);

        ((AdClickHandler) shadowOf(splash.webView).getJavascriptInterface("adsdk")).onWebClick("");
        // Five seconds of looper time after the click let the splash timer fire, so timeout is
        // heard after click.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("[shown, click, timeout]", heard.toString());
    }

    @Test
    public void aFailedLoadReportsItsCode() throws Exception {
        new SplashAdController(game, container, "nofill-app", listener);
        Game.await(() -> !heard.isEmpty());
        // The failure message is only the error code's string; nothing else is heard before it.
        assertEquals("[failed " + com.altavel.adsdk.api.ErrorCode.FOUND_AD_ERR.getCode() + "]", heard.toString());
    }
}
