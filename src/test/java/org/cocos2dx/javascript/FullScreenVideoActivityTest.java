/*
 * Exercises the interstitial from the script's side through FullScreenVideoActivity.loadAd and
 * playAd. Outcomes are observed as calls recorded by Cocos2dxJavascriptJavaBridge and as requests
 * recorded by StandInServer. Both records only grow across tests, so each test reads counts and
 * sizes before acting and compares them afterwards. Most tests first wait until the ad
 * configuration for YOUR_AD_SLOT_ID has loaded. Other tests cover a failing ad server, a cleared
 * configuration cache, unfilled or unknown positions, and the query a media report carries.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.elvatix.adunion.UnionInterstitial;
import com.elvatix.adunion.callback.InterstitialListener;
import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.core.data.PlatformDataLoader;
import com.elvatix.adunion.core.stat.MediaLogger;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import cn.m4399.support.ResourceUtils;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoActivityTest {
    private AppActivity game;
    private int scriptCallsBefore;

    @Before
    public void startGame() throws Exception {
        // The bridge's call list is static and outlives each test, so its size is noted before the
        // game starts.
        scriptCallsBefore = Cocos2dxJavascriptJavaBridge.getCalls().size();
        game = Game.start();
    }

    /**
     * Returns only the calls made since this test began, as a view from the noted offset.
     */
    private List<String> scriptCalls() {
        List<String> all = Cocos2dxJavascriptJavaBridge.getCalls();
        return all.subList(scriptCallsBefore, all.size());
    }

    private void awaitConfig() throws Exception {
        // Configuration arrives asynchronously after start, and the lookup returns null until
        // then.
        Game.await(() -> PlatformDataLoader.getPlatformData("", "YOUR_AD_SLOT_ID") != null);
    }

    /**
     * Counts the media.log requests whose "source" query value equals the given one, such as "req"
     * or "show".
     */
    private static int reports(String source) {
        int count = 0;
        for (StandInServer.Call call : StandInServer.calls("/mobile_union/media.log")) {
            if (source.equals(call.query.get("source"))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void theScriptLoadsAndPlaysTheInterstitialAndHearsItsClose() throws Exception {
        awaitConfig();
        int requests = reports("req");
        FullScreenVideoActivity.loadAd();
        Game.await(() -> scriptCalls().contains("cc.vv.WXad.InterstitialLoadSuccess()"));
        // Exactly one load request is reported for one loadAd.
        assertEquals(requests + 1, reports("req"));

        int shows = reports("show");
        FullScreenVideoActivity.playAd();
        // The dialog is already showing when playAd returns, although its show report is sent
        // later.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Game.await(() -> reports("show") == shows + 1);

        int clicks = reports("click");
        // A tap on the ad's content view is what produces the click report.
        dialog.findViewById(ResourceUtils.getIdId("m4399ad_id_view_ad_content")).performClick();
        Game.await(() -> reports("click") == clicks + 1);

        dialog.findViewById(ResourceUtils.getIdId("m4399ad_id_view_close_ad")).performClick();
        // The close is heard by the script at once, as its latest call.
        assertEquals("cc.vv.WXad.InterstitialAdClose()", scriptCalls().get(scriptCalls().size() - 1));

        // Played again after its close, the released ad does nothing: no show counted, nothing heard.
        int tracked = StandInServer.calls("/ad/track").size();
        int heard = scriptCalls().size();
        FullScreenVideoActivity.playAd();
        // There is no condition to await when nothing should happen, so the test sleeps and then
        // drains the main looper before checking that nothing was counted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shows + 1, reports("show"));
        assertEquals(tracked, StandInServer.calls("/ad/track").size());
        assertEquals(heard, scriptCalls().size());
    }

    @Test
    public void aLoadThatTheAdServerFailsReachesTheScriptAsLoadFailed() throws Exception {
        awaitConfig();
        // The path is restored in the finally block, so a timeout here leaves the server working
        // for later tests.
        StandInServer.setDown("/openapiv2/ad-material.html", true);
        try {
            ShadowLog.clear();
            FullScreenVideoActivity.loadAd();
            Game.await(() -> scriptCalls().contains("cc.vv.WXad.InterstitialLoadFailed()"));
        } finally {
            StandInServer.setDown("/openapiv2/ad-material.html", false);
        }
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag(FullScreenVideoActivity.TAG);
        // The failure also leaves a logged message under the activity's tag.
        assertNotNull(logged.get(logged.size() - 1).msg);
    }

    @Test
    public void withoutConfigTheScriptHearsTheLoadFailed() throws Exception {
        // Clearing the static platform-data cache leaves loadAd with no configuration.
        Field cache = Class.forName("com.elvatix.adunion.core.data.PlatformDataStore").getDeclaredField("cache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();

        FullScreenVideoActivity.loadAd();
        // Without configuration the failure reaches the script at once, as the first call of this
        // test.
        assertEquals("cc.vv.WXad.InterstitialLoadFailed()", scriptCalls().get(0));
    }

    @Test
    public void aPositionWithoutFillOrWithoutItsNetworkFailsToLoad() throws Exception {
        awaitConfig();
        final AtomicReference<String> heard = new AtomicReference<>();
        InterstitialListener listener = new InterstitialListener() {
            public void onInterstitialLoaded() {
                heard.set("loaded");
            }

            public void onInterstitialLoadFailed(String message) {
                heard.set("failed: " + message);
            }

            public void onInterstitialClosed() {
            }

            public void onInterstitialClicked() {
            }
        };
        new UnionInterstitial(game, "nofill-slot", listener);
        // The unfilled slot fails only after its request, so the test waits for the listener.
        Game.await(() -> heard.get() != null);
        assertTrue(heard.get().startsWith("failed"));

        new UnionInterstitial(game, "other-slot", listener);
        // This is read with no wait: an unknown network is refused while the constructor runs, and
        // the message names it.
        assertEquals("failed: No network in this app for othernet", heard.get());
    }

    @Test
    public void mediaReportsReachTheStatsServerWithTheirQuery() throws Exception {
        awaitConfig();
        PlatformData position = PlatformDataLoader.getPlatformData("", "YOUR_AD_SLOT_ID");
        int before = reports("video_error");
        MediaLogger.reportVideoError(position, "video");
        // The report is sent asynchronously, so the test waits for its source count to grow by
        // one.
        Game.await(() -> reports("video_error") == before + 1);

        List<StandInServer.Call> calls = StandInServer.calls("/mobile_union/media.log");
        // The query of the newest media.log request is the one just sent.
        Map<String, String> query = calls.get(calls.size() - 1).query;
        assertEquals("stat.mediaunion.example", calls.get(calls.size() - 1).host);
        assertEquals("YOUR_UNION_APP_ID", query.get("appId"));
        assertEquals("video", query.get("adType"));
        assertEquals("4399", query.get("channel"));
        assertEquals("YOUR_AD_SLOT_ID", query.get("posId"));
        assertEquals("interstitial-inapp", query.get(""));
        assertEquals("1.1.7", query.get("version"));
    }
}
