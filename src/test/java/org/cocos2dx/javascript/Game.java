package org.cocos2dx.javascript;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Starts the game as the program does (the stand-in server, then AppActivity), and waits for
 * work that other threads hand to the main looper.
 */
public class Game {

    public static AppActivity start() throws Exception {
        StandInServer.start();
        // The file provider keeps the paths of the first test's app (its own temp dir) in a static.
        java.lang.reflect.Field paths = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        // setup() runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline. A condition already true returns without idling at all.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs what background threads posted to the main looper. The 20 ms sleep gives
            // them time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
