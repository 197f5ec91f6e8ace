/*
 * Turns an ad's JSON into one of three Serializable action kinds and runs that action. fromJson
 * picks the subclass from actionType and hands it the matching sub-object. Each subclass reports
 * its ActionType, a button text resource and a Bundle of its data, binds its action area through
 * ActionAreaBinder, and performs onAction. Web targets open in TargetBrowseActivity or through a
 * system VIEW intent. Mini-games and installed apps go through AppLauncher, and APKs not counted
 * as installed go to ApkDownloader.
 */
package cn.m4399.ad.model.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.control.ui.TargetBrowseActivity;
import cn.m4399.ad.model.track.AdEventTracker;
import cn.m4399.ad.layout.ActionAreaBinder;
import cn.m4399.support.Logger;
import cn.m4399.support.Result;
import cn.m4399.support.ResourceUtils;
import cn.m4399.support.Sdk;
import cn.m4399.support.SystemChecks;
import cn.m4399.support.serialize.SerializableJSONArray;
import cn.m4399.support.webview.BrowseUrlDialog;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The action of an ad, built from its JSON.
 */
public abstract class AdAction implements Serializable {
    /**
     * The URL opened in the SDK's browse activity.
     */
    private static final int TYPE_IN_APP_URL = 1;

    /**
     * The URL opened by the system.
     */
    private static final int TYPE_SYSTEM_URL = 2;
    /**
     * The APK(App).
     */
    private static final int TYPE_APK = 6;
    /**
     * The mini-game.
     */
    private static final int TYPE_MINI_GAME = 7;

    /**
     * This page will be opened when launching the mini-game fails with code 21.
     */
    private static final String FALLBACK_URL = "http://app.example/app-wap-qd-sdk.html";

    /**
     * Instances are Serializable; changing this id makes previously serialized actions fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5402919759195448239L;

    /**
     * Not final because each subclass constructor assigns it after super; getShortDesc returns it.
     */
    String mShortDesc;
    /**
     * The raw actionType. TargetUrl switches on it to choose in-app or system opening, and
     * isApkType compares it with TYPE_APK.
     */
    final int mType;

    AdAction(int type) {
        mType = type;
    }

