package cn.m4399.ad.api;

/**
 * The listener of rewarded video ads: also told whether the video was watched to its end.
 */
public interface VideoAdListener extends AdListener {
    void onCompleted();

    /**
     * onSkip comes when the player closes before the end. onCompleted comes before onReward.
     */
    void onSkip();
}
