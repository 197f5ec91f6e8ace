/*
 * Native ad whose view the host app lays out itself. Prototype.incubate keeps the material on the
 * prototype and returns a MobileAds.Native that points back to it, so every read goes through
 * prototype.material. show puts createView() into the prototype's container, reports an impression
 * and calls onShow. performAction runs the material's action. playVideo drives a VideoPlayer whose
 * NativeVideoListener reports start and completion to the material. destroy releases the player
 * and container, drops the prototype and then sends onClose. show, the getters and the video
 * methods dereference prototype, so they must come before destroy.
 */
package cn.m4399.ad.advert.abs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.api.PreloadedAd;
import cn.m4399.ad.api.VideoAdListener;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.model.material.VideoPreloader;
import cn.m4399.ad.model.track.AdEventListener;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;
import cn.m4399.support.videoplay.MPlayerException;
import cn.m4399.support.videoplay.SurfaceDisplay;
import cn.m4399.support.videoplay.VideoPlayer;

/**
 * Base class for native ads.
 *
 * @see PreloadedAd
 */
public abstract class AbsNativeAd implements PreloadedAd, AdEventListener {

    /**
     * Set only by Prototype.incubate and cleared by release(); it holds the material, container
     * and inflator for this ad.
     */
    protected Prototype prototype;

    private VideoPlayer player;
    /**
     * Set by show; notifyError and detachListener null it afterwards, so onError or onClose
     * reaches a given listener at most once.
     */
    private AdListener listener;

    /**
     * Native options. Unlike the other prototypes it also holds the material and the view
     * container, so it is shared state for the ad it creates.
     */
    public static class Prototype extends AdArchetype {
        AdMaterial material;
        private MobileAds.Native.Inflator inflator;
        private ViewGroup container;

        @Override
        public PreloadedAd incubate(AdMaterial material) {
            // Each later incubate on the same prototype replaces this material, and every ad built
            // from this prototype then reads the new one.
            this.material = material;
            final AbsNativeAd result = new MobileAds.Native();
            result.prototype = this;
            return result;
        }

        @Override
        public Prototype withCloseMode(AdCloseMode mode) {
            return (Prototype) super.withCloseMode(mode);
        }

        /**
         * Container into which the ad view is added when shown.
         *
         * @param layout Layout for native ad.
         */
        public Prototype withContainer(ViewGroup layout) {
            this.container = layout;
            return this;
        }

        /**
         * Provide an inflator if necessary.
         *
         * @param inflator An inflator.
         */
        public Prototype withInflator(MobileAds.Native.Inflator inflator) {
            this.inflator = inflator;
            return this;
        }

        @Override
        public Prototype withRequest(AdRequest request) {
            return (Prototype) super.withRequest(request);
        }

        @Override
        public Prototype withUnitId(String adUnitId) {
            return (Prototype) super.withUnitId(adUnitId);
        }

        public MobileAds.Native.Inflator getInflator() {
            return this.inflator;
        }
    }

    /**
     * Clearing the listener after onError means a later destroy sends no onClose to it.
     */
    private void notifyError(String message) {
        if (listener != null) {
            listener.onError(message);
            listener = null;
        }
    }

    /**
     * Releases the player first, then empties and forgets the host container so the ad view is
     * detached; prototype becomes null, so any later getter call fails.
     */
    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }

        if (prototype != null) {
            if (prototype.container != null) {
                prototype.container.removeAllViews();
                prototype.container = null;
            }
            if (prototype.inflator != null) prototype.inflator = null;
        }
        prototype = null;
    }

    /**
     * Reports the ad action through onClick and keeps the listener, so every performAction reports
     * again.
     */
    private void notifyClosed() {
        if (listener != null) listener.onClick();
    }

    private void notifyShown() {
        if (listener != null) listener.onShow();
    }

    /**
     * Sends onClose and drops the listener, so a second destroy does nothing.
     */
    private void detachListener() {
        if (listener != null) {
            listener.onClose();
            listener = null;
        }
    }

    /**
     * Package-private and called only from NativeVideoListener.onStart.
     */
    final void notifyVideoStart() {
        prototype.material.onAdEvent(20);
    }

    /**
     * Completion reaches the app only when its listener is a VideoAdListener; the material event
     * is recorded either way.
     */
    final void notifyVideoEnd() {
        prototype.material.onAdEvent(21);
        if (listener instanceof VideoAdListener) {
            ((VideoAdListener) listener).onCompleted();
        }
    }

    /**
     * Create the view for this native ad.
     *
     * @return A view for this Native Ad.
     */
    protected abstract View createView();

    /**
     * The view is built before the container is checked, but it is attached only when a container
     * exists.
     */
    @Override
    public void show(Activity activity, AdListener listener) {
        this.listener = listener;
        final View view = createView();
        if (prototype.container != null) {
            prototype.container.removeAllViews();
            prototype.container.addView(view);
        } else {
            // Without a container the ad is not shown: no impression, no show.
            notifyError(ResourceUtils.getString("m4399ad_error_no_ad_container"));
            return;
        }
        // The impression event and onShow follow only after the view was added to the container.
        prototype.material.onAdEvent(1);
        notifyShown();
    }

    public void performAction(Context context) {
        prototype.material.onAdAction(context);
        notifyClosed();
    }

    /**
     * Reuses a player preloaded for the same URL when VideoPreloader has one, otherwise creates a
     * new one on that URL. It then attaches the listener, prepares, binds the surface, disables
     * looping, starts and sets full volume.
     */
    public void playVideo(final SurfaceView player) {
        try {
            final String url = prototype.material.transform().getUrl();
            VideoPlayer preloaded = VideoPreloader.take(url);
            Logger.debug("Use preload video? : %s, %s", url, preloaded == null);
            if (preloaded != null) {
                preloaded.setDisplay(new SurfaceDisplay(player));
            } else {
                preloaded = new VideoPlayer();
                preloaded.setDataSource(url);
            }
            this.player = preloaded;
            this.player.setListener(new NativeVideoListener(this));
            this.player.prepare();
            this.player.setDisplay(new SurfaceDisplay(player));
            this.player.setLooping(false);
            this.player.start();
            this.player.setVolume(1.0f, 1.0f);
        } catch (MPlayerException e) {
            e.printStackTrace();
            notifyError(ResourceUtils.getString("m4399ad_error_play_video"));
            // Only the player goes: the ad's texts and action stay readable until destroy.
            if (this.player != null) {
                this.player.release();
                this.player = null;
            }
        }
    }

    /**
     * Release runs before onClose, so the ad view is already out of the container when the
     * listener hears of the close.
     */
    @Override
    public void destroy() {
        release();

        detachListener();
    }

    public MobileAds.Native.MaterialType getMaterialType() {
        return prototype.material.getDescriptor();
    }

    public MobileAds.Native.ActionType getActionType() {
        return prototype.material.getAdAction().getActionType();
    }

    public String getTitle() {
        return prototype.material.getTitle();
    }

    public String getShortDesc() {
        return prototype.material.getAdAction().getShortDesc();
    }

    public MediaSpec getMediaSpec() {
        return prototype.material.transform();
    }

    /**
     * The Bundle reason is ignored; only the event code is passed on to the material.
     */
    @Override
    public void onAdEvent(int event, Bundle reason) {
        prototype.material.onAdEvent(event);
    }

    /**
     * Immutable URL and pixel size of the ad's media, as returned by material.transform().
     */
    public static abstract class MediaSpec {
        private final String url;
        private final int width;
        private final int height;

        public MediaSpec(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return this.url;
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }
    }
}
