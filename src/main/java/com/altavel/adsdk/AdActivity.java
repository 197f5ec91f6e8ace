/*
 * Opens an ad's target. When the intent's dplink extra resolves to an app, it starts that app and
 * finishes. Otherwise it shows the url extra in a full-screen, JavaScript-enabled WebView. The
 * close button is created at once, closeButtonAdded is reset, and message 0 goes to the handler a
 * second later. System UI is set to low profile through a runnable shared with a visibility
 * listener. Back first steps back through the page's history, then asks before closing.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.altavel.adsdk.utils.AdUtils;

/**
 * The in-app landing page of an ad: its URL (or its deep link, where an app takes it) with a close
 * button that shows after a moment; closing an interstitial's landing page reports the
 * interstitial's close.
 */
public class AdActivity extends Activity {
    /**
     * Static, so every instance shares it, and each create resets it.
     */
    static boolean closeButtonAdded;
    FrameLayout rootLayout;
    View closeButton;
    private WebView webView;
    private final Handler handler = new CloseButtonHandler(this);

    /**
     * The question asked when back is pressed: leave the page or stay.
     */
    class DialogHost {
        void ask() {
            new AlertDialog.Builder(AdActivity.this)
                    .setMessage("Leave this page?")
                    .setNegativeButton(android.R.string.cancel, new DialogHostClickListener(this))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> closeButton.performClick())
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String deeplink = intent.getStringExtra("dplink");
        if (deeplink != null) {
            Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink));
            if (AdUtils.canHandleIntent(this, app)) {
                // NEW_TASK lets the target app start in its own task; finish then drops this page
                // before it ever shows content.
                startActivity(app.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
                return;
            }
        }
        rootLayout = new FrameLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        rootLayout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);
        webView.loadUrl(intent.getStringExtra("url"));

        closeButton = AdUtils.createCloseButton(this, 0);
        closeButton.setOnClickListener(new AdCloseClickListener(this));
        closeButtonAdded = false;
        // onDestroy removes this message, so it can't reach a finished activity.
        handler.sendEmptyMessageDelayed(0, 1000L);

        Runnable lowProfile = new LowProfileRunnable(this);
        // Applied once now; the same runnable goes to the system UI listener along with the
        // handler.
        lowProfile.run();
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new SystemUiChangeListener(this, handler, lowProfile));
    }

    @Override
    public void onBackPressed() {
        // Both fields stay null when onCreate left through the deep-link branch, which falls
        // through to the default back handling.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (closeButton != null) {
            // OK on the dialog clicks the close button, so leaving goes through the same path as a
            // tap on close.
            new DialogHost().ask();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
