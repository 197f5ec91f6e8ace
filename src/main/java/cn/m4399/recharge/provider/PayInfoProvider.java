/*
 * Fetches the payment info for one order and hands the result to a PayCallback, handling a captcha
 * challenge along the way. startPayRequest stores the order id and posts the PayRequest's URL and
 * params. The JSON reply goes through handleResult, which checks the returned uid against the one
 * cached in Order before parsing, or maps a status string to a failure code. A "request_unusual"
 * status opens a captcha dialog; the image fetch and the check share one persistent cookie store,
 * and a passed check sends the pay request again. The mode bit field decides whether a loading
 * dialog shows and whether "request_unusual" fails instead of opening the captcha.
 */
package cn.m4399.recharge.provider;

import android.content.Context;
import android.view.View;

import cn.m4399.dialog.LoadingDialog;
import cn.m4399.recharge.control.request.PayRequest;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.order.Order;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.ui.widget.IdVerifyDialog;
import cn.m4399.recharge.ui.widget.ToastView;
import cn.m4399.recharge.utils.common.FtnnIOUtils;
import cn.m4399.support.Logger;
import cn.m4399.support.ResourceUtils;
import cn.m4399.recharge.utils.common.StringUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Type is the result type that PayRequest.parseResponse produces and the callback receives.
 */
public class PayInfoProvider<Type> {

  private PayRequest<Type> payRequest;
  private PayCallback<Type> callback;
  Context mContext;
  String orderId;
  /**
   * Bit field read by isSilentMode (value 2) and isCaptchaFlag (value 4).
   */
  int mode;
  /**
   * Shared by requestCaptcha and checkCaptcha, so the check is sent with the cookies set by the
   * image request.
   */
  private PersistentCookieStore cookieStore;
  IdVerifyDialog captchaDialog;
  LoadingDialog loadingDialog;

  public interface PayCallback<Type> {
    /**
     * ret is true only on success, where errorCode is 0, message is null and obj is the parsed
     * response; on every failure obj is null.
     */
    void onResult(boolean ret, int errorCode, String message, Type obj);
  }

  public PayInfoProvider(Context context, PayRequest<Type> payRequest, PayCallback<Type> callback) {
    mContext = context;
    this.payRequest = payRequest;
    this.callback = callback;
    cookieStore = new PersistentCookieStore(mContext);
  }

  /**
   * Caches the uid in Order first, then writes it to a file; a failed write is only logged and
   * does not fail the payment.
   */
  private void saveUid(String uid) {
    Order.getInstance().setUid(uid);

    // 保存UID到外置存储，不可写时改用缓存目录
    File file = FtnnIOUtils.getExternalFile(".ftnncuid");
    // Falls back to the app cache file when the external file is null, does not exist or is not
    // writable.
    if (null == file || !file.exists() || !file.canWrite()) {
      file = FtnnIOUtils.getCacheFile(mContext, ".ftnncuid");
    }
    boolean res = null != file && FtnnIOUtils.writeFile(file, uid);
    Logger.debug("Write uid success?:  " + res);
  }

