/*
 * Shows a modal dialog with a title, a message text and a close button that dismisses it. Outside
 * touches do not cancel it.
 */
package cn.m4399.recharge.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.m4399.support.ResourceUtils;

public class InstructionDialog extends Dialog {
    public InstructionDialog(Context context) {
        super(context, ResourceUtils.getStyleId("m4399DialogStyle"));
        setContentView(ResourceUtils.getLayoutId("m4399_rec_dialog_instruction"));
        setCanceledOnTouchOutside(false);
        initCloseButton();
    }

    private void initCloseButton() {
        Button close = (Button) findViewById(ResourceUtils.getIdId("ins_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        TextView msg = (TextView) findViewById(ResourceUtils.getIdId("instruction"));
        if (msg != null) {
            msg.setText(message);
        }
    }

    /**
     * This overloads Dialog.setTitle(CharSequence). A String argument selects this version, which
     * writes into the layout's own title view rather than the window title.
     */
    public void setTitle(String title) {
        TextView titleView = (TextView) findViewById(ResourceUtils.getIdId("int_title"));
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
