/*
 * Tests the web pay flow. Each test opens the screen for 6, and submit() clicks goto_pay and
 * returns the pay page's web view with its URL loaded. The outcome then comes from one of several
 * paths: Recharge.reachResult on its own, PayServer.markPaid on the page's porder, backing out of
 * the pay dialog, or restarting the game with the order still stored as processing. One test
 * replaces the reply for MARK with a refusal, and the @After sets it back to null so later tests
 * are unaffected.
 */
package cn.m4399.recharge.control.payimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;

import org.cocos2dx.javascript.Game;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.m4399.recharge.Recharge;
import cn.m4399.recharge.RechargeCenter;
import cn.m4399.recharge.model.order.HistoryOrder;
import cn.m4399.recharge.model.order.PayState;
import cn.m4399.recharge.provider.OrderStore;
import cn.m4399.recharge.ui.activity.RechargeActivity;
import standin.PayServer;
import standin.StandInServer;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WebPayerTest {
    private final Recharge.Results results = new Recharge.Results();
    private RechargeActivity screen;

    /**
     * The path whose reply one test replaces with a refusal.
     */
    private static final String MARK = "/openapi/pay-singleMark.html";

    @Before
    public void openTheScreen() throws Exception {
        android.app.Activity game = Game.start();
        screen = Recharge.pay(game, new RechargeCenter(game, results), "6");
    }

    @After
    public void theMarkIsAcceptedAgain() {
        StandInServer.setReply(MARK, null);
    }

    /** Pays on the web pay page and returns the pay page's web view with its URL loaded. */
    private WebView submit() throws Exception {
        ((Button) Recharge.view(screen, "goto_pay")).performClick();
        WebView web = Recharge.payPage(screen);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://m.payment.example/pay/webpay.html?porder="));
        return web;
    }

    @Test
    public void anUnpaidOrderIsReportedUnpaid() throws Exception {
        Recharge.reachResult(submit());
        Game.await(() -> !results.heard.isEmpty());
        assertEquals("false|0||6", results.heard.get(0));
        ShadowLooper.idleMainLooper();
        // After an unpaid result, the PayWebDialog fragment must be gone once posted work has run.
        assertEquals(null, screen.getSupportFragmentManager().findFragmentByTag("PayWebDialog"));
    }

    @Test
    public void aPaidOrderIsReportedPaidWithTheResultPage() throws Exception {
        WebView web = submit();
        // Marks the order paid before the result page is reached, so the same step now reports
        // 9000 and the result page reads Paid.
        PayServer.markPaid(Recharge.porderOf(web));
        Recharge.reachResult(web);
        Game.await(() -> !results.heard.isEmpty());
        assertEquals("true|9000|Paid.|6", results.heard.get(0));
        ShadowLooper.idleMainLooper();
        assertEquals("Paid.", ((android.widget.TextView) Recharge.view(screen, "pay_result_msg")).getText().toString());
    }

    @Test
    public void thePayPageDoesNotGoOnPastACertificateError() throws Exception {
        assertFalse(Recharge.goesOnPastACertificateError(submit()));
    }

    @Test
    public void anOrderThatTheServerGivesNoUidEndsOnce() throws Exception {
        android.app.Activity game = Game.start();
        // The order is built with an empty uid. heard is compared as a whole list, so exactly one
        // report with code 3003 is allowed.
        RechargeActivity noUid = Recharge.pay(game, new RechargeCenter(game, results), Recharge.order("", "6"));
        Recharge.click(noUid, "goto_pay");
        Game.await(() -> !results.heard.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals("[false|3003|The pay server could not be reached.|6]", results.heard.toString());
    }

    @Test
    public void anOrderWhoseMarkTheServerRefusesShowsTheRefusal() throws Exception {
        android.app.Activity game = Game.start();
        HashMap<String, String> order = Recharge.order("u1", "6");
        order.put("extra", "the game's data");
        RechargeActivity marked = Recharge.pay(game, new RechargeCenter(game, results), order);
        // Set after the screen opens but before the click. A reply with code 7 and a message makes
        // the screen show that message as its result.
        StandInServer.setReply(MARK, StandInServer.Reply.json(200, new JSONObject().put("code", 7).put("message", "Refused.")));
        Recharge.click(marked, "goto_pay");
        Game.await(() -> Recharge.view(marked, "pay_result_msg") != null);
        assertEquals("Refused.", ((android.widget.TextView) Recharge.view(marked, "pay_result_msg")).getText().toString());
    }

    @Test
    public void leavingThePayPageReportsCancelled() throws Exception {
        WebView web = submit();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PayWebDialog");
        // The back key on the pay dialog opens a confirm dialog, and clicking its button1 leaves.
        // This must report cancelled and finish the screen.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ((Button) ShadowDialog.getLatestDialog().findViewById(android.R.id.button1)).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("false|6001|The payment was cancelled.|6", results.heard.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anOrderLeftOpenWhenTheAppStoppedIsInquiredAtTheNextStartUntilPaid() throws Exception {
        String porder = Recharge.porderOf(submit());
        // Submitting stores the order as PROCESSING, and it stays that way because no result is
        // reached.
        HistoryOrder[] open = OrderStore.getInstance().getOrders(PayState.PROCESSING);
        assertEquals(1, open.length);
        assertEquals(porder, open[0].getPorder());

        // The app stops before the result; the server has the order paid by the next start.
        PayServer.markPaid(porder);
        // A new start with a new pay of 10 must inquire about the stored order. The report carries
        // the old order's 6 and porder, and one notification is posted.
        android.app.Activity game = Game.start();
        Recharge.pay(game, new RechargeCenter(game, results), "10");
        Game.await(() -> !results.heard.isEmpty());
        assertEquals("true|9000|Paid.|6", results.heard.get(0));
        assertEquals(porder, results.orders.get(0).getPorder());
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
    }
}
