/*
 * Rewarded video ad shown in its own full-screen activity. show checks the listener type and that
 * the activity is alive, then shows a network confirmation dialog. Only the positive button goes
 * on to ActivityAd.show, which starts the activity chosen by getActivityClass with the material
 * and archetype as extras. Prototype.incubate fills those two fields, and destroy clears them.
 */
package cn.m4399.ad.advert.abs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.PreloadedAd;
import cn.m4399.ad.api.VideoAdListener;
import cn.m4399.ad.control.ui.NetworkConfirmDialog;
import cn.m4399.ad.control.ui.VideoLandActivity;
import cn.m4399.ad.control.ui.VideoPortActivity;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.support.ResourceUtils;
import cn.m4399.support.SystemChecks;

public class AbsRewardedVideoAd extends ActivityAd {

    /**
     * Returns 0.0 once destroy has cleared the material; otherwise the material must be a
     * VideoMaterial.
     */
    public double getReward() {
        if (material == null) return 0.0;

        return ((VideoMaterial) material).getReward();
    }

    @Override
    Class<? extends Activity> getActivityClass(Activity activity) {
        final Class<? extends Activity> result;
        // 设置的游戏显示方向
        switch (activity.getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                result = VideoLandActivity.class;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            default:
                result = VideoPortActivity.class;
                break;
        }

        return result;
    }

    @Override
    public void show(final Activity activity, final AdListener listener) {
        // Rewarded video ads only support its dedicated event listener
        if (!(listener == null || listener instanceof VideoAdListener)) {
            throw new IllegalArgumentException(
                "Only VideoAdListener acceptable for Rewarded video here");
        }

        // With a dead activity nothing is shown and no dialog is opened; the app only gets
        // onError.
        if (!SystemChecks.isActivityAlive(activity)) {
            if (listener != null) {
                listener.onError(ResourceUtils.getString("m4399ad_error_invalid_context"));
            }
            return;
        }

        // The positive button calls ActivityAd.show directly, so the checks in this override are
        // not repeated after the dialog. Any other button reports the non-Wi-Fi refusal as an
        // error.
        final DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    AbsRewardedVideoAd.super.show(activity, listener);
                } else {
                    if (listener != null) {
                        listener.onError(ResourceUtils.getString("m4399ad_error_denied_for_non_wifi"));
                    }
                }
            }
        };

        // An empty int array is passed as the dialog's second argument.
        NetworkConfirmDialog.showDialog(activity, new int[]{}, click);
    }

    /**
     * The parent destroy only logs; clearing the fields afterwards makes getReward return 0.0.
     */
    @Override
    public void destroy() {
        super.destroy();

        this.archetype = null;
        this.material = null;
    }

    public static final class Prototype extends AdArchetype {
        public Prototype() {
            // Rewarded videos default to VideoCloseMode(false) rather than the Manual mode
            // inherited from AdArchetype.
            this.mAdCloseMode = new AdCloseMode.VideoCloseMode(false);
        }

        @Override
        public PreloadedAd incubate(AdMaterial material) {
            // The returned ad holds this prototype and the material, and ActivityAd.show puts both
            // into the launch Intent.
            final AbsRewardedVideoAd result = new AbsRewardedVideoAd();
            result.archetype = this;
            result.material = material;
            return result;
        }

        @Override
        public Prototype withCloseMode(AdCloseMode mode) {
            return (Prototype) super.withCloseMode(mode);
        }

        @Override
        public Prototype withRequest(AdRequest request) {
            return (Prototype) super.withRequest(request);
        }

        @Override
        public Prototype withUnitId(String adUnitId) {
            return (Prototype) super.withUnitId(adUnitId);
        }
    }
}
