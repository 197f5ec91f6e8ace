package com.altavel.adsdk.entity;

import com.altavel.adsdk.AdKeys;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The click-id lookup's answer: its status ("0" when found), the click id, and the landing pages
 * it leads to, one per click position.
 */
public class AdResult {
    /**
     * These start empty rather than null, so the getters return "" before setContent.
     */
    private String status = "";
    private String clickId = "";
    private JSONArray destLinks = new JSONArray();
    private String la;
    private String us;

    /** The answer's content: {res, clickid, dstlink: [...]}. */
    public void setContent(String content) {
        try {
            JSONObject json = new JSONObject(content);
            status = json.optString(AdKeys.resource);
            clickId = json.optString(AdKeys.clickId);
            JSONArray links = json.optJSONArray(AdKeys.destLink);
            // A missing or non-array dstlink gives no links, so every getDestLink returns "".
            destLinks = links == null ? new JSONArray() : links;
        } catch (Exception e) {
            // Unparsable content leaves the status empty, never "0"; the click id and links keep
            // their earlier values.
            status = "";
        }
    }

    public void setLa(String la) {
        this.la = la;
    }

    public void setUs(String us) {
        this.us = us;
    }

    public String getStatus() {
        return status;
    }

    public String getClickId() {
        return clickId;
    }

    /** @return The landing page for the click position, or "" where there is none. */
    public String getDestLink(int index) {
        // A negative or past-the-end index also gives "".
        return destLinks.optString(index);
    }
}
