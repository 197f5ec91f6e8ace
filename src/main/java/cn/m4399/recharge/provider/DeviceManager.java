package cn.m4399.recharge.provider;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The recharge part's hold on the app: its context, the device info the game gives, and the image
 * loader of the channel icons. init also sets up the recharge records (RecConfig).
 */
public class DeviceManager {
    private static final DeviceManager instance = new DeviceManager();
    private static Context appContext;
    private static DisplayImageOptions displayImageOptions;
    private String deviceInfo;

    public static DeviceManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so the static field does not
        // hold on to an Activity.
        appContext = context.getApplicationContext();
        // Runs after appContext is set.
        RecConfig.init(appContext);
        // ImageLoader is a process-wide singleton; this check leaves an existing setup by the host
        // app in place.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(appContext));
        }
        // Icons are cached in memory and on disk. getDisplayImageOptions returns null until init
        // has run.
        displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static DisplayImageOptions getDisplayImageOptions() {
        return displayImageOptions;
    }
}
