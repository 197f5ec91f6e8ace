/*
 * Stand-in for the ad union's config server of com/elvatix (part of the stand-in server): the
 * config of an app id lists its ad positions and the network that serves each. App id "missing"
 * is unknown to it, "broken" gets a reply that is no JSON, "nodata" a success without data. Its
 * stats endpoint (media.log) is the server's default JSON answer, recorded like every call.
 */
package standin;

import org.json.JSONObject;

import java.util.Map;

class UnionServer {

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("/service/sdk/config/home", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Reply answer(StandInServer.Call call) throws Exception {
                String appId = String.valueOf(call.query.get("app_id"));
                switch (appId) {
                    case "missing":
                        return StandInServer.Reply.json(200, new JSONObject().put("code", 40001)
                                .put("message", "unknown app " + appId));
                    case "broken":
                        return new StandInServer.Reply(200, "text/plain", StandInServer.utf8("<html>"));
                    case "nodata":
                        return StandInServer.Reply.json(200, new JSONObject().put("code", 10000)
                                .put("message", "ok"));
                    default:
                        return StandInServer.Reply.json(200, new JSONObject().put("code", 10000)
                                .put("message", "ok").put("data", config(appId)));
                }
            }
        });
    }

    private static JSONObject config(String appId) throws Exception {
        // The store reads its sections under emptied names: this config is what it reads.
        return new JSONObject().put("", new JSONObject()
                .put("YOUR_AD_SLOT_ID", position("4399", appId, "interstitial-inapp"))
                .put("nofill-slot", position("4399", appId, "missing-1"))
                .put("other-slot", position("othernet", appId, "p1")));
    }

    private static JSONObject position(String network, String appId, String networkPosition)
            throws Exception {
        return new JSONObject().put("channel", network).put("channelAppId", appId + "-" + network)
                .put("channelSecret", "secret").put("channelPosId", networkPosition);
    }
}
