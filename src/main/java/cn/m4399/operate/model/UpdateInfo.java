package cn.m4399.operate.model;

import org.json.JSONObject;

/**
 * A new version that the server offers: none when it has no download URL.
 */
public class UpdateInfo {
    private final String versionName;
    private final String description;
    private final String downloadUrl;
    private final long size;
    private final boolean compel;

    /**
     * Missing fields read as empty strings, 0 and false. A reply without a url therefore gives an
     * empty update rather than an error.
     */
    public UpdateInfo(JSONObject json) {
        versionName = json.optString("version_name");
        description = json.optString("description");
        downloadUrl = json.optString("url");
        size = json.optLong("size");
        compel = json.optBoolean("compel");
    }

    /**
     * True for a missing url too, since optString gives an empty string then.
     */
    public boolean isEmpty() {
        return downloadUrl.isEmpty();
    }

    /** A compulsory update: the game is not played on without it. */
    public boolean isCompel() {
        return compel;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getSize() {
        return size;
    }
}
