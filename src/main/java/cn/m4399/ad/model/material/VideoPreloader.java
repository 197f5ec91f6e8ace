/*
 * Keeps one prepared VideoPlayer per url in a static map guarded by the class lock. preload adds a
 * player and take removes it.
 */
package cn.m4399.ad.model.material;

import java.util.HashMap;
import java.util.Map;

import cn.m4399.support.Logger;
import cn.m4399.support.videoplay.MPlayerException;
import cn.m4399.support.videoplay.VideoPlayer;

/**
 * Players made for videos before they show, by video url; each is taken once.
 */
public class VideoPreloader {
    private static final Map<String, VideoPlayer> players = new HashMap<>();

    public static synchronized void preload(String url) {
        try {
            VideoPlayer player = new VideoPlayer();
            player.setDataSource(url);
            // A second preload of the same url replaces the stored player. A failed setDataSource
            // stores nothing.
            players.put(url, player);
        } catch (MPlayerException e) {
            Logger.error("Preload video failed: %s", e.getMessage());
        }
    }

    public static synchronized VideoPlayer take(String url) {
        // Returns null when the url was never preloaded, failed to preload or was already taken.
        return players.remove(url);
    }
}
