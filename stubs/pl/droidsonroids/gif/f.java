/*
 * Stand-in for the GIF library's animated drawable (outside code): its frame buffer e rendered
 * by its decoder core f, its scheduler a with the next step j due at c while running (b), its
 * animation listeners g told each finished loop through its handler i (message -1 redraws).
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class f extends Drawable {
    /** Told when a loop of the animation has finished. */
    public interface Listener {
        void onAnimationCompleted(int loop);
    }

    final ScheduledThreadPoolExecutor a = new ScheduledThreadPoolExecutor(1);
    boolean b = true;
    long c;
    final Bitmap e;
    final GifInfoHandle f;
    final List<Listener> g = new CopyOnWriteArrayList<>();
    boolean h;
    final Handler i;
    ScheduledFuture<?> j;
    private int loops;

    public f(s source) throws java.io.IOException {
        f = source.a();
        e = Bitmap.createBitmap(f.s(), f.t(), Bitmap.Config.ARGB_8888);
        i = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == -1) {
                    invalidateSelf();
                } else {
                    for (Listener listener : g) {
                        listener.onAnimationCompleted(message.what);
                    }
                }
            }
        };
    }

    public void addAnimationListener(Listener listener) {
        g.add(listener);
    }

    /** Starts the animation: its first step runs now. */
    public void start() {
        b = true;
        a.execute(new RenderTask(this));
    }

    public int n() {
        return f.f();
    }

    /** @return The number of the loop that the last frame ends. */
    int o() {
        return loops++;
    }

    public Bitmap getFrame() {
        return e;
    }

    /**
     * Draws at the bitmap's own size from the origin, where GifDrawable scales the frame to its
     * bounds.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(e, 0, 0, null);
    }

    /**
     * Alpha and color filter are ignored here, where GifDrawable applies them to its paint.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
