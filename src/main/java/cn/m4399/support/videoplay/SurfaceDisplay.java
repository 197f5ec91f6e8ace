/*
 * Wraps a SurfaceView as a SurfaceHost. getView returns the view itself and getHolder returns that
 * view's own SurfaceHolder.
 */
package cn.m4399.support.videoplay;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class SurfaceDisplay implements SurfaceHost {

    /**
     * The wrapped view, fixed at construction; both getters read from it.
     */
    private final SurfaceView surfaceView;

    public SurfaceDisplay(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public View getView() {
        return surfaceView;
    }

    @Override
    public void addCallback(SurfaceCallback cb) {
    }

    @Override
    public SurfaceHolder getHolder() {
        return this.surfaceView.getHolder();
    }

    @Override
    public void removeCallback(SurfaceCallback cb) {
    }

    @Override
    public void setCallback(SurfaceCallback cb) {
    }
}
