package com.altavel.adsdk.entity;

import java.util.ArrayList;

/**
 * The configuration's reply: its content (the slot settings), the click and view values, and
 * the URL and packages of its "go" entry.
 */
public class TrackInfo {
    private String content;
    private String clk;
    private String vis;
    private String url;
    /**
     * Final and handed out by getPkgList, so callers fill it in place; it starts empty.
     */
    private final ArrayList<String> pkgList = new ArrayList<String>();

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setClk(String clk) {
        this.clk = clk;
    }

    public void setVis(String vis) {
        this.vis = vis;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<String> getPkgList() {
        return pkgList;
    }
}
