/*
 * Completion callback for one tracking request that only logs the URL, the result and whether it
 * succeeded.
 */
package cn.m4399.ad.model.track;

import cn.m4399.support.Logger;
import cn.m4399.support.Result;
import cn.m4399.support.ResultCallback;
import cn.m4399.support.network.ResponseHolder;

/**
 * Function simply printing the track results.
 */
final class TrackCallback implements ResultCallback<ResponseHolder> {
    /**
     * The URL as passed in, before whitespace encoding.
     */
    final String trackUrl;

    TrackCallback(String url) {
        trackUrl = url;
    }

    @Override
    public void onFinished(Result<ResponseHolder> result) {
        Logger.debug("%s, %s, notify success?: %s", trackUrl, result, result.isSuccess());
    }
}
