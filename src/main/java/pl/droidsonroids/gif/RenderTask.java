/*
 * Runs one step of a drawable's render loop: a non-negative value from c.f.a(c.e) is a delay in
 * milliseconds that sets the next time in c.c and reschedules this task, while a negative one
 * stores Long.MIN_VALUE and clears c.b.
 */
package pl.droidsonroids.gif;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

class RenderTask extends ac {
    RenderTask(f drawable) {
        super(drawable);
    }

    @Override
    public void a() {
        long reman = this.c.f.a(this.c.e);
        if (reman >= 0) {
            this.c.c = SystemClock.uptimeMillis() + reman;
            if (this.c.isVisible() && this.c.b && !this.c.h) {
                this.c.a.remove(this);
                this.c.j = this.c.a.schedule(this, reman, TimeUnit.MILLISECONDS);
            }
            if (!this.c.g.isEmpty() && this.c.n() == this.c.f.u() - 1) {
                this.c.i.sendEmptyMessageAtTime(this.c.o(), this.c.c);
            }
        } else {
            this.c.c = Long.MIN_VALUE;
            this.c.b = false;
        }
        // Uptime 0 is already past, so message -1 is handled as soon as possible, and the
        // hasMessages check keeps at most one queued.
        if (this.c.isVisible() && !this.c.i.hasMessages(-1)) {
            this.c.i.sendEmptyMessageAtTime(-1, 0);
        }
    }
}
