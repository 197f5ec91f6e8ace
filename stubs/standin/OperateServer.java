/*
 * Stand-in for the operate center's server of cn/m4399/operate (part of the stand-in server): the
 * update check offers the version it is set to (setLatestVersion, 2 at first) when the asking
 * app's version code is below it, and serves that version's APK (the small app that the build
 * packs). The usage stats (collect-single) get the server's default answer.
 */
package standin;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public class OperateServer {
    static final String BASE = "http://m.gameapi.example";
    private static volatile int latest = 2;

    /** The version that the update check offers. */
    public static void setLatestVersion(int versionCode) {
        latest = versionCode;
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("/openapi/check-upgrade.html", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Reply answer(StandInServer.Call call) throws Exception {
                JSONObject reply = new JSONObject().put("code", 100).put("message", "ok");
                int asking = Integer.parseInt(call.form().get("versioncode"));
                if (asking < latest) {
                    reply.put("update", new JSONObject().put("version_code", latest)
                            .put("version_name", "1." + latest).put("description", "Version 1." + latest)
                            .put("url", BASE + "/openapi/update.apk")
                            .put("size", Files.size(Paths.get(AdServer.APK))).put("compel", false));
                }
                return StandInServer.Reply.json(200, reply);
            }
        });
        endpoints.put("/openapi/update.apk", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Reply answer(StandInServer.Call call) throws Exception {
                return new StandInServer.Reply(200, "application/vnd.android.package-archive",
                        Files.readAllBytes(Paths.get(AdServer.APK)));
            }
        });
    }
}
