/*
 * Tests the SMS channel. Before each test it sets a SIM operator on the telephony service, clears
 * inquiries and opens the SMS confirm page. paySendsTheSms clicks pay and returns the SMS that
 * went out. waitOutTheTimer steps the main looper a second at a time while the timer page polls
 * the server, until a result is heard. sendResult broadcasts SENT_SMS_ACTION with a given result
 * code. The last test follows an order into the inquiry that goes on after the timer.
 */
package cn.m4399.recharge.control.payimpl.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.cocos2dx.javascript.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;

import cn.m4399.recharge.Recharge;
import cn.m4399.recharge.RechargeCenter;
import cn.m4399.recharge.control.notify.InquiryDispatcher;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.ui.activity.RechargeActivity;
import standin.PayServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SmsPayImplTest {
    private final Recharge.Results results = new Recharge.Results();
    private Activity game;
    private RechargeActivity screen;

    private static String text(Activity screen, String id) {
        return ((TextView) Recharge.view(screen, id)).getText().toString();
    }

    @Before
    public void startTheGame() throws Exception {
        game = Game.start();
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
        // Cleared so that inquiries left by an earlier test cannot poll or report into this one.
        InquiryDispatcher.clearInquiries();
        openTheSmsConfirmPage(new RechargeCenter(game, results));
    }

    private void openTheSmsConfirmPage(RechargeCenter center) throws Exception {
        screen = Recharge.pay(game, center, "6");
        Recharge.openChannel(screen, "SMS");
        // The button reads Next on the channel page; its first click leads to the confirm page,
        // and paySendsTheSms clicks it again there.
        assertEquals("Next", text(screen, "goto_pay"));
        Recharge.click(screen, "goto_pay");

        // The confirm page shows 10 although the screen was opened for 6, matching the 10 that
        // ends every result reported in this file.
        assertEquals("Fee: 10yuan", text(screen, "sms_good_fee"));
        assertEquals("Goods: 10yuan", text(screen, "sms_good_name"));
        assertEquals("SMS hotline: 400-000-0079", text(screen, "sms_hotline"));
    }

    /** Pays on the confirm page and returns the SMS that was sent. */
    private ShadowSmsManager.TextSmsParams paySendsTheSms() throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Cleared so the await below waits for this click's SMS, not one left from an earlier
        // payment.
        sms.clearLastSentTextMessageParams();
        Recharge.click(screen, "goto_pay");
        Game.await(() -> sms.getLastSentTextMessageParams() != null);
        return sms.getLastSentTextMessageParams();
    }

    /** Lets the timer page count down to its end, polling the order each second. */
    private void waitOutTheTimer() throws Exception {
        // The first second brings up the timer page, which the assertion checks for.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(Recharge.view(screen, "left_time_text") != null);
        // Steps at most 11 more seconds and stops early once a result is heard. The sleep gives
        // each poll time to complete before the next step.
        for (int i = 0; i < 11 && results.heard.isEmpty(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        Game.await(() -> !results.heard.isEmpty());
    }

    @Test
    public void theSmsGoesToTheServersNumberAndTheTimerReportsTheUnpaidOrder() throws Exception {
        ShadowSmsManager.TextSmsParams sent = paySendsTheSms();
        assertEquals("10658000", sent.getDestinationAddress());
        // The body is PAY, a 20-digit order number and 10; other tests take the number as the
        // second space-separated field.
        assertTrue(sent.getText().matches("PAY \\d{20} 10"));

        int polls = StandInServer.calls("/pay/sdk_pay_notify.php").size();
        waitOutTheTimer();
        // The timer ending on an unpaid order reports code 9002. The next assertion checks that
        // the server was polled while it ran.
        assertEquals("false|9002|The payment's result is being checked.|10", results.heard.get(0));
        assertTrue(StandInServer.calls("/pay/sdk_pay_notify.php").size() > polls);
        ShadowLooper.idleMainLooper();
        assertEquals("The payment's result is being checked.", text(screen, "pay_result_msg"));
    }

    @Test
    public void theTimerPageStoppedAndStartedAgainPollsWithOneTimer() throws Exception {
        paySendsTheSms();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        android.support.v4.app.Fragment timer = screen.getSupportFragmentManager()
                .findFragmentById(cn.m4399.support.ResourceUtils.getIdId("rec_fragment_container"));
        // Stopping and starting the fragment must leave one running timer, not two.
        timer.onStop();
        timer.onStart();
        Thread.sleep(500);
        int polls = StandInServer.calls("/pay/sdk_pay_notify.php").size();
        // Advances 2.5 seconds of looper time; the sleeps around it let the polls started by these
        // ticks reach the server before counting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Thread.sleep(500);
        // The new timer's first tick and one a second after it.
        assertEquals(polls + 3, StandInServer.calls("/pay/sdk_pay_notify.php").size());
    }

    private void sendResult(int code) {
        // Carries the send outcome as the broadcast's initial result code, which receivers read
        // with getResultCode.
        game.getApplicationContext().sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null,
                code, null, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void anSmsPaidDuringTheTimerEndsPaid() throws Exception {
        // The order number taken from the SMS is marked paid, so the timer's polls find it paid.
        PayServer.markPaid(paySendsTheSms().getText().split(" ")[1]);
        waitOutTheTimer();
        // A payment found paid during the timer reports 9000 with the message PayResult gives for
        // 5003, and the result page shows the same text.
        assertEquals("true|9000|" + PayResult.messageOf(5003) + "|10", results.heard.get(0));
        ShadowLooper.idleMainLooper();
        assertEquals(PayResult.messageOf(5003), text(screen, "pay_result_msg"));
    }

    @Test
    public void aSendFailureReportsItsErrorToItsOwnPayment() throws Exception {
        // A first payment whose SMS went out, then a second one whose send fails.
        paySendsTheSms();
        // The first payment's send succeeds before a second screen and center are opened.
        sendResult(Activity.RESULT_OK);
        RechargeActivity first = screen;
        openTheSmsConfirmPage(new RechargeCenter(game, results));
        paySendsTheSms();
        // RESULT_ERROR_RADIO_OFF is 2, the code the failing payment must report.
        sendResult(SmsManager.RESULT_ERROR_RADIO_OFF);
        Game.await(() -> !results.heard.isEmpty());
        // Only the failing payment reports, and the first screen shows no result page.
        assertEquals("[false|2|The SMS could not be sent.|10]", results.heard.toString());
        assertEquals(null, Recharge.view(first, "pay_result_msg"));
    }

    @Test
    public void anOrderLeftToTheInquiryIsReportedOnceTheServerHasItPaid() throws Exception {
        String porder = paySendsTheSms().getText().split(" ")[1];
        waitOutTheTimer();
        // Counted after the timer's report, so only calls made by the inquiry are searched.
        int inquiries = StandInServer.calls("/pay/sdk_pay_notify.php").size();

        // Unpaid, the order stays in the inquiry: it is asked again and nothing is reported.
        Game.await(() -> StandInServer.calls("/pay/sdk_pay_notify.php").stream().skip(inquiries)
                .anyMatch(call -> "offcall".equals(call.query.get("ac"))));
        // The only report so far is the timer's; an unpaid inquiry reports nothing.
        assertEquals(1, results.heard.size());

        PayServer.markPaid(porder);
        // Once the order is paid, the inquiry gives the second report with this porder and posts
        // one notification, and a call with mode checkmark follows.
        Game.await(() -> results.heard.size() > 1);
        assertEquals("true|9000|Paid.|10", results.heard.get(1));
        assertEquals(porder, results.orders.get(1).getPorder());
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        Game.await(() -> StandInServer.calls("/pay/sdk_pay_notify.php").stream()
                .anyMatch(call -> "checkmark".equals(call.query.get("mode"))));
    }
}
