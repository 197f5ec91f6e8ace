/*
 * Holds SDK-wide settings as static fields: platform name constants, a log level fixed by
 * SdkVersion.IS_DEBUG, and non-final protocol, build, state and timing values that any code may
 * overwrite. With IS_DEBUG false, isDebug unboxes to false and LOG_LEVEL becomes 4; it would be 2
 * if debugging were on.
 */
package com.baidu.mobads.version;

/**
 * SDK基础配置信息
 */

public final class SdkConfig {

    /**
     * 运行时是否处于调试状态
     */
    public static final boolean isDebug = SdkVersion.IS_DEBUG;

    /**
     * 日志显示级别
     * <p>调试状态时为2，否则为4</p>
     */
    public static final int LOG_LEVEL = isDebug ? 2 : 4;

    /**
     * Not final, so code that knows the real version name can reassign it; until then it reads
     * "0.0".
     */
    public static String versionName = "0.0";

    /**
     * 平台名称常量
     */
    public static final Object PLATFORM = "android";

    /**
     * The platform names are typed as Object, so a caller needs a cast to use them as String.
     */
    public static final Object LUNPAN_PLATFORM = "androidlunpan";

    public static final Object INTER_PLATFORM = "androidinter";

    public static final Object INTIN_PLATFORM = "androidintin";

    public static final Object LITE_PLATFORM = "androidlite";

    /**
     * 协议版本号
     */
    public static int PROTOCOL_VERSION = 5;

    /**
     * 编译版本号
     */
    public static int BUILD_NUMBER = 3468;

    /**
     * 版本状态标识
     */
    public static int STATE_FLAGS = 0x0;

    /**
     * 开始时间
     */
    public static long startTime = 0L;

    /**
     * 加载时间
     */
    public static long loadTime = 0L;

    /**
     * 请求时间
     */
    public static long requestTime = 0L;

    /**
     * 渲染时间
     */
    public static long renderTime = 0L;

    /**
     * 点击时间
     */
    public static long clickTime = 0L;

    /**
     * 播放时间
     */
    public static long playTime = 0L;

    /**
     * 关闭时间
     */
    public static long closeTime = 0L;
}
