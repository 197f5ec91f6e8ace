/*
 * Runs the rewarded-video page of the activity it is given. The constructor reads the material and
 * the archetype's close mode from the intent, takes the listener AdManager holds, builds the view
 * and starts playback. The player's callbacks drive the state: onStart reports the show once and
 * runs the countdown, onPause stops it, and onComplete marks completion, reports the reward and
 * shows the close view. Back and the close view share handleBack: after completion it calls
 * closePlayer, before it playback pauses behind a quit dialog. closePlayer releases the player,
 * reports skip and close, clears AdManager's listener and finishes the activity.
 */
package cn.m4399.ad.control.ui;

import static cn.m4399.support.ResourceUtils.getIdId;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.abs.ActivityAd;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.VideoAdListener;
import cn.m4399.ad.core.AdManager;
import cn.m4399.ad.layout.RewardedVideoViewFactory;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.ad.model.material.VideoPreloader;
import cn.m4399.ad.sizing.OrientedSize;
import cn.m4399.support.AppInfo;
import cn.m4399.support.ResourceUtils;
import cn.m4399.support.transition.EasyTransition;
import cn.m4399.support.transition.EasyTransitionOptions;
import cn.m4399.support.videoplay.MPlayerException;
import cn.m4399.support.videoplay.Player;
import cn.m4399.support.videoplay.PlayerListener;
import cn.m4399.support.videoplay.SurfaceDisplay;
import cn.m4399.support.videoplay.VideoPlayer;

/**
 * Plays the video of a rewarded video ad in its activity: counts down its seconds, tracks its
 * start and end, and reports completion with the reward, or a skip, and the close to the ad's
 * listener. Closing before the end asks first.
 */
class NormalVideoPlayer implements View.OnClickListener, PlayerListener, BackHandler {
    final Activity activity;
    final View rootView;
    /**
     * Null until back is pressed before completion; closePlayer dismisses it when it exists.
     */
    Dialog quitDialog;

    private final VideoMaterial material;
    private final AdCloseMode closeMode;
    private final AdListener listener;
    private final CountdownTimer countdown;
    private final VolumeController volume;
    private VideoPlayer player;
    /**
     * Lets the show events and countdown setup happen on the first start only, though the player
     * starts again after each pause.
     */
    private boolean started;
    /**
     * Decides whether back closes or asks, whether onResume restarts playback, and whether
     * closePlayer reports a skip.
     */
    private boolean completed;

    NormalVideoPlayer(Activity activity, boolean landscape) {
        this.activity = activity;
        Intent intent = activity.getIntent();
        material = (VideoMaterial) intent.getSerializableExtra(ActivityAd.MATERIAL_EXTRA);
        closeMode = ((AdArchetype) intent.getSerializableExtra(ActivityAd.ARCHETYPE_EXTRA)).getAdCloseMode();
        // May be null; every use below checks it.
        listener = AdManager.getInstance().getListener();

        rootView = new RewardedVideoViewFactory().createVideoView(this, material,
                new OrientedSize(landscape), closeMode);
        activity.setContentView(rootView);
        countdown = new CountdownTimer((TextView) rootView.findViewById(getIdId("m4399ad_id_tv_close_ad")));
        volume = new VolumeController(activity);
        // The view must hold focus for its key listener to receive the volume keys.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new VolumeKeyListener(volume));
        play((SurfaceView) rootView.findViewById(getIdId("m4399ad_id_view_ad_content")));
    }

    private void play(SurfaceView surface) {
        String url = material.transform().getUrl();
        try {
            // A null result means no player was handed over for this URL, so a new one is pointed
            // at it.
            player = VideoPreloader.take(url);
            if (player == null) {
                player = new VideoPlayer();
                player.setDataSource(url);
            }
            player.setListener(this);
            player.prepare();
            player.setDisplay(new SurfaceDisplay(surface));
            player.start();
        } catch (MPlayerException e) {
            if (listener != null) {
                listener.onError(ResourceUtils.getString("m4399ad_error_play_video"));
            }
            player.release();
            player = null;
            activity.finish();
        }
    }

    @Override
    public void onStart(Player player) {
        if (!started) {
            started = true;
            material.onAdEvent(1);
            if (listener != null) {
                listener.onShow();
            }
            material.onAdEvent(20);
            // Milliseconds rounded up to whole seconds: 15000 gives 15, 15001 gives 16.
            countdown.remainingSeconds = (player.getDuration() + 999) / 1000;
            rootView.post(new HidePreviewRunnable(this));
        }
        // Runs on every start, so the countdown picks up again after a pause.
        countdown.resume();
    }

    @Override
    public void onPause(Player player) {
        countdown.pause();
    }

