/*
 * Stand-in for the GIF library's drawable task base (outside code): a step that runs a() for its
 * drawable c unless the drawable is recycled.
 */
package pl.droidsonroids.gif;

abstract class ac implements Runnable {
    final f c;

    ac(f drawable) {
        c = drawable;
    }

    abstract void a();

    @Override
    public void run() {
        if (!c.h) {
            a();
        }
    }
}