  /**
   * Posts the typed text with the cached uid. Both failure overloads and a null body show the
   * no-network toast. A body with stat "success" closes the dialog and retries the payment, and
   * any other stat shows the wrong-code message.
   */
  final void checkCaptcha(String text) {
    AsyncHttpClient client = new AsyncHttpClient();
    RequestParams params = new RequestParams();
    params.put("uid", Order.getInstance().getUid());
    params.put("token", "");
    params.put("captcha", text);
    Logger.debug("checkIdCode params: " + params);

    client.setCookieStore(cookieStore);
    client.post("https://m.gamepay.example/pay/sdk_pay_notify.php?ac=checkcap", params, new JsonHttpResponseHandler() {
      public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        showToast(getResString("m4399_rec_id_fail_no_network"));

        Logger.debug("checkIdCode, onFailure: [ statusCode=" + statusCode
            + ", responseString=" + responseString + "]");
      }

      public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                            JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        showToast(getResString("m4399_rec_id_fail_no_network"));

        Logger.debug("checkIdCode, onFailure: [ statusCode=" + statusCode
            + ", errorResponse=" + errorResponse + "]");
      }

      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        Logger.debug("checkIdCode, onSuccess: [ statusCode=" + statusCode
            + ", response=" + response + "]");

        if (null != response) {
          if (response.optString("stat").equals("success")) {
            onCaptchaVerified();
          } else {
            onCaptchaWrong();
          }
          return;
        }

        showToast(getResString("m4399_rec_id_fail_no_network"));
      }
    });
  }

  final void showToast(String msg) {
    ToastView.show(mContext, msg, 2000);
  }

  final String getResString(String name) {
    return ResourceUtils.getString(name);
  }

  /**
   * One dialog is reused per provider. Its listeners are set again on each call, and the dialog is
   * shown before the first image is fetched, so the refresh button and the first load both go
   * through requestCaptcha.
   */
  private void showCaptchaDialog() {
    if (captchaDialog == null) {
      captchaDialog = new IdVerifyDialog(mContext);
    }

    captchaDialog.setRefreshListener(new View.OnClickListener() {
      public void onClick(View v) {
        requestCaptcha();
      }
    });
    captchaDialog.setOkListener(new View.OnClickListener() {
      public void onClick(View v) {
        checkCaptcha(captchaDialog.getInputText());
      }
    });

    captchaDialog.show();
    requestCaptcha();
  }

  final void requestCaptcha() {
    AsyncHttpClient client = new AsyncHttpClient();
    client.setCookieStore(cookieStore);
    String[] allowedTypes = new String[]{"image/png", "image/jpeg"};
    // The handler accepts only PNG or JPEG bodies; other content types arrive in onFailure and
    // show the refresh toast.
    client.post("https://m.gamepay.example/pay/sdk_pay_notify.php?ac=captcha",
        new BinaryHttpResponseHandler(allowedTypes) {
          public void onFailure(int statusCode, Header[] headers,
                                byte[] binaryData, Throwable error) {
            showToast(getResString("m4399_rec_id_refresh_no_network"));
          }

          public void onSuccess(int statusCode, Header[] headers,
                                byte[] binaryData) {
            // A null body or undecodable bytes leave the bitmap null, and that null is still
            // passed to the dialog.
            Bitmap bitmap = null;
            if (binaryData != null) {
              bitmap = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
            }

            if (null != captchaDialog) {
              captchaDialog.setCodeImage(bitmap);
              captchaDialog.setMessageVisibility(4);
            }
          }
        });

  }

  final void onCaptchaVerified() {
    captchaDialog.dismiss();
    // Resends the same PayRequest from the start, so its reply goes through handleResult again and
    // can open the captcha once more.
    requestPayInfo();
  }

  final void onCaptchaWrong() {
    captchaDialog.setMessageVisibility(View.VISIBLE);
  }

  /**
   * Every failure path reports 3002, and a null body does too; a non-null JSON body goes to
   * handleResult.
   */
  private void requestPayInfo() {
    AsyncHttpClient client = new AsyncHttpClient();
    Logger.debug("requestImpl params: {" + payRequest.getUrl() + "; " + payRequest.getParams() + "}");
    client.post(payRequest.getUrl(), payRequest.getParams(), new JsonHttpResponseHandler() {
      public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        Logger.debug("requestImp, onFailure: [ statusCode=" + statusCode
            + ", responseString=" + responseString + "]");

        notifyFailure(3002, ResourceUtils.getString("m4399_rec_result_no_network"));
      }

      public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                            JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        Logger.debug("requestImp, onFailure: [ statusCode=" + statusCode
            + ", errorResponse=" + errorResponse + "]");

        notifyFailure(3002, ResourceUtils.getString("m4399_rec_result_no_network"));
      }

      public void onFinish() {
        super.onFinish();
        if (!isSilentMode(mode) && loadingDialog != null) loadingDialog.dismiss();
      }

      // onStart and onFinish bracket the request with a loading dialog titled by orderId unless
      // the silent bit is set.
      public void onStart() {
        super.onStart();
        if (!isSilentMode(mode)) {
          loadingDialog = LoadingDialog.show(mContext, orderId);
        }
      }

      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        Logger.debug("requestImp, onSuccess: [ statusCode=" + statusCode
            + ", response=" + response + "]");

        if (null != response) {
          handleResult(response);
        } else {
          notifyFailure(3002, "");
        }
      }
    });
  }

  /**
   * Records the failure on the PayRequest before the callback runs, so the request already carries
   * the code when the callback sees it.
   */
  final void notifyFailure(int code, String msg) {
    payRequest.setResult(false, code);
    callback.onResult(false, code, msg, null);
  }

  /**
   * Returns true only when the response uid is non-empty and either no uid is cached yet (it is
   * then saved) or it equals the cached one. Each false return has already reported 5001 for an
   * empty uid or 5002 for a mismatch. Example: a cached "" with server "123" saves "123" and
   * passes; a cached "123" with "456" fails with 5002.
   */
  private boolean checkUid(JSONObject obj) {
    int code = 0;
    String memoUid = Order.getInstance().getUid();

    // 如果服务器返回的uid为空,则返回失败
    if (obj.isNull("uid") || StringUtils.isEmpty(obj.optString("uid"))) {
      code = 5001;
      notifyFailure(code, PayResult.messageOf(code));
      return false;
    }

    String uid = obj.optString("uid");
    Logger.debug(memoUid + ": " + uid);

    if (StringUtils.isEmpty(memoUid)) {
      saveUid(uid);
    } else {
      // 缓存uid与服务器uid不一致则返回失败
      if (!memoUid.equals(uid)) {
        code = 5002;
        notifyFailure(code, PayResult.messageOf(code));
        return false;
      }
    }

    return true;
  }

  final void handleResult(JSONObject response) {
    String stat = response.optString("stat");

    if ("success".equals(stat)) {
      // checkUid has already called notifyFailure with its code.
      if (!checkUid(response)) {
        return;
      }
      callback.onResult(true, 0, null, payRequest.parseResponse(response));
    } else {
      String msg = response.optString("msg");
      Logger.debug("onRequestSuccess, but get abnormal result: " + msg);

      // "error" and "error_exceed_limits_sms" fall through to the generic 3009 failure, as any
      // unknown stat does. Only "request_unusual" without the captcha bit and "mark_repeat" return
      // early, and the captcha path calls no callback until a later request finishes.
      if ("error".equals(stat)) {
        // 继续回退到失败处理
      } else if ("request_unusual".equals(stat) && !isCaptchaFlag(mode)) {
        // Show verifying-dialog.
        showCaptchaDialog();
        return;
      } else if ("mark_repeat".equals(stat)) {
        // Repeat order error
        notifyFailure(5006, msg);
        return;
      } else if ("error_exceed_limits_sms".equals(stat)) {
        // 继续回退到失败处理
      }

      // Other results are treated as failed
      notifyFailure(3009, msg);
    }
  }


  /**
   * Example: mode 6 (binary 110) has bit 2 set, so it is silent, and bit 4 set, so isCaptchaFlag
   * is also true; mode 0 is neither.
   */
  final boolean isSilentMode(int mMode) {
    return (mMode & 2) == 2;
  }

  private boolean isCaptchaFlag(int mode) {
    return (mode & 4) == 4;
  }

  /**
   * 开始请求充值
   */
  public void startPayRequest(String orderId) {
    // Kept for the loading dialog that onStart shows.
    this.orderId = orderId;
    requestPayInfo();
  }
}
