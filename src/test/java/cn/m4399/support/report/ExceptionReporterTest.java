/*
 * Checks that the uncaught-exception handler set up during Game.start reports a crash to the
 * /exception endpoint only when the crash's frame lies in the SDK. crash() builds an exception
 * with one chosen stack frame and calls the default handler directly, so no thread actually dies.
 * reports() counts the recorded calls, and each test compares that count before and after.
 */
package cn.m4399.support.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ExceptionReporterTest {

    @Before
    public void startGame() throws Exception {
        // Each start chains a reporter to the one before: one start here, one report.
        Thread.setDefaultUncaughtExceptionHandler(null);
        Game.start();
    }

    private static int reports() {
        return StandInServer.calls("/exception").size();
    }

    private static void crash(String className) {
        RuntimeException crash = new RuntimeException("boom");
        // A single frame, so the class named here is the only thing that decides whether the crash
        // counts as the SDK's.
        crash.setStackTrace(new StackTraceElement[]{
                new StackTraceElement(className, "run", "Source.java", 1)});
        // Calling the handler by hand runs the reporter synchronously on the test thread, so the
        // count can be checked on the very next line.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
    }

    @Test
    public void aCrashInTheSdkIsReportedWithTheSdksParams() {
        int before = reports();
        crash("cn.m4399.ad.core.AdManager");

        assertEquals(before + 1, reports());
        // Index before picks the call this crash added, since calls from earlier tests stay
        // recorded.
        StandInServer.Call call = StandInServer.calls("/exception").get(before);
        assertEquals("m.sdk-api.example", call.host);
        Map<String, String> form = call.form();
        assertEquals("org.cocos2dx.javascript", form.get("appPkg"));
        assertEquals("m4399ad", form.get("sdk_name"));
        // The form carries the app's package, the SDK name, the page and the stack whose message
        // holds "boom".
        assertEquals("http://m.sdk-api.example/openapiv2/report-index.html", form.get("page"));
        assertTrue(form.get("stack").contains("boom"));
    }

    @Test
    public void aCrashOutsideTheSdkIsNotReported() {
        int before = reports();
        crash("com.example.game.Level");
        // The count is unchanged: a frame in a game package produces no report.
        assertEquals(before, reports());
    }
}
