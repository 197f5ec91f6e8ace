package cn.m4399.ad.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.ResourceUtils;
import cn.m4399.support.Sdk;

/**
 * The presenter of an ad shown in the host's window: it shows the material's view, reports to the
 * host's listener and tracks the ad's events. A click on the close view closes the ad, a click on
 * the material performs its action.
 */
public abstract class BaseAdView implements View.OnClickListener {
    protected AdArchetype archetype;
    protected AdMaterial material;
    private Activity activity;
    private AdListener listener;

    public BaseAdView(AdArchetype archetype, AdMaterial material) {
        this.archetype = archetype;
        this.material = material;
    }

    public void show(Activity activity, AdListener listener) {
        bind(activity, listener);
        // The show event is tracked before the listener hears onShow.
        material.onAdEvent(1);
        if (listener != null) {
            listener.onShow();
        }
    }

    /**
     * Keeps the host's activity and the listener that hears what the ad does from now on.
     */
    protected void bind(Activity activity, AdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Closes the ad; its listener hears of it once.
     */
    public void release() {
        // Always reported as not a user action; the close click also comes through here.
        notifyHided(false);
    }

    /**
     * Swaps the material; the bound activity and listener stay.
     */
    public void loadMaterial(AdMaterial material) {
        this.material = material;
    }

    protected abstract AdViewFactory createInnerView();

    public abstract AdSizeCalculator createSizeCalculator();

    /**
     * Before show there is no activity, so the SDK context stands in.
     */
    protected Context getContext() {
        return activity != null ? activity : Sdk.getContext();
    }

    protected void notifyError(String message) {
        if (listener != null) {
            listener.onError(message);
        }
    }

    protected void notifyHided(boolean isUserAction) {
        if (listener != null) {
            listener.onClose();
            // Cleared after onClose, so a second release, and any later error or click, reaches no
            // one.
            listener = null;
        }
    }

    public void notifyClicked() {
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void onClick(View view) {
        // Any view other than close counts as a click on the material.
        if (view.getId() == ResourceUtils.getIdId("m4399ad_id_view_close_ad")) {
            release();
        } else {
            notifyClicked();
            material.onAdAction(getContext());
        }
    }
}
