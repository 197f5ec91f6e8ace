/*
 * Drives the prepaid card page under Robolectric. Setup selects pay type 72, opens the pay screen
 * for an amount of 10, and clicks goto_pay to reach the card form. Each test then fills the serial
 * and password through enterCard, which clicks goto_pay again. The length checks are read from
 * toasts, and the count of recorded notify calls confirms that rejected entries ordered nothing.
 * For a valid card, the test checks the submitted form fields, the reported result string and the
 * page the web view ends on.
 */
package cn.m4399.recharge.control.payimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import org.cocos2dx.javascript.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.recharge.Recharge;
import cn.m4399.recharge.RechargeCenter;
import cn.m4399.recharge.provider.RecConfig;
import cn.m4399.recharge.ui.activity.RechargeActivity;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CardPayerTest {
    private final Recharge.Results results = new Recharge.Results();
    private RechargeActivity screen;

    @Before
    public void openTheCardPage() throws Exception {
        android.app.Activity game = Game.start();
        RechargeCenter center = new RechargeCenter(game, results);
        // The type is set before Recharge.pay is called, so the screen opens on page 72; the
        // assertion just after the call checks this.
        RecConfig.setType(72);
        RecConfig.incrementTimes();
        screen = Recharge.pay(game, center, "10");
        assertEquals(72, screen.getPageId());
        ((Button) Recharge.view(screen, "goto_pay")).performClick();
        // Runs the posted main-thread work so the card form exists before enterCard looks up its
        // fields.
        ShadowLooper.idleMainLooper();
    }

    private void enterCard(String serial, String password) {
        ((EditText) Recharge.view(screen, "card_serial")).setText(serial);
        ((EditText) Recharge.view(screen, "card_password")).setText(password);
        ((Button) Recharge.view(screen, "goto_pay")).performClick();
    }

    @Test
    public void cardLengthsAreCheckedOnThePage() {
        // The count is taken before the three bad entries, so the last assertion proves that none
        // of them reached the server.
        int orders = StandInServer.calls("/pay/sdk_pay_notify.php").size();
        enterCard("123", "1234567890123456");
        assertEquals("The serial of Prepaid card has 16 digits (its password 16).",
                ShadowToast.getTextOfLatestToast());
        enterCard("1234567890123456", "123");
        assertEquals("The password of Prepaid card has 16 digits (its serial 16).",
                ShadowToast.getTextOfLatestToast());
        enterCard("", "");
        assertEquals("Enter the card's serial and password.", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, StandInServer.calls("/pay/sdk_pay_notify.php").size());
    }

    @Test
    public void aGoodCardIsSubmittedAndItsOutcomeReported() throws Exception {
        enterCard("1234567890123456", "6543210987654321");
        WebView web = Recharge.payPage(screen);
        StandInServer.Call order = StandInServer.calls("/pay/sdk_pay_notify.php")
                .get(StandInServer.calls("/pay/sdk_pay_notify.php").size() - 1);
        assertEquals("1234567890123456", order.form().get("kastr"));
        assertEquals("6543210987654321", order.form().get("kapwd"));
        assertEquals("72", order.form().get("paytype"));

        // Reaching the result page without marking the order paid must give an unpaid report.
        Recharge.reachResult(web);
        Game.await(() -> !results.heard.isEmpty());
        // The reported string has four pipe-separated fields: false, code 0, an empty message and
        // 10.
        assertEquals("false|0||10", results.heard.get(0));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("cardpay.html"));
    }
}
