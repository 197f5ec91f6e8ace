package cn.m4399.recharge.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.recharge.utils.common.FtnnRes;

public class IdVerifyDialog extends Dialog {
    private EditText codeInput;

    public IdVerifyDialog(Context context) {
        super(context, FtnnRes.RStyle("m4399DialogStyle"));

        setContentView(FtnnRes.RLayout("m4399_rec_dialog_id_verifiy"));
        setCanceledOnTouchOutside(false);
        initCancelButton();

        codeInput = (EditText) findViewById(FtnnRes.RId("id_edittext"));
    }

    private void initCancelButton() {
        Button id_cancel = (Button) findViewById(FtnnRes.RId("id_cancel"));
        if (id_cancel != null) {
            id_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public void setMessageVisibility(int visible) {
        TextView message = (TextView) findViewById(FtnnRes.RId("id_message"));
        if (message != null) {
            message.setVisibility(visible);
        }
    }

    public void setCodeImage(Bitmap bmp) {
        ImageView code = (ImageView) findViewById(FtnnRes.RId("id_code"));
        if (bmp != null && code != null) {
            code.setImageBitmap(bmp);
        }
    }

    public String getInputText() {
        return codeInput.getText().toString();
    }

    public void clearInput() {
        codeInput.setText("");
    }

    public void setOkListener(View.OnClickListener l) {
        Button idOk = (Button) findViewById(FtnnRes.RId("id_ok"));
        if (idOk != null) {
            idOk.setOnClickListener(l);
        }
    }

    public void setRefreshListener(View.OnClickListener l) {
        Button idRefresh = (Button) findViewById(FtnnRes.RId("id_refresh"));
        if (idRefresh != null) {
            idRefresh.setOnClickListener(l);
        }
    }
}
