package cn.m4399.recharge.control.payimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;

import org.cocos2dx.javascript.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.m4399.recharge.Recharge;
import cn.m4399.recharge.RechargeCenter;
import cn.m4399.recharge.ui.activity.RechargeActivity;
import cn.m4399.support.ResourceUtils;
import standin.PayServer;

@RunWith(RobolectricTestRunner.class)
public class WebPayerTest {
    private final Recharge.Results results = new Recharge.Results();
    private RechargeActivity screen;

    @Before
    public void openTheScreen() throws Exception {
        android.app.Activity game = Game.start();
        screen = Recharge.pay(game, new RechargeCenter(game, results), "6");
    }

    /** Pays on the web pay page and returns the pay page's web view with its URL loaded. */
    private WebView submit() throws Exception {
        ((Button) Recharge.view(screen, "goto_pay")).performClick();
        Game.await(() -> screen.getSupportFragmentManager().findFragmentByTag("PayWebDialog") != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PayWebDialog");
        WebView web = dialog.getDialog().findViewById(ResourceUtils.getIdId("pay_webview"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://m.payment.example/pay/webpay.html?porder="));
        return web;
    }

    /** The page goes to its result URL, as the pay page does when the user has paid (or not). */
    private static void reachResult(WebView web) {
        String porder = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("porder");
        shadowOf(web).getWebViewClient().onPageStarted(web,
                "https://m.payment.example/pay/sdk_pay_notify.php?ac=display&porder=" + porder, null);
    }

    private static String porderOf(WebView web) {
        return Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("porder");
    }

    @Test
    public void anUnpaidOrderIsReportedUnpaid() throws Exception {
        reachResult(submit());
        Game.await(() -> !results.heard.isEmpty());
        assertEquals("false|0||6", results.heard.get(0));
        ShadowLooper.idleMainLooper();
        assertEquals(null, screen.getSupportFragmentManager().findFragmentByTag("PayWebDialog"));
    }

    @Test
    public void aPaidOrderIsReportedPaidWithTheResultPage() throws Exception {
        WebView web = submit();
        PayServer.markPaid(porderOf(web));
        reachResult(web);
        Game.await(() -> !results.heard.isEmpty());
        assertEquals("true|9000|Paid.|6", results.heard.get(0));
        ShadowLooper.idleMainLooper();
        assertEquals("Paid.", ((android.widget.TextView) Recharge.view(screen, "pay_result_msg")).getText().toString());
    }

    @Test
    public void leavingThePayPageReportsCancelled() throws Exception {
        WebView web = submit();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PayWebDialog");
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ((Button) ShadowDialog.getLatestDialog().findViewById(android.R.id.button1)).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("false|6001|The payment was cancelled.|6", results.heard.get(0));
        assertTrue(screen.isFinishing());
    }
}
