package cn.m4399.operate;

/**
 * Told when the operate center's init is done, and whether it went on to look for an update to
 * download (auto-update).
 */
public interface InitCallback {
    /**
     * OperateInitializer always passes isInitial as true.
     */
    void onInitFinished(boolean isInitial, boolean isDownload);
}
