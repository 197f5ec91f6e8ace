/*
 * Drives FixedGDTV2NativeAd through a good load, bad arguments, an unfilled position and the
 * activity's lifecycle, using the started game activity under Robolectric. An anonymous subclass
 * records every status code in statuses, and the ad event listener records each AdEvent as text in
 * heard. Loads answer asynchronously, so each test polls with Game.await before asserting.
 * NativeAdWrapper is checked for forwarding the loaded ad's fields and for mapping numbered
 * reports to listener callbacks. TestBannerView is checked for sizing itself in dp.
 */
package com.valretix.platform.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.NativeAdDelegate;
import com.qq.e.ads.nativ.NativeAdEventListener;
import com.qq.e.ads.nativ.NativeAdWrapper;
import com.qq.e.ads.nativ.NativeVideoListener;
import com.qq.e.ads.nativ.s;
import com.qq.e.comm.util.AdError;
import com.valretix.ads.api.AdSlot;
import com.valretix.core.config.ConfigContainer;
import com.valretix.core.strategy.AdEvent;
import com.valretix.platform.banner.TestBannerView;

import org.cocos2dx.javascript.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The QQ network's fixed native ads through the platform adapter, wrapped for the host, and the
 * test banner.
 */
@RunWith(RobolectricTestRunner.class)
public class FixedGDTV2NativeAdTest {
    /**
     * These are thread-safe lists because listener callbacks write them while the test polls and
     * reads them.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * This list is shared by every platform a test builds, so the second case in a test reads only
     * its last entry.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private Activity game;

    @Before
    public void startTheGame() throws Exception {
        game = Game.start();
    }

    /**
     * Builds a platform for the given app key and block id. The override first lets the real
     * setStatusCode run, then appends the code, so statuses keeps the order of changes.
     */
    private FixedGDTV2NativeAd platform(String appKey, String blockId) {
        FixedGDTV2NativeAd platform = new FixedGDTV2NativeAd(new ConfigContainer.SupplierBlock(appKey, blockId)) {
            @Override
            public void setStatusCode(int statusCode) {
                super.setStatusCode(statusCode);
                statuses.add(statusCode);
            }
        };
        platform.setAdEventListener(event -> heard.add(describe(event)));
        return platform;
    }

    /**
     * Renders an event as its type, plus the code and message when its first extra is an api
     * AdError. A rejected load, for example, reads "-1 4001 Invalid arguments.".
     */
    private static String describe(AdEvent event) {
        Object extra = event.getExtras()[0];
        // This is fully qualified because the imported AdError of the other package has the same
        // simple name.
        return event.getType() + (extra instanceof com.valretix.ads.api.AdError
                ? " " + ((com.valretix.ads.api.AdError) extra).getCode() + " " + ((com.valretix.ads.api.AdError) extra).getMessage() : "");
    }

    @Test
    public void aGoodLoadHandsOverTheAdsAndTheActivitysLifeReachesTheShownOnes() throws Exception {
        FixedGDTV2NativeAd platform = platform("gdt-app", "pos1");
        assertTrue(platform.isEnable());
        assertTrue(platform.isSupport(new AdSlot("ours", 2)));

        platform.loadAd(game, new AdSlot("ours", 2));
        // The load answers asynchronously, so the main looper is idled until an event arrives.
        Game.await(() -> !heard.isEmpty());
        // On success the event's first extra is no AdError, so only its type is heard.
        assertEquals("[1]", heard.toString());
        // A good load passes through statuses 1, 2 and 3, in that order.
        assertEquals("[1, 2, 3]", statuses.toString());
        // The two ads match the slot that was built with 2.
        assertEquals(2, platform.getNativeADData().size());

        FixedGDTNativeAdData shown = (FixedGDTNativeAdData) platform.getNativeADData().get(0);
        // Marking the ad shown is what lets the platform's onResume and onDestroy reach its real
        // ad, as the next asserts check.
        shown.onShown();
        platform.onResume();
        assertEquals(1, shown.getRealAdData().resumes);
        platform.onDestroy();
        assertTrue(shown.getRealAdData().destroyed);
    }

