package cn.m4399.recharge.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.m4399.recharge.utils.common.FtnnRes;

public class InstructionDialog extends Dialog {
    public InstructionDialog(Context context) {
        super(context, FtnnRes.RStyle("m4399DialogStyle"));
        setContentView(FtnnRes.RLayout("m4399_rec_dialog_instruction"));
        setCanceledOnTouchOutside(false);
        initCloseButton();
    }

    private void initCloseButton() {
        Button close = (Button) findViewById(FtnnRes.RId("ins_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        TextView msg = (TextView) findViewById(FtnnRes.RId("instruction"));
        if (msg != null) {
            msg.setText(message);
        }
    }

    public void setTitle(String title) {
        TextView titleView = (TextView) findViewById(FtnnRes.RId("int_title"));
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
