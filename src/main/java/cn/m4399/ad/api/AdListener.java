package cn.m4399.ad.api;

/**
 * Told what happens to an ad that is shown.
 */
public interface AdListener {
    void onError(String message);

    void onShow();

    void onClick();

    void onClose();

    /**
     * For rewarded video, this is called after onCompleted, once the video has played to its end.
     */
    void onReward();
}
