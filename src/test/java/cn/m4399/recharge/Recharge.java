package cn.m4399.recharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;

import org.cocos2dx.javascript.Game;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.m4399.recharge.model.callbacks.OnPayFinishedListener;
import cn.m4399.recharge.ui.activity.RechargeActivity;
import cn.m4399.support.ResourceUtils;

/**
 * Recharges as a game does: a center with its listener, pay, and the recharge screen that opens.
 */
public class Recharge {

    /** What the game's listener heard: "ok|code|message|money", and the orders. */
    public static class Results implements OnPayFinishedListener {
        /**
         * Copy-on-write lists let a test read while the listener adds, which Game.await polling
         * suggests can happen off the test's thread.
         */
        public final List<String> heard = new CopyOnWriteArrayList<>();
        public final List<RechargeOrder> orders = new CopyOnWriteArrayList<>();

        @Override
        public void onPayFinished(boolean success, int code, String message, RechargeOrder order) {
            // One string per call, such as "true|9000|Paid.|6", so a test compares a whole outcome
            // at once; a money of null prints as "null".
            heard.add(success + "|" + code + "|" + message + "|" + order.getMoney());
            orders.add(order);
        }
    }

    public static HashMap<String, String> order(String uid, String money) {
        HashMap<String, String> params = new HashMap<>();
        // A null uid leaves the key out rather than mapping it to null; "je" is put even when
        // money is null.
        if (uid != null) {
            params.put("uid", uid);
        }
        params.put("je", money);
        return params;
    }

    /** Pays with the center from the game and returns the recharge screen that it opens. */
    public static RechargeActivity pay(Activity game, RechargeCenter center, String money) throws Exception {
        return pay(game, center, order("u1", money));
    }

    public static RechargeActivity pay(Activity game, RechargeCenter center, HashMap<String, String> order) throws Exception {
        center.pay(game, order);
        // The center may start the screen only after its config arrives, so this waits for the
        // started intent.
        Game.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Robolectric only records started activities, so the screen is built from that intent
        // here; setup() takes it through create, start and resume.
        RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
        // Runs what the screen posted while opening, such as its default channel's page, before
        // returning.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return screen;
    }

    /** Opens the page of the channel with that name from the screen's channel list. */
    public static void openChannel(RechargeActivity screen, String name) {
        ViewGroup list = view(screen, "channel_list");
        for (int i = 0; i < list.getChildCount(); i++) {
            Button channel = (Button) list.getChildAt(i);
            // Every button with that name is clicked; a name with no match clicks nothing and
            // raises no error.
            if (name.equals(channel.getText().toString())) {
                channel.performClick();
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The names of the screen's channels. */
    public static List<String> channels(RechargeActivity screen) {
        ViewGroup list = view(screen, "channel_list");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((Button) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** Waits for the pay page that the order opens and returns its web view. */
    public static WebView payPage(RechargeActivity screen) throws Exception {
        Game.await(() -> screen.getSupportFragmentManager().findFragmentByTag("PayWebDialog") != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PayWebDialog");
        return dialog.getDialog().findViewById(ResourceUtils.getIdId("pay_webview"));
    }

    public static String porderOf(WebView page) {
        // Null when the last loaded URL has no porder parameter.
        return Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("porder");
    }

    /** The page goes to its result URL, as the pay page does when the user has paid (or not). */
    public static void reachResult(WebView page) {
        // Calls the client directly, as no page really loads; the porder keeps the result URL tied
        // to this page's order.
        shadowOf(page).getWebViewClient().onPageStarted(page,
                "https://m.payment.example/pay/sdk_pay_notify.php?ac=display&porder=" + porderOf(page), null);
    }

    /** The page meets a certificate error and the user taps continue: whether its load went on. */
    public static boolean goesOnPastACertificateError(WebView page) {
        // An array, so the anonymous handler can set it.
        boolean[] proceeded = {false};
        shadowOf(page).getWebViewClient().onReceivedSslError(page, new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }

            @Override
            public void cancel() {
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, shadowOf(page).getLastLoadedUrl()));
        // The positive button stands for the user's continue; the result is true only if the
        // client then called proceed().
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return proceeded[0];
    }

    /** Clicks the page's view with that id and lets the main looper run. */
    public static void click(Activity screen, String id) {
        view(screen, id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(ResourceUtils.getIdId(id));
    }
}
