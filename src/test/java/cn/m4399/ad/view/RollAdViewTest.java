/*
 * Tests a roll ad that showRoll, run before each test, loads for the roll-inapp unit and shows in
 * a new parent with the factor 0.5. The first test checks how it is laid out. The others each end
 * it in one way (close, its close button or destroy), and each must report exactly one close after
 * the show.
 */
package cn.m4399.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.m4399.ad.Ads;
import cn.m4399.support.ResourceUtils;

@RunWith(RobolectricTestRunner.class)
public class RollAdViewTest {
    private AppActivity activity;
    private FrameLayout parent;
    private RollAdView roll;
    private final Ads.Events events = new Ads.Events();

    @Before
    public void showRoll() throws Exception {
        activity = Game.start();
        parent = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(parent);
        roll = Ads.load(new RollAdView.Prototype().withUnitId("roll-inapp"));
        // The last argument is the scale factor; the image's layout size checked below (300 by
        // 250) results from it.
        roll.show(activity, events, parent, 0.5);
    }

    @Test
    public void aRollShowsItsImageScaledInItsParent() {
        assertSame(roll, parent.getChildAt(0));
        assertEquals(View.VISIBLE, roll.getVisibility());
        View image = roll.findViewById(ResourceUtils.getIdId("m4399ad_id_view_ad_content"));
        assertEquals(300, image.getLayoutParams().width);
        assertEquals(250, image.getLayoutParams().height);
        assertEquals(Arrays.asList("show"), events.heard);
    }

    @Test
    public void closeRemovesItAndReportsTheClose() {
        // close removes the roll from its parent and reports the close to the listener.
        roll.close();
        assertEquals(0, parent.getChildCount());
        assertEquals(Arrays.asList("show", "close"), events.heard);
    }

    @Test
    public void itsCloseButtonRemovesIt() {
        roll.findViewById(ResourceUtils.getIdId("m4399ad_id_view_close_ad")).performClick();
        assertEquals(0, parent.getChildCount());
        assertEquals(Arrays.asList("show", "close"), events.heard);
    }

    @Test
    public void destroyTearsItDown() {
        roll.destroy();
        // destroy is checked by the roll's own child count, since it empties the roll rather than
        // checking removal from the parent.
        assertEquals(0, roll.getChildCount());
        assertEquals(Arrays.asList("show", "close"), events.heard);
    }
}
