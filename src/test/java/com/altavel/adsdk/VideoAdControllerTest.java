/*
 * Exercises VideoAdController's load, cache and show paths against a started game. One Heard
 * object records every VideoAdListener and AdActionListener callback as a word plus an id or
 * message, and tests compare the whole list. Loads are asynchronous, and tests wait on the list
 * through Game.await. A show only starts an activity, so each test builds InterstitialAdActivity
 * from the recorded intent and drives its video view by hand. Debug logging is switched on so
 * tracker sends can be checked in ShadowLog.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.altavel.adsdk.listener.AdActionListener;

import org.cocos2dx.javascript.Game;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoAdControllerTest {
    /** What the game's video and load listeners heard. */
    static class Heard implements VideoAdListener, AdActionListener {
        /**
         * Thread-safe, because callbacks arrive off the test thread while Game.await reads the
         * list.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        public void onVideoAdReady() { events.add("ready"); }
        public void onVideoAdStart() { events.add("start"); }
        /**
         * Progress and generic ad events are dropped so the list can be compared as one exact
         * string.
         */
        public void onVideoAdProgress(int progress, int percent) { }
        public void onVideoAdComplete() { events.add("complete"); }
        public void onVideoAdClose() { events.add("close"); }
        public void onVideoAdFailed(String message) { events.add("failed " + message); }
        public void onAdEvent(int id, int type, String message) { }
        /**
         * Load-listener results are recorded under the words the tests search for. onOpenUrl
         * becomes ready plus the id, and onOpenUrlWithTitle becomes error plus the id.
         */
        public void onOpenUrl(String id) { events.add("ready " + id); }
        public void onOpenUrlWithTitle(String message, String id) { events.add("error " + id); }
        public void onClose(String message) { events.add("closed " + message); }
        public void onError(String message) { events.add("failed " + message); }
        public void onExpose(String message) { events.add("exposed " + message); }
    }

    private final Heard heard = new Heard();
    private Activity game;

    @Before
    public void startTheGame() throws Exception {
        game = Game.start();
        // Resets the stored video counter so loads from earlier tests do not count against this
        // one.
        com.altavel.adsdk.utils.PrefStore.getInstance(game).setVideoCont(0);
        // Debug mode makes the SDK log each tracker send, which logged() checks; quiet() switches
        // it off after each test.
        AdConstants.debugEnabled = true;
    }

    @After
    public void quiet() {
        AdConstants.debugEnabled = false;
    }

    /**
     * Initialises the shared singleton for the app id, starts an untagged load and blocks until
     * the first event, ready or failed.
     */
    private VideoAdController load(String appId) throws Exception {
        VideoAdController videos = VideoAdController.getInstance().init(game, appId, heard);
        videos.loadVideoAd();
        Game.await(() -> !heard.events.isEmpty());
        return videos;
    }

    /**
     * True when any log recorded so far starts with prefix; tests clear ShadowLog first so only
     * later sends count.
     */
    private static boolean logged(String prefix) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith(prefix));
    }

    @Test
    public void aCachedVideoPlaysWithItsTrackersAndEndCardAndReportsItsClose() throws Exception {
        VideoAdController videos = load("video-app");
        assertEquals("[ready]", heard.events.toString());
        assertTrue(videos.isVideoReady());

        videos.showVideoAd();
        // showVideoAd does not build the screen itself, so the test takes the started intent and
        // sets up the activity from it.
        Intent shown = shadowOf(game.getApplication()).getNextStartedActivity();
        InterstitialAdActivity screen = Robolectric.buildActivity(InterstitialAdActivity.class, shown).setup().get();
        ShadowLog.clear();
        // Preparing the player starts playback: onVideoAdStart fires, and the video-start and
        // impression trackers are both sent.
        shadowOf(screen.videoPlayer.videoView).getOnPreparedListener().onPrepared(null);
        assertEquals("[ready, start]", heard.events.toString());
        assertTrue(logged("sendType:SEND_TYPE_VS") && logged("sendType:SEND_TYPE_IMP"));
        ((CompoundButton) screen.soundButton).setChecked(true);

        // Completion reports onVideoAdComplete, sends the completion tracker and loads the
        // end-card page, whose URL carries the app id.
        shadowOf(screen.videoPlayer.videoView).getOnCompletionListener().onCompletion(null);
        assertEquals("[ready, start, complete]", heard.events.toString());
        assertTrue(logged("sendType:SEND_TYPE_VC"));
        assertEquals("https://api.adserver.example/landing.html?video=video-app", shadowOf(screen.webView).getLastLoadedUrl());

        // Five seconds of looper time pass before the close click, which reports close and
        // finishes the activity.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        screen.closeButton.performClick();
        assertEquals("[ready, start, complete, close]", heard.events.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aVideoWithTheWrongMd5IsRefused() throws Exception {
        // The downloaded file does not match its MD5, so the first event is a failure and no video
        // is ready.
        VideoAdController videos = load("badmd5-app");
        assertTrue(heard.events.get(0), heard.events.get(0).startsWith("failed "));
        assertFalse(videos.isVideoReady());
    }

    @Test
    public void taggedLoadsAnswerForTheIdThatAsked() throws Exception {
        VideoAdController videos = VideoAdController.getInstance().init(game, "video-app", heard);
        // Tagged loads answer through the load listener, so the same Heard object is registered
        // for that role too.
        videos.setLoadListener(heard);
        videos.loadVideoAd("tagged-a");
        Game.await(() -> heard.events.contains("ready tagged-a"));
        assertTrue(videos.isAdCached("tagged-a"));
        assertFalse(videos.isAdCached("tagged-b"));
        videos.loadVideoAd("nofill-app");
        // The failing tagged load answers with error and its own id, not tagged-a's.
        Game.await(() -> heard.events.contains("error nofill-app"));

        videos.showVideoAd("tagged-a");
        Intent shown = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), shown.getComponent().getClassName());
        // Showing a tagged ad uses it up: isAdCached is false once the activity has been started.
        assertFalse(videos.isAdCached("tagged-a"));

        // A tagged HTML-only ad: the game hears its show and its close.
        videos.loadVideoAd("html-app");
        Game.await(() -> heard.events.contains("ready html-app"));
        // Cleared so only the HTML ad's show and close are compared.
        heard.events.clear();
        videos.showVideoAd("html-app");
        InterstitialAdActivity screen = Robolectric.buildActivity(InterstitialAdActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        assertEquals("[exposed html-app]", heard.events.toString());
        // Twenty seconds of looper time pass before the close click, which reports closed with the
        // same id.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        screen.closeButton.performClick();
        assertEquals("[exposed html-app, closed html-app]", heard.events.toString());
    }

    @Test
    public void anHtmlOnlyVideoAdShowsAsAnInterstitial() throws Exception {
        VideoAdController videos = load("html-app");
        assertEquals("[ready]", heard.events.toString());
        videos.showVideoAd();
        Intent shown = shadowOf(game).getNextStartedActivity();
        InterstitialAdActivity screen = Robolectric.buildActivity(InterstitialAdActivity.class, shown).setup().get();
        // An ad with only HTML content is still shown in InterstitialAdActivity, with a WebView.
        assertTrue(screen.webView != null);
    }
}
