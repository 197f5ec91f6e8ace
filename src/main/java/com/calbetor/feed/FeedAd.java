/*
 * Holds one feed ad. FeedLoader fills the title, description, image list, layout type and
 * MonitorView through the package-level setters, and callers read them through the FeedAdData
 * methods or the plain getters. Two getters change state: getFirstImageUrl overwrites imageUrl,
 * and resolveLayoutType recomputes layoutType.
 */
package com.calbetor.feed;

import com.calbetor.widget.MonitorView;

import java.util.ArrayList;

import com.calbetor.data.FeedAdData;

/**
 * Ad 广告
 */
public class FeedAd implements FeedAdData {


    String title;
    int layoutType;
    String description;
    String brand;
    MonitorView monitorView;
    String imageUrl;
    ArrayList<String> imageUrls;

    /**
     * 图片地址
     *
     * @return 图片地址
     */
    public String getImageUrl() {
        return imageUrl;
    }

    protected void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    protected void setMonitorView(MonitorView monitorView) {
        this.monitorView = monitorView;
    }

    protected void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Takes a raw ArrayList, so the element type is not checked when the list is stored.
     */
    protected void setImageUrls(ArrayList imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }


    @Override
    public String getDescription() {
        return description;
    }

    protected void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getBrandName() {
        return brand;
    }

    protected void setBrand(String brand) {
        this.brand = brand;
    }


    @Override
    public MonitorView getAdView() {
        return this.monitorView;
    }

    @Override
    public ArrayList<String> getImageList() {
        return this.imageUrls;
    }

    @Override
    public String getFirstImageUrl() {
        // Overwrites imageUrl with the first list entry when there is one. A null list throws, the
        // exception is swallowed, and the previous imageUrl is returned.
        try {
            if (imageUrls.size() >= 1)
                this.imageUrl = imageUrls.get(0);
        } catch (Throwable e) {
        }
        return this.imageUrl;
    }

    @Override
    public int resolveLayoutType() {
        // 三张图片时布局类型为2
        layoutType=1;
        if (imageUrls!=null&&imageUrls.size()==3)
            layoutType=2;
        return layoutType;
    }

    public String getBrand() {
        return brand;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public MonitorView getMonitorView() {
        return monitorView;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }
}
