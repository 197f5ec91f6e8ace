/*
 * A no-title dialog that shows one url in an AlWebView and replaces it with an error panel on
 * failure. onCreate inflates the layout and starts the load with an ErrorDialogAdapter, which
 * records the failing url and calls showError. Tapping the panel runs RetryClickListener, which
 * shows the WebView again and reloads that recorded url. show sets a slide window animation first.
 */
package cn.m4399.support.webview;

import static cn.m4399.support.ResourceUtils.getDrawableId;
import static cn.m4399.support.ResourceUtils.getIdId;
import static cn.m4399.support.ResourceUtils.getLayoutId;
import static cn.m4399.support.ResourceUtils.getStyleId;
import static cn.m4399.support.SystemChecks.isNetworkAvailable;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.support.download.DownloadListenerImpl;

public class BrowseUrlDialog extends Dialog {

    AlWebView webView;
    ErrorListener errorListener;
    /**
     * The url that last failed, set by ErrorDialogAdapter; retries load this url, not the
     * constructor's url.
     */
    String currentUrl;
    private final String url;

    public BrowseUrlDialog(@NonNull Context context, String url) {
        super(context, getStyleId("m4399ad.Dialog.NoTitleBar"));
        this.url = url;
    }

    void showWebView(View v) {
        webView.setVisibility(View.VISIBLE);
        v.setVisibility(View.GONE);
    }

    void showError(String msg) {
        webView.setVisibility(View.GONE);

        // 设置失败提示图片
        ImageView imgErr = findViewById(getIdId("m4399sdk_support_iv_network_error"));
        TextView textErr = findViewById(getIdId("m4399sdk_support_tv_network_error"));
        // The icon reflects connectivity at display time: online gives the timeout icon, offline
        // gives the network-off icon.
        imgErr.setImageResource(getDrawableId(isNetworkAvailable()
            ? "m4399sdk_support_ic_network_timeout"
            : "m4399sdk_support_ic_network_off"));
        textErr.setText(msg);

        // 错误提示为可点击
        RelativeLayout rlNetworkError =
            findViewById(getIdId("m4399sdk_support_ripple_network_error"));
        rlNetworkError.setVisibility(View.VISIBLE);
        // setOnClickListener replaces any earlier listener, so repeated errors never stack
        // retries.
        rlNetworkError.setOnClickListener(new RetryClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId("m4399sdk_support_dialog_browse_url"));

        webView = findViewById(getIdId("m4399sdk_support_webview_universal"));
        webView.setDownloadListener(new DownloadListenerImpl());

        errorListener = new ErrorDialogAdapter(this);
        webView.load(url, errorListener);
    }

    @Override
    public void show() {
        if (getWindow() != null) {
            getWindow().setWindowAnimations(getStyleId("m4399ad.Anim.Slide"));
        }
        super.show();
    }
}
