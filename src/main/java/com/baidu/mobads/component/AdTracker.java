/*
 * Builds ad tracking URLs by replacing percent-encoded macro placeholders, then sends each one
 * through the supplied request sender. Each public send method reads one URL collection from the
 * ad instance info, passes every URL through replaceMacros, and hands the result to sendRequest.
 * Each send method returns quietly when the instance info is null, but the sender must not be
 * null. Only sendUrlsWithTime passes real playback times; the play, impression, complete and error
 * reports pass 0 for both times.
 */
package com.baidu.mobads.component;

import com.baidu.mobads.interfaces.IXAdInstanceInfo;
import com.baidu.mobads.interfaces.IXAdRequestSender;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 上报后台广告请求的util类
 */
public class AdTracker {

    /**
     * 宏定义常量: 原始时间戳
     */
    private static final String ORIGIN_TIME_MACRO = "%25%25origin_time%25%25";

    /**
     * 宏定义常量: 播放模式
     */
    private static final String PLAY_MODE_MACRO = "%25%25play_mode%25%25";

    /**
     * 宏定义常量: 当前播放的时间
     */
    private static final String CUR_TIME_MACRO = "%25%25cur_time%25%25";

    /**
     * 宏定义常量: 开始播放的时间
     */
    private static final String START_TIME_MACRO = "%25%25start_time%25%25";

    /**
     * 宏定义常量: 区域
     */
    private static final String AREA_MACRO = "%25%25area%25%25";

    /**
     * 区域宏的替换值
     */
    private static final String HOT_AREA_VALUE = "hot";

    /**
     * Value put in place of the play mode macro.
     */
    private static final String DEFAULT_VALUE = "0";

    /**
     * 替换URL中的宏
     *
     * @param url
     *         url地址
     * @param curTime
     *         当前播放时间
     * @param startTime
     *         开始播放时间
     * @return 替换后的URL地址
     */
    public static String replaceMacros(String url, int curTime, int startTime) {
        // replaceAll treats each macro as a regex, but the macros hold only percent signs, digits,
        // letters and underscores, so they match literally. The origin time is the epoch
        // milliseconds at the moment of the call. For example,
        // "u?c=%25%25cur_time%25%25&a=%25%25area%25%25" with curTime 12 becomes "u?c=12&a=hot". A
        // null url throws.
        return url.replaceAll(ORIGIN_TIME_MACRO, System.currentTimeMillis() + "")
                .replaceAll(PLAY_MODE_MACRO, DEFAULT_VALUE)
                .replaceAll(CUR_TIME_MACRO, curTime + "")
                .replaceAll(START_TIME_MACRO, startTime + "")
                .replaceAll(AREA_MACRO, HOT_AREA_VALUE);
    }

    /**
     * 处理上报日志的方法
     *
     * @param curTime
     *         当前播放时间
     * @param startTime
     *         开始播放时间
     * @param xAdInstanceInfo
     *         广告实例对象
     * @param xAdConstructor
     *         请求发送器
     */
    public static void sendUrlsWithTime(int curTime, int startTime, IXAdInstanceInfo xAdInstanceInfo, IXAdRequestSender xAdConstructor) {
        if (xAdInstanceInfo == null) {
            return;
        }
        // Only this loop fills the time macros from the caller, so a timed URL with cur_time and
        // start_time gets the current and starting positions given here.
        for (String errorUrl : xAdInstanceInfo.getTimedTrackingUrls()) {
            sendRequest(replaceMacros(errorUrl, curTime, startTime), xAdConstructor);
        }
    }

    /**
     * 处理播放上报日志的方法
     *
     * @param xAdInstanceInfo
     *         广告实例对象
     */
    public static void sendPlayUrls(IXAdInstanceInfo xAdInstanceInfo, IXAdRequestSender xAdConstructor) {
        if (xAdInstanceInfo == null) {
            return;
        }

        // Third-party tracking URLs are sent before the start tracking URLs, each with both times
        // set to 0.
        for (String url : xAdInstanceInfo.getThirdPartyTrackingUrls()) {
            sendRequest(replaceMacros(url, 0, 0), xAdConstructor);
        }
        for (String url : xAdInstanceInfo.getStartTrackingUrls()) {
            sendRequest(replaceMacros(url, 0, 0), xAdConstructor);

        }
    }

    /**
     * 处理上报日志的方法
     *
     * @param url
     *         上报地址
     * @param xAdConstructor
     *         请求发送器
     */
    private static void sendRequest(String url, IXAdRequestSender xAdConstructor) {
        // No parameter map is sent, and the cast gives the null the static type HashMap. A null
        // sender throws here.
        xAdConstructor.sendRequest(url, (HashMap) null);
    }

    /**
     * 处理上报日志的方法
     *
     * @param xAdInstanceInfo
     *         广告实例对象
     */
    public static void sendImpressionUrls(IXAdInstanceInfo xAdInstanceInfo, IXAdRequestSender xAdConstructor) {
        if (xAdInstanceInfo == null) {
            return;
        }
        // The for-each fetches the impression set once and keeps its iterator, so replacing the
        // set inside the loop does not stop the remaining URLs from being sent. The replacement is
        // meant to stop a later call from resending them. If the set is empty, the body never runs
        // and the set is not replaced.
        for (String impressionU : xAdInstanceInfo.getImpressionUrls()) {
            // 清空上报地址集合
            xAdInstanceInfo.setImpressionUrls(new HashSet<String>());
            sendRequest(replaceMacros(impressionU, 0, 0), xAdConstructor);

        }
    }

    /**
     * 处理上报日志的方法
     *
     * @param xAdInstanceInfo
     *         广告实例对象
     */
    public static void sendCompleteUrls(IXAdInstanceInfo xAdInstanceInfo, IXAdRequestSender xAdConstructor) {
        if (xAdInstanceInfo == null) {
            return;
        }
        for (String impressionUrl : xAdInstanceInfo.getCompleteTrackingUrls()) {
            sendRequest(replaceMacros(impressionUrl, 0, 0), xAdConstructor);
        }
    }

    /**
     * 处理上报日志的方法
     *
     * @param xAdInstanceInfo
     *         广告实例对象
     */
    public static void sendErrorUrls(IXAdInstanceInfo xAdInstanceInfo, IXAdRequestSender xAdConstructor) {
        if (xAdInstanceInfo == null) {
            return;
        }
        for (String errorUrl : xAdInstanceInfo.getErrorTrackingUrls()) {
            sendRequest(replaceMacros(errorUrl, 0, 0), xAdConstructor);
        }

    }
}
