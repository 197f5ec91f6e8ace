package cn.m4399.ad.callback;

/**
 * Told how a download goes: onSuccess when it starts, its progress, and onError when it ends with
 * code 0 (done), 1 (ended without a word) or another code (failed).
 */
public interface StatusCallback {
    void onSuccess();

    /**
     * These are floats, so done / total gives a fraction without integer division.
     */
    void onProgress(float done, float total);

    void onError(int code);
}
