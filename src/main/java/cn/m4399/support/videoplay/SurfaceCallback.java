package cn.m4399.support.videoplay;

import android.view.SurfaceHolder;

/**
 * Told when the surface of a {@link SurfaceHost} is created, changed or destroyed.
 */
public interface SurfaceCallback extends SurfaceHolder.Callback {
}
