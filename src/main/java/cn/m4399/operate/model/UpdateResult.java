package cn.m4399.operate.model;

import org.json.JSONObject;

import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;

/**
 * The update check's result: the update the server answered with (status 0), or the status of
 * the failure and its message.
 */
public class UpdateResult {
    private final int status;
    private final UpdateInfo update;

    /**
     * A failure found before any reply: there is no update, and the message of resource resName is
     * logged.
     */
    public UpdateResult(int status, String resName) {
        this.status = status;
        this.update = null;
        Logger.error(ResourceUtils.getString(resName));
    }

    /**
     * @param storageDir Where the update is to be downloaded.
     * @param json       The server's answer: {code, message, update}, code 100 when it answered.
     */
    public UpdateResult(String storageDir, JSONObject json) {
        // Code 100 gives 0, a missing code gives 17, and any other code stands as is. For example,
        // 100 gives 0 and 5 gives 5. A code of 0 also gives 0.
        status = json.optInt("code") == 100 ? 0 : json.optInt("code", 17);
        // At status 0 a missing update object still gives an empty UpdateInfo. So getUpdate is
        // non-null exactly when the status is 0.
        update = status == 0 ? new UpdateInfo(json.optJSONObject("update") != null
                ? json.optJSONObject("update") : new JSONObject()) : null;
        Logger.debug("Update at %s: %s", storageDir, json);
    }

    public UpdateInfo getUpdate() {
        return update;
    }

    public int getStatus() {
        return status;
    }
}
