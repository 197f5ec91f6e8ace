package cn.m4399.operate.control.init;

import android.app.Activity;

import cn.m4399.operate.InitCallback;
import cn.m4399.operate.control.update.UpdateChecker;
import cn.m4399.operate.control.update.UpgradeController;

/**
 * Finishes the center's start: with auto-update on, it looks for an update at once.
 */
public class OperateInitializer {
    private final Activity activity;

    public OperateInitializer(Activity activity) {
        this.activity = activity;
    }

    public void initialize(InitCallback callback) {
        // Runs before the callback, so the check has begun by the time the game hears about the
        // init.
        UpgradeController.getInstance(activity).autoCheck();
        // isDownload only reports whether auto-check is on, not whether an update was found.
        callback.onInitFinished(true, UpdateChecker.isAutoCheckEnabled());
    }
}
