/*
 * Stand-in for the ad server of cn/m4399/ad (part of the stand-in server): for an ad unit it
 * answers a material built from the unit id "<format>-<action>" (format "video..." gives a video,
 * any other an image; action inapp, browser, apk or minigame), and serves the material's image,
 * video, app icon and APK itself. The trackers are its /ad/track calls.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Map;

import javax.imageio.ImageIO;

class AdServer {
    static final String BASE = "http://m.sdk-api.example";
    static final String APK = "target/adapp.apk";

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("/openapiv2/ad-material.html", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Reply answer(StandInServer.Call call) throws Exception {
                String unit = call.query.get("unitId");
                if (unit == null || unit.startsWith("missing")) {
                    return StandInServer.Reply.json(404, new JSONObject().put("message", "no ad"));
                }
                return StandInServer.Reply.json(200, new JSONObject().put("code", 100)
                        .put("message", "ok").put("result", material(unit)));
            }
        });
        endpoints.put("/ad/image.png", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Reply answer(StandInServer.Call call) throws Exception {
                return new StandInServer.Reply(200, "image/png", png(
                        Integer.parseInt(call.query.get("w")), Integer.parseInt(call.query.get("h"))));
            }
        });
        endpoints.put("/ad/video.mp4", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Reply answer(StandInServer.Call call) {
                // Robolectric's media player plays no bytes: these only stand for the file.
                return new StandInServer.Reply(200, "video/mp4", StandInServer.utf8("stand-in video"));
            }
        });
        endpoints.put("/ad/adapp.apk", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Reply answer(StandInServer.Call call) throws Exception {
                return new StandInServer.Reply(200, "application/vnd.android.package-archive",
                        Files.readAllBytes(Paths.get(APK)));
            }
        });
    }

    static JSONObject material(String unit) throws Exception {
        String[] parts = unit.split("-");
        boolean video = parts[0].startsWith("video");
        JSONObject trackers = new JSONObject();
        for (String event : new String[]{"show", "click", "videoStart", "videoEnd", "downloadStart",
                "downloadEnd", "install"}) {
            trackers.put(event, new JSONArray().put(BASE + "/ad/track?event=" + event + "&unit=" + unit));
        }
        return new JSONObject()
                .put("title", "Ad " + unit)
                .put("type", video ? "video" : "image")
                .put("url", video ? BASE + "/ad/video.mp4" : BASE + "/ad/image.png?w=600&h=500")
                .put("width", video ? 1280 : 600)
                .put("height", video ? 720 : 500)
                .put("reward", 10)
                .put("closable", true)
                .put("action", action(parts.length > 1 ? parts[1] : "inapp"))
                .put("trackers", trackers);
    }

    private static JSONObject action(String kind) throws Exception {
        switch (kind) {
            case "browser":
                return new JSONObject().put("actionType", 2).put("targetInfo", new JSONObject()
                        .put("url", BASE + "/ad/target.html").put("description", "Open the page"));
            case "apk":
                byte[] apk = Files.readAllBytes(Paths.get(APK));
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
                    md5.append(String.format("%02x", b));
                }
                return new JSONObject().put("actionType", 6).put("appInfo", new JSONObject()
                        .put("pkg", "com.example.adapp").put("versionCode", 1)
                        .put("icon", BASE + "/ad/image.png?w=96&h=96").put("md5", md5)
                        .put("downloadUrl", BASE + "/ad/adapp.apk").put("appName", "Ad app")
                        .put("description", "A game to download").put("size", apk.length)
                        .put("downloadTimes", 1200)
                        .put("tags", new JSONArray().put("puzzle").put("casual"))
                        .put("imgs", new JSONArray().put(BASE + "/ad/image.png?w=360&h=640")
                                .put(BASE + "/ad/image.png?w=360&h=640&n=2"))
                        .put("detail", "The app's long description."));
            case "minigame":
                return new JSONObject().put("actionType", 7).put("minigameInfo", new JSONObject()
                        .put("gameId", "g1").put("gameName", "Mini game")
                        .put("icon", BASE + "/ad/image.png?w=96&h=96").put("description", "Play it now"));
            default:
                return new JSONObject().put("actionType", 1).put("targetInfo", new JSONObject()
                        .put("url", BASE + "/ad/target.html").put("description", "Open the page"));
        }
    }

    static byte[] png(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, new Color(30, 136, 229).getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
