/*
 * The tests start DownloadService from the Intent an APK ad's touch queued, build the service with
 * Robolectric and call onStartCommand by hand. Progress is followed through the text of
 * notification id 1, which notice() reads. Wi-Fi is switched through the shadow
 * ConnectivityManager, an install is simulated by broadcasting ACTION_PACKAGE_ADDED, and a failing
 * server through StandInServer.setDown. Records live in RecordDao, so one test saves a record
 * directly and lets service creation find it.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.altavel.adsdk.utils.DownloadRecord;
import com.altavel.adsdk.utils.NetworkUtil;
import com.altavel.adsdk.utils.RecordDao;

import org.cocos2dx.javascript.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloading an advertised app: from an APK ad's click to the installer, the install and the
 * app's start; the pause off Wi-Fi; and the day's unfinished downloads when the part starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private Activity game;

    @Before
    public void startTheGame() throws Exception {
        game = Game.start();
        // The part's singletons keep the first test's app: its network state and its records.
        for (Class<?> singleton : new Class<?>[]{NetworkUtil.class, com.altavel.adsdk.utils.DatabaseManager.class}) {
            // Depends on each class keeping its singleton in a static field named instance;
            // renaming it makes getDeclaredField throw NoSuchFieldException, and every test then
            // fails in setup.
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The static download path is pointed at Adkit/Download under the external storage
        // directory of this test's environment.
        DownloadService.downloadPath = android.os.Environment.getExternalStorageDirectory() + "/Adkit/Download/";
    }

    private void onWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi entry is set, and its detailed state and state are kept in agreement:
        // both connected or both disconnected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private String notice() {
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service's notification is read at id 1; with none shown, the empty string makes the
        // endsWith checks simply false.
        Notification shown = shadowOf(nm).getNotification(1);
        return shown == null ? "" : String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Clicks an APK ad and returns the start of the download service that it asks for. */
    private Intent clickAnApkAd() throws Exception {
        CopyOnWriteArrayList<NativeAd> ads = new CopyOnWriteArrayList<>();
        AdListener2 listener = new AdListener2() {
            public void onAdRecieved(String msg, NativeAd nativeAd) { ads.add(nativeAd); }
            public void onAdFailed(String msg) { }
        };
        AdLoader.getInstance().init(game, "apk-app", listener);
        AdLoader.getInstance().requestAd(listener);
        Game.await(() -> !ads.isEmpty());
        AdLoader.getInstance().onTouch(ads.get(0).getIndex(), 1, 2, 3, 4);
        Intent start;
        // Skips queued service starts whose id extra is missing or negative, the -1 default, until
        // the one carrying a download record id appears; the loop also ends if the queue runs out.
        do {
            start = shadowOf(game.getApplication()).getNextStartedService();
        } while (start != null && start.getLongExtra("id", -1) < 0);
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        return start;
    }

    @Test
    public void anApkAdIsDownloadedInstalledReportedAndOpened() throws Exception {
        onWifi(true);
        Intent start = clickAnApkAd();
        // Robolectric does not deliver the start Intent itself, so the service is created and
        // onStartCommand is called with the same Intent and start id 1.
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().get();
        service.onStartCommand(start, 0, 1);

        // Waits until the notification text ends with the suffix the service writes once the file
        // is complete; the installer then opens the APK by its package-archive MIME type.
        Game.await(() -> notice().endsWith("\u5df2\u4e0b\u8f7d\u5b8c\u6210,\u70b9\u51fb\u8bf7\u5b89\u88c5!"));
        Intent installer = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // Installed without a launcher activity, the app is not opened.
        game.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.adapp")));
        // Idling the main looper delivers the broadcast to the service's receiver before the
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(game.getApplication()).getNextStartedActivity());

        // Gives the package a launcher activity, so the second broadcast finds something to open
        // and the notification text changes.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.adapp", "com.example.adapp.Main"));
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.adapp", "com.example.adapp.Main"),
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        game.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.adapp")));
        Game.await(() -> notice().endsWith("\u5df2\u5b89\u88c5\u6210\u529f,\u70b9\u51fb\u8fdb\u5165!"));
        assertEquals("com.example.adapp", shadowOf(game.getApplication()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void offWifiTheDownloadPausesAndAsksToGoOn() throws Exception {
        onWifi(false);
        Intent start = clickAnApkAd();
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        // The notice text is also the assert message, so a failure shows what was displayed off
        // Wi-Fi.
        assertTrue(notice(), notice().contains("WIFI"));

        Intent ask = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(NetworkChangeActivity.class.getName(), ask.getComponent().getClassName());
        // NetworkChangeActivity shows an AlertDialog; its positive button is the choice to go on.
        Robolectric.buildActivity(NetworkChangeActivity.class, ask).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent goOn;
        // Passes over queued service starts until one carries isdown set to true.
        do {
            goOn = shadowOf(game.getApplication()).getNextStartedService();
        } while (!goOn.getBooleanExtra("isdown", false));
        // Defaults -1 and -2 differ, so a missing id on either side fails; equal ids show the
        // resumed download is the same record.
        assertEquals(start.getLongExtra("id", -1), goOn.getLongExtra("id", -2));
    }

    @Test
    public void theDaysUnfinishedDownloadsResumeWhenThePartStarts() throws Exception {
        onWifi(true);
        // The record is saved straight to RecordDao and stamped with the current day of year, so
        // it counts as one of today's unfinished downloads.
        DownloadRecord record = new DownloadRecord();
        record.setUrl("https://m.sdk-api.example/ad/adapp.apk?unfinished=1");
        record.setPkgName("com.example.adapp");
        record.setAppName("Stand-in app");
        long id = RecordDao.saveRecord(game, record);
        RecordDao.updateDayOfYear(game, new ArrayList<>(Arrays.asList(id)));

        // Only create, with no onStartCommand: creating the service alone is what picks the record
        // up and finishes it.
        Robolectric.buildService(DownloadService.class).create();
        Game.await(() -> notice().endsWith("\u5df2\u4e0b\u8f7d\u5b8c\u6210,\u70b9\u51fb\u8bf7\u5b89\u88c5!"));
    }

    @Test
    public void aFailedDownloadIsTriedOnceMoreThenGivenUp() throws Exception {
        onWifi(true);
        Intent start = clickAnApkAd();
        DownloadRecord record = RecordDao.getRecordById(game, start.getLongExtra("id", -1));
        // The record's URL path is the key under which StandInServer counts and fails calls.
        String path = Uri.parse(record.getUrl()).getPath();
        int tries = standin.StandInServer.calls(path).size();
        standin.StandInServer.setDown(path, true);
        try {
            DownloadService service = Robolectric.buildService(DownloadService.class, start).create().get();
            service.onStartCommand(start, 0, 1);
            // Two more calls mean the first try plus one retry, and an empty requestToDownloadId
            // means the service dropped the download.
            Game.await(() -> standin.StandInServer.calls(path).size() == tries + 2 && DownloadService.requestToDownloadId.isEmpty());
            // The notification must not carry the completion suffix.
            assertTrue(notice(), !notice().endsWith("\u70b9\u51fb\u8bf7\u5b89\u88c5!"));
        } finally {
            // Restored in finally, so a failing assert does not leave the path down for later
            // tests.
            standin.StandInServer.setDown(path, false);
        }
    }
}
