/*
 * Tests what a clicked banner ad does, which depends on its unit id. The helper click shows a
 * banner of that unit with Ads.load, clicks its image and waits for the click tracker. Each test
 * then checks what the app was asked to start or show. An in-app target opens
 * TargetBrowseActivity, whose web view reloads after an error. A browser target sends an
 * ACTION_VIEW intent. An APK target asks for confirmation, downloads, hands the file to the
 * installer and later launches the installed app. A mini-game target falls back to a web dialog.
 */
package cn.m4399.ad.model.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.ad.Ads;
import cn.m4399.ad.control.ui.TargetBrowseActivity;
import cn.m4399.ad.view.BannerAdView;
import cn.m4399.support.ResourceUtils;
import cn.m4399.support.webview.BrowseUrlDialog;

@RunWith(RobolectricTestRunner.class)
public class AdActionTest {
    /**
     * Landing URL of the banner-inapp and banner-browser units; both tests compare the started
     * intent and the loaded page against it.
     */
    private static final String TARGET = "http://m.sdk-api.example/ad/target.html";
    private AppActivity activity;
    /**
     * One listener per test instance. It collects event names such as "show" and "click" in heard,
     * so the assertion in click sees every event since the test began.
     */
    private final Ads.Events events = new Ads.Events();

    @Before
    public void startGame() throws Exception {
        activity = Game.start();
    }

    /** Shows a banner of the unit and clicks its image. */
    private void click(String unit) throws Exception {
        // Each click adds a new container to the content view so the banner has an attached
        // parent. The APK test clicks twice and so adds two containers.
        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        BannerAdView banner = Ads.load(new BannerAdView.Prototype().withContainer(container).withUnitId(unit));
        banner.show(activity, events);
        // The click goes to the ad's image view (m4399ad_id_view_ad_content), not to the banner
        // view itself.
        banner.findViewById(ResourceUtils.getIdId("m4399ad_id_view_ad_content")).performClick();
        assertTrue(events.heard.contains("click"));
        // Blocks until the click tracker of this unit reaches the server, so every later check
        // runs after tracking.
        Ads.awaitTracked("click", unit);
    }

    /**
     * Reads the application's queue of started activities, where the browser and launch intents
     * are expected, unlike the activity's queue read in the in-app test.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void anInAppUrlOpensTheBrowseActivityWhichRetriesAFailedLoad() throws Exception {
        click("banner-inapp");
        // The browse intent is taken from the activity's own queue, so it must have been started
        // from the activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TargetBrowseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TARGET, intent.getStringExtra("cn.m4399.ad.KEY_TARGET_URL"));

        // setup drives create, start and resume, so by the next line the web view has already been
        // asked to load the target.
        TargetBrowseActivity browser = Robolectric.buildActivity(TargetBrowseActivity.class, intent).setup().get();
        WebView web = browser.findViewById(ResourceUtils.getIdId("m4399sdk_support_al_webview"));
        assertEquals(TARGET, shadowOf(web).getLastLoadedUrl());
        // Calling the web view client's onReceivedError directly simulates a failed load; the
        // browse activity must show its network-error view in response.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_TIMED_OUT", TARGET);
        View error = browser.findViewById(ResourceUtils.getIdId("m4399sdk_support_ripple_network_error"));
        assertEquals(View.VISIBLE, error.getVisibility());

        // Tapping the error view must hide it and load the same target again, which the last
        // loaded URL confirms.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(TARGET, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aSystemUrlOpensTheSystemBrowser() throws Exception {
        click("banner-browser");
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(TARGET), intent.getData());
    }

    @Test
    public void anApkIsDownloadedOnConfirmThenInstalledAndLaunchedOnceInstalled() throws Exception {
        click("banner-apk");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ad app", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the toast posted after the confirm click is shown before it is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("Downloading Ad app…", ShadowToast.getTextOfLatestToast());
        // Both the download-start and download-end trackers must reach the server before the
        // installer is expected.
        Ads.awaitTracked("downloadStart", "banner-apk");
        Ads.awaitTracked("downloadEnd", "banner-apk");

        // Polls the activity's started intents until one carries the APK MIME type, which means
        // the downloaded file went to the installer.
        Game.await(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });

        // The system installs it: its install trackers are sent.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.adapp";
        installed.versionCode = 1;
        // Adds the package to the package manager, then broadcasts ACTION_PACKAGE_ADDED with a
        // package: URI of the same name, which must trigger the install tracker.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.adapp")));
        Ads.awaitTracked("install", "banner-apk");

        // Installed, the same ad launches it.
        ComponentName main = new ComponentName("com.example.adapp", "com.example.adapp.Main");
        // Registers a launcher activity for the package so that a launch intent for it resolves.
        // The second click then starts the app instead of offering the download again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main,
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        click("banner-apk");
        Intent launch = nextStarted();
        assertEquals("com.example.adapp", launch.getComponent().getPackageName());
    }

    @Test
    public void aMiniGameWithoutTheGameBoxOpensItsFallbackPage() throws Exception {
        click("banner-minigame");
        // The cast fails with ClassCastException, failing the test, if the action showed any other
        // kind of dialog.
        BrowseUrlDialog page = (BrowseUrlDialog) ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        WebView web = page.findViewById(ResourceUtils.getIdId("m4399sdk_support_al_webview"));
        assertEquals("http://app.example/app-wap-qd-sdk.html", shadowOf(web).getLastLoadedUrl());
    }
}
