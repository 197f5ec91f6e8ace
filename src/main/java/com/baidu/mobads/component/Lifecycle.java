package com.baidu.mobads.component;

/**
 * 组件提供了状态管理接口，实现生命周期控制
 */
public interface Lifecycle {

    /**
     * 表示开始
     */
    void start();

    /**
     * 表示暂时性停止
     */
    void pause();

    /**
     * 表示彻底释放
     */
    void release();

}
