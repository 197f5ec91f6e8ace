/*
 * Base for ads shown in an Android Dialog: loadMaterial inflates the content view, show builds a
 * dialog around it with the subclass theme and sets up the close control, and release dismisses
 * the dialog and stops any countdown. Cancelling the dialog leads back to release through
 * DialogCancelListener, and an auto-close countdown calls release when it ends.
 */
package cn.m4399.ad.display;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.core.BaseAdView;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;
import cn.m4399.support.SystemChecks;

public abstract class DialogAdView extends BaseAdView {

    private View contentView;
    private CloseCountdown countdown;
    private Dialog dialog;

    DialogAdView(AdArchetype archetype, AdMaterial material) {
        super(archetype, material);
    }

    private void setupCloseButton() {
        // Auto-closable ads get a CloseCountdown on the close text view; others only get the close
        // icon set on the image button.
        AdCloseMode adCloseMode = archetype.getAdCloseMode();
        if (adCloseMode.isAutoClosable()) {
            final TextView view = (TextView) contentView.findViewById(
                    ResourceUtils.getIdId("m4399ad_id_tv_close_ad"));
            countdown = new CloseCountdown(this,
                    view,
                    adCloseMode.getDelaySeconds(),
                    ResourceUtils.getString("m4399ad_fmt_close_ad_delayed"));
            countdown.tick();
        } else {
            final ImageButton button = (ImageButton) contentView.findViewById(
                    ResourceUtils.getIdId("m4399ad_id_view_close_ad"));
            button.setImageResource(ResourceUtils.getDrawableId("m4399ad_ic_close_ad"));
        }
    }

    @Override
    public void release() {
        super.release();

        if (isDialogShowing()) {
            dialog.dismiss();
        }

        // Cancelling stops pending ticks, so the countdown cannot call release again.
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
        contentView = null;
        dialog = null;

        Logger.info("%s: canvas or interstitial ad is destroyed", getClass().getSimpleName());
    }

    @Override
    public void show(Activity activity, AdListener listener) {
        // A dialog still up from an earlier call is dismissed, so only one is shown.
        if (isDialogShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        bind(activity, listener);
        // When the activity is not alive, no dialog is made and an error is reported instead.
        if (SystemChecks.isActivityAlive(activity)) {
            try {
                dialog = new Dialog(activity, getThemeId());
                // Relies on loadMaterial having set contentView; any exception here, a null view
                // included, is caught below, reported, and skips the base show.
                dialog.setContentView(contentView, contentView.getLayoutParams());
                dialog.show();

                dialog.setOnCancelListener(new DialogCancelListener(this));
                setupCloseButton();
            } catch (Exception exception) {
                Logger.error("ERROR: show ad dialog failed: %s", exception.getMessage());
                notifyError(ResourceUtils.getString("m4399ad_error_show_dialog_exception"));
                return;
            }

            super.show(activity, listener);
        } else {
            notifyError(ResourceUtils.getString("m4399ad_error_invalid_context"));
        }
    }

    @Override
    public void loadMaterial(AdMaterial material) {
        super.loadMaterial(material);
        contentView = material.inflate(this, createInnerView(), createSizeCalculator(), archetype);
    }

    protected abstract int getThemeId();

    protected boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }
}
