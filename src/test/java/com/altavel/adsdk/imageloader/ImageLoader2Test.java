/*
 * Loads one image URL twice through the ImageLoader2 singleton and checks that the second load is
 * answered from cache. The first load goes over the network and calls back asynchronously. The
 * second calls back before the next line, with the same Bitmap. The cache directory and the
 * server's call count then show that one file was written and one request made.
 */
package com.altavel.adsdk.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import org.cocos2dx.javascript.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoader2Test {
    @Test
    public void anImageIsLoadedOnceThenServedFromItsCaches() throws Exception {
        Activity game = Game.start();
        // A tall image, with the default settings (no disk cache).
        String url = "https://m.sdk-api.example/ad/image.png?w=30&h=80&test=loader";
        List<Bitmap> loaded = new CopyOnWriteArrayList<>();
        ImageLoader2 loader = ImageLoader2.getInstance().init(game);
        // The request count before the test, so only this test's requests are compared.
        int requests = StandInServer.calls("/ad/image.png").size();

        loader.loadImage(url, (image, from) -> loaded.add(image));
        Game.await(() -> !loaded.isEmpty());
        // The URL asks for a 30 by 80 image, and the decoded bitmap keeps width 30.
        assertEquals(30, loaded.get(0).getWidth());
        loader.loadImage(url, (image, from) -> loaded.add(image));
        // No wait precedes this check, so the cached answer has to arrive synchronously.
        assertEquals(2, loaded.size());
        assertEquals(loaded.get(0), loaded.get(1));

        // Files ending in .tmp are left out, so only finished cache files count.
        java.io.File[] cached = game.getCacheDir().listFiles((dir, name) -> !name.endsWith(".tmp"));
        assertTrue(java.util.Arrays.stream(cached).anyMatch(file -> file.length() > 0 && file.isFile()));
        // Two loads but one new request: the second never reached the network.
        assertEquals(requests + 1, StandInServer.calls("/ad/image.png").size());
    }
}