    @Test
    public void badArgumentsAndNetworkFailuresAreReported() throws Exception {
        // An empty app key is refused at once: there is no await, and the error event is already
        // in heard.
        platform("", "pos1").loadAd(game, new AdSlot("ours", 1));
        assertEquals("[-1 4001 Invalid arguments.]", heard.toString());

        heard.clear();
        // The "nofill" block fails only after the asynchronous request, as type 2 with code 5004.
        platform("gdt-app", "nofill").loadAd(game, new AdSlot("ours", 1));
        Game.await(() -> !heard.isEmpty());
        assertEquals("[2 5004 no ad]", heard.toString());
        // After the failure the last status recorded is 4.
        assertEquals(4, (int) statuses.get(statuses.size() - 1));
    }

    @Test
    public void theWrapperForwardsTheAdAndRoutesItsEvents() throws Exception {
        FixedGDTV2NativeAd platform = platform("gdt-app", "pos1");
        platform.loadAd(game, new AdSlot("ours", 1));
        Game.await(() -> !heard.isEmpty());
        // This is the real ad behind the first data object, which the wrapper below is built
        // around.
        s ad = ((FixedGDTNativeAdData) platform.getNativeADData().get(0)).getRealAdData();

        NativeAdWrapper wrapper = new NativeAdWrapper(ad);
        // The title and description carry the ad's index and its position id, pos1.
        assertEquals("Native 1 of pos1 / Description 1", wrapper.getTitle() + " / " + wrapper.getDesc());
        assertEquals(ad.getImageUrl(), wrapper.getImageUrl());
        // The wrapper hands back the very same ad as its delegate.
        assertEquals(ad, wrapper.getDelegate());
        List<String> events = new CopyOnWriteArrayList<>();
        wrapper.setAdListener(new NativeAdEventListener() {
            public void onADExposed() { events.add("exposed"); }
            public void onADClicked() { events.add("clicked"); }
            public void onADError(AdError error) { events.add("error " + error.getErrorCode()); }
            public void onADStatusChanged() { events.add("status"); }
        });
        wrapper.bindMediaView(null, null, new NativeVideoListener() {
            public void onVideoInit() { events.add("init"); }
            public void onVideoLoading() { events.add("loading"); }
            public void onVideoReady() { events.add("ready"); }
            public void onVideoLoaded(int duration) { events.add("loaded " + duration); }
            public void onVideoStart() { events.add("start"); }
            public void onVideoPause() { events.add("pause"); }
            public void onVideoResume() { events.add("resume"); }
            public void onVideoCompleted() { events.add("completed"); }
            public void onVideoError(AdError error) { events.add("video error " + error.getErrorCode()); }
        });

        // Exposure and click on the wrapper reach the event listener directly.
        wrapper.onExposed();
        wrapper.onClicked();
        // Numbered reports on the ad are routed by type. Type 3 with 7 becomes "error 7", and type
        // 4 becomes a status change. Types 5 to 12 with 30 become the video callbacks from init to
        // completed, where only loaded shows the 30. Type 13 with 9 becomes "video error 9".
        ad.report(3, 7);
        ad.report(4);
        for (int type = 5; type <= 12; type++) {
            ad.report(type, 30);
        }
        ad.report(13, 9);
        assertEquals("[exposed, clicked, error 7, status, init, loading, ready, loaded 30, start, pause, resume, "
                + "completed, video error 9]", events.toString());
        // The click leaves the ad's click URL in the delegate's static extras map.
        assertEquals("http://mi.gdt.example/gdt/click?ad=1", NativeAdDelegate.extras.get("clickUrl"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theTestBannerSizesItselfInDpInALayout() throws Exception {
        TestBannerView banner = new TestBannerView(game, "block", "key");
        FrameLayout layout = new FrameLayout(game);
        layout.addView(banner);
        game.setContentView(layout);
        // Measuring with 0 for both sides means UNSPECIFIED, which lets the banner choose its own
        // size: 320x48 dp becomes 640x96 px.
        banner.measure(0, 0);
        assertEquals("640x96", banner.getMeasuredWidth() + "x" + banner.getMeasuredHeight());
        // The minimum height is 48 dp, which is 96 px at this density.
        assertEquals(96, banner.getMinimumHeight());
    }
}
