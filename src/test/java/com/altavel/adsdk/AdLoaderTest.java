/*
 * Requests a native ad through the AdLoader singleton and checks the ad's image, title, icon and
 * text. It also checks that display and touch send impression and click reports, seen as debug log
 * lines, and that a touch opens AdActivity on a landing URL. A second app id covers an ad whose
 * click first looks up a click id at /phone/clickid.php and opens the page built from it.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.cocos2dx.javascript.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    /**
     * CopyOnWriteArrayList, because the listener adds ads on whatever thread delivers them while
     * the test polls.
     */
    private final List<NativeAd> ads = new CopyOnWriteArrayList<>();
    private final AdListener2 listener = new AdListener2() {
        @Override
        public void onAdRecieved(String msg, NativeAd nativeAd) {
            ads.add(nativeAd);
        }

        @Override
        public void onAdFailed(String msg) {
        }
    };
    private Activity game;

    @Before
    public void startTheGame() throws Exception {
        game = Game.start();
    }

    private NativeAd request(String appId) throws Exception {
        // AdLoader is a singleton, so init is called again in each test with this test's activity
        // and app id.
        AdLoader loader = AdLoader.getInstance();
        loader.init(game, appId, listener);
        loader.requestAd(listener);
        Game.await(() -> !ads.isEmpty());
        // The list belongs to this test instance and starts empty, so the first ad is the one this
        // request delivered.
        return ads.get(0);
    }

    private Intent landingPage() throws Exception {
        // Waits until an activity start is queued on the application; getNextStartedActivity then
        // removes it from the shadow's queue.
        Game.await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        Intent landing = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), landing.getComponent().getClassName());
        return landing;
    }

    @Test
    public void aNativeAdIsDeliveredAndItsClickOpensTheLandingPage() throws Exception {
        NativeAd ad = request("app1");
        assertTrue(ad.getImageUrl().contains("/ad/image.png?w=300&h=300"));
        assertTrue(ad.getTitle().startsWith("Ad "));
        assertTrue(ad.getIconUrl().contains("/ad/image.png?w=64&h=64"));
        assertTrue(ad.getDesc().startsWith("Text of ad "));

        // Debug logging is on only around these two calls, and ShadowLog is cleared first, so
        // matching lines come from these reports alone. Logging is then turned back off because
        // the flag is static.
        AdConstants.debugEnabled = true;
        org.robolectric.shadows.ShadowLog.clear();
        AdLoader.getInstance().reportDisplay(ad.getIndex());
        AdLoader.getInstance().onTouch(ad.getIndex(), 1, 2, 3, 4);
        AdConstants.debugEnabled = false;
        assertTrue(org.robolectric.shadows.ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("sendType:SEND_TYPE_IMP")));
        assertTrue(org.robolectric.shadows.ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("sendType:SEND_TYPE_CLICK")));
        assertTrue(landingPage().getStringExtra("url").startsWith("https://api.adserver.example/landing.html?ad="));
    }

    @Test
    public void anAdAskingForItsClickIdIsOpenedAtTheLookedUpPage() throws Exception {
        NativeAd ad = request("clickid-app");
        // The lookup count is taken before the touch, so the check below expects exactly one more
        // whatever earlier tests did.
        int lookups = StandInServer.calls("/phone/clickid.php").size();
        AdLoader.getInstance().onTouch(ad.getIndex(), 1, 2, 3, 4);
        String url = landingPage().getStringExtra("url");
        assertEquals(lookups + 1, StandInServer.calls("/phone/clickid.php").size());
        // The URL is passed as the assert message, so a failure shows the URL that was opened; the
        // looked-up click id begins with C.
        assertTrue(url, url.startsWith("https://api.adserver.example/landing.html?clickid=C"));
    }
}
