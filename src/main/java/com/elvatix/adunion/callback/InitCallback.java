package com.elvatix.adunion.callback;

/**
 * <br>Desc: SDK初始化回调
 */

public interface InitCallback {
    /**
     * 加载成功
     */
    void onSucceed();

    /**
     * 加载失败
     */
    void onFailed(String msg);
}
