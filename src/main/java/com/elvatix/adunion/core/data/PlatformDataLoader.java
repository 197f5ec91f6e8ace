/*
 * Public entry point for the config. init records the app id and starts the request;
 * getPlatformData looks up a position and stamps its union position id.
 */
package com.elvatix.adunion.core.data;

import com.elvatix.adunion.callback.InitCallback;
import com.elvatix.adunion.core.AdUnionSdk;

public class PlatformDataLoader {

    public static void init(String channel, InitCallback cb) {
        AdUnionSdk.setChannel(channel);
        ConfigRequester.requestConfig(channel, cb);
    }

    public static PlatformData getPlatformData(String channel, String positionId) {
        PlatformData result = PlatformDataStore.get(channel, positionId);
        if (result != null) {
            // This mutates the instance held in the store's map, so later lookups see the same
            // auPosId.
            result.auPosId = positionId;
        }
        return result;
    }
}
