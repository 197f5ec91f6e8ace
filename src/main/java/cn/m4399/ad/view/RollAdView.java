/*
 * A roll ad view that starts invisible and is shown inside a parent chosen at show time, with a
 * size ratio, through a RollAd controller. Prototype.incubate creates the view and its controller
 * but loads nothing. The two-argument show from PreloadedAd only logs an error, so callers must
 * use the four-argument form.
 */
package cn.m4399.ad.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.PreloadedAd;
import cn.m4399.ad.display.RollAd;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.Logger;
import cn.m4399.support.Sdk;

public class RollAdView extends FrameLayout implements PreloadedAd {

    private RollAd controller;

    public RollAdView(@NonNull Context context) {
        super(context);
        // Starting invisible lets show treat the view as not yet showing.
        setVisibility(INVISIBLE);
    }

    /**
     * Closes the ad as the program, not the user, does.
     */
    public void close() {
        controller.close();
    }

    @Override
    public void show(Activity catalyst, AdListener callback) {
        Logger.fatal("Use 'show(Activity, AdListener, ViewGroup, double)' instead");
    }

    /**
     * Steps run in a fixed order: return on a null parent, add the view to the parent if needed,
     * stop if the view is already visible, then pass the ratio and parent to the controller before
     * showing.
     */
    public void show(Activity host, AdListener listener, ViewGroup parent, double ratio) {
        Logger.debug("******** show RollAdView, factor: %s, visible: %s, parent: %s"
                , ratio, getVisibility() == VISIBLE, parent);
        // We need to get parent ViewGroup of RollAdView, and we must make sure the parent is exist.
        if (null == parent) {
            return;
        }

        // indexOfChild gives -1 when the view is not a child of this parent. Adding a view that
        // already has this parent would throw, so repeat calls skip the add.
        if (parent.indexOfChild(this) == -1) {
            parent.addView(this);
        } else {
            Logger.debug("*************: this RollView already added!");
        }

        // A visible view counts as already showing, so a repeat call returns before the controller
        // is configured or shown again.
        if (getVisibility() == VISIBLE) {
            Logger.debug("*************: this RollView is Showing now!");
            return;
        }
        controller.configure(ratio, parent);
        controller.show(host, listener);
    }

    @Override
    public void destroy() {
        controller.release();
    }

    /**
     * Like the banner prototype, close mode defaults to Manual.
     */
    public static final class Prototype extends AdArchetype {
        public Prototype() {
            mAdCloseMode = AdCloseMode.Manual;
        }

        @Override
        public Prototype withUnitId(String unitId) {
            super.withUnitId(unitId);
            return this;
        }

        @Override
        public Prototype withRequest(AdRequest request) {
            super.withRequest(request);
            return this;
        }

        @Override
        public Prototype withCloseMode(AdCloseMode mode) {
            super.withCloseMode(mode);
            return this;
        }

        @Override
        public PreloadedAd incubate(AdMaterial material) {
            RollAdView rollView = new RollAdView(Sdk.getContext());
            rollView.controller = new RollAd(rollView, this, material);
            return rollView;
        }
    }
}
