/*
 * Stand-in for the ad server of com/adsdk's core (part of the stand-in server), an ad service: it
 * answers an app's slot with an ad built from the request; the slot "down" answers 503.
 */
package standin;

import org.json.JSONObject;

import java.util.Map;

public class AdcoreServer {
    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("/ad", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Reply answer(StandInServer.Call call) throws Exception {
                if ("down".equals(call.query.get("slotid"))) {
                    return new StandInServer.Reply(503, "text/plain", StandInServer.utf8("down"));
                }
                return StandInServer.Reply.json(200, new JSONObject().put("appid", call.query.get("appid"))
                        .put("slotid", call.query.get("slotid")).put("udid", call.query.get("udid"))
                        .put("title", "Ad for " + call.query.get("slotid"))
                        .put("img", AdServer.BASE + "/ad/image.png?w=320&h=50"));
            }
        });
    }
}
