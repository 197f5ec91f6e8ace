/*
 * Tests PlatformDataLoader, which fetches an app's ad positions, stores them in memory and in
 * prefs, and reports the result through InitCallback. forgetMemory() clears the static in-memory
 * cache by reflection so that a later lookup must fall back to the prefs, as after a restart.
 * Other tests check the failure messages for an unknown app, a malformed reply and a reply without
 * data. One test also checks that the network started from the config installs a crash handler
 * that reports with the config's app id.
 */
package com.elvatix.adunion.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.elvatix.adunion.callback.InitCallback;

import org.cocos2dx.javascript.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PlatformDataLoaderTest {
    /**
     * Atomic, because the callback fires off the test thread while init() polls for it.
     */
    private final AtomicReference<String> outcome = new AtomicReference<>();
    private final InitCallback callback = new InitCallback() {
        @Override
        public void onSucceed() {
            outcome.set("succeed");
        }

        @Override
        public void onFailed(String msg) {
            outcome.set("failed: " + msg);
        }
    };

    @Before
    public void startGame() throws Exception {
        Game.start();
    }

    /**
     * Starts the load and blocks until the callback records success or failure.
     */
    private String init(String appId) throws Exception {
        PlatformDataLoader.init(appId, callback);
        Game.await(() -> outcome.get() != null);
        return outcome.get();
    }

    /** What a restart leaves: the prefs, not the memory. */
    @SuppressWarnings("unchecked")
    static void forgetMemory() throws Exception {
        // PlatformDataStore's cache is a private static map, so reflection is the only way to
        // clear it.
        Field cache = PlatformDataStore.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((Map<String, PlatformData>) cache.get(null)).clear();
    }

    @Test
    public void theStartStoresEachPositionAndStartsItsNetwork() throws Exception {
        forgetMemory();
        // No init call is made in this test, so it polls until the position from the app's start
        // is stored.
        Game.await(() -> PlatformDataLoader.getPlatformData("", "YOUR_AD_SLOT_ID") != null);
        PlatformData position = PlatformDataLoader.getPlatformData("", "YOUR_AD_SLOT_ID");
        assertEquals("4399", position.name);
        assertEquals("YOUR_UNION_APP_ID-4399", position.appId);
        assertEquals("interstitial-inapp", position.positionId);
        assertEquals("YOUR_AD_SLOT_ID", position.auPosId);
        StandInServer.Call config = StandInServer.calls("/service/sdk/config/home").get(0);
        // The config request carries the game's package name as pkg.
        assertEquals("org.cocos2dx.javascript", config.query.get("pkg"));

        // The network started with the config's app id: its crash reports carry it.
        int before = StandInServer.calls("/exception").size();
        RuntimeException crash = new RuntimeException("boom");
        // A single frame under the class prefix the test chose, so the installed default handler
        // treats the crash as the network's own and reports it.
        crash.setStackTrace(new StackTraceElement[]{new StackTraceElement("cn.m4399.ad.X", "y", "X.java", 1)});
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(before + 1, StandInServer.calls("/exception").size());
        // The report's form field appKey carries the config's app id.
        assertEquals("YOUR_UNION_APP_ID-4399",
                StandInServer.calls("/exception").get(before).form().get("appKey"));
    }

    @Test
    public void aStoredPositionIsReadFromThePrefsAfterARestart() throws Exception {
        assertEquals("succeed", init("game1"));
        forgetMemory();
        // With memory cleared, the lookup falls back to the prefs written by init.
        PlatformData position = PlatformDataLoader.getPlatformData("", "nofill-slot");
        assertNotNull(position);
        assertEquals("missing-1", position.positionId);
        // A slot that was never stored gives null rather than an error.
        assertNull(PlatformDataLoader.getPlatformData("", "no-such-slot"));
    }

    @Test
    public void anUnknownAppFailsWithTheServersMessage() throws Exception {
        // The server's own failure text is passed to onFailed unchanged.
        assertEquals("failed: unknown app missing", init("missing"));
    }

    @Test
    public void aMalformedReplyFails() throws Exception {
        // A reply that cannot be parsed gets the generic SDK init failed message.
        assertEquals("failed: SDK init failed", init("broken"));
    }

    @Test
    public void aSuccessWithoutDataFails() throws Exception {
        assertEquals("failed: SDK init failed", init("nodata"));
    }
}
