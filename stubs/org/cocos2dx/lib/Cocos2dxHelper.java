/*
 * Stand-in for the Cocos2d-x game engine's helper (the engine is not part of this project): it
 * holds the engine's activity and, having no GL thread, runs GL-thread work at once.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity activity;

    public static void init(Activity engineActivity) {
        activity = engineActivity;
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Runs the task at once on the caller's thread, where Cocos2d-x queues it for its GL thread.
     */
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
