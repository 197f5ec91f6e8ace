/*
 * Covers the pay screen's other channels, opened for 6 and picked with Recharge.openChannel. These
 * are a bank grid, an SDK channel whose answer is set on b per test, two channels that need an
 * installed app, and a captcha dialog the server can demand before ordering. Orders are counted
 * through orders(), so each test compares the count before and after a click. Results land on the
 * shared Results object's heard list and are waited for with Game.await.
 */
package cn.m4399.recharge.control.payimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.cocos2dx.javascript.Game;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import cn.m4399.recharge.Recharge;
import cn.m4399.recharge.RechargeCenter;
import cn.m4399.recharge.ui.activity.RechargeActivity;
import cn.m4399.support.ResourceUtils;
import standin.PayServer;
import standin.StandInServer;

/**
 * The channels besides web pay and cards: online banking, the payment SDK, the QQ wallet and
 * weixin, and the captcha that the server can ask for before an order.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    private final Recharge.Results results = new Recharge.Results();
    private RechargeActivity screen;

    @Before
    public void openTheScreen() throws Exception {
        android.app.Activity game = Game.start();
        screen = Recharge.pay(game, new RechargeCenter(game, results), "6");
    }

    @After
    public void theSdkAnswersUnpaidAgain() {
        // Restores the 6001 answer after tests that set 9000 or 8000, because the cancel test
        // expects 6001 without setting it.
        com.alipay.sdk.app.b.answerWith("6001");
    }

    /**
     * Keeps only notify calls whose query ac is order, so captcha fetches and other calls to the
     * same path do not change the counts.
     */
    private static List<StandInServer.Call> orders() {
        return StandInServer.calls("/pay/sdk_pay_notify.php").stream()
                .filter(call -> "order".equals(call.query.get("ac"))).collect(Collectors.toList());
    }

    @Test
    public void aChosenBankSubmitsTheOrderAndOpensItsPage() throws Exception {
        Recharge.openChannel(screen, "Online bank");
        android.widget.GridView banks = Recharge.view(screen, "rmd_gridview");
        // The grid's adapter is filled by posted work, so the looper is drained before the test
        // counts its two banks.
        ShadowLooper.idleMainLooper();
        assertEquals(2, banks.getAdapter().getCount());
        View second = banks.getAdapter().getView(1, null, banks);
        assertEquals("Second bank", ((Button) second.findViewById(ResourceUtils.getIdId("rmd_item"))).getText().toString());
        // Picks the second bank; the order below must carry its code, B02.
        second.findViewById(ResourceUtils.getIdId("rmd_item")).performClick();
        // Rebinds the first row after the pick, and the order must still carry the second bank's
        // code.
        banks.getAdapter().getView(0, null, banks);

        int before = orders().size();
        Recharge.click(screen, "goto_pay");
        WebView page = Recharge.payPage(screen);
        // Using the count taken before the click selects the first order made by it, not just the
        // newest one.
        StandInServer.Call order = orders().get(before);
        assertEquals("710", order.form().get("paytype"));
        assertEquals("B02", order.form().get("bankcode"));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://m.payment.example/pay/webpay.html?porder="));
        // The bank page must refuse mixed content and must cancel rather than proceed on a
        // certificate error.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        assertFalse(Recharge.goesOnPastACertificateError(page));
    }

    /** Pays through the payment SDK channel and returns what the host heard. */
    private String payWithTheSdk() throws Exception {
        Recharge.openChannel(screen, "Pay SDK");
        Recharge.click(screen, "goto_pay");
        Game.await(() -> !results.heard.isEmpty());
        // The first result's order supplies the porder; the order string handed to b must begin
        // with it, followed by a total fee of 6 and a sign field.
        String porder = results.orders.get(0).getPorder();
        assertTrue(com.alipay.sdk.app.b.lastOrder().startsWith("out_trade_no=\"" + porder + "\"&total_fee=\"6\"&sign=\""));
        return results.heard.get(0);
    }

    @Test
    public void theSdkAnswersCancelledAndTheScreenCloses() throws Exception {
        assertEquals("false|6001|The payment was cancelled.|6", payWithTheSdk());
        // A cancelled answer also closes the pay screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPaidSdkAnswerIsReportedPaid() throws Exception {
        com.alipay.sdk.app.b.answerWith("9000");
        assertEquals("true|9000|Paid.|6", payWithTheSdk());
    }

    @Test
    public void aPendingSdkAnswerIsReportedAsBeingChecked() throws Exception {
        com.alipay.sdk.app.b.answerWith("8000");
        assertEquals("false|8000|The payment's result is being checked.|6", payWithTheSdk());
    }

    @Test
    public void withoutTheirAppsQqAndWeixinSaySoAndOrderNothing() throws Exception {
        int before = orders().size();
        Recharge.openChannel(screen, "QQ wallet");
        Recharge.click(screen, "goto_pay");
        assertEquals("Install QQ to pay with its wallet.", ShadowToast.getTextOfLatestToast());

        Recharge.openChannel(screen, "Weixin");
        Recharge.click(screen, "goto_pay");
        assertEquals("Install Weixin to pay with it.", ShadowToast.getTextOfLatestToast());
        // Neither channel may create an order or report a result when its app is absent; both are
        // checked after the two clicks.
        assertEquals(before, orders().size());
        assertTrue(results.heard.isEmpty());
    }

    @Test
    public void aWeixinThatCannotTakeThePayLinkEndsThePaymentFailed() throws Exception {
        ShadowPackageManager apps = shadowOf(screen.getPackageManager());
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        apps.installPackage(weixin);
        ResolveInfo scheme = new ResolveInfo();
        scheme.activityInfo = new ActivityInfo();
        scheme.activityInfo.packageName = weixin.packageName;
        scheme.activityInfo.name = "Launcher";
        apps.addResolveInfoForIntent(new Intent().setData(Uri.parse("weixin://")), scheme);
        // Makes starting an activity that resolves to nothing fail, as it would on a device.
        shadowOf(screen.getApplication()).checkActivities(true);

        Recharge.openChannel(screen, "Weixin");
        Recharge.click(screen, "goto_pay");
        Game.await(() -> screen.getSupportFragmentManager().findFragmentByTag("GlassPayWebDialog") != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("GlassPayWebDialog");
        WebView page = dialog.getDialog().findViewById(ResourceUtils.getIdId("pay_webview"));
        // Feeds the page's client the error a WebView gives for a scheme it cannot load, with this
        // page's porder in the URL; this must end the payment with code 7001.
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_UNSUPPORTED_SCHEME,
                "net::ERR_UNKNOWN_URL_SCHEME", "weixin://wap/pay?porder=" + Recharge.porderOf(page));
        Game.await(() -> !results.heard.isEmpty());
        assertEquals("false|7001|Weixin could not be opened.|6",
                results.heard.get(0));
    }

    @Test
    public void theCaptchaMustBePassedBeforeTheOrder() throws Exception {
        // Makes the server require a captcha before its next order, so the click opens the captcha
        // dialog instead of the pay page.
        PayServer.askCaptcha();
        Recharge.click(screen, "goto_pay");
        Game.await(() -> PayServer.captcha() != null && ShadowDialog.getLatestDialog() != null);
        Dialog captcha = ShadowDialog.getLatestDialog();
        ImageView image = captcha.findViewById(ResourceUtils.getIdId("id_code"));
        Game.await(() -> image.getDrawable() instanceof BitmapDrawable);

        // Notify calls recorded so far; the refresh button must add a fresh captcha fetch after
        // them.
        int asked = StandInServer.calls("/pay/sdk_pay_notify.php").size();
        captcha.findViewById(ResourceUtils.getIdId("id_refresh")).performClick();
        Game.await(() -> StandInServer.calls("/pay/sdk_pay_notify.php").stream().skip(asked)
                .anyMatch(call -> "captcha".equals(call.query.get("ac"))));

        EditText code = captcha.findViewById(ResourceUtils.getIdId("id_edittext"));
        View wrong = captcha.findViewById(ResourceUtils.getIdId("id_message"));
        code.setText("wrong");
        captcha.findViewById(ResourceUtils.getIdId("id_ok")).performClick();
        // A wrong code must show the message view and keep the dialog open.
        Game.await(() -> wrong.getVisibility() == View.VISIBLE);
        assertTrue(captcha.isShowing());

        // With the server's actual code, the dialog closes and the pay page opens.
        code.setText(PayServer.captcha());
        captcha.findViewById(ResourceUtils.getIdId("id_ok")).performClick();
        assertNotNull(Recharge.payPage(screen));
        assertFalse(captcha.isShowing());
    }
}
