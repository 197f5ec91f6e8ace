/*
 * Gates a caller's DialogInterface.OnClickListener on the network. On Wi-Fi, showDialog calls it
 * with BUTTON_POSITIVE at once; otherwise it shows this non-cancelable dialog. show registers
 * activity lifecycle callbacks and a connectivity receiver, both of which call autoConfirm, and
 * sets the dismiss listener that unregisters them. Confirm, cancel and autoConfirm dismiss before
 * calling the listener.
 */
package cn.m4399.ad.control.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.m4399.support.AppInfo;
import cn.m4399.support.DeviceInfo;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;

public class NetworkConfirmDialog extends Dialog {
    final Activity activity;
    /**
     * Gets BUTTON_POSITIVE from confirm or autoConfirm and BUTTON_NEUTRAL from cancel.
     */
    final DialogInterface.OnClickListener listener;
    LifecycleDispatcher.Callbacks lifecycleCallbacks;
    NetworkReceiver networkReceiver;
    /**
     * Starts true so a connectivity change soon after show can confirm before any resume event
     * arrives.
     */
    boolean resumed = true;

    /**
     * Resource ids: index 0 titles the dialog, 1 labels confirm, 2 labels cancel; an empty array
     * keeps all layout texts.
     */
    private final int[] buttonTexts;

    private NetworkConfirmDialog(@NonNull Activity activity, int[] texts, DialogInterface.OnClickListener cb) {
        super(activity, ResourceUtils.getStyleId("m4399ad.Dialog.Alert"));
        // Back presses and outside taps leave the dialog open.
        setCancelable(false);

        this.activity = activity;
        this.listener = cb;
        this.buttonTexts = texts;
    }

    final void autoConfirm() {
        // Needs all three: the dialog is showing, the activity is resumed and the device is on
        // Wi-Fi; Wi-Fi arriving while paused waits for the next resume.
        if (isShowing() && resumed && DeviceInfo.isWifi()) {
            // Dismiss comes first so isShowing turns false and the dismiss listener unregisters,
            // which stops a later broadcast from confirming twice.
            dismiss();
            listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
    }

    final class NetworkReceiver extends BroadcastReceiver {
        private NetworkReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("+++++: network type: %s, activity onResumed: %s, dialog showing: %s", DeviceInfo.getNetworkType(), resumed, isShowing());
            autoConfirm();
        }
    }

    public static void showDialog(Activity activity, int[] texts, DialogInterface.OnClickListener cb) {
        if (DeviceInfo.isWifi()) {
            // On Wi-Fi the callback receives a null dialog, so it must not rely on that argument.
            cb.onClick(null, DialogInterface.BUTTON_POSITIVE);
        } else {
            new NetworkConfirmDialog(activity, texts, cb).show();
        }
    }

    private void registerLifecycle() {
        lifecycleCallbacks = new DialogLifecycleCallbacks(this);
        LifecycleDispatcher.register(activity, lifecycleCallbacks);
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // DialogDismissListener unregisters it from this same application context.
        activity.getApplicationContext().registerReceiver(networkReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = AppInfo.getLayoutInflater().inflate(ResourceUtils.getLayoutId("m4399ad_dialog_network_confirm"), null);

        /// Title; texts that the caller leaves out keep the layout's own
        TextView title = (TextView) view.findViewById(ResourceUtils.getIdId("m4399ad_id_alert_title"));
        if (buttonTexts.length > 0) title.setText(buttonTexts[0]);

        /// Confirm, cancel
        TextView sure = (TextView) view.findViewById(ResourceUtils.getIdId("m4399ad_id_alert_sure"));
        if (buttonTexts.length > 1) sure.setText(buttonTexts[1]);
        sure.setOnClickListener(new ConfirmClickListener(this));
        TextView cancel = (TextView) view.findViewById(ResourceUtils.getIdId("m4399ad_id_alert_cancel"));
        if (buttonTexts.length > 2) cancel.setText(buttonTexts[2]);
        cancel.setOnClickListener(new CancelClickListener(this));

        int width = ResourceUtils.getResources().getDimensionPixelOffset(ResourceUtils.getDimenId("m4399ad_video_dialog_width"));
        setContentView(view, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        // super.show comes first so isShowing is already true when the receiver and callbacks
        // start calling autoConfirm.
        super.show();
        registerLifecycle();
        registerNetworkReceiver();
        setOnDismissListener(new DialogDismissListener(this));
    }
}
