/*
 * One end-to-end test of an app's details page reached from a video ad. It loads the "video-apk"
 * rewarded video on Wi-Fi, builds the portrait player from the started intent, and clicks the
 * player's shared action area. It then follows the resulting intent to AndroidGameDetails and
 * checks the name, info line, description and screenshots. It also opens and closes the gallery,
 * and checks that the action button asks for confirmation and sends a click tracker.
 */
package cn.m4399.ad.control.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.m4399.ad.Ads;
import cn.m4399.ad.advert.abs.AbsRewardedVideoAd;
import cn.m4399.support.ResourceUtils;

@RunWith(RobolectricTestRunner.class)
public class AndroidGameDetailsTest {

    private static View view(Activity activity, String id) {
        return activity.findViewById(ResourceUtils.getIdId(id));
    }

    @Test
    public void theAppOfAVideoAdShowsItsDetailsAndScreenshotsAndItsActionWorks() throws Exception {
        AppActivity host = Game.start();
        Ads.onWifi();
        Ads.videosLastThreeSeconds();
        AbsRewardedVideoAd ad = Ads.load(new AbsRewardedVideoAd.Prototype().withUnitId("video-apk"));
        ad.show(host, new Ads.Events());
        // The portrait player is expected because this test never sets the host to landscape.
        Activity player = Robolectric.buildActivity(VideoPortActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        view(player, "m4399ad_id_ad_action_container_shared").performClick();
        Intent intent = shadowOf(player).getNextStartedActivity();
        assertEquals(AndroidGameDetails.class.getName(), intent.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(AndroidGameDetails.class, intent).setup().get();
        // Advancing one second runs work that the details page posted, before its texts are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals("Ad app", ((TextView) view(details, "m4399ad_id_tv_target_name")).getText().toString());
        // Only the end of the info line is checked; its start is not asserted.
        assertTrue(((TextView) view(details, "m4399ad_id_tv_game_info")).getText().toString()
                .endsWith("1200 downloads · puzzle casual"));
        assertEquals("The app's long description.",
                ((TextView) view(details, "m4399ad_id_tv_target_desc")).getText().toString());
        ViewGroup screenshots = (ViewGroup) view(details, "m4399ad_id_ll_screenshots");
        assertEquals(2, screenshots.getChildCount());

        // Clicking the second screenshot opens the gallery; back then hides the gallery instead of
        // leaving the page.
        screenshots.getChildAt(1).performClick();
        View gallery = view(details, "m4399ad_id_gallery");
        assertEquals(View.VISIBLE, gallery.getVisibility());
        details.onBackPressed();
        assertEquals(View.GONE, gallery.getVisibility());

        TextView action = (TextView) view(details, "m4399ad_id_btn_ad_action");
        assertEquals("Download now", action.getText().toString());
        action.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        // The click tracker is awaited while the confirmation dialog is still showing, with no
        // answer given.
        Ads.awaitTracked("click", "video-apk");
    }
}
