/*
 * Shows an ad full screen in one of two modes, chosen by the "vurl" extra. In the content mode an
 * AdViewBase passed through launch fills a translucent overlay, and a delayed handler brings in
 * the close button after "waitsec" seconds. In the video mode a cached file plays with a mute
 * switch and a "keep" countdown that starts only when playback starts, then the landing page opens
 * as an end card. close runs the content's onHide, while dismiss and the close broadcast skip it.
 * A static flag shared by all instances decides whether back closes the ad at once or asks first.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.altavel.adsdk.track.TrackSender;
import com.altavel.adsdk.utils.AdUtils;
import com.altavel.adsdk.utils.Md5Util;
import com.altavel.adsdk.utils.Sharable;
import com.calbetor.notch.core.NotchProperty;

import java.util.ArrayList;

/**
 * Shows an interstitial's content (its page) over the game: after the ad's wait seconds the close
 * button, which reports the close; a click in the page that opens the ad closes it without.
 */
public class InterstitialAdActivity extends Activity {
    /**
     * Any component can close a showing content ad by sending this action. Only the content mode
     * registers for it.
     */
    private static final String CLOSE_ACTION = "com.altavel.adsdk.clocseInterstitialAdActivity";
    /**
     * Static, so it is shared by every instance. Each show resets it to false, and onBackPressed
     * reads it.
     */
    private static boolean closeButtonShown;

    Context context;
    FrameLayout overlayLayout;
    FrameLayout adContainer;
    View closeButton;
    int closeIconResId;
    TextView countdownView;
    /**
     * Seconds left in the countdown, from "waitsec" or "keep".
     */
    int countdownSeconds;
    Handler countdownHandler;
    View soundButton;
    VideoPlayerView videoPlayer;
    float touchDownX;
    float touchDownY;
    float touchUpX;
    float touchUpY;
    boolean showUrlPending;
    String url;
    WebView webView;
    Dialog exitDialog;
    /** Told when a video ad closes. */
    CloseCallback closeCallback;

