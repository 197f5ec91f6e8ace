/*
 * A vertical LinearLayout of two buttons with the platform's copy and cancel labels. Clicks on
 * both buttons are routed to one OnCopyListener.
 */
package cn.m4399.recharge.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A menu of two buttons, copy and cancel, for a record's number.
 */
public class CopyMenu extends LinearLayout {
    /**
     * The menu itself performs no action. The listener decides what copying and cancelling do.
     */
    public interface OnCopyListener {
        void onCopy();

        void onCancel();
    }

    private final Button copy;
    private final Button cancel;

    public CopyMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        copy = new Button(context);
        copy.setText(android.R.string.copy);
        addView(copy);
        cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        addView(cancel);
    }

    /**
     * Until this is called, the buttons have no click handlers. Calling it again replaces both
     * handlers with ones that use the new listener.
     */
    public void setOnCopyListener(final OnCopyListener listener) {
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCopy();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
    }
}