    /**
     * Open the target with a system VIEW intent.
     *
     * @param url The target url.
     */
    private static void openUri(Uri url) {
        // Any failure to start, such as no app handling the URI, is logged and shown as a short
        // toast instead of propagating.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            // NEW_TASK lets the intent start from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Sdk.getContext().startActivity(intent);
        } catch (Exception e) {
            Logger.error("Execute intent action failed: %s", e.getMessage());
            Toast.makeText(Sdk.getContext(),
                    ResourceUtils.getStringId("m4399ad_message_exe_action_failed"),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * An unknown or missing actionType, which optInt reads as 0, matches no case and returns null.
     * For example, actionType 2 builds a TargetUrl from targetInfo with the system-opening type,
     * and actionType 6 builds a TargetApk from appInfo.
     */
    public static AdAction fromJson(JSONObject dataJson) {
        AdAction action = null;
        switch (dataJson.optInt("actionType")) {
            case TYPE_IN_APP_URL:
                action = new TargetUrl(dataJson.optJSONObject("targetInfo"), TYPE_IN_APP_URL);
                break;
            case TYPE_SYSTEM_URL:
                action = new TargetUrl(dataJson.optJSONObject("targetInfo"), TYPE_SYSTEM_URL);
                break;
            case TYPE_APK:
                action = new TargetApk(dataJson.optJSONObject("appInfo"));
                break;
            case TYPE_MINI_GAME:
                action = new TargetMiniGame(dataJson.optJSONObject("minigameInfo"));
                break;
        }
        return action;
    }

    public abstract MobileAds.Native.ActionType getActionType();

    public abstract Bundle toBundle();

    public abstract void inflate(ViewGroup root);

    public abstract int getActionText();

    public abstract void onAction(Context context, AdEventTracker track);

    public final String getShortDesc() {
        return mShortDesc;
    }

    /**
     * True for TargetApk, whose constructor passes TYPE_APK.
     */
    public boolean isApkType() {
        return mType == TYPE_APK;
    }

    /**
     * Mini-game target that holds the game id used for launching plus a name, icon and description
     * for display.
     */
    public static class TargetMiniGame extends AdAction {
        private static final long serialVersionUID = 6997086236703203474L;
        private final String mGameId;
        private final String mGameName;
        private final String mIconUrl;

        TargetMiniGame(JSONObject infoJson) {
            super(TYPE_MINI_GAME);

            // Missing keys become empty strings rather than null.
            mGameId = infoJson.optString("gameId", "");
            mGameName = infoJson.optString("gameName", "");
            mIconUrl = infoJson.optString("icon", "");
            mShortDesc = infoJson.optString("description", "");
        }

        public String getGameName() {
            return mGameName;
        }

        public String getGameIcon() {
            return mIconUrl;
        }

        public String getGameDesc() {
            return mShortDesc;
        }

        @Override
        public MobileAds.Native.ActionType getActionType() {
            return MobileAds.Native.ActionType.Play;
        }

        @Override
        public Bundle toBundle() {
            // Carries no data; onAction launches by game id instead.
            return new Bundle();
        }

        @Override
        public int getActionText() {
            return ResourceUtils.getStringId("m4399ad_action_play");
        }

        @Override
        public void inflate(ViewGroup root) {
            new ActionAreaBinder().bindMiniGameAction(this, root);
        }

        @Override
        public void onAction(Context context, AdEventTracker track) {
            // A successful launch shows nothing; on failure, the code decides between the fallback
            // browse dialog and a toast of the launcher's message.
            Result r = new AppLauncher().launchMiniGame(context, mGameId);
            if (!r.isSuccess()) {
                if (r.getCode() == 21) {
                    new BrowseUrlDialog(context, FALLBACK_URL).show();
                } else {
                    Toast.makeText(context, r.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Web target. The same class serves both URL types, and mType decides where onAction opens
     * mUrl.
     */
    public static class TargetUrl extends AdAction {
        private static final long serialVersionUID = 6159213719927018535L;

        private final String mUrl;

        TargetUrl(JSONObject infoJson, int type) {
            super(type);
            mUrl = infoJson.optString("url", "");
            // Without a description the URL itself becomes the short description; for example
            // {"url":"u"} gives "u".
            mShortDesc = infoJson.optString("description", mUrl);
        }

        public String getUrlDesc() {
            return mShortDesc;
        }

        @Override
        public MobileAds.Native.ActionType getActionType() {
            return MobileAds.Native.ActionType.Browse;
        }

        @Override
        public Bundle toBundle() {
            Bundle b = new Bundle();
            // The same key that TargetApk's bundle uses for its download URL.
            b.putString("KEY_BUNDLE_NORMAL_URL", mUrl);
            return b;
        }

        @Override
        public int getActionText() {
            return ResourceUtils.getStringId("m4399ad_action_browse");
        }

        @Override
        public void inflate(ViewGroup root) {
            new ActionAreaBinder().bindUrlAction(this, root);
        }

        @Override
        public void onAction(Context context, AdEventTracker track) {
            // Type 1 opens in TargetBrowseActivity and type 2 hands the URL to the system; any
            // other type does nothing.
            switch (mType) {
                case TYPE_IN_APP_URL:
                    openInApp(context);
                    break;
                case TYPE_SYSTEM_URL:
                    // Reading the URL back from toBundle yields mUrl itself.
                    openUri(Uri.parse(toBundle().getString("KEY_BUNDLE_NORMAL_URL")));
                    break;
                default:
                    break;
            }
        }

        /**
         * Starts TargetBrowseActivity with the caller's context and no NEW_TASK flag, passing mUrl
         * as the target-URL extra.
         */
        private void openInApp(Context context) {
            Intent intent = new Intent(context, TargetBrowseActivity.class);
            intent.putExtra("cn.m4399.ad.KEY_TARGET_URL", mUrl);
            context.startActivity(intent);
        }
    }

    /**
     * APK target. The package name and version code decide between launching and downloading; the
     * other fields are exposed through getters and toBundle.
     */
    public static class TargetApk extends AdAction {
        private static final long serialVersionUID = 1669841314725269636L;

        private final String mPkgName;
        private final int mVersionCode;
        private final String mApkMd5;
        private final String mApkUrl;
        private final String mAppIcon;
        private final String mAppName;

        private final long mSizeInByte;
        private final long mAmountDownload;
        /**
         * JSONArray is not Serializable, so tags and screenshots are kept as SerializableJSONArray
         * to let the whole action serialize.
         */
        private final SerializableJSONArray mLabels;
        private final SerializableJSONArray mScreenShots;
        private final String mLongDesc;

        TargetApk(JSONObject infoJson) {
            super(TYPE_APK);

            mPkgName = infoJson.optString("pkg", "");
            mVersionCode = infoJson.optInt("versionCode", 0);
            mAppIcon = infoJson.optString("icon", "");
            mApkMd5 = infoJson.optString("md5", "");
            mApkUrl = infoJson.optString("downloadUrl", "");
            mAppName = infoJson.optString("appName", "");
            mShortDesc = infoJson.optString("description", "");
            // optLong yields 0 when size or downloadTimes is missing or not a number.
            mSizeInByte = infoJson.optLong("size");
            mAmountDownload = infoJson.optLong("downloadTimes");
            mLabels = SerializableJSONArray.fromJSONObject(infoJson, "tags");
            mScreenShots = SerializableJSONArray.fromJSONObject(infoJson, "imgs");
            // Unlike the fields above, no default is given, so a missing detail becomes the empty
            // string from optString.
            mLongDesc = infoJson.optString("detail");
        }

        public boolean isAppInstalled() {
            // Delegates to SystemChecks.isAppVersionAtLeast with the package and mVersionCode.
            // getActionType, getActionText and onAction all call it at use time, so they follow
            // installs made after parsing.
            return SystemChecks.isAppVersionAtLeast(mPkgName, mVersionCode);
        }

        public long getSizeInByte() {
            return mSizeInByte;
        }

        public long getAmountDownload() {
            return mAmountDownload;
        }

        public SerializableJSONArray getLabels() {
            return mLabels;
        }

        public SerializableJSONArray getScreenShots() {
            return mScreenShots;
        }

        public String getLongDesc() {
            return mLongDesc;
        }

        public String getIconUrl() {
            return mAppIcon;
        }

        public String getAppName() {
            return mAppName;
        }

        /**
         * Returns the same field as getIconUrl.
         */
        public String getAppIcon() {
            return mAppIcon;
        }

        @Override
        public MobileAds.Native.ActionType getActionType() {
            return isAppInstalled() ? MobileAds.Native.ActionType.Play :
                    MobileAds.Native.ActionType.Download;
        }

        @Override
        public Bundle toBundle() {
            // Package name and download URL are each stored under two keys;
            // InternalDownloadListener reads packageName, fileMD5 and appName from this bundle.
            Bundle b = new Bundle();
            b.putString("packageName", mPkgName);
            b.putString("appName", mAppName);
            b.putString("iconPath", mAppIcon);
            b.putString("fileMD5", mApkMd5);
            b.putString("downloadUrl", mApkUrl);
            b.putString("KEY_BUNDLE_NORMAL_URL", mApkUrl);
            b.putString("KEY_BUNDLE_PACKAGE_NAME", mPkgName);
            return b;
        }

        @Override
        public int getActionText() {
            return ResourceUtils.getStringId(isAppInstalled() ? "m4399ad_action_play" :
                    "m4399ad_action_download_immediately");
        }

        @Override
        public void inflate(ViewGroup root) {
            new ActionAreaBinder().bindApkAction(this, root);
        }

        @Override
        public void onAction(Context context, AdEventTracker track) {
            // If installed, it launches the app and toasts the launcher's message on failure;
            // otherwise the bundle and tracker go to ApkDownloader.download.
            if (isAppInstalled()) {
                Result result = new AppLauncher().launchApp(context, mPkgName);
                if (!result.isSuccess()) {
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                new ApkDownloader().download(context, toBundle(), track);
            }
        }

        @NonNull
        @Override
        public String toString() {
            return "TargetApk{" +
                    "mPkgName='" + mPkgName + '\'' +
                    ", mVersionCode=" + mVersionCode +
                    ", mAppIcon='" + mAppIcon + '\'' +
                    ", mApkMd5='" + mApkMd5 + '\'' +
                    ", mApkUrl='" + mApkUrl + '\'' +
                    ", mAppName='" + mAppName + '\'' +
                    ", mSizeInByte=" + mSizeInByte +
                    ", mAmountDownload=" + mAmountDownload +
                    ", mLabels=" + mLabels +
                    ", mScreenShots=" + mScreenShots +
                    ", mLongDesc='" + mLongDesc + '\'' +
                    '}';
        }
    }
}
