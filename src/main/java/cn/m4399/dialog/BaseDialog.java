/*
 * Builds a dialog in code. The Builder collects the title, message, custom view and buttons, and
 * create lays them out in one vertical column with the buttons in a row at the bottom. Buttons are
 * made as soon as they are set, but their click handlers read the dialog that create makes, so
 * create must run before any button is used. Buttons set with an OnTouchListener dismiss the
 * dialog after the listener runs; those set with a DialogInterface.OnClickListener leave
 * dismissing to the listener.
 */
package cn.m4399.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a message or a view of its own, and up to two buttons; built with
 * {@link Builder}.
 */
public class BaseDialog extends Dialog {

    /**
     * Told when a button of the dialog is touched; the dialog is dismissed after it.
     */
    public interface OnTouchListener {
        /**
         * Receives the dialog the button belongs to; that dialog is dismissed right after this
         * returns.
         */
        void onTouch(BaseDialog dialog);
    }

    BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        /**
         * Zero unless set, which makes Dialog fall back to its default dialog theme.
         */
        private int theme;
        private String title;
        private String message;
        private View customView;
        private boolean cancelable = true;
        /**
         * A horizontal row, the LinearLayout default, filled as buttons are set, so the first
         * button set is leftmost.
         */
        private final LinearLayout buttons;
        /**
         * Null until create; the button handlers read it when clicked.
         */
        private BaseDialog dialog;

        public Builder(Context context) {
            this.context = context;
            buttons = new LinearLayout(context);
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCustomView(View view) {
            customView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setNegativeButton(String text, final OnTouchListener listener) {
            return addButton(text, listener, null, DialogInterface.BUTTON_NEGATIVE);
        }

        public Builder setPositiveButton(String text, final OnTouchListener listener) {
            return addButton(text, listener, null, DialogInterface.BUTTON_POSITIVE);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            return addButton(text, null, listener, DialogInterface.BUTTON_NEGATIVE);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            return addButton(text, null, listener, DialogInterface.BUTTON_POSITIVE);
        }

        /**
         * Only one of touch and click is non-null. Calling a setter twice adds a second button
         * rather than replacing the first.
         */
        private Builder addButton(String text, final OnTouchListener touch,
                                  final DialogInterface.OnClickListener click, final int which) {
            Button button = new Button(context);
            button.setText(text);
            // Gives the buttons the platform's button1 (positive) and button2 (negative) ids, so
            // they can be found by id.
            button.setId(which == DialogInterface.BUTTON_POSITIVE ? android.R.id.button1 : android.R.id.button2);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A touch listener wins over a click listener. With touch the dialog is
                    // dismissed after it returns; with click the dialog stays open unless the
                    // listener closes it.
                    if (touch != null) {
                        touch.onTouch(dialog);
                        dialog.dismiss();
                    } else if (click != null) {
                        click.onClick(dialog, which);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly: with two buttons, each takes half.
            buttons.addView(button, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            return this;
        }

        public BaseDialog create() {
            // Each call makes a new dialog and adds the same buttons row to it. Android refuses a
            // view that already has a parent, so create is meant to be called once per Builder.
            dialog = new BaseDialog(context, theme);
            if (title != null) {
                dialog.setTitle(title);
            } else {
                // Without a title, the title bar is removed. This must happen before
                // setContentView below.
                dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            }
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            // 16dp in pixels: with density 2.0 the padding is 32 px.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding, padding, padding);
            if (message != null) {
                TextView text = new TextView(context);
                text.setText(message);
                content.addView(text);
            }
            if (customView != null) {
                content.addView(customView);
            }
            // Order in the column: message, custom view, then buttons.
            content.addView(buttons);
            dialog.setContentView(content);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
