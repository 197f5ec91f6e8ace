/*
 * Holds the operate center's single instance. init sets up the recharge part from the game's
 * configuration, reads the installed version code and builds the device-info JSON. init must run
 * before getDeviceInfo, which returns null until then, and before the version code is meaningful.
 */
package cn.m4399.operate.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.provider.DeviceManager;
import cn.m4399.support.DeviceInfo;
import cn.m4399.support.Logger;

/**
 * The operate center's state: its configuration, the device info its requests carry, and the
 * recharge part set up with the game's configuration.
 */
public class OperateCore {
    private static final OperateCore instance = new OperateCore();
    private final Config config = new Config();
    private String deviceInfo;

    /**
     * The center's own settings: auto-update (the center then looks for updates itself, and a
     * manual check is refused) and the installed version.
     */
    public static class Config {
        /**
         * False unless setAutoUpdate is called.
         */
        private boolean autoUpdate;
        /**
         * Set only by OperateCore.init, and stays 0 if the package lookup fails.
         */
        private int versionCode;

        public boolean isAutoUpdate() {
            return autoUpdate;
        }

        public void setAutoUpdate(boolean autoUpdate) {
            this.autoUpdate = autoUpdate;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }

    public static OperateCore getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        OperateCenterConfig game = OperateCenterConfig.getConfig();
        // The device manager is set up before the recharge settings are filled in.
        DeviceManager.getInstance().init(activity);
        RechargeSettings.getSettings().setGame(game.getGameKey(), game.getGameName(), game.getGameChannel(),
                game.getOrientation());
        RechargeSettings.getSettings().setSupportExcess(game.isSupporExcess());
        try {
            // Read before the device-info JSON is built, so that JSON carries it.
            config.versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("No package info: %s", e.getMessage());
        }
        try {
            // A single JSON string with the keys udid, model, os, version_code and game_key.
            deviceInfo = new JSONObject().put("udid", DeviceInfo.getDeviceId()).put("model", Build.MODEL)
                    .put("os", Build.VERSION.RELEASE).put("version_code", config.versionCode)
                    .put("game_key", game.getGameKey()).toString();
        } catch (JSONException e) {
            // If building the JSON fails, an empty object is sent instead of null.
            deviceInfo = "{}";
        }
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public Config getConfig() {
        return config;
    }
}
