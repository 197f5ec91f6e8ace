package cn.m4399.ad.model.action;

import android.content.Context;
import android.content.Intent;

import cn.m4399.support.Result;
import cn.m4399.support.ResourceUtils;
import cn.m4399.support.SystemChecks;

/**
 * Opens an installed app, or a mini-game in the game-box app.
 */
class AppLauncher {
    /**
     * Handled by the game-box app, which plays the mini-game of the "gameId" extra.
     */
    static final String ACTION_PLAY_MINI_GAME = "cn.m4399.ad.action.PLAY_MINI_GAME";
    /**
     * The game-box app is not installed: the mini-game's page is the fallback.
     */
    static final int CODE_NO_GAME_BOX = 21;

    /**
     * getLaunchIntentForPackage gives null when the package is missing or has no launcher
     * activity.
     */
    Result<Void> launchApp(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return new Result<>(Result.FAILED, false,
                    ResourceUtils.getStringId("m4399ad_message_exe_action_failed"));
        }
        // NEW_TASK lets a context that is not an Activity start the app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return new Result<>(Result.SUCCESS, true, "");
    }

    Result<Void> launchMiniGame(Context context, String gameId) {
        Intent intent = new Intent(ACTION_PLAY_MINI_GAME).putExtra("gameId", gameId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When nothing resolves the action, the caller gets CODE_NO_GAME_BOX and can fall back to
        // the page.
        if (!SystemChecks.canResolveIntent(intent)) {
            return new Result<>(CODE_NO_GAME_BOX, false, "");
        }
        context.startActivity(intent);
        return new Result<>(Result.SUCCESS, true, "");
    }
}
