package cn.m4399.support.videoplay;

import android.view.SurfaceHolder;
import android.view.View;

/**
 * A view that a video player draws on.
 */
public interface SurfaceHost {
    /**
     * getHolder is the surface that VideoPlayer.setDisplay gives the media player.
     */
    View getView();

    SurfaceHolder getHolder();

    void addCallback(SurfaceCallback cb);

    void removeCallback(SurfaceCallback cb);

    void setCallback(SurfaceCallback cb);
}
