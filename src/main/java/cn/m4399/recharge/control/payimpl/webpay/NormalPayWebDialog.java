/*
 * Shows a pay page full screen in a WebView and turns what the page loads into one WebPayCallback
 * call. PayWebViewClient checks each URL as it starts: a pay info page reports 4000, a display URL
 * goes to onAcDisplayUrl, and a load error reports 7001; each of these closes the dialog and sets
 * finished. Until finished is set, the back key asks for confirmation and a cancel reports
 * onCancelled; after it, both are left to default handling. setCallback must be called before the
 * dialog is shown, since these paths call callback without a null check.
 */
package cn.m4399.recharge.control.payimpl.webpay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.m4399.dialog.BaseDialog;
import cn.m4399.dialog.LoadingDialog;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callbacks.WebPayCallback;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;
import cn.m4399.recharge.utils.common.StringUtils;

public class NormalPayWebDialog extends DialogFragment {

	WebPayCallback callback;
	/**
	 * Set by close(); stops onCancel and the back key from reporting another outcome after one was
	 * sent.
	 */
	boolean finished = false;

	private View contentView;

	/**
	 * Shown on each page start that is not a final URL, hidden on page finish and dropped in
	 * close().
	 */
	private LoadingDialog loadingDialog;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void initWebView() {
		WebView webView = (WebView) contentView.findViewById(ResourceUtils.getIdId("pay_webview"));
		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);

		// setMixedContentMode exists from API 21, hence the check above 20; it blocks HTTP
		// resources inside HTTPS pages.
		if (Build.VERSION.SDK_INT > 20) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setWebViewClient(new PayWebViewClient());

		// Kept hidden until the first onPageFinished makes it visible, so the loading dialog shows
		// instead of a blank page.
		webView.setVisibility(View.INVISIBLE);

		// Reads the URL that newInstance put into the arguments; a dialog built without
		// newInstance has no arguments here.
		String url = getArguments().getString("url");
		webView.loadUrl(url);
	}

	public static NormalPayWebDialog newInstance(boolean isCard, String url) {
		Bundle args = new Bundle();
		args.putBoolean("card_type", isCard);
		args.putString("url", url);
		NormalPayWebDialog pdf = new NormalPayWebDialog();
		pdf.setArguments(args);
		return pdf;
	}

	private boolean hasKeyword(String text, String keyword) {
		return StringUtils.hasKeyword(text, keyword);
	}

	public void setCallback(WebPayCallback cb) {
		this.callback = cb;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancel after close() has run stays silent, so onCancelled is never reported after a
		// result.
		if (!finished) {
			callback.onCancelled();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent full-screen theme with no title gives the WebView the whole screen.
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(ResourceUtils.getLayoutId("m4399_rec_page_pay_web"), container, false);
		loadingDialog = new LoadingDialog(getActivity(), ResourceUtils.getString("m4399_rec_on_opening_web"));

		initWebView();

		// 重写返回事件
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
				// Handles only the release of a single back press; key-down events and repeats
				// fall through to false.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
						&& event.getRepeatCount() == 0) {
					if (finished) {
						// Once a result was sent, the back key is left to the dialog's default
						// handling.
						return false;
					} else {
						new BaseDialog.Builder(getActivity()).setTitle(ResourceUtils.getString("m4399_rec_pay_web_promot"))
								.setCancelable(false).setMessage(ResourceUtils.getString("m4399_rec_pay_web_message"))
								.setNegativeButton(ResourceUtils.getString("m4399_rec_pay_web_cancel"),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										})
								.setPositiveButton(ResourceUtils.getString("m4399_rec_pay_web_ok"),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface promptDialog, int which) {
												// Cancels the pay dialog itself, not the prompt,
												// which runs onCancel and reports onCancelled.
												dialog.cancel();
											}
										})
								.create().show();
						// Consumes the key so the pay dialog stays open while the prompt is
						// showing.
						return true;
					}
				} else {
					return false;
				}
			}
		});
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismisses a loading dialog that was only hidden, so it does not outlive the fragment's
		// view.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	class PayWebViewClient extends WebViewClient {
		private void close(WebView view) {
			// Stops the current load, closes the loading dialog and the fragment, then marks
			// finished so later page starts only call close again.
			view.stopLoading();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			dismiss();
			finished = true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			view.setVisibility(View.VISIBLE);
			if (loadingDialog != null) {
				// hide() rather than dismiss() keeps the loading dialog for the next page start.
				loadingDialog.hide();
			}
			view.requestFocus();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.debug("onPageStarted: " + url);
			// Order matters: a finished dialog closes on any URL, and the pay info check runs
			// before the display check, so a URL with both keywords reports 4000.
			if (finished) {
				close(view);
			} else if (hasKeyword(url, "pay_info_display.php")) {
				callback.onResult(4000, PayResult.messageOf(4000));
				close(view);
			} else if (hasKeyword(url, "ac=display")) {
				callback.onAcDisplayUrl(url);
				close(view);
			} else {
				// Any other page is an intermediate step, so the loading dialog covers it until
				// onPageFinished.
				loadingDialog.show();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error ends the flow with 7001 and the load-failure text.
			callback.onResult(7001, ResourceUtils.getString("m4399_rec_result_error_load_wap"));
			close(view);
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
			// Both buttons call handler.cancel(), so the load stops whichever one is picked; the
			// message appends the primary error number.
			new AlertDialog.Builder(view.getContext()).setTitle(ResourceUtils.getString("m4399_ope_ssl_error")).setMessage(
					ResourceUtils.getString("m4399_ope_ssl_error_code") + error.getPrimaryError()).setPositiveButton(
					ResourceUtils.getString("m4399_ope_continue"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							handler.cancel();
						}
					}).setNegativeButton(ResourceUtils.getString("m4399_ope_cancel"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					handler.cancel();
				}
			}).create().show();
		}
	}
}
