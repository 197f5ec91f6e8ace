/*
 * Defines a modal dialog for typing an image verification code. The constructor inflates the
 * layout, blocks outside-touch cancelling and wires the cancel button to dismiss. Callers supply
 * the code bitmap and listeners for the OK and refresh buttons, then read or clear the typed text.
 */
package cn.m4399.recharge.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.support.ResourceUtils;

public class IdVerifyDialog extends Dialog {
    /**
     * Looked up once in the constructor. getInputText and clearInput both rely on it being present
     * in the layout.
     */
    private EditText codeInput;

    public IdVerifyDialog(Context context) {
        super(context, ResourceUtils.getStyleId("m4399DialogStyle"));

        setContentView(ResourceUtils.getLayoutId("m4399_rec_dialog_id_verifiy"));
        setCanceledOnTouchOutside(false);
        initCancelButton();

        codeInput = (EditText) findViewById(ResourceUtils.getIdId("id_edittext"));
    }

    private void initCancelButton() {
        Button id_cancel = (Button) findViewById(ResourceUtils.getIdId("id_cancel"));
        if (id_cancel != null) {
            id_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setMessageVisibility(int visible) {
        TextView message = (TextView) findViewById(ResourceUtils.getIdId("id_message"));
        if (message != null) {
            message.setVisibility(visible);
        }
    }

    /**
     * A null bitmap is ignored, leaving the previous image in place.
     */
    public void setCodeImage(Bitmap bmp) {
        ImageView code = (ImageView) findViewById(ResourceUtils.getIdId("id_code"));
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

    /**
     * Replaces any earlier listener on the OK button. The dialog stays open unless the listener
     * closes it.
     */
    public void setOkListener(View.OnClickListener l) {
        Button idOk = (Button) findViewById(ResourceUtils.getIdId("id_ok"));
        if (idOk != null) {
            idOk.setOnClickListener(l);
        }
    }

    public void setRefreshListener(View.OnClickListener l) {
        Button idRefresh = (Button) findViewById(ResourceUtils.getIdId("id_refresh"));
        if (idRefresh != null) {
            idRefresh.setOnClickListener(l);
        }
    }
}
