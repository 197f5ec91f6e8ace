/*
 * Stand-in for the Baidu ad SDK (an ad service that is not here): the ad product's manager with its app's context.
 */
package com.baidu.mobads.production.a;

import android.content.Context;

public class PdkAdManager {
    public Context context;

    public PdkAdManager(Context context) {
        this.context = context;
    }
}
