/*
 * Helpers shared by the ad tests. request starts MobileAds.load and stores the callback's Result
 * in an AtomicReference, then waits in Game.await until a result arrives; load adds a success
 * assertion and a cast. tracked counts the /ad/track calls that StandInServer recorded for one
 * event and unit, and awaitTracked waits for the first such call. onWifi and
 * videosLastThreeSeconds set Robolectric shadows that later loads and shows read. Events turns
 * each listener callback into a string so tests can compare the exact order.
 */
package cn.m4399.ad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.javascript.Game;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import cn.m4399.ad.api.AdLoadOptions;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.api.PreloadedAd;
import cn.m4399.ad.api.VideoAdListener;
import cn.m4399.support.Result;
import cn.m4399.support.ResultCallback;
import standin.StandInServer;

/**
 * Loads ads as a host does, records what their listener hears, and counts the trackers that
 * reached the stand-in ad server.
 */
public class Ads {

    /** What an ad's listener heard, in order. */
    public static class Events implements VideoAdListener {
        /**
         * Copy-on-write, so appends from callbacks and reads or comparisons by the test do not
         * interfere across threads.
         */
        public final List<String> heard = new CopyOnWriteArrayList<>();

        @Override
        public void onError(String message) {
            // The "error: " prefix lets tests match either the full message or just the prefix.
            heard.add("error: " + message);
        }

        @Override
        public void onShow() {
            heard.add("show");
        }

        @Override
        public void onClick() {
            heard.add("click");
        }

        @Override
        public void onClose() {
            heard.add("close");
        }

        @Override
        public void onReward() {
            heard.add("reward");
        }

        @Override
        public void onCompleted() {
            heard.add("completed");
        }

        @Override
        public void onSkip() {
            heard.add("skip");
        }
    }

    public static Result<PreloadedAd> request(AdLoadOptions prototype) throws Exception {
        // The AtomicReference makes the callback's write visible to the waiting thread; null means
        // no result yet.
        final AtomicReference<Result<PreloadedAd>> result = new AtomicReference<>();
        MobileAds.load(prototype, new ResultCallback<PreloadedAd>() {
            @Override
            public void onFinished(Result<PreloadedAd> r) {
                result.set(r);
            }
        });
        // Returns on any result, success or failure, so request itself never asserts.
        Game.await(() -> result.get() != null);
        return result.get();
    }

    @SuppressWarnings("unchecked")
    public static <T extends PreloadedAd> T load(AdLoadOptions prototype) throws Exception {
        Result<PreloadedAd> result = request(prototype);
        // The result's message becomes the assertion text, so a failed load reports its reason.
        assertTrue(result.getMessage(), result.isSuccess());
        // Unchecked cast: the caller's declared type decides, and a mismatch surfaces as a
        // ClassCastException where the caller uses the result.
        return (T) result.getData();
    }

    /**
     * Both query values must match; a call without either parameter never counts, because
     * equals(null) is false. Example: two "show" calls and one "click" call for unit "banner" give
     * tracked("show", "banner") = 2.
     */
    public static int tracked(String event, String unit) {
        int count = 0;
        for (StandInServer.Call call : StandInServer.calls("/ad/track")) {
            if (event.equals(call.query.get("event")) && unit.equals(call.query.get("unit"))) {
                count++;
            }
        }
        return count;
    }

    public static void awaitTracked(String event, String unit) throws Exception {
        // Waits only for at least one match; duplicate calls are not checked here.
        Game.await(() -> tracked(event, unit) > 0);
    }

    public static void onWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Registers the network as Wi-Fi and also makes it the active one, so code that checks
        // either view sees a connected Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
    }

    /** Robolectric's media player plays every video for three seconds. */
    public static void videosLastThreeSeconds() {
        // Every data source reports a 3000 ms duration, which the countdown and end-of-video
        // assertions rely on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }
}
