/*
 * Tests a banner's life in a container added to the game's content view. loadAndShow loads a
 * banner-inapp unit with the given close mode and shows it. The tests then advance the main
 * looper's clock to see when it closes: with DelayedAuto the close is heard within five seconds
 * and the view is gone one second later, while with Manual it stays for ten seconds until destroy.
 */
package cn.m4399.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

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
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.support.ResourceUtils;

@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {
    private AppActivity activity;
    private FrameLayout container;
    /**
     * Records listener callbacks in the order they arrive; the tests compare it with exact lists,
     * so an extra or repeated event fails them.
     */
    private final Ads.Events events = new Ads.Events();

    @Before
    public void startGame() throws Exception {
        activity = Game.start();
        container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
    }

    private BannerAdView loadAndShow(AdCloseMode mode) throws Exception {
        BannerAdView banner = Ads.load(new BannerAdView.Prototype().withContainer(container)
                .withCloseMode(mode).withUnitId("banner-inapp"));
        banner.show(activity, events);
        return banner;
    }

    @Test
    public void aBannerFadesIntoItsContainerAndClosesItselfAfterTheDelay() throws Exception {
        BannerAdView banner = loadAndShow(new AdCloseMode.DelayedAuto());

        assertSame(banner, container.getChildAt(0));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A non-null animation shows that the fade-in was started on show.
        assertNotNull(banner.getAnimation());
        ImageView image = banner.findViewById(ResourceUtils.getIdId("m4399ad_id_view_ad_content"));
        assertNotNull(image.getDrawable());
        assertEquals(Arrays.asList("show"), events.heard);
        Ads.awaitTracked("show", "banner-inapp");

        // Advancing the clock five seconds runs the delayed close. The close event is heard first,
        // and the banner leaves the container only after one more second.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("show", "close"), events.heard);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void destroyRemovesAShownBanner() throws Exception {
        BannerAdView banner = loadAndShow(AdCloseMode.Manual);
        // Ten seconds pass with the banner still there, since Manual mode has no close timer.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertSame(banner, container.getChildAt(0));

        // destroy removes the banner and also reports a close, as the last assertion checks.
        banner.destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("show", "close"), events.heard);
    }
}
