/*
 * Tests the rewarded video ad from load through its player activity. Before each test the game
 * starts, Wi-Fi is made active, videos last 3 s, and the "video-inapp" unit is loaded. play()
 * shows the ad on the host and checks that the next started intent targets the landscape or
 * portrait player, matching the host's requested orientation. It then builds that player from the
 * intent, so tests can click its views and advance the main looper. The tests cover the countdown
 * and reward at the end, the mobile-data question and how it is cleaned up, landscape selection,
 * and quitting early.
 */
package cn.m4399.ad.advert.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import cn.m4399.ad.Ads;
import cn.m4399.ad.control.ui.VideoLandActivity;
import cn.m4399.ad.control.ui.VideoPortActivity;
import cn.m4399.support.ResourceUtils;

@RunWith(RobolectricTestRunner.class)
public class AbsRewardedVideoAdTest {
    private AppActivity host;
    private AbsRewardedVideoAd ad;
    private final Ads.Events events = new Ads.Events();

    @Before
    public void loadOnWifi() throws Exception {
        // The shadows are set after the game starts and before load, so the load and later
        // playback see Wi-Fi and the 3 s duration.
        host = Game.start();
        Ads.onWifi();
        Ads.videosLastThreeSeconds();
        ad = Ads.load(new AbsRewardedVideoAd.Prototype().withUnitId("video-inapp"));
    }

    private Activity play() {
        ad.show(host, events);
        // Robolectric records the started intent instead of launching it, so the player is built
        // from that intent below.
        Intent started = shadowOf(host).getNextStartedActivity();
        // Landscape selects VideoLandActivity; any other value, including the default unspecified
        // orientation, selects VideoPortActivity.
        Class<? extends Activity> player = host.getRequestedOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? VideoLandActivity.class : VideoPortActivity.class;
        assertEquals(player.getName(), started.getComponent().getClassName());
        // setup drives the player through create, start and resume, so its views exist before the
        // tests look them up.
        return Robolectric.buildActivity(player, started).setup().get();
    }

    private static View view(Activity activity, String id) {
        // Ids are resolved by resource name through ResourceUtils rather than through generated R
        // constants.
        return activity.findViewById(ResourceUtils.getIdId(id));
    }

    @Test
    public void theVideoPlaysWithItsCountdownAndRewardsItsEnd() throws Exception {
        Activity player = play();
        TextView countdown = (TextView) view(player, "m4399ad_id_tv_close_ad");
        // Idling runs the first posted tick, so the countdown shows 3 for the 3000 ms video.
        ShadowLooper.idleMainLooper();
        assertEquals("3", countdown.getText().toString());
        // One second later the countdown reads 2, and only show has been heard.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2", countdown.getText().toString());
        assertEquals(Arrays.asList("show"), events.heard);
        Ads.awaitTracked("videoStart", "video-inapp");

        // Three more seconds pass the remaining two, so the video ends: completed and then reward,
        // in that order.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("show", "completed", "reward"), events.heard);
        assertEquals(10.0, ad.getReward(), 0);
        // The countdown hides once the video has ended.
        assertEquals(View.GONE, countdown.getVisibility());
        Ads.awaitTracked("videoEnd", "video-inapp");

        // After the end, the close view closes without asking: close is heard and the player
        // finishes.
        view(player, "m4399ad_id_view_close_ad").performClick();
        assertEquals(Arrays.asList("show", "completed", "reward", "close"), events.heard);
        assertTrue(player.isFinishing());
    }

    @Test
    public void offWifiTheVideoAsksFirstAndTheQuestionGoesWithItsActivity() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is marked disconnected and LTE mobile is made active, so showing the ad has to ask
        // first.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        // A second AppActivity owns the question, so destroying it leaves the host untouched.
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        ad.show(game.get(), events);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals("Play the video without Wi-Fi?",
                ((TextView) asked.findViewById(ResourceUtils.getIdId("m4399ad_id_alert_title"))).getText().toString());

        // Destroying the owning activity must dismiss the dialog and unregister its connectivity
        // receiver. The receiver is matched by class-name suffix because it is a nested class.
        game.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertFalse(asked.isShowing());
        assertTrue(shadowOf(host.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                .stream().noneMatch(receiver -> receiver.getClass().getName().endsWith("NetworkConfirmDialog$NetworkReceiver")));
    }

    @Test
    public void aLandscapeGamePlaysItInLandscape() {
        // Set before play, so play's own assertion expects VideoLandActivity; that assertion is
        // the whole check.
        host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        play();
    }

    @Test
    public void quittingBeforeTheEndAsksFirstAndReportsASkip() {
        Activity player = play();
        // After 1 s of the 3 s video the end has not come, so the close click asks first instead
        // of closing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view(player, "m4399ad_id_view_close_ad").performClick();

        // Pressing the dialog's cancel view quits the video: skip then close is heard, with no
        // completed or reward, and the player finishes.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getIdId("m4399ad_id_alert_cancel")).performClick();
        assertEquals(Arrays.asList("show", "skip", "close"), events.heard);
        assertTrue(player.isFinishing());
    }
}
