/*
 * A single shared instance loads ads and keeps the listener of the ad shown in its own activity.
 * load checks that the SDK has a context and the archetype a unit id, builds the request URL from
 * the archetype and sends it; a successful answer goes to onMaterial. A video ad is handed over at
 * once, its video preloaded if the archetype allows, while an image ad is handed over only after
 * its bitmap downloads. Every outcome, failures included, reaches the callback as a Result. init
 * stores the listener and registers the install receiver once per application context.
 */
package cn.m4399.ad.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.PreloadedAd;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.ad.model.material.VideoPreloader;
import cn.m4399.ad.model.track.InstallReceiver;
import cn.m4399.support.Logger;
import cn.m4399.support.Result;
import cn.m4399.support.ResultCallback;
import cn.m4399.support.Sdk;
import cn.m4399.support.network.ResponseHolder;
import cn.m4399.support.network.ResultRequest;
import cn.m4399.support.network.VolleyHolder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import org.json.JSONObject;

/**
 * Loads ads from the ad server, and holds the listener of the ad that is shown in its own
 * activity. Sdk.init must run first.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();

    private final AdRequest adRequest = new AdRequest();
    private AdListener listener;
    private int testMode;
    /**
     * The context an install receiver was last registered on; a different context registers
     * another receiver.
     */
    private Context installsHeardBy;

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Takes the listener of the ad about to show in its own activity (null while none shows). The
     * first call in an app also starts listening for the installs of the apps that ads download.
     */
    public void init(AdListener listener) {
        this.listener = listener;
        Context app = Sdk.getContext();
        // Without a context the listener is still stored, but no receiver is registered.
        if (app != null && app != installsHeardBy) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            app.registerReceiver(new InstallReceiver(), filter);
            installsHeardBy = app;
        }
    }

    public AdListener getListener() {
        return listener;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public void setTestMode(int mode) {
        testMode = mode;
    }

    public int getTestMode() {
        return testMode;
    }

    public boolean isDebug() {
        return Logger.isDebugEnabled();
    }

    /**
     * Asks the ad server for the prototype's material, loads its image (or prepares its video),
     * and hands the ad that the prototype incubates from it to the callback.
     */
    public void load(final AdArchetype archetype, final ResultCallback<PreloadedAd> callback) {
        // Argument failures are reported through the callback, synchronously, rather than thrown.
        if (Sdk.getContext() == null) {
            callback.onFinished(new Result<PreloadedAd>(Result.FAILED, false,
                    "The SDK is not initialised: call Sdk.init first"));
            return;
        }
        if (TextUtils.isEmpty(archetype.getAdUnitId())) {
            callback.onFinished(new Result<PreloadedAd>(Result.ERROR_ARGS, false,
                    "No ad unit id: call withUnitId first"));
            return;
        }
        // The URL comes from the archetype's transform() builder, applied to the unit id.
        String url = archetype.transform().build(archetype.getAdUnitId());
        new ResultRequest<>(url, ResponseHolder.class, new ResultCallback<ResponseHolder>() {
            @Override
            public void onFinished(Result<ResponseHolder> result) {
                if (!result.isSuccess()) {
                    // The server result's code and message pass through unchanged.
                    callback.onFinished(new Result<PreloadedAd>(result.getCode(), false,
                            result.getMessage()));
                    return;
                }
                onMaterial(archetype, result.getData().getJson(), callback);
            }
        }).send();
    }

    private void onMaterial(final AdArchetype archetype, JSONObject json,
                            final ResultCallback<PreloadedAd> callback) {
        final AdMaterial material = AdMaterial.fromJson(json);
        if (material instanceof VideoMaterial) {
            // The ad is handed over without waiting for the video, whether or not it was
            // preloaded.
            if (archetype.preloadable()) {
                VideoPreloader.preload(material.transform().getUrl());
            }
            callback.onFinished(new Result<>(Result.SUCCESS, true, "", archetype.incubate(material)));
            return;
        }
        // Volley treats maximum sizes of 0, 0 as no limit, so the image is decoded at full size as
        // ARGB_8888.
        VolleyHolder.getRequestQueue().add(new ImageRequest(material.transform().getUrl(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap image) {
                        ((ImageMaterial) material).setImage(image);
                        callback.onFinished(new Result<>(Result.SUCCESS, true, "",
                                archetype.incubate(material)));
                    }
                }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every image failure is reported as NETWORK_ERROR with Volley's error
                        // text.
                        callback.onFinished(new Result<PreloadedAd>(Result.NETWORK_ERROR, false,
                                "Load the ad's image failed: " + error));
                    }
                }));
    }
}
