/*
 * Draws an order-refresh area made of a text and a circle icon that are enabled and disabled
 * together. When auto refresh is on, disabling the area starts a Handler countdown, which shows a
 * remaining-time message and then turns the text back into an enabled refresh button.
 */
package cn.m4399.recharge.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.support.ResourceUtils;

public class RefreshOrderArea extends LinearLayout {
    private TextView refreshText;
    private ImageView refreshCircle;
    private boolean autoRefresh;

    public RefreshOrderArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(ResourceUtils.getLayoutId("m4399_rec_area_order_refresh"), this);
        refreshText = (TextView) findViewById(ResourceUtils.getIdId("tv_order_refresh"));
        refreshCircle = (ImageView) findViewById(ResourceUtils.getIdId("iv_order_refresh_circle"));
        // Both views start disabled until setEnabled or showRefreshButton turns them on.
        autoRefresh = false;

        refreshText.setEnabled(false);
        refreshCircle.setEnabled(false);
    }

    final void showRemainTime(int remainTime) {
        String msg = ResourceUtils.getString("m4399_rec_refresh_remain_time");
        // The resource string is a format pattern that takes the remaining count as its argument.
        refreshText.setText(String.format(msg, remainTime));
        refreshText.setEnabled(false);
        refreshCircle.setEnabled(false);
    }

    final void showRefreshButton() {
        String msg = ResourceUtils.getString("m4399_rec_refresh");
        refreshText.setText(msg);
        refreshText.setEnabled(true);
        refreshCircle.setEnabled(true);
    }

    public void setAutoRefresh(boolean auto) {
        this.autoRefresh = auto;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        refreshText.setEnabled(enabled);
        refreshCircle.setEnabled(enabled);
        // countdown is reset to 0 and a message is sent, so the loop shows a remaining time of 0,
        // waits one second and then shows the refresh button.
        if (autoRefresh && !enabled) {
            countdown = 0;
            mHandler.sendEmptyMessage(0);
        }
    }

    int countdown = 0;
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The count runs down by one a second. With a start of 0, the first message shows 0
            // and leaves -1, and the next message, one second later, ends the loop.
            if (countdown >= 0) {
                showRemainTime(countdown--);
                mHandler.sendEmptyMessageDelayed(msg.what, 1000);
            } else {
                // This re-enables only the text and the circle. The layout's own enabled state
                // stays as setEnabled left it.
                showRefreshButton();
            }
            return true;
        }
    });

}
