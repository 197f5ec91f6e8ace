/*
 * Tests the update dialog's download while the APK path fails. offerTheUpdate checks for the
 * update, waits for controller.checked, makes the APK unavailable, shows the update dialog and
 * taps its OK button, which opens a DownloadDialog. failed waits for the toast of either one
 * failed attempt or the final give-up. A test then retries with the server back, which leads to
 * the installer, or keeps failing until the retries are used up.
 */
package cn.m4399.operate.control.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.cocos2dx.javascript.Game;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.operate.ui.dialog.DownloadDialog;
import cn.m4399.support.ResourceUtils;
import standin.StandInServer;

/**
 * The update dialog's download: its dialog, the retries that RetryCounter allows, then giving up.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeControllerTest {
    private static final String APK = "/openapi/update.apk";
    private Activity game;
    private UpgradeController controller;

    @Before
    public void offerTheUpdate() throws Exception {
        game = Game.start();
        controller = UpgradeController.getInstance(game);
        controller.checkUpdate(info -> { });
        Game.await(() -> controller.checked);
        // The APK is made unavailable only after the check, so the check succeeds and only the
        // download fails.
        StandInServer.setDown(APK, true);
        controller.showUpdateDialog();
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getIdId("update_ok")).performClick();
    }

    @After
    public void destroy() {
        StandInServer.setDown(APK, false);
        // Destroys the singleton center so the next test starts from a new instance.
        SingleOperateCenter.getInstance().destroy();
    }

    /** Waits for the download to fail and returns its dialog. */
    private Dialog failed() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownloadDialog);
        // "Service Unavailable" follows each failed attempt and the other text follows the
        // give-up, so the same wait serves both cases.
        Game.await(() -> "Service Unavailable".equals(ShadowToast.getTextOfLatestToast())
                || "The download failed too many times.".equals(ShadowToast.getTextOfLatestToast()));
        return dialog;
    }

    @Test
    public void aRetriedDownloadCompletesInTheDialogAndGoesToTheInstaller() throws Exception {
        View retry = failed().findViewById(ResourceUtils.getIdId("download_retry"));
        assertEquals(View.VISIBLE, retry.getVisibility());

        StandInServer.setDown(APK, false);
        retry.performClick();
        // After the retry the latest dialog is the one whose text must read "Downloaded" once the
        // installer is started.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Game.await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        assertEquals("Downloaded", ((TextView) dialog.findViewById(ResourceUtils.getIdId("download_text"))).getText());
        Intent installer = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void afterThreeRetriesTheDownloadGivesUp() throws Exception {
        for (int i = 0; i < 3; i++) {
            // The toast is reset before each wait, so failed sees the toast of the new attempt and
            // not the old one.
            ShadowToast.reset();
            failed().findViewById(ResourceUtils.getIdId("download_retry")).performClick();
        }
        ShadowToast.reset();
        // The fourth failure, after three retries, gives up: it shows its toast and closes both
        // the download dialog and the update dialog.
        Dialog last = failed();
        assertEquals("The download failed too many times.", ShadowToast.getTextOfLatestToast());
        assertFalse(last.isShowing());
        assertFalse(controller.updateDialog.isShowing());
    }
}
