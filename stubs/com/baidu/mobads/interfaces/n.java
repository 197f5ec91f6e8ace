/*
 * Stand-in for the Baidu ad SDK (an ad service that is not here): a set of four images.
 */
package com.baidu.mobads.interfaces;

import android.graphics.Bitmap;

public interface n {
    Bitmap a();

    Bitmap b();

    Bitmap c();

    Bitmap d();
}
