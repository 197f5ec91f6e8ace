package cn.m4399.recharge.ui.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * A short tip at the bottom of the screen.
 */
public class ToastView {
    /**
     * @param duration In milliseconds: up to 2000 shows it briefly, more for longer.
     */
    public static void show(Context context, String message, int duration) {
        // Toast has only two lengths, so the exact milliseconds are lost: 2000 shows short and
        // 2001 shows long.
        Toast.makeText(context, message, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
