/*
 * Stand-in for the QQ ad network's native ad server (part of the stand-in server), an ad service:
 * for an app id and position it answers the number of native ads asked for, each built from the
 * request (title, description, icon, image, click URL); the position "nofill" answers its
 * no-ad error.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class GdtServer {
    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("/gdt/native", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Reply answer(StandInServer.Call call) throws Exception {
                String pos = call.query.get("posid");
                if ("nofill".equals(pos)) {
                    return StandInServer.Reply.json(200, new JSONObject().put("code", 5004).put("msg", "no ad"));
                }
                JSONArray ads = new JSONArray();
                int count = Integer.parseInt(call.query.get("count"));
                for (int n = 1; n <= count; n++) {
                    ads.put(new JSONObject().put("title", "Native " + n + " of " + pos)
                            .put("desc", "Description " + n).put("icon", AdServer.BASE + "/ad/image.png?w=64&h=64")
                            .put("img", AdServer.BASE + "/ad/image.png?w=320&h=180")
                            .put("click", "http://mi.gdt.example/gdt/click?ad=" + n).put("app", n % 2 == 0)
                            .put("status", 1).put("rating", 4.5));
                }
                return StandInServer.Reply.json(200, new JSONObject().put("code", 0).put("ads", ads));
            }
        });
    }
}
