package com.valretix.core;

import android.content.Context;

/**
 * The host app, as the platforms see it: its application context, set by the host at start.
 */
public class ClientProperties {
    /**
     * This stays null until AppActivity.onCreate sets it to the application context, not to the
     * activity.
     */
    public static Context sApplicationContext;
}
