/*
 * Fetches the payment-channel configuration from the server, caches it in a property store and
 * reports it through a Listener; the singleton keeps the last parsed config in data. load must run
 * first, since it creates the property store and sets the listener and the preload flag that the
 * response handlers read. A successful reply goes through handleRemoteConfig, which saves the
 * version and the raw config, parses the config, warms the image cache with each channel icon and
 * calls onLoaded. Any failure or empty reply falls back to loadLocalConfig.
 */
package cn.m4399.recharge.provider;

import android.content.Context;

import cn.m4399.dialog.LoadingDialog;
import cn.m4399.recharge.RechargeSettings;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;
import cn.m4399.recharge.utils.common.PropertyUtils;
import cn.m4399.recharge.utils.common.StringUtils;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Load the configuration of recharging.
 */
public class ConfigLoader {
    private static ConfigLoader instance;

    /**
     * Set by each load call; when true, a failed fetch reports an error instead of falling back to
     * the cached config.
     */
    private boolean preload;
    private PropertyUtils props;
    /**
     * Last parsed pay config, keyed by channel; replaced by handleRemoteConfig or setConfig and
     * read by preloadIcons and getConfig.
     */
    private JSONObject data;
    /**
     * Set in onStart and cleared in onFinish of the request handler.
     */
    LoadingDialog loadingDialog;
    // Fallback listener, used when the caller gives none.
    private Listener mListener = new Listener() {
        @Override
        public void onLoaded(JSONObject config) {
        }

        @Override
        public void onError(int error, String msg) {
        }
    };
    private boolean loaded = false;

    private ConfigLoader() {
    }

    public static ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    private void preloadIcons() {
        ImageLoader imageLoader = DeviceManager.getImageLoader();
        DisplayImageOptions options = DeviceManager.getDisplayImageOptions();

        // Each value is read as a JSON object with an ico_url; the image is fetched into the
        // loader's cache with no listener, so nothing is displayed here.
        for (Iterator<String> iter = data.keys(); iter.hasNext(); ) {
            String key = iter.next();
            JSONObject ico = data.optJSONObject(key);
            imageLoader.loadImage(ico.optString("ico_url"), options, null);
        }
    }

    /**
     * Falls back to the cached config when the remote one can't be loaded.
     */
    final void loadLocalConfig() {
        // In preload mode the cache is not read at all, and the listener gets error 3008 directly.
        if (!preload) {
            try {
                JSONObject configNew = readLocalConfig();
                if (configNew != null) {
                    mListener.onLoaded(configNew);
                } else {
                    mListener.onError(3008, ResourceUtils.getString("m4399_rec_result_access_rec_config_error"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mListener.onError(3008, ResourceUtils.getString("m4399_rec_result_access_rec_config_error"));
        }
    }

    /**
     * @return 读取缓存的支付方式
     */
    private JSONObject readLocalConfig() {
        // Reads the raw text that handleRemoteConfig saved under pay_config_content; a missing or
        // unparsable value gives null.
        String s = props.getProperty("pay_config_content", null);
        Logger.debug("read local rec config: " + s);

        if (s != null) {
            try {
                return new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private void saveProperty(String key, String value) {
        props.setProperty(key, value);
    }

    final void handleRemoteConfig(JSONObject jobj) {
        // 存储远程配置的版本号
        String version = jobj.optString("version");
        // An empty version or pay_config field is skipped, so the value cached earlier is kept.
        if (!StringUtils.isEmpty(version)) {
            saveProperty("pay_config_version", version);
        }
        String payConfig = jobj.optString("pay_config");
        if (!StringUtils.isEmpty(payConfig)) {
            saveProperty("pay_config_content", payConfig);
            try {
                // If the text fails to parse, data keeps its previous value while the raw text has
                // already been cached.
                data = new JSONObject(payConfig);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Preload icons.
        preloadIcons();

        loaded = true;

        // The listener receives the data object held by the singleton, which setConfig may later
        // replace.
        mListener.onLoaded(data);
    }

    /**
     * The interface for rec activity use.
     *
     * @param preload Preload or load immediately.
     * @param l       The listener for the callback.
     */
    public void load(Context context, boolean preload, Listener l) {
        this.preload = preload;

        // The store is recreated on every call and uses the application context rather than the
        // passed one.
        props = new PropertyUtils(DeviceManager.getAppContext(), "rec_sdk", "pay_config");

        // A null listener keeps whatever listener the singleton already holds: the empty fallback
        // at first, or an earlier caller's.
        if (l != null) {
            mListener = l;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The only request parameter is the game union from the settings.
        params.put("game_union", RechargeSettings.getSettings().getGameUnion());

        Logger.debug("preload: i" + preload + ", load rec config params: " + params);

        client.post("https://m.payment.example/pay/sdk_pay_notify.php?ac=paycon",
                params, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog is shown with the context passed to load, not with the
                        // application context.
                        loadingDialog = LoadingDialog.show(context, ResourceUtils.getString("m4399_rec_on_fetching_config"));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        Logger.debug("load rec config, onFailure: [ statusCode=" + statusCode + ", responseString="
                                + responseString + "]");
                        // Both failure overloads end in the same fallback, so network errors and
                        // non-JSON replies behave alike.
                        loadLocalConfig();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        Logger.debug("load rec config, onFailure: [ statusCode=" + statusCode + ", errorResponse="
                                + errorResponse + "]");
                        loadLocalConfig();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        Logger.debug("load rec config, onSuccess: [ statusCode=" + statusCode + ", response=" + response
                                + "]");

                        // A null body on success is handled like a failure.
                        if (response != null) {
                            handleRemoteConfig(response);
                        } else {
                            loadLocalConfig();
                        }
                    }
                });
    }

    public JSONObject getConfig() {
        return data;
    }

    /**
     * @param data Config for filterIcons
     */
    public void setConfig(JSONObject data) {
        this.data = data;
    }

    /**
     * The load listener for callback.
     */
    public interface Listener {
        /**
         * Callback when encountered an error.
         *
         * @param err The error code.
         * @param msg The error msg.
         */
        void onError(int err, String msg);

        /**
         * Callback when the config loaded successfully.
         *
         * @param config JSONObject config object.
         */
        void onLoaded(JSONObject config);
    }
}
