package cn.m4399.recharge.model.callbacks;

/**
 * Told how a pay web page ended: cancelled, with a result code, or at the result URL that the
 * page reached.
 */
public interface WebPayCallback {
    void onCancelled();

    void onResult(int code, String desc);

    /**
     * Receives the URL the page reached, not a parsed result code.
     */
    void onAcDisplayUrl(String url);
}
