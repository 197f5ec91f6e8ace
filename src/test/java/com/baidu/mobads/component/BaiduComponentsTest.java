/*
 * Tests the ad components: AdTracker's URL sends, RendererTimer's countdown, NativeViewManager's
 * single-player rule and FeedPortraitVideoView's playback reporting. Tracking tests read events
 * back from the server's recorded /ad/track calls, keeping only those whose unit query value
 * matches. The view tests run on the main looper and advance it by hand. The manager and
 * VideoEventReporter.sent are static and shared between tests, so the tests unregister from the
 * manager and clear the reporter's list.
 */
package com.baidu.mobads.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.baidu.mobads.interfaces.IXAdInstanceInfo;
import com.baidu.mobads.openad.e.RendererTimer;
import com.baidu.mobads.openad.interfaces.b.Countdown;
import com.baidu.mobads.stats.VideoEventReporter;

import org.cocos2dx.javascript.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The Baidu pieces: tracking through the sender, the renderer's countdown, and the video views'
 * listeners and manager.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduComponentsTest {
    /**
     * Every tracking URL shares this prefix and differs only in its event value, which tracked()
     * reads back.
     */
    private static final String TRACK = "https://m.sdk-api.example/ad/track?unit=baidu&event=";
    private Activity game;

    @Before
    public void startTheGame() throws Exception {
        game = Game.start();
    }

    /** An ad's tracking URLs, each for one event. */
    static class Info implements IXAdInstanceInfo {
        /**
         * Mutable, so setImpressionUrls can replace the set the tracker sends from.
         */
        Set<String> impressions = new HashSet<>(Arrays.asList(TRACK + "imp"));

        public List<String> getTimedTrackingUrls() {
            // Each %25%25 decodes to %%, so every value is a %%name%% macro that AdTracker fills
            // in before sending.
            return Arrays.asList(TRACK + "timed&cur=%25%25cur_time%25%25&start=%25%25start_time%25%25"
                    + "&area=%25%25area%25%25&mode=%25%25play_mode%25%25&at=%25%25origin_time%25%25");
        }
        public List<String> getThirdPartyTrackingUrls() { return Arrays.asList(TRACK + "third"); }
        public List<String> getStartTrackingUrls() { return Arrays.asList(TRACK + "start"); }
        public Set<String> getImpressionUrls() { return impressions; }
        public void setImpressionUrls(Set<String> urls) { impressions = urls; }
        public List<String> getCompleteTrackingUrls() { return Arrays.asList(TRACK + "complete"); }
        public List<String> getErrorTrackingUrls() { return Arrays.asList(TRACK + "error"); }
    }

    /**
     * Collects the event values of all recorded calls with the matching unit, in the order the
     * server received them.
     */
    private static List<String> tracked() {
        List<String> events = new CopyOnWriteArrayList<>();
        for (StandInServer.Call call : StandInServer.calls("/ad/track")) {
            if ("baidu".equals(call.query.get("unit"))) {
                events.add(call.query.get("event"));
            }
        }
        return events;
    }

    @Test
    public void theTrackerFillsItsMacrosAndSendsEachEventOnce() throws Exception {
        // Events from earlier tests are skipped by taking the sublist from this index.
        int before = tracked().size();
        Info info = new Info();
        // The sender makes a real blocking request per URL, so each call is recorded before the
        // next send starts.
        com.baidu.mobads.interfaces.IXAdRequestSender sender = (url, params) -> {
            try {
                ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
        AdTracker.sendUrlsWithTime(12, 3, info, sender);
        AdTracker.sendPlayUrls(info, sender);
        AdTracker.sendImpressionUrls(info, sender);
        // The second impression send reaches the server with nothing, as the single imp below
        // shows.
        AdTracker.sendImpressionUrls(info, sender);
        AdTracker.sendCompleteUrls(info, sender);
        AdTracker.sendErrorUrls(info, sender);
        // Order follows the calls: sendUrlsWithTime gives timed, and sendPlayUrls gives third then
        // start.
        assertEquals("[timed, third, start, imp, complete, error]", tracked().subList(before, tracked().size()).toString());

        StandInServer.Call timed = StandInServer.calls("/ad/track").stream()
                .filter(call -> "timed".equals(call.query.get("event"))).reduce((a, b) -> b).get();
        // Traced from sendUrlsWithTime(12, 3): cur_time becomes 12, start_time 3, area hot and
        // play_mode 0.
        assertEquals("12 3 hot 0", timed.query.get("cur") + " " + timed.query.get("start") + " "
                + timed.query.get("area") + " " + timed.query.get("mode"));
        // origin_time is filled with a positive number, so only its sign is checked.
        assertTrue(Long.parseLong(timed.query.get("at")) > 0);
    }

    @Test
    public void theRendererTimerTicksPausesResumesAndCompletes() throws Exception {
        RendererTimer timer = new RendererTimer(600, 100);
        List<String> heard = new CopyOnWriteArrayList<>();
        timer.setListener(new Countdown.TickListener() {
            public void onTick(int elapsed) { heard.add("tick " + elapsed); }
            public void onComplete() { heard.add("complete"); }
        });
        // 600 divided by 100 gives 6 total ticks.
        assertEquals(6, timer.getTotalTicks());
        timer.start();
        Game.await(() -> heard.size() >= 2);
        timer.pause();
        // The first sleep lets any tick already under way land before the count is sampled. The
        // second sleep must then add nothing.
        Thread.sleep(250);
        int paused = heard.size();
        Thread.sleep(250);
        assertEquals(paused, heard.size());
        timer.resume();
        Game.await(() -> heard.contains("complete"));
        // Ticks run from 0 through 6 inclusive, seven in all, and completion follows the last one.
        assertEquals("[tick 0, tick 1, tick 2, tick 3, tick 4, tick 5, tick 6, complete]", heard.toString());
        assertEquals(6, timer.getElapsed());
    }

    @Test
    public void onlyOneNativeVideoPlaysAndItsTapsPlayAndPause() {
        XNativeView first = new XNativeView(game);
        XNativeView second = new XNativeView(game);
        NativeViewManager.getInstance().register(first);
        NativeViewManager.getInstance().register(second);
        first.play();
        second.play();
        // Playing the second registered view returns the first to IDLE, so only one plays at a
        // time.
        assertEquals(NativeVideoView.State.IDLE, first.getVideo().getState());
        assertEquals(NativeVideoView.State.STARTED, second.getVideo().getState());

        List<String> heard = new CopyOnWriteArrayList<>();
        second.getVideo().setListener(new NativeVideoView.Listener() {
            public void onPaused() { heard.add("paused"); }
            public void onPositionUpdate(int position) { heard.add("at " + position); }
        });
        // Two seconds of looper time give position updates at 1000 and 2000.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A tap on the playing video pauses it, reporting paused and then the current position
        // again.
        second.getVideo().performClick();
        assertEquals("[at 1000, at 2000, paused, at 2000]", heard.toString());
        assertEquals(NativeVideoView.State.PAUSED, second.getVideo().getState());
        // The manager is a singleton, so both views are removed to keep later tests clean.
        NativeViewManager.getInstance().unregister(first);
        NativeViewManager.getInstance().unregister(second);
    }

    @Test
    public void theFeedVideoPlaysAndReportsItsStartImpressionCompletionAndFailure() {
        FeedPortraitVideoView view = new FeedPortraitVideoView(game);
        List<String> heard = new CopyOnWriteArrayList<>();
        view.setAdData(new FeedPortraitVideoView.AdData() {
            public void handleClick(View v) { heard.add("click"); }
            public String getVideoUrl() { return "https://m.sdk-api.example/ad/video.mp4"; }
            public Object getReportInfo() { return "ad1"; }
            public void recordImpression(View v) { heard.add("impression"); }
        });
        view.setListener(new FeedPortraitVideoView.Listener() {
            public void playCompletion() { heard.add("completed"); }
            public void playFailure() { heard.add("failed"); }
            public void renderingStart() { heard.add("rendering"); }
        });
        // The reporter's list is static, so it is cleared before the events are compared.
        VideoEventReporter.sent.clear();

        view.getPlayButton().performClick();
        assertTrue(view.isPlaying());
        // The play button hands the ad data's video URL to the play handler.
        assertEquals("https://m.sdk-api.example/ad/video.mp4", view.getPlayHandler().playing);
        view.getPlayHandler().callback.onRenderingStart();
        // The second rendering start reaches the listener again, but the impression and play_start
        // are recorded only once.
        view.getPlayHandler().callback.onRenderingStart();
        view.getPlayHandler().callback.onPlayCompletion();
        // Completion stops playing and is reported to both the listener and the reporter.
        assertFalse(view.isPlaying());
        view.getPlayHandler().callback.onPlayFailure();
        // A tap on the view goes to the ad data's handleClick.
        view.performClick();
        assertEquals("[rendering, impression, rendering, completed, failed, click]", heard.toString());
        assertEquals("[play_start ad1, play_completion ad1, play_error ad1]", VideoEventReporter.sent.toString());
    }
}
