/*
 * Tests SingleOperateCenter's recharge, usage stats and update flows against the test server.
 * Before each test the game starts and the singleton center is initialised with Heard as its
 * listener. After each test restoreTheServer resets the latest version, auto update and download
 * availability, and destroys the center so the next getInstance returns a new one. Update tests
 * call check first, so heard.update holds the found update before doDownload or doInstall.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.cocos2dx.javascript.Game;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import cn.m4399.operate.control.collect.DataCollector;

import cn.m4399.operate.core.OperateCore;
import cn.m4399.operate.model.UpdateInfo;
import cn.m4399.operate.model.callback.Callbacks;
import cn.m4399.recharge.Recharge;
import cn.m4399.recharge.RechargeOrder;
import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.model.order.Order;
import cn.m4399.recharge.ui.activity.RechargeActivity;
import cn.m4399.support.ResourceUtils;
import standin.OperateServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SingleOperateCenterTest {
    /** What the game's listeners heard. */
    static class Heard implements SingleOperateCenter.SingleRechargeListener, Callbacks.OnCheckFinishedListener,
            Callbacks.OnDownloadListener {
        /**
         * A CopyOnWriteArrayList, so Game.await can read it on the test thread while callbacks add
         * to it from other threads.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        UpdateInfo update;

        @Override
        public void onRechargeFinished(boolean isFinished, String message) {
            events.add("finished " + isFinished);
        }

        @Override
        public boolean notifyDeliverGoods(boolean isSuccess, RechargeOrder order) {
            events.add("deliver " + isSuccess + " " + order.getSubject());
            return isSuccess;
        }

        @Override
        public void onCheckFinished(UpdateInfo info) {
            // Outcome as one string: null gives "checked failed", an empty info gives "checked
            // none", otherwise the version name, e.g. "checked 1.2".
            events.add("checked " + (info == null ? "failed" : info.isEmpty() ? "none" : info.getVersionName()));
            update = info;
        }

        @Override
        public void onDownloadStart() {
            events.add("start");
        }

        @Override
        public void onDownloadProgress(long received, long total) {
            // Only the final progress call, where received equals total, is recorded. The list
            // then does not depend on how many chunks arrive; for a size of S bytes it holds "all
            // S".
            if (received == total) {
                events.add("all " + total);
            }
        }

        @Override
        public void onDownloadSuccess() {
            events.add("downloaded");
        }

        @Override
        public void onDownloadFail(int errorCode, String msg) {
            events.add("failed " + errorCode);
        }
    }

    private final Heard heard = new Heard();
    private Activity game;
    private SingleOperateCenter center;

    @Before
    public void startTheGame() throws Exception {
        game = Game.start();
        center = SingleOperateCenter.getInstance();
        center.init(game, heard);
    }

    @After
    public void restoreTheServer() {
        // Version 2 is what the other tests expect to find; theCheckReportsTheNewVersionOrNone
        // lowers it to 1.
        OperateServer.setLatestVersion(2);
        OperateCore.getInstance().getConfig().setAutoUpdate(false);
        StandInServer.setDown("/openapi/update.apk", false);
        // Destroys whichever instance is current. After the init test that is the second instance,
        // not the field center.
        SingleOperateCenter.getInstance().destroy();
    }

    private void check() throws Exception {
        center.doCheck(game, heard);
        // Waits for any event; check clears nothing, so callers clear heard.events themselves
        // between checks.
        Game.await(() -> !heard.events.isEmpty());
    }

    /** The heartbeat's and the state reporter's executors of a center's usage stats. */
    private static List<ExecutorService> reporters(SingleOperateCenter center) throws Exception {
        List<ExecutorService> executors = new java.util.ArrayList<>();
        for (String name : new String[] {"hbSes", "reporterSes"}) {
            java.lang.reflect.Field field = DataCollector.class.getDeclaredField(name);
            field.setAccessible(true);
            executors.add((ExecutorService) field.get(center.dataCollector));
        }
        return executors;
    }

    @Test
    public void initConfiguresTheRechargeAndStartsTheStatsUntilDestroyed() throws Exception {
        assertEquals("YOUR_GAME_KEY", RechargeSettings.getSettings().getGameKey());
        // The stats have started once a collect request has reached the server.
        Game.await(() -> !StandInServer.calls("/openapi/collect-single.html").isEmpty());

        // The executors are taken before destroy so their termination can be awaited afterwards.
        List<ExecutorService> stopped = reporters(center);
        center.destroy();
        for (ExecutorService reporter : stopped) {
            assertTrue(reporter.awaitTermination(5, TimeUnit.SECONDS));
        }
        assertNotSame(center, SingleOperateCenter.getInstance());
        // A new config with another key and name, then init on the new singleton. This proves init
        // applies the settings again and that the new center's executors are running.
        new OperateCenterConfig.Builder(game).setGameKey("KEY2").setGameName("Game 2").build();
        SingleOperateCenter.getInstance().init(game, heard);
        assertEquals("KEY2", RechargeSettings.getSettings().getGameKey());
        assertEquals("Game 2", RechargeSettings.getSettings().getGameName());
        for (ExecutorService reporter : reporters(SingleOperateCenter.getInstance())) {
            assertFalse(reporter.isShutdown());
        }
    }

    @Test
    public void aRechargeOpensTheScreenForTheGoodsAndTellsTheGameItsOutcome() throws Exception {
        center.recharge(game, "Gold", "100 gold");
        Game.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals("Gold", Order.getInstance().getSubject());
        Intent opened = shadowOf(game).getNextStartedActivity();
        // The order has no amount: every channel of the pay config is offered, with excess or not.
        center.setSupportExcess(true);
        List<String> channels = Recharge.channels(Robolectric.buildActivity(RechargeActivity.class, opened).setup().get());
        center.setSupportExcess(false);
        RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class, opened).setup().get();
        assertEquals("[Web pay, Online bank, Prepaid card, Pay SDK, QQ wallet, Weixin]", channels.toString());
        assertEquals(channels, Recharge.channels(screen));
        android.widget.GridView amounts = Recharge.view(screen, "rmd_gridview");
        // Selects the first amount by asking the adapter for its view and clicking rmd_item.
        // goto_pay then opens the pay page, and reachResult moves that page to its result URL.
        amounts.getAdapter().getView(0, null, amounts).findViewById(ResourceUtils.getIdId("rmd_item")).performClick();
        Recharge.click(screen, "goto_pay");
        Recharge.reachResult(Recharge.payPage(screen));

        Game.await(() -> heard.events.size() == 2);
        // The pay is not completed, so delivery is reported as failed and then the recharge as
        // unfinished; notifyDeliverGoods returns isSuccess.
        assertEquals("[deliver false Gold, finished false]", heard.events.toString());
    }

    @Test
    public void theCheckReportsTheNewVersionOrNone() throws Exception {
        check();
        assertEquals("checked 1.2", heard.events.get(0));
        assertEquals("http://m.gameapi.example/openapi/update.apk", heard.update.getDownloadUrl());

        heard.events.clear();
        OperateServer.setLatestVersion(1);
        check();
        assertEquals("checked none", heard.events.get(0));
    }

    @Test
    public void withAutoUpdateTheManualCheckIsRefused() throws Exception {
        OperateCore.getInstance().getConfig().setAutoUpdate(true);
        // Baseline count of check requests, to prove that the refused check sent none.
        int checks = StandInServer.calls("/openapi/check-upgrade.html").size();
        center.doCheck(game, heard);
        // Leaves time for a check to report, then runs the main looper in case the report was
        // posted there; nothing may be heard.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(heard.events.isEmpty());
        assertEquals(checks, StandInServer.calls("/openapi/check-upgrade.html").size());
    }

    @Test
    public void withAutoUpdateInitDownloadsTheUpdateAndInstallsIt() throws Exception {
        OperateCore.getInstance().getConfig().setAutoUpdate(true);
        center.init(game, heard);
        // With auto update on, init alone must check, download and start the installer from the
        // application context.
        Game.await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive",
                shadowOf(game.getApplication()).getNextStartedActivity().getType());
    }

    @Test
    public void theDownloadedUpdateGoesToTheInstaller() throws Exception {
        check();
        heard.events.clear();
        center.doDownload(game, heard);
        Game.await(() -> heard.events.contains("downloaded"));
        // For an update of S bytes the expected list is "[start, all S, downloaded]".
        assertEquals("[start, all " + heard.update.getSize() + ", downloaded]", heard.events.toString());

        center.doInstall(game);
        Intent installer = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer gets a content URI, not a file path.
        assertEquals("content", installer.getData().getScheme());
    }

    @Test
    public void aFailedDownloadIsReported() throws Exception {
        check();
        heard.events.clear();
        StandInServer.setDown("/openapi/update.apk", true);
        center.doDownload(game, heard);
        Game.await(() -> heard.events.size() == 2);
        // 503 is the status the server answers once setDown marks the APK path down, and it is
        // passed on as the error code.
        assertEquals("[start, failed 503]", heard.events.toString());
    }
}