    @Override
    public void onComplete(Player player) {
        // Set first, so any back press from here on closes instead of asking.
        completed = true;
        countdown.onTimerFinished();
        material.onAdEvent(21);
        // A VideoAdListener hears onCompleted before onReward.
        if (listener instanceof VideoAdListener) {
            ((VideoAdListener) listener).onCompleted();
        }
        if (listener != null) {
            listener.onReward();
        }
        View close = rootView.findViewById(getIdId("m4399ad_id_view_close_ad"));
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(this);
        // An auto-closable mode ends the page at once; otherwise the close view waits for a tap.
        if (closeMode.isAutoClosable()) {
            closePlayer();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getIdId("m4399ad_id_view_close_ad")) {
            // The close view goes the same way as the back key.
            handleBack();
        } else if (id == getIdId("m4399ad_id_fl_sound_control_container")) {
            volume.toggleMute();
        } else if (id == getIdId("m4399ad_id_ad_action_container_shared")
                && material.getAdAction().isApkType()) {
            // The app's details, with its icon carried over.
            Intent details = new Intent(activity, AndroidGameDetails.class);
            details.putExtra(ActivityAd.MATERIAL_EXTRA, material);
            EasyTransition.startTransition(details, EasyTransitionOptions.of(activity,
                    rootView.findViewById(getIdId("m4399ad_id_iv_target_icon"))));
        } else {
            // Any view not matched above counts as an ad click and runs the material's action.
            if (listener != null) {
                listener.onClick();
            }
            material.onAdAction(activity);
        }
    }

    @Override
    public boolean handleBack() {
        if (completed) {
            closePlayer();
        } else if (player != null) {
            player.pause();
            showQuitDialog();
        }
        // Always true, so the hosting activity never falls back to the default back handling.
        return true;
    }

    private void showQuitDialog() {
        View view = AppInfo.getLayoutInflater().inflate(
                ResourceUtils.getLayoutId("m4399ad_dialog_network_confirm"), null);
        ((TextView) view.findViewById(getIdId("m4399ad_id_alert_title")))
                .setText(ResourceUtils.getStringId("m4399ad_message_quit_video"));
        TextView goOn = (TextView) view.findViewById(getIdId("m4399ad_id_alert_sure"));
        goOn.setText(ResourceUtils.getStringId("m4399ad_action_continue_video"));
        goOn.setOnClickListener(new VideoCloseClickListener(this));
        TextView quit = (TextView) view.findViewById(getIdId("m4399ad_id_alert_cancel"));
        quit.setText(ResourceUtils.getStringId("m4399ad_action_quit_video"));
        quit.setOnClickListener(new VideoPlayClickListener(this));

        quitDialog = new Dialog(activity, ResourceUtils.getStyleId("m4399ad.Dialog.Alert"));
        quitDialog.setContentView(view);
        quitDialog.setOnCancelListener(new VideoCancelListener(this));
        quitDialog.show();
    }

    /**
     * Goes on playing after the quit dialog.
     */
    void onResume() {
        // Nothing restarts once the video has completed or the player is released.
        if (player != null && !completed) {
            player.start();
        }
    }

    void closePlayer() {
        if (quitDialog != null) {
            quitDialog.dismiss();
        }
        countdown.pause();
        if (player != null) {
            player.release();
            player = null;
        }
        // A close before the end counts as a skip; after completion only onClose is heard.
        if (!completed && listener instanceof VideoAdListener) {
            ((VideoAdListener) listener).onSkip();
        }
        if (listener != null) {
            listener.onClose();
        }
        // Clears the listener AdManager holds so a later ad does not report to this one's.
        AdManager.getInstance().init(null);
        activity.finish();
    }

    /**
     * Shows the seconds left of the video, once a second.
     */
    static class CountdownTimer {
        int remainingSeconds;
        /**
         * Bound to the main looper, so the tick and the hide run on the UI thread.
         */
        final Handler handler = new Handler(Looper.getMainLooper());
        final TextView timerView;
        private final Runnable tick = new CountdownRunnable(this);

        CountdownTimer(TextView timerView) {
            this.timerView = timerView;
        }

        void showTimerView() {
            timerView.setText(String.valueOf(remainingSeconds));
            timerView.setVisibility(View.VISIBLE);
        }

        void onTimerFinished() {
            pause();
            handler.post(new HideViewRunnable(this));
        }

        void pause() {
            handler.removeCallbacks(tick);
        }

        void resume() {
            // Removing the pending tick first leaves one tick queued however often resume is
            // called.
            pause();
            handler.post(tick);
        }
    }

    /**
     * The sound of the video, muted or not, and the volume keys.
     */
    class VolumeController {
        final AudioManager audioManager;
        private boolean muted;

        VolumeController(Context context) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        void toggleMute() {
            muted = !muted;
            if (player != null) {
                // Both channels go to 0 or 1; with no player the flag still flips without being
                // applied.
                player.setVolume(muted ? 0 : 1, muted ? 0 : 1);
            }
        }
    }
}
