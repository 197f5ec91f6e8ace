/*
 * Stand-in for the QQ ad network SDK (an ad service that is not here): an express (rendered) native ad's view.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }
}
