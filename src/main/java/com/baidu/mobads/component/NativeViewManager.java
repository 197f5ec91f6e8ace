/*
 * Keeps one process-wide list of XNativeView instances so that one view can stop all the others.
 * The instance is created lazily with double-checked locking. register adds views, unregister
 * removes them, and pauseOthers calls stopVideo and then resetVideo on every registered view
 * except the given one. The list is a CopyOnWriteArrayList, so each loop walks a snapshot and can
 * run while other threads register or unregister views.
 */
package com.baidu.mobads.component;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理多个XNativeView（或者其子类）组件，包含单例的创建，XNativeView的注册，删除，以及停止其他组件。
 */
public class NativeViewManager {
    /**
     * Declared volatile so that the unsynchronized first null check sees a fully built manager.
     */
    private static volatile NativeViewManager instance;
    private CopyOnWriteArrayList<XNativeView> nativeViews;

    private NativeViewManager() {
    }

    /**
     * 获取NativeViewManager实例对象
     *
     * @return 返回NativeViewManager实例对象
     */
    public static NativeViewManager getInstance() {
        if (instance == null) {
            synchronized (NativeViewManager.class) {
                if (instance == null) {
                    // Published only once its list is there.
                    NativeViewManager manager = new NativeViewManager();
                    manager.nativeViews = new CopyOnWriteArrayList<XNativeView>();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * 加入XNativeView视图
     *
     * @param view XNativeView
     */
    public void register(XNativeView view) {
        // There is no duplicate check, so a view registered twice is held twice and, in
        // pauseOthers, stopped twice.
        nativeViews.add(view);
    }

    /**
     * 停止其它XNativeView视图
     *
     * @param view XNativeView
     */
    public void pauseOthers(XNativeView view) {
        if (nativeViews == null || nativeViews.size() == 0) {
            return;
        }
        for (XNativeView xNativeView : nativeViews) {
            if (xNativeView != view) {
                xNativeView.stopVideo();
                xNativeView.resetVideo();
            }
        }
    }

    /**
     * 删除XNativeView视图
     *
     * @param view XNativeView
     */
    public void unregister(XNativeView view) {
        if (nativeViews == null || nativeViews.size() == 0) {
            return;
        }
        for (XNativeView xNativeView : nativeViews) {
            if (xNativeView == view) {
                // Removing inside the loop is allowed because the iteration walks a snapshot. A
                // view registered twice matches twice, and each remove takes out one copy.
                nativeViews.remove(view);
            }
        }
    }

}
