/*
 * Stand-in for the Baidu ad SDK (an ad service that is not here): reports a video's events; the events it sent stay
 * listed.
 */
package com.baidu.mobads.stats;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoEventReporter {
    public static final List<String> sent = new CopyOnWriteArrayList<>();

    public static void sendEvent(Context context, String event, Object info) {
        sent.add(event + " " + info);
    }
}
