package com.calbetor.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.altavel.adsdk.AdClickHandler;
import com.altavel.adsdk.AdEntity;
import com.altavel.adsdk.track.TrackSender;
import com.altavel.adsdk.utils.AdUtils;
import com.calbetor.feed.FeedAd;

/**
 * The view a feed ad is shown in (the host puts the ad's content in it): once it is shown it
 * sends the ad's impression, and a tap sends the click and opens the ad's target.
 */
public class MonitorView extends FrameLayout {
    private AdEntity adEntity;
    private FeedAd feedAd;
    /**
     * Set on the first attach with an ad, so detaching and attaching again sends no second
     * impression.
     */
    private boolean impressed;

    public MonitorView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap needs the ad entity set before it.
                new TrackSender.Builder().setUrlList(adEntity.clickUrls).setSendType(TrackSender.SEND_TYPE_CLICK).build().sendAll();
                // The host's container has the activity that the ad's page opens from.
                AdClickHandler handler = new AdClickHandler(getParent() instanceof View
                        ? ((View) getParent()).getContext() : getContext());
                handler.setAdInfo(adEntity);
                handler.onWebClick(AdUtils.joinWithSeparator(adEntity.clickUrls));
            }
        });
    }

    public void setAdEntity(AdEntity adEntity) {
        this.adEntity = adEntity;
    }

    public void setJMobFeedAd(FeedAd feedAd) {
        this.feedAd = feedAd;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An ad set after the view is attached is not impressed until it is attached again.
        if (!impressed && adEntity != null) {
            impressed = true;
            new TrackSender.Builder().setUrlList(adEntity.impressionUrls).setSendType(TrackSender.SEND_TYPE_IMP).build().sendAll();
        }
    }
}
