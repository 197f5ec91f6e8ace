/*
 * Runs FeedLoader against a started game and records each success list and each error code. load()
 * builds an AdConfig with a retry count, starts the load and waits for either result. The first
 * test inspects a loaded ad, shows its view and clicks it, and checks the tracker logs and the
 * landing activity. The second shows the no-fill limit: after five failed loads the sixth is
 * answered with the limit code.
 */
package com.calbetor.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.altavel.adsdk.AdActivity;
import com.altavel.adsdk.AdConstants;
import com.altavel.adsdk.utils.PrefStore;
import com.calbetor.config.AdConfig;
import com.calbetor.data.FeedAdData;

import org.cocos2dx.javascript.Game;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FeedLoaderTest {
    /**
     * Thread-safe, since the listener fires off the test thread while Game.await polls.
     */
    private final List<FeedAdData> ads = new CopyOnWriteArrayList<>();
    private final List<String> errors = new CopyOnWriteArrayList<>();
    private final FeedLoader.FeedListener listener = new FeedLoader.FeedListener() {
        @Override
        public void onSuccess(List<FeedAdData> feedAds) {
            ads.addAll(feedAds);
        }

        @Override
        public void onError(String errorCode) {
            errors.add(errorCode);
        }
    };
    private Activity game;

    @Before
    public void startTheGame() throws Exception {
        game = Game.start();
        // Debug mode makes tracker sends show up in ShadowLog.
        AdConstants.debugEnabled = true;
        // Resets the stored native counter so no-fills from earlier tests do not count toward this
        // test's limit.
        PrefStore.getInstance(game).setNativeCont(0);
    }

    @After
    public void quiet() {
        AdConstants.debugEnabled = false;
    }

    private void load(String appId, int count) throws Exception {
        // The retry count is passed through AdConfig; a count of 2 here yields two ads.
        new FeedLoader().load(new AdConfig.AdConfigBuilder(game, appId).setRetryCount(count).build(), listener);
        Game.await(() -> !ads.isEmpty() || !errors.isEmpty());
    }

    @Test
    public void theFeedAdsComeWithTheirImagesAndReportTheirShowAndClick() throws Exception {
        load("app1", 2);
        assertEquals("[]", errors.toString());
        assertEquals(2, ads.size());
        FeedAdData ad = ads.get(0);
        assertTrue(ad.getTitle().endsWith("for feed"));
        assertTrue(ad.getDescription().startsWith("Description of ad "));
        assertEquals(3, ad.getImageList().size());
        assertEquals(2, ad.resolveLayoutType());

        ShadowLog.clear();
        game.setContentView(ad.getAdView());
        // Idling the main looper lets the attached view report its impression.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("sendType:SEND_TYPE_IMP")));
        ad.getAdView().performClick();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("sendType:SEND_TYPE_CLICK")));
        // The click opens AdActivity, the SDK's landing screen.
        Intent landing = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), landing.getComponent().getClassName());
    }

    @Test
    public void afterTooManyNoFillsTheFeedIsRefused() throws Exception {
        // Five no-fill loads, with errors cleared after each so that only the sixth reply is
        // compared.
        for (int i = 0; i < 5; i++) {
            load("nofill-app", 1);
            errors.clear();
        }
        load("nofill-app", 1);
        assertEquals("[" + com.altavel.adsdk.api.ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode() + "]",
                errors.toString());
    }
}
