/*
 * Runs the game once under Robolectric and prints its progress instead of asserting it. It prints
 * the started activity's view tree and the network position that the configuration maps the slot
 * to. It then performs a script-side load, play and close of the interstitial. It ends by printing
 * every recorded script call.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.core.data.PlatformDataLoader;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.m4399.support.ResourceUtils;

/**
 * The start command's launcher (mvn -Pstart test), not a test: starts the game under Robolectric
 * with the stand-ins, lets the game's script load and play its interstitial, and prints what the
 * game would see.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppActivity activity = Game.start();
        // Drains the main looper so that posted startup work has run before the screen is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getName() + " started; its screen:");
        print(activity.getWindow().getDecorView(), "  ");

        // The configuration loads asynchronously, and the position below would be null before it
        // arrives.
        Game.await(() -> PlatformDataLoader.getPlatformData("", "YOUR_AD_SLOT_ID") != null);
        PlatformData position = PlatformDataLoader.getPlatformData("", "YOUR_AD_SLOT_ID");
        System.out.println("== ad union started: position " + position.auPosId + " -> network "
                + position.name + ", its position " + position.positionId);

        System.out.println("== the script calls FullScreenVideoActivity.loadAd()");
        FullScreenVideoActivity.loadAd();
        // The play below needs a loaded ad, so the run waits for the script to hear the load
        // succeed.
        Game.await(() -> Cocos2dxJavascriptJavaBridge.getCalls().contains("cc.vv.WXad.InterstitialLoadSuccess()"));
        System.out.println("== the script calls FullScreenVideoActivity.playAd(); the interstitial:");
        FullScreenVideoActivity.playAd();
        // playAd shows the interstitial as a dialog, so its window is printed instead of the
        // activity's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        print(dialog.getWindow().getDecorView(), "  ");
        System.out.println("== the player closes it");
        dialog.findViewById(ResourceUtils.getIdId("m4399ad_id_view_close_ad")).performClick();

        System.out.println("== script calls: " + Cocos2dxJavascriptJavaBridge.getCalls());
    }

    /**
     * Prints one line per view, indented two spaces deeper per level. Each line has the view's
     * simple class name, its resource entry name when its id is positive, and "(hidden)" when the
     * view is not VISIBLE.
     */
    private static void print(View view, String indent) {
        // Only positive ids are looked up, because views without an id carry View.NO_ID, which is
        // -1.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
