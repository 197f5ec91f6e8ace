/*
 * Base for the serializable option objects that describe how an ad unit is requested and closed;
 * subclasses turn a loaded AdMaterial into a playable ad through incubate. The with* setters
 * return the same object so calls can be chained. The request provider comes from the request set
 * with withRequest, or from AdManager when none was set.
 */
package cn.m4399.ad.advert;

import android.support.annotation.NonNull;

import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdLoadOptions;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.PreloadedAd;
import cn.m4399.ad.core.AdManager;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.model.provider.RequestBuilder;

import java.io.Serializable;

public abstract class AdArchetype implements AdLoadOptions, Serializable {
    /**
     * Subclass constructors replace this Manual default with their own close mode.
     */
    protected AdCloseMode mAdCloseMode = AdCloseMode.Manual;

    /**
     * Transient, so it is not written when the archetype is serialized, for example into an Intent
     * extra; after reading it back it is null and transform() fetches it again.
     */
    private transient AdRequest request;
    /**
     * Ads may be preloaded unless withPreloadable(false) is called.
     */
    private boolean mPreloadable = true;
    private String mAdUnitId;

    public AdCloseMode getAdCloseMode() {
        return this.mAdCloseMode;
    }

    public String getAdUnitId() {
        return this.mAdUnitId;
    }

    public abstract PreloadedAd incubate(AdMaterial material);

    public boolean preloadable() {
        return mPreloadable;
    }

    @NonNull
    @Override
    public String toString() {
        return ("AdArchetype{, mAdUnitId='" +
                mAdUnitId +
                '\'' +
                ", mAdCloseMode=" +
                mAdCloseMode +
                "}");
    }

    /**
     * Looks up the request lazily and caches it, so an archetype without withRequest, or one just
     * deserialized, still gets a provider.
     */
    public RequestBuilder transform() {
        if (request == null) {
            request = AdManager.getInstance().getAdRequest();
        }
        return request.getProvider();
    }

    public AdLoadOptions withCloseMode(AdCloseMode mode) {
        mAdCloseMode = mode;
        return this;
    }

    public AdLoadOptions withPreloadable(boolean preloadable) {
        mPreloadable = preloadable;
        return this;
    }

    @Override
    public AdLoadOptions withRequest(AdRequest request) {
        this.request = request;
        return this;
    }

    @Override
    public AdLoadOptions withUnitId(String adUnitId) {
        this.mAdUnitId = adUnitId;
        return this;
    }
}
