/*
 * Plain holder for one native ad's display fields (image, title, icon, description, landing page,
 * deeplink), its position, and its action data. String display fields start as "" so getters do
 * not return null until a setter stores one. The public constructor sets four display fields,
 * while the private one also sets icon, extra and sort.
 */
package com.altavel.adsdk;

public class NativeAd {
    private String icon = "";
    private String imageUrl = "";
    private String title = "";
    private String iconUrl = "";
    private String desc = "";
    /**
     * Stays 0 until setIndex is called.
     */
    private int index;

    private String extra = "";
    private int sort;

    private String landingUrl = "";
    private String deeplink = "";

    private NativeAd(String imageUrl, String title, String iconUrl, String desc, String icon,
                     String extra,int sort) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.iconUrl = iconUrl;
        this.desc = desc;
        this.icon = icon;
        this.extra = extra;
        this.sort = sort;
    }

    /**
     * icon, extra, landingUrl and deeplink keep their "" defaults, and index and sort stay 0.
     */
    public NativeAd(String imageUrl, String title, String iconUrl, String desc) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.iconUrl = iconUrl;
        this.desc = desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setIndex(int index){
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc){
        this.desc = desc;
    }

    public String getIconUrl(){
        return iconUrl;
    }

    public void setIconUrl(String iconUrl){
        this.iconUrl = iconUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getIndex(){
        return index;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    /**
     * Prints only icon, the image, title, icon URL, description and index. landingUrl, deeplink,
     * extra, sort and the action fields are left out.
     */
    @Override
    public String toString() {
        return "NativeAdInfo{" +
                "icon='" + icon + '\'' +
                ", image_url='" + imageUrl + '\'' +
                ", title='" + title + '\'' +
                ", icon_url='" + iconUrl + '\'' +
                ", desc='" + desc + '\'' +
                ", index=" + index +
                '}';
    }

    /**
     * Unlike the display fields, these have no default: actionType starts at 0, and did and imIds
     * start as null.
     */
    private int actionType;
    private String did;
    private String imIds;

    /** How the ad's click opens it (the server's act). */
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getActionType() {
        return actionType;
    }

    /**
     * Stored and returned unchanged, with no check.
     */
    public void setDid(String did) {
        this.did = did;
    }

    public String getDid() {
        return did;
    }

    /**
     * Stored as a single string, unchanged.
     */
    public void setImIds(String imIds) {
        this.imIds = imIds;
    }

    public String getImIds() {
        return imIds;
    }
}
