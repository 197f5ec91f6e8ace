/*
 * Offers an update in a dialog whose title and message come from setUpdateInfo. The detail and ok
 * buttons forward to listeners the caller sets, while the cancel button only dismisses the dialog.
 * showCompel makes the dialog uncancelable and removes the cancel button before showing it, which
 * leaves ok and detail as the only ways on. showOptional shows the dialog as it stands.
 */
package cn.m4399.operate.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.m4399.operate.model.UpdateInfo;
import cn.m4399.operate.model.callback.Callbacks;
import cn.m4399.support.ResourceUtils;

/**
 * Offers the new version: optional (it can be put off) or compulsory.
 */
public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context) {
        super(context, ResourceUtils.getStyleId("m4399DialogStyle"));
        setContentView(ResourceUtils.getLayoutId("m4399_ope_dialog_update"));
        // Cancel tells no listener, so an optional update is put off silently.
        find("update_cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private View find(String id) {
        return findViewById(ResourceUtils.getIdId(id));
    }

    public void setUpdateInfo(UpdateInfo info) {
        ((TextView) find("update_title")).setText(
                String.format(ResourceUtils.getString("m4399_ope_update_title"), info.getVersionName()));
        ((TextView) find("update_message")).setText(info.getDescription());
    }

    public void setOnDetailClickListener(final Callbacks.OnDetailClickListener listener) {
        find("update_detail").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDetailClick();
            }
        });
    }

    public void setOnOkClickListener(final Callbacks.OnOkClickListener listener) {
        find("update_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOkClick();
            }
        });
    }

    public void showCompel() {
        // With the cancel button hidden, the back key could still close the dialog without this
        // call.
        setCancelable(false);
        find("update_cancel").setVisibility(View.GONE);
        show();
    }

    public void showOptional() {
        show();
    }
}
