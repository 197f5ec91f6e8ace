/*
 * Drives InterstitialAd from a request through ready, show, click and close, and checks the cases
 * that refuse an ad. Those cases are a slot switched off in AdConfig, a package rule, server
 * errors and a cap on no-fill requests. Heard turns each listener call into a string, so the order
 * of events is checked with one toString comparison. ready() builds an ad and waits until its
 * webView exists or the listener has heard something, then finishes the page by hand. Every test
 * sets the static AdManager.startTime to 0 before each request and reads reports as debug log
 * lines.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.cocos2dx.javascript.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    /** What the game's listener heard. */
    static class Heard implements InterstitialAdListener {
        /**
         * CopyOnWriteArrayList, because callbacks may add events on other threads while the test
         * reads the list.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onInterstitialAdReady() {
            events.add("ready");
        }

        @Override
        public void onInterstitialAdFailed(String error) {
            // The error text is appended so that tests can compare error codes inside a single
            // string.
            events.add("failed " + error);
        }

        @Override
        public void onInterstitialAdShow() {
            events.add("show");
        }

        @Override
        public void onInterstitialAdClick() {
            events.add("click");
        }

        @Override
        public void onInterstitialAdClose() {
            events.add("close");
        }
    }

    private final Heard heard = new Heard();
    private Activity game;

    @Before
    public void startTheGame() throws Exception {
        game = Game.start();
        // Static AdManager state that outlives a request; every test sets it to 0 again before
        // each further ready() call.
        AdManager.startTime = 0;
        // The stored icon count is also reset, because PrefStore keeps it across tests.
        com.altavel.adsdk.utils.PrefStore.getInstance(game).setIconCont(0);
    }

    /** Requests an ad and lets its page finish loading. */
    private InterstitialAd ready(String appId, Heard listener) throws Exception {
        InterstitialAd ad = new InterstitialAd(game, appId);
        ad.setListener(listener);
        ad.requestAd();
        // The wait ends on either a created webView or an event already heard, such as a failure
        // before any page exists.
        Game.await(() -> ad.webView != null || !listener.events.isEmpty());
        if (ad.webView != null) {
            // Robolectric loads no page, so onPageFinished is called by hand; that is what makes
            // the ad report "ready".
            shadowOf(ad.webView).getWebViewClient().onPageFinished(ad.webView, "");
        }
        return ad;
    }

    @Test
    public void aReadyAdShowsInItsActivityAndReportsItsClose() throws Exception {
        InterstitialAd ad = ready("app1", heard);
        assertEquals("[ready]", heard.events.toString());
        assertTrue(ad.isReady());

        AdConstants.debugEnabled = true;
        org.robolectric.shadows.ShadowLog.clear();
        ad.show(game);
        AdConstants.debugEnabled = false;
        // With debug on, showing the ad logs its impression report against the track URL.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith(
                "sendType:SEND_TYPE_IMP  url:https://api.adserver.example/track?ad=")));
        Intent shown = shadowOf(game).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), shown.getComponent().getClassName());
        InterstitialAdActivity screen = Robolectric.buildActivity(InterstitialAdActivity.class, shown).setup().get();
        // The activity shows the same WebView instance the ad loaded, not a new one.
        assertEquals(ad.webView, screen.webView);
        assertEquals("[ready, show]", heard.events.toString());

        // Runs tasks posted to the main looper before the close button is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.closeButton.performClick();
        assertEquals("[ready, show, close]", heard.events.toString());
        assertTrue(screen.isFinishing());
    }

    private InterstitialAdActivity show(InterstitialAd ad) {
        ad.show(game);
        InterstitialAdActivity screen = Robolectric.buildActivity(InterstitialAdActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void aClickInThePageReportsItOpensTheTargetAndClosesTheAd() throws Exception {
        // An earlier interstitial, closed by its own button.
        Heard earlier = new Heard();
        // The earlier ad's listener must still read [ready, show, close] at the end, which shows
        // the landing page's close goes only to the current ad.
        show(ready("app1", earlier)).closeButton.performClick();
        AdManager.startTime = 0;
        InterstitialAd ad = ready("app1", heard);
        InterstitialAdActivity screen = show(ad);

        // The JavaScript interface registered as "adsdk" is an AdClickHandler; calling onWebClick
        // stands for a click inside the page.
        AdClickHandler page = (AdClickHandler) shadowOf(ad.webView).getJavascriptInterface("adsdk");
        page.onWebClick("https://api.adserver.example/track?ad=1&event=click");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[ready, show, click]", heard.events.toString());
        Intent landing = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(landing.getStringExtra("url").startsWith("https://api.adserver.example/landing.html?ad="));
        // The click reports to the listener, opens AdActivity on the landing URL and finishes the
        // interstitial screen.
        assertTrue(screen.isFinishing());

        // The landing page's close reaches this ad's listener.
        AdActivity landingPage = Robolectric.buildActivity(AdActivity.class, landing).setup().get();
        // Advancing one second runs the delayed task that adds the landing page's close button.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        landingPage.closeButton.performClick();
        assertEquals("[ready, show, click, close]", heard.events.toString());
        assertEquals("[ready, show, close]", earlier.events.toString());
    }

    @Test
    public void aSlotSwitchedOffByTheConfigIsRefused() throws Exception {
        AdConfig.loadConfig(game, "off-app");
        // loadConfig works in the background, so the test waits until the slot's adswitch reads
        // false.
        Game.await(() -> !(Boolean) AdConfig.getSlotValue("interst", "adswitch"));
        try {
            ready("off-app", heard);
            assertEquals("[failed Adswitch Disable]", heard.events.toString());
        } finally {
            // Reloads the app1 config and waits for adswitch to be true again, so later tests see
            // the slot switched on.
            AdConfig.loadConfig(game, "app1");
            Game.await(() -> (Boolean) AdConfig.getSlotValue("interst", "adswitch"));
        }
    }

    @Test
    public void anAdDeniedWhereItsAppIsInTheLauncherLoadsWhileItIsNot() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.adapp";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        // The package is installed with no launcher activity, and with only that the ad still
        // becomes ready.
        shadowOf(game.getPackageManager()).installPackage(app);
        ready("apk-app", heard);
        assertEquals("[ready]", heard.events.toString());

        ComponentName main = new ComponentName(app.packageName, app.packageName + ".Main");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(main,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        heard.events.clear();
        AdManager.startTime = 0;
        // Once the package has a launcher activity the same ad is refused with PKG_RULE_LIMIT; the
        // events and startTime are reset before asking again.
        ready("apk-app", heard);
        assertEquals("[failed " + com.altavel.adsdk.api.ErrorCode.PKG_RULE_LIMIT.getCode() + "]", heard.events.toString());
    }

    @Test
    public void adServerErrorsHoldNoConnectionThatALaterAdNeeds() throws Exception {
        // Three requests fail against a down /phone/get.php, then one more must succeed after the
        // server is back.
        StandInServer.setDown("/phone/get.php", true);
        try {
            for (int i = 0; i < 3; i++) {
                AdManager.startTime = 0;
                ready("app1", heard);
                // remove(0) takes each failure off the list, so the final check sees only the last
                // request's event.
                assertTrue(heard.events.remove(0).startsWith("failed"));
            }
        } finally {
            StandInServer.setDown("/phone/get.php", false);
        }
        AdManager.startTime = 0;
        ready("app1", heard);
        assertEquals("[ready]", heard.events.toString());
    }

    @Test
    public void afterTooManyRecentNoFillsRequestsAreRefused() throws Exception {
        for (int i = 0; i < 5; i++) {
            AdManager.startTime = 0;
            ready("nofill-app", heard);
            // ready can return as soon as a webView exists, before the no-fill failure arrives, so
            // the loop also waits for an event.
            Game.await(() -> heard.events.size() > 0);
            assertEquals("failed " + com.altavel.adsdk.api.ErrorCode.FOUND_AD_ERR.getCode(), heard.events.remove(0));
        }
        // The request count is taken before the sixth try; an unchanged count shows the refusal
        // came without any request being sent.
        int requests = StandInServer.calls("/phone/get.php").size();
        AdManager.startTime = 0;
        ready("nofill-app", heard);
        assertEquals("[failed " + com.altavel.adsdk.api.ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode() + "]",
                heard.events.toString());
        assertEquals(requests, StandInServer.calls("/phone/get.php").size());
    }
}
