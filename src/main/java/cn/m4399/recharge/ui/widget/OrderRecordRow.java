/*
 * Draws one history-order row showing the pay time, part of the order number and the state. A long
 * press opens a copy menu that puts the full order number on the clipboard. The two-argument
 * constructor used by layout inflation only inflates the row and binds no data.
 */
package cn.m4399.recharge.ui.widget;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.dialog.BaseDialog;
import cn.m4399.recharge.model.order.HistoryOrder;
import cn.m4399.support.ResourceUtils;
import cn.m4399.recharge.utils.common.FtnnTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OrderRecordRow extends LinearLayout {
    HistoryOrder orderRecord;
    /**
     * 86,400,000 ms, one day.
     */
    private long dayMillis = 24 * 60 * 60 * 1000;

    public OrderRecordRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(ResourceUtils.getLayoutId("m4399_rec_item_record_row"), this);
    }

    public OrderRecordRow(Context context, HistoryOrder orderRecord) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(ResourceUtils.getLayoutId("m4399_rec_item_record_row"), this);
        this.orderRecord = orderRecord;
        bindData();
        setOnLongClickListener(longClickListener);
    }

    final String getResString(String id) {
        return ResourceUtils.getString(id);
    }

    private void bindData() {
        TextView time = (TextView) findViewById(ResourceUtils.getIdId("tv_record_ptime"));
        if (time != null) {
            time.setText(formatTime());
        }
        TextView order = (TextView) findViewById(ResourceUtils.getIdId("tv_record_porder"));
        if (order != null) {
            // Shows characters 6 through 17, twelve characters in all, so the order number must
            // have at least 18 characters. The copy action below copies the full number.
            order.setText(orderRecord.getPorder().substring(6, 18));
        }
        TextView stat = (TextView) findViewById(ResourceUtils.getIdId("tv_record_pstate"));
        if (stat != null) {
            stat.setText(orderRecord.getState().toString());
            // Draws the state text in red for state id 3.
            if (orderRecord.getState().getId() == 3) {
                stat.setTextColor(Color.RED);
            }
        }
    }

    /**
     * Picks a pattern by the day of the pay time, measured from the value
     * FtnnTimeUtils.getDayStartMs returns for today, called D. The four ranges are D+1 day or
     * later, [D, D+1 day), [D−1 day, D) and earlier. A pay time one hour before D falls in the
     * yesterday range. ptime must be a string of epoch milliseconds.
     */
    private String formatTime() {
        long todayMillis = FtnnTimeUtils.getDayStartMs();
        long payTime = Long.valueOf(orderRecord.getPtime());
        String formatter;
        if (payTime >= todayMillis + dayMillis) {
            formatter = getResString("m4399_rec_time_formatter_after_today");
        } else if (payTime < todayMillis + dayMillis && payTime >= todayMillis) {
            formatter = getResString("m4399_rec_time_formatter_today");
        } else if (payTime < todayMillis && payTime >= (todayMillis - dayMillis)) {
            formatter = getResString("m4399_rec_time_formatter_yestoday");
        } else {
            formatter = getResString("m4399_rec_time_formatter_before_yestorday");
        }
        return new SimpleDateFormat(formatter, Locale.CHINA).format(new Date(Long.valueOf(orderRecord.getPtime())));
    }

    @SuppressLint("NewApi")
    private View.OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            CopyMenu fullCopy = new CopyMenu(getContext());
            final BaseDialog dialog = new BaseDialog.Builder(getContext()).setTheme(ResourceUtils.getStyleId("m4399WhiteDialogStyle"))
                    .setCustomView(fullCopy).setCancelable(true).create();
            fullCopy.setOnCopyListener(new CopyMenu.OnCopyListener() {
                @Override
                public void onCopy() {
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        // ClipData is used from API 11 onward. Older devices fall back to the
                        // legacy setText call.
                        if (Build.VERSION.SDK_INT >= 11) {
                            ClipData clip = ClipData.newPlainText(getResString("m4399_rec_record_editor_paste_label"), orderRecord.getPorder());
                            clipboard.setPrimaryClip(clip);
                        } else {
                            clipboard.setText(orderRecord.getPorder());
                        }
                        // Only dismissed and confirmed by toast when a clipboard service exists.
                        // Otherwise the menu stays open.
                        dialog.dismiss();
                        Toast.makeText(getContext(), getResString("m4399_rec_record_editor_operation_result"), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
            return false;
        }
    };
}
