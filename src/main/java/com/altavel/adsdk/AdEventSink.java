/*
 * Callback contract for log lines, named events with or without a value, and a final success or
 * error result.
 */
package com.altavel.adsdk;

interface AdEventSink {
   void onLog(String message);
   void onEventWithValue(String event, String value);
   void onEvent(String event);
   void onSuccess(String result);
   void onError(String error);
}
