/*
 * Robolectric tests of the native ad. Before each test the game starts and an empty FrameLayout is
 * added to the activity's content as the ad's container. Each test then loads a unit with the
 * TITLE inflator and checks the views, the listener's events and the server's trackers that follow
 * show, performAction, playVideo and destroy. The expected titles, description, type and width are
 * the data that each loaded unit carries.
 */
package cn.m4399.ad.advert.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import cn.m4399.ad.Ads;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.control.ui.TargetBrowseActivity;

@RunWith(RobolectricTestRunner.class)
public class AbsNativeAdTest {
    private AppActivity activity;
    private FrameLayout container;
    /**
     * JUnit builds a new instance for each test, so heard starts empty every time.
     */
    private final Ads.Events events = new Ads.Events();

    /**
     * A host inflator that renders only the ad's title, so the first test can read the title back
     * from the container.
     */
    private static final MobileAds.Native.Inflator TITLE = new MobileAds.Native.Inflator() {
        @Override
        public View inflate(Context context, MobileAds.Native ad) {
            TextView title = new TextView(context);
            title.setText(ad.getTitle());
            return title;
        }
    };

    @Before
    public void startGame() throws Exception {
        activity = Game.start();
        // A fresh container for each test, attached to the content root so that it is part of the
        // window.
        container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
    }

    private MobileAds.Native load(String unit) throws Exception {
        // The container and the inflator go on the prototype before load; the container-less test
        // builds its own prototype without one.
        return Ads.load(new AbsNativeAd.Prototype().withContainer(container).withInflator(TITLE)
                .withUnitId(unit));
    }

    @Test
    public void aNativeAdFillsItsContainerWithTheHostsViewAndPerformsItsAction() throws Exception {
        MobileAds.Native ad = load("native-inapp");
        ad.show(activity, events);

        // The inflated title is the container's first child as soon as show returns, so show fills
        // the container synchronously.
        assertEquals("Ad native-inapp", ((TextView) container.getChildAt(0)).getText().toString());
        assertEquals("Ad native-inapp", ad.getTitle());
        assertEquals("Open the page", ad.getShortDesc());
        assertSame(MobileAds.Native.MaterialType.Image, ad.getMaterialType());
        assertSame(MobileAds.Native.ActionType.Browse, ad.getActionType());
        assertEquals(600, ad.getMediaSpec().getWidth());
        // Waits for the show tracker before the action, so the later click tracker cannot be
        // confused with it.
        Ads.awaitTracked("show", "native-inapp");

        ad.performAction(activity);
        // Robolectric records started intents instead of launching them, so the Browse action is
        // checked through the next started activity's class.
        assertEquals(TargetBrowseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Ads.awaitTracked("click", "native-inapp");

        ad.destroy();
        // destroy both empties the container and reports close, which is why close is last in the
        // expected order.
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("show", "click", "close"), events.heard);
    }

    @Test
    public void withoutAContainerTheAdIsNotShownAndSaysWhy() throws Exception {
        MobileAds.Native ad = Ads.load(new AbsNativeAd.Prototype().withInflator(TITLE).withUnitId("native-inapp"));
        ad.show(activity, events);
        // Only the error is heard and no show, so a missing container stops the ad before it
        // counts as shown.
        assertEquals(Arrays.asList("error: The ad has no container."), events.heard);
    }

    @Test
    public void aVideoThatCannotPlaySaysSoAndTheAdStaysReadable() throws Exception {
        MobileAds.Native ad = load("videonative-inapp");
        ad.show(activity, events);
        // This test sets no media info for the video, unlike the next test, and the expected
        // result is show followed by the playback error.
        ad.playVideo(new SurfaceView(activity));
        assertEquals(Arrays.asList("show", "error: The video could not play."), events.heard);
        // A failed playback still leaves the ad's data readable.
        assertEquals("Ad videonative-inapp", ad.getTitle());
    }

    @Test
    public void aVideoMaterialPlaysOnTheHostsSurface() throws Exception {
        // Set before load, so the video's source reports a 3000 ms duration when it plays.
        Ads.videosLastThreeSeconds();
        MobileAds.Native ad = load("videonative-inapp");
        ad.show(activity, events);
        assertSame(MobileAds.Native.MaterialType.Video, ad.getMaterialType());

        ad.playVideo(new SurfaceView(activity));
        Ads.awaitTracked("videoStart", "videonative-inapp");
        // Advancing the looper by the video's full 3 s reaches its end, which sends the videoEnd
        // tracker and the completed event.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Ads.awaitTracked("videoEnd", "videonative-inapp");
        // No close is expected because destroy is never called in this test.
        assertEquals(Arrays.asList("show", "completed"), events.heard);
    }
}
