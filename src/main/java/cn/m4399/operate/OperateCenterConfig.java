/*
 * Holds the operate-center settings in one lazily created shared instance that a Builder fills. A
 * Builder starts from defaults and keeps the application context of the context it is given; its
 * setters change single fields. build copies every field into the shared instance at once, so a
 * later build overwrites an earlier one. Getters return what the last build wrote, or Java
 * defaults (null, false, 0) if build has not run.
 */
package cn.m4399.operate;

import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * 运营中心的配置信息，用于初始化运营中心
 */
public class OperateCenterConfig {

    /**
     * Same value as ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so the default orientation counts
     * as landscape.
     */
    public static final int GAME_TYPE_CONSOLE = 0;

    /**
     * Created on the first getConfig call and returned on every later one.
     */
    private static OperateCenterConfig config;
    private Context appContext;
    private boolean debugEnabled;
    private int orientation;
    private boolean supportExcess;
    private String gameKey;
    private String gameName;
    private String gameChannel;

    private OperateCenterConfig() {
    }

    public static OperateCenterConfig getConfig() {
        if (null == config) {
            config = new OperateCenterConfig();
        }

        return config;
    }

    /**
     * Writes through the static field rather than this; build reaches it only through getConfig,
     * so both name the same object.
     */
    private void applyBuilder(Builder builder) {
        config.appContext = builder.appContext;
        config.debugEnabled = builder.debugEnabled;
        config.orientation = builder.orientation;
        config.supportExcess = builder.supportExcess;
        config.gameKey = builder.gameKey;
        config.gameName = builder.gameName;
        config.gameChannel = builder.gameChannel;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getGameChannel() {
        return gameChannel;
    }

    public String getGameKey() {
        return gameKey;
    }

    public String getGameName() {
        return gameName;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * The getter name is spelled as it stands, and callers must use that spelling.
     */
    public boolean isSupporExcess() {
        return supportExcess;
    }

    @Override
    public String toString() {
        return "OperateCenterConfig{" +
                "mAppContext=" + appContext +
                ", mDebugEnabled=" + debugEnabled +
                ", mOrientation=" + orientation +
                ", mSupportExcess=" + supportExcess +
                ", mGameKey='" + gameKey + '\'' +
                ", mGameName='" + gameName + '\'' +
                ", mGameChannel='" + gameChannel + '\'' +
                '}';
    }

    /**
     * 初始化运营中心的建造器，提供设置构造业务中心所需的信息
     */
    public static class Builder {
        Context appContext;
        boolean debugEnabled;
        int orientation;
        boolean supportExcess;
        String gameKey;
        String gameName;
        String gameChannel;

        /**
         * Defaults are applied first, then the context. A null context throws here, and only the
         * application context is kept, so no activity is held.
         */
        public Builder(Context appContext) {
            applyDefaults();
            this.appContext = appContext.getApplicationContext();
        }

        private void applyDefaults() {
            debugEnabled = false;//默认debug模式不支持
            orientation = GAME_TYPE_CONSOLE;
            supportExcess = false;//默认为超出额度不支持
            gameKey = "YOUR_GAME_KEY";//默认游戏key
            gameName = "测试游戏";//默认游戏名称

            gameChannel = "示例平台";//游戏渠道名称
        }

        /**
         * 根据已设置的参数构建一个运营中心的配置信息对象
         */
        public void build() {
            // Returns nothing; the result is read back through getConfig. The same Builder can be
            // changed and built again.
            OperateCenterConfig.getConfig().applyBuilder(this);
        }

        /**
         * 设置debug模式是否可用
         *
         * @param enable ，true为可用，false为禁用，默认为禁用
         */
        public Builder setDebugEnabled(boolean enable) {
            this.debugEnabled = enable;
            return this;
        }

        /**
         * 设置游戏渠道
         *
         * @param channel ，游戏渠道名称
         */
        public Builder setGameChannel(String channel) {
            this.gameChannel = channel;
            return this;
        }

        /**
         * 设置游戏的key
         *
         * @param key，游戏key，由平台提供
         */
        public Builder setGameKey(String key) {
            this.gameKey = key;
            return this;
        }

        /**
         * 设置游戏名称
         *
         * @param name，游戏名称，必须与在平台上的名称一致
         */
        public Builder setGameName(String name) {
            this.gameName = name;
            return this;
        }

        /**
         * 设置屏幕方向，屏幕方向影响游戏中对屏幕方向的锁屏
         * 明确支持：
         * <ul>
         * <li> {@link ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE}
         * <li> {@link ActivityInfo#SCREEN_ORIENTATION_PORTRAIT}
         * <li> {@link ActivityInfo#SCREEN_ORIENTATION_SENSOR_LANDSCAPE}
         * <li> {@link ActivityInfo#SCREEN_ORIENTATION_SENSOR_PORTRAIT}
         * </ul>
         * 其它值将被忽略
         *
         * @param orientation 屏幕方向
         */
        public Builder setOrientation(int orientation) {
            // Only these four values are accepted; any other leaves the current value. For
            // example, SCREEN_ORIENTATION_UNSPECIFIED (-1) keeps the default 0.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                this.orientation = orientation;
            }
            return this;
        }

        /**
         * 设置是否支持超出额度提醒。
         *
         * @param support true为支持；false为不支持。
         */
        public Builder setSupportExcess(boolean support) {
            this.supportExcess = support;
            return this;
        }
    }
}
