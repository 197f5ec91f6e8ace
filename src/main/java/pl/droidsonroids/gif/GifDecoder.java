/*
 * Renders GIF frames into caller-supplied bitmaps by passing every request to one GifInfoHandle,
 * created by the source in the constructor. Each getter returns a value read straight from that
 * handle. renderFrame and seekToFrame first check the target bitmap against the same width and
 * height that getWidth and getHeight report.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;

public class GifDecoder {
    private final GifInfoHandle infoHandle;

    public GifDecoder(@NonNull s source) throws IOException {
        this(source, null);
    }

    /**
     * Without options the handle is used as the source created it, and with options its two fields
     * are passed to the handle once, before any frame is drawn.
     */
    public GifDecoder(@NonNull s source, @Nullable k options) throws IOException {
        this.infoHandle = source.a();
        if (options != null) {
            this.infoHandle.a(options.a, options.b);
        }
    }

    public void recycle() {
        this.infoHandle.a();
    }

    /**
     * Recycled bitmaps are rejected before the size test, which accepts any bitmap at least as
     * large as the GIF: for a 100x50 GIF a 120x60 bitmap passes and a 99x50 one throws.
     */
    private void checkBitmap(Bitmap bitmap) {
        if (bitmap.isRecycled()) {
            throw new IllegalArgumentException("Bitmap is recycled");
        } else if (bitmap.getWidth() < this.infoHandle.s() || bitmap.getHeight() < this.infoHandle.t()) {
            throw new IllegalArgumentException("Bitmap ia too small, size must be greater than or equal to GIF size");
        }
    }

    /**
     * Validation runs before the handle is called, so an unusable bitmap throws
     * IllegalArgumentException and nothing is drawn into it.
     */
    public void renderFrame(@IntRange(from = 0, to = 2147483647L) int frameIndex, @NonNull Bitmap destBitmap) {
        checkBitmap(destBitmap);
        this.infoHandle.a(frameIndex, destBitmap);
    }

    public int getCurrentFrameIndex() {
        return this.infoHandle.f();
    }

    public void seekToFrame(@IntRange(from = 0, to = 2147483647L) int frameIndex, @NonNull Bitmap destBitmap) {
        checkBitmap(destBitmap);
        this.infoHandle.b(frameIndex, destBitmap);
    }

    public long getCurrentPosition() {
        return this.infoHandle.g();
    }

    public long getAllocationByteCount() {
        return this.infoHandle.m();
    }

    public int getLoopCount() {
        return this.infoHandle.i();
    }

    public int getFrameDuration(@IntRange(from = 0) int frameIndex) {
        return this.infoHandle.b(frameIndex);
    }

    public int getWidth() {
        return this.infoHandle.s();
    }

    public int getHeight() {
        return this.infoHandle.t();
    }

    public int getNumberOfFrames() {
        return this.infoHandle.u();
    }

    public String getComment() {
        return this.infoHandle.e();
    }

    /**
     * Needs more than one frame, whatever the loop count: 0 means the frames loop forever.
     */
    public boolean isAnimated() {
        return this.infoHandle.u() > 1;
    }
}
