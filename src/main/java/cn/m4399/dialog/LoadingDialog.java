/*
 * A titleless dialog that the user cannot cancel, showing a spinner and a message side by side.
 * Callers keep the dialog and dismiss it themselves.
 */
package cn.m4399.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a message, shown while work is in progress.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        // A null message leaves the text empty.
        this(context, null);
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        // Must come before setContentView.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        // The back key and outside taps do not close it, so the caller must call dismiss.
        setCancelable(false);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp converted to pixels, also used as the gap between the spinner and the text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setPadding(padding, 0, 0, 0);
        text.setText(message);
        content.addView(text);
        setContentView(content);
    }

    /**
     * Returns the shown dialog so the caller can dismiss it when the work ends.
     */
    public static LoadingDialog show(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context, message);
        dialog.show();
        return dialog;
    }
}
