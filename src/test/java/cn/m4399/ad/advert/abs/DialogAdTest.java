/*
 * Tests the ads that appear as dialogs, Interstitial and Canvas, on the started game activity.
 * show() shows an ad with a shared event recorder and returns the latest dialog Robolectric
 * recorded. view() finds a dialog view by resource name and casts it to the caller's type. The
 * tests check the content, the automatic and manual close modes, cancelling, and the error
 * reported for an ad that cannot show.
 */
package cn.m4399.ad.advert.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import cn.m4399.ad.Ads;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.PreloadedAd;
import cn.m4399.ad.view.AdRoundedImageView;
import cn.m4399.support.ResourceUtils;

@RunWith(RobolectricTestRunner.class)
public class DialogAdTest {
    private AppActivity activity;
    private final Ads.Events events = new Ads.Events();

    @Before
    public void startGame() throws Exception {
        activity = Game.start();
    }

    private Dialog show(PreloadedAd ad) {
        ad.show(activity, events);
        // Relies on show opening its dialog synchronously; otherwise the latest recorded dialog
        // could be an earlier one.
        return ShadowDialog.getLatestDialog();
    }

    private static <T extends View> T view(Dialog dialog, String id) {
        // The return type is generic so callers assign without a cast; a wrong type fails with a
        // ClassCastException at the assignment.
        return dialog.findViewById(ResourceUtils.getIdId(id));
    }

    @Test
    public void anInterstitialShowsItsRoundedImageAndCountsDownToItsClose() throws Exception {
        Dialog dialog = show(Ads.load(new DialogAd.Interstitial.Prototype().withUnitId("interstitial-inapp")));

        assertTrue(dialog.isShowing());
        AdRoundedImageView image = view(dialog, "m4399ad_id_view_ad_content");
        // The drawable's string is the failure message, so the actual type appears when it is not
        // rounded.
        assertTrue(String.valueOf(image.getDrawable()), image.getDrawable() instanceof RoundedBitmapDrawable);
        TextView countdown = view(dialog, "m4399ad_id_tv_close_ad");
        // The default close mode counts down from 5 s; one second later it reads 4.
        assertEquals("Closes in 5 s", countdown.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Closes in 4 s", countdown.getText().toString());
        assertEquals(Arrays.asList("show"), events.heard);

        // Six more seconds pass the remaining four, so the dialog closes itself and close follows
        // show.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("show", "close"), events.heard);
    }

    @Test
    public void anInterstitialClosedByHandClosesWithItsButton() throws Exception {
        DialogAd.Interstitial.Prototype prototype = new DialogAd.Interstitial.Prototype();
        // In Manual mode no countdown closes the dialog: it still shows after 10 s, and only the
        // close button ends it.
        prototype.withCloseMode(AdCloseMode.Manual);
        Dialog dialog = show(Ads.load(prototype.withUnitId("interstitial-inapp")));

        ImageButton close = view(dialog, "m4399ad_id_view_close_ad");
        assertTrue(close.getDrawable() != null);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(dialog.isShowing());

        close.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("show", "close"), events.heard);
    }

    @Test
    public void anAdThatCannotShowReportsTheErrorAndNoShow() throws Exception {
        // A released ad (its view is gone) shown again.
        PreloadedAd released = Ads.load(new DialogAd.Canvas.Prototype().withUnitId("canvas-inapp"));
        // Cancelling and then idling lets the first show finish closing; clearing drops its show
        // and close events so that only the second show is checked.
        show(released).cancel();
        ShadowLooper.idleMainLooper();
        events.heard.clear();
        show(released);
        // Exactly one event, an error, is heard and no show.
        assertEquals(1, events.heard.size());
        assertTrue(events.heard.get(0), events.heard.get(0).startsWith("error: "));

        // An interstitial on a finished activity.
        events.heard.clear();
        // finish() marks the activity as finishing before a fresh interstitial is loaded and shown
        // on it; that show reports an error.
        activity.finish();
        show(Ads.load(new DialogAd.Interstitial.Prototype().withUnitId("interstitial-inapp")));
        assertEquals(1, events.heard.size());
        assertTrue(events.heard.get(0), events.heard.get(0).startsWith("error: "));
    }

    @Test
    public void aCanvasShowsItsImageOnTheWholeScreenUntilCancelled() throws Exception {
        Dialog dialog = show(Ads.load(new DialogAd.Canvas.Prototype().withUnitId("canvas-inapp")));

        ImageView image = view(dialog, "m4399ad_id_view_ad_content");
        assertTrue(image.getDrawable() != null);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The canvas image is laid out at the display's full width.
        assertEquals(screenWidth, image.getLayoutParams().width);
        Ads.awaitTracked("show", "canvas-inapp");

        dialog.cancel();
        // Idling runs the close that cancel triggers, after which close follows show.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("show", "close"), events.heard);
    }
}
