/*
 * Stand-in for the ad servers of com/altavel and com/calbetor (part of the stand-in server), an ad
 * service: the app's slot configuration (config.php; its slot list sits under the reply's emptied
 * key, where the code reads it), and for each ad request (get.php: app id, slot, ad type, size) an
 * ad built from it: its HTML page, image, title, icon, landing page and click and impression URLs.
 * App ids choose the other answers: "off-app" has its interstitial and banner slots switched off,
 * "nofill-app" gets no ad, "clickid-app" gets ads whose landing page is asked through the
 * click-id lookup (clickid.php), "apk-app" gets ads that download the stand-in app (denied where
 * that app is in the launcher). Video ads
 * (video.php) play the stand-in video with its MD5 ("badmd5-app" gets a wrong MD5, "html-app" an
 * HTML-only video ad). The landing pages are plain HTML pages.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class AltavelServer {
    static final String BASE = "https://api.adserver.example";
    private static final AtomicInteger ads = new AtomicInteger();

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("/phone/config.php", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Reply answer(StandInServer.Call call) throws Exception {
                boolean off = "off-app".equals(call.query.get("appid"));
                JSONObject slots = new JSONObject()
                        .put("interst", new JSONObject().put("adswitch", !off))
                        .put("banner", new JSONObject().put("adswitch", !off))
                        .put("splash", new JSONObject().put("adswitch", true))
                        .put("", new JSONObject().put("c", new JSONObject().put("id", "standin")));
                return StandInServer.Reply.json(200, new JSONObject().put("", new JSONArray().put(slots)));
            }
        });
        endpoints.put("/phone/get.php", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Reply answer(StandInServer.Call call) throws Exception {
                return StandInServer.Reply.json(200, ad(new JSONObject(call.body)));
            }
        });
        endpoints.put("/phone/video.php", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Reply answer(StandInServer.Call call) throws Exception {
                JSONObject reply = ad(new JSONObject(call.body));
                JSONObject ad = reply.optJSONObject("ad");
                String appId = new JSONObject(call.body).optString("appid");
                if (ad != null && !"html-app".equals(appId)) {
                    String tracker = BASE + "/track?event=";
                    ad.remove("html");
                    ad.put("videoext", new JSONObject()
                            .put("vurl", AdServer.BASE + "/ad/video.mp4?app=" + appId)
                            .put("vmd5", "badmd5-app".equals(appId) ? "0" : md5(StandInServer.utf8("stand-in video")))
                            .put("duation", 5).put("keep", 5)
                            .put("lurl", BASE + "/landing.html?video=" + appId)
                            .put("vt", new JSONObject().put("vs", new JSONArray().put(tracker + "vs"))
                                    .put("vc", new JSONArray().put(tracker + "vc"))
                                    .put("vi", new JSONArray().put(tracker + "vi"))));
                }
                return StandInServer.Reply.json(200, reply);
            }
        });
        endpoints.put("/phone/clickid.php", new StandInServer.Endpoint() {
            @Override
            public StandInServer.Reply answer(StandInServer.Call call) throws Exception {
                String clickId = "C" + call.query.get("ad");
                JSONObject content = new JSONObject().put("res", "0").put("clickid", clickId)
                        .put("dstlink", new JSONArray().put(BASE + "/landing.html?clickid=" + clickId));
                return StandInServer.Reply.json(200, new JSONObject().put("", content.toString()));
            }
        });
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JSONObject ad(JSONObject request) throws Exception {
        String appId = request.optString("appid");
        if ("nofill-app".equals(appId)) {
            return new JSONObject().put("res", 4).put("msg", "");
        }
        int n = ads.incrementAndGet();
        String slot = request.optString("slotid");
        String tracker = BASE + "/track?ad=" + n + "&event=";
        String landing = "clickid-app".equals(appId) ? BASE + "/phone/clickid.php?ad=" + n
                : BASE + "/landing.html?ad=" + n;
        String image = AdServer.BASE + "/ad/image.png?w=" + Math.max(1, request.optInt("adw", 300))
                + "&h=" + Math.max(1, request.optInt("adh", 300));
        JSONObject ad = new JSONObject()
                .put("adt", request.optInt("adt", 1))
                .put("img", image)
                .put("title", "Ad " + n + " for " + slot)
                .put("desc", "Description of ad " + n)
                .put("txt", "Text of ad " + n)
                .put("icon", AdServer.BASE + "/ad/image.png?w=64&h=64")
                .put("act", 1)
                .put("lpg", landing)
                .put("clktype", "clickid-app".equals(appId) ? 1 : 0)
                .put("adw", request.optInt("adw"))
                .put("adh", request.optInt("adh"))
                .put("html", "<html><body><img src=\"" + image + "\" onclick=\"adsdk.onWebClick('"
                        + tracker + "click')\"/></body></html>")
                .put("click", new JSONArray().put(tracker + "click"))
                .put("imp", new JSONArray().put(tracker + "imp"))
                .put("ctrl", new JSONObject().put("waitsec", 0).put("noadnum", 5).put("noadwait", 1));
        if ("apk-app".equals(appId)) {
            ad.getJSONObject("ctrl").put("denypkg", "com.example.adapp");
            ad.put("act", 2).put("lpg", AdServer.BASE + "/ad/adapp.apk?ad=" + n)
                    .put("adext", new JSONObject().put("pkg", "com.example.adapp").put("appname", "Stand-in app")
                            .put("downsucc", new JSONArray().put(tracker + "downsucc"))
                            .put("installsucc", new JSONArray().put(tracker + "installsucc"))
                            .put("appactive", new JSONArray().put(tracker + "appactive")));
        }
        if ("feed".equals(slot)) {
            ad.put("img2", image + "&n=2").put("img3", image + "&n=3");
        }
        return new JSONObject().put("res", 0).put("msg", "").put("ad", ad);
    }
}
