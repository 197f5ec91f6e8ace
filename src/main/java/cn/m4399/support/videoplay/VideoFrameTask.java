/*
 * Reads a video's metadata off the UI thread. doInBackground passes the source string to
 * extractMetadata, which returns the duration in milliseconds, the width and the height as a
 * three-element array in that order. When a frame decodes, it is stored in FrameCache under that
 * same source string. Any failure is logged and yields an empty array, so a caller can tell
 * success from failure by the array's length.
 */
package cn.m4399.support.videoplay;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.util.HashMap;

import cn.m4399.support.Logger;

public class VideoFrameTask extends AsyncTask<String, Void, Integer[]> {

    @Override
    protected Integer[] doInBackground(String... params) {
        return extractMetadata(params);
    }

    protected Integer[] extractMetadata(String... params) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Only params[0] is read. The empty header map selects the overload that accepts
            // request headers.
            retriever.setDataSource(params[0], new HashMap<String, String>());

            // Duration(millisecond).
            int duration = (int) Math.ceil(Integer.parseInt(
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            // Video resolution.
            int width = Integer.parseInt(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            // A missing metadata key gives parseInt a null, which throws and lands in the catch
            // below, so partial results are never returned.
            int height = Integer.parseInt(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            Bitmap firstFrame = retriever.getFrameAtTime(duration,
                    MediaMetadataRetriever.OPTION_NEXT_SYNC);
            if (firstFrame != null) {
                FrameCache.put(params[0], firstFrame);
            }
            return new Integer[]{duration, width, height};
        } catch (Exception e) {
            Logger.error("Parse video meta data failed: %s", e.getMessage());
        } finally {
            try {
                // Declared to throw since API 29.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // Reached only after an exception, once the finally block has released the retriever.
        return new Integer[]{};
    }
}