    interface CloseCallback {
        void onClose();
    }
    /**
     * Cleared by close and dismiss, so onHide runs at most once.
     */
    private AdViewBase content;
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new ActivityDismissRunnable(InterstitialAdActivity.this).run();
        }
    };

    /**
     * The exit question asked when back is pressed before the close button shows.
     */
    class DialogListener {
        /**
         * The positive listener is set after show() because getButton returns null before then.
         * Setting it on the button replaces the dialog's own handler, so the dialog does not close
         * itself on OK.
         */
        Dialog ask() {
            AlertDialog dialog = new AlertDialog.Builder(InterstitialAdActivity.this)
                    .setMessage("Close the ad?")
                    .setNegativeButton(android.R.string.cancel, new DialogClickListener(this))
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ActivityExitClickListener(InterstitialAdActivity.this));
            return dialog;
        }
    }

    /**
     * The content travels inside the intent wrapped in a Sharable.
     */
    public static void launch(Context context, AdViewBase content, Bundle extras) {
        Intent intent = new Intent(context, InterstitialAdActivity.class);
        intent.putExtras(extras);
        intent.putExtra("content", new Sharable<AdViewBase>(content));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs NEW_TASK, or startActivity
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static void setCloseButtonShown(Activity activity, boolean shown) {
        closeButtonShown = shown;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The "vurl" extra selects the video mode. That mode uses no content object and never
        // registers the close receiver.
        if (getIntent().hasExtra("vurl")) {
            showVideo();
            return;
        }
        Sharable<AdViewBase> carried = getIntent().getParcelableExtra("content");
        content = carried == null ? null : carried.take();
        // Without content there is nothing to show. onDestroy still runs the unregister, and its
        // catch covers this case.
        if (content == null) {
            finish();
            return;
        }
        setCloseButtonShown(this, false);
        overlayLayout = new FrameLayout(this);
        // Black with alpha 0x99, which is about 60% opaque, so the game stays dimly visible behind
        // the ad.
        overlayLayout.setBackgroundColor(Color.parseColor("#99000000"));
        adContainer = new FrameLayout(this);
        View view = content.createView(this);
        // A view can have only one parent, and addView throws if the view is still attached
        // elsewhere.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Only web content gets the touch and page-progress listeners and has its current URL
        // kept.
        if (view instanceof WebView) {
            webView = (WebView) view;
            webView.setOnTouchListener(new TouchPositionListener(this));
            webView.setWebChromeClient(new WebChromeProgressClient(this, webView));
            url = webView.getUrl();
        }
        adContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // The content's own layout params place its container in the overlay. By default it fills
        // the screen.
        overlayLayout.addView(adContainer, content.getLayoutParams());
        setContentView(overlayLayout);
        // Loads only after the view is attached and the activity's content is set.
        content.load();

        closeButton = AdUtils.createCloseButton(this, closeIconResId);
        closeButton.setOnClickListener(new ActivityCloseClickListener(this));
        countdownHandler = new CountdownHandler(this);
        countdownSeconds = getIntent().getIntExtra("waitsec", 0);
        // With a wait of 0 there is no countdown text, and message 0 below is sent with no delay.
        if (countdownSeconds > 0) {
            countdownView = new TextView(this);
            countdownView.setTag("countdowntextview");
            countdownView.setTextColor(Color.WHITE);
            countdownView.setText(countdownSeconds + "\u79d2");
            overlayLayout.addView(countdownView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            // Message 1 is the first one-second tick. Message 0 comes after the whole wait: a
            // "waitsec" of 5 sends it at 5000 ms.
            countdownHandler.sendEmptyMessageDelayed(1, 1000L);
        }
        countdownHandler.sendEmptyMessageDelayed(0, countdownSeconds * 1000L);
        registerReceiver(closeReceiver, new IntentFilter(CLOSE_ACTION));
        // Posted because window insets exist only once the view is attached. Before that,
        // getRootWindowInsets returns null.
        overlayLayout.post(new Runnable() {
            @Override
            public void run() {
                int notch = 0;
                // Display cutouts exist from API 28. Older devices, or screens without a cutout,
                // report a notch of 0.
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowInsets insets = overlayLayout.getRootWindowInsets();
                    if (insets != null && insets.getDisplayCutout() != null) {
                        notch = insets.getDisplayCutout().getSafeInsetTop();
                    }
                }
                new NotchPropertyListener(InterstitialAdActivity.this).onNotchChanged(new NotchProperty(notch));
            }
        });
    }

    /**
     * A video ad: the cached video with its mute switch and countdown, the close button once the
     * countdown ends, and the landing page as the end card when the video ends.
     */
    private void showVideo() {
        final Intent intent = getIntent();
        final VideoAdListener listener = VideoAdController.getInstance().getVideoListener();
        // The listener is captured once, so the callback stays null-safe if none was set.
        closeCallback = new CloseCallback() {
            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onVideoAdClose();
                }
            }
        };
        setCloseButtonShown(this, false);
        overlayLayout = new FrameLayout(this);
        overlayLayout.setBackgroundColor(Color.BLACK);
        adContainer = new FrameLayout(this);
        overlayLayout.addView(adContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        videoPlayer = new VideoPlayerView(this);
        adContainer.addView(videoPlayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(overlayLayout);

        CheckBox mute = new CheckBox(this);
        // A transparent button drawable hides the check mark, leaving only the sound image as the
        // switch.
        mute.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        mute.setBackground(ImageUtils.loadAssetDrawable(this, "uniplayad_sound.png"));
        mute.setTag("sound_mute");
        mute.setOnCheckedChangeListener(new MuteCheckedChangeListener(this));
        soundButton = mute;
        // 96 by 96 pixels in the top-left corner, above the player.
        overlayLayout.addView(soundButton, new FrameLayout.LayoutParams(96, 96, Gravity.TOP | Gravity.LEFT));

        countdownSeconds = intent.getIntExtra("keep", 0);
        countdownView = new TextView(this);
        countdownView.setTag("countdowntextview");
        countdownView.setTextColor(Color.WHITE);
        countdownView.setText(countdownSeconds + "\u79d2");
        // The countdown is put inside the player at the bottom left, not on the overlay.
        videoPlayer.addView(countdownView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        closeButton = AdUtils.createCloseButton(this, closeIconResId);
        closeButton.setOnClickListener(new EndCardClickListener(this));
        countdownHandler = new VideoCountdownHandler(this);

        url = intent.getStringExtra("lurl");
        // The video must already be cached under the MD5 of its URL in the download folder. There
        // is no streaming fallback.
        String video = DownloadService.downloadPath + Md5Util.md5String(intent.getStringExtra("vurl"));
        // The first runnable runs when the player is prepared. The impression and start reports
        // are sent there, and both countdown messages are scheduled from that moment, so a "keep"
        // of 15 puts message 0 fifteen seconds after playback starts.
        videoPlayer.play(video, new Runnable() {
            @Override
            public void run() {
                send(intent, "imp", TrackSender.SEND_TYPE_IMP);
                send(intent, "vs", TrackSender.SEND_TYPE_VS);
                send(intent, "vi", TrackSender.SEND_TYPE_VI);
                countdownHandler.sendEmptyMessageDelayed(1, 1000L);
                countdownHandler.sendEmptyMessageDelayed(0, countdownSeconds * 1000L);
                if (listener != null) {
                    listener.onVideoAdStart();
                }
            }
        }, new Runnable() {
            // The second runnable runs when the video ends. It reports completion, then shows the
            // landing page over the player when "lurl" is set.
            @Override
            public void run() {
                send(intent, "vc", TrackSender.SEND_TYPE_VC);
                if (listener != null) {
                    listener.onVideoAdComplete();
                }
                if (!AdUtils.isEmptyOrNull(url)) {
                    webView = new WebView(InterstitialAdActivity.this);
                    webView.setWebChromeClient(new AdWebChromeClient(InterstitialAdActivity.this, webView));
                    webView.setOnTouchListener(new EndCardTouchListener(InterstitialAdActivity.this));
                    adContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                    webView.loadUrl(url);
                }
            }
        });
    }

    private static void send(Intent intent, String key, int type) {
        // A report list missing from the extras is skipped.
        ArrayList<String> urls = intent.getStringArrayListExtra(key);
        if (urls != null) {
            new TrackSender.Builder().setUrlList(urls).setSendType(type).build().sendAll();
        }
    }

    @Override
    public void onBackPressed() {
        // Once the close button is shown, back closes the ad and reports the close. Before that,
        // back asks first.
        if (closeButtonShown) {
            close();
        } else {
            exitDialog = new DialogListener().ask();
        }
    }

    /** Closes the ad, reporting the close. */
    void close() {
        if (content != null) {
            // Lets the content run its hide step before the activity finishes.
            content.onHide();
            content = null;
        }
        finish();
    }

    /** Closes the ad without reporting: its click has opened the ad. */
    void dismiss() {
        // Clears the content without calling onHide.
        content = null;
        finish();
    }

    @Override
    protected void onDestroy() {
        if (countdownHandler != null) {
            // Drops pending countdown messages so none arrive after finish.
            countdownHandler.removeCallbacksAndMessages(null);
        }
        try {
            // The video mode never registers this receiver either, so it also ends up in the
            // catch.
            unregisterReceiver(closeReceiver);
        } catch (IllegalArgumentException e) {
            // It was never registered: the content was missing.
        }
        super.onDestroy();
    }
}
