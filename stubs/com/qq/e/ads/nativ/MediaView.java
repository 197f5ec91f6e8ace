/*
 * Stand-in for the QQ ad network SDK (an ad service that is not here): the view a native ad's video plays in.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
