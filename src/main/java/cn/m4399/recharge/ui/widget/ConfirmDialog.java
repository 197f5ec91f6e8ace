/*
 * Collects a message and two button listeners, then builds a BaseDialog from them when show is
 * called. The buttons use the platform's cancel and OK labels.
 */
package cn.m4399.recharge.ui.widget;

import android.content.Context;
import android.content.DialogInterface;

import cn.m4399.dialog.BaseDialog;

/**
 * Asks the user to confirm: a message with cancel and OK.
 */
public class ConfirmDialog {
    private final Context context;
    private String content;
    private DialogInterface.OnClickListener negative;
    private DialogInterface.OnClickListener positive;
    private BaseDialog dialog;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        negative = listener;
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        positive = listener;
    }

    public void show() {
        // The setters only take effect at the next show. Each show builds a new dialog and
        // replaces the field, so dismiss closes only the latest one.
        dialog = new BaseDialog.Builder(context).setMessage(content)
                .setNegativeButton(context.getString(android.R.string.cancel), negative)
                .setPositiveButton(context.getString(android.R.string.ok), positive)
                .create();
        dialog.show();
    }

    public void dismiss() {
        // Calling dismiss before any show does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
