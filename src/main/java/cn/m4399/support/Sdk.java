/*
 * Copies context, domain and app id from a Config into static fields, then initializes the logger,
 * the Volley request queue holder and, when not in debug, the exception reporter. Config is
 * assembled only through its Builder, which mutates a single Config instance and hands that same
 * instance back from build(). init must run before any support class calls getContext or
 * getRequestQueue.
 */
package cn.m4399.support;

import android.content.Context;

import cn.m4399.support.network.VolleyHolder;
import cn.m4399.support.report.ExceptionReporter;
import cn.m4399.support.report.ReportParams;

import com.android.volley.RequestQueue;

/**
 * Holds the SDK's application context and basic configuration.
 */
public class Sdk {
    /**
     * Null until init; the other support classes read it on every call.
     */
    private static Context context;
    private static String domain;
    private static String appId;

    public static Context getContext() {
        return context;
    }

    public static String getDomain() {
        return domain;
    }

    static public void init(Config config) {
        // The context must be assigned before the reporter setup below, because
        // AppInfo.getVersionName reads it through Sdk.getContext.
        context = config.context;
        domain = config.domain;
        appId = config.appId;

        Logger.init(config.sdkName, config.debug);
        VolleyHolder.init(context);

        // Exception reporting is registered only in release mode. It posts to the configured
        // domain plus "/exception" and tags each report with the app key, host package name, app
        // version name and SDK name.
        if (!config.debug) {
            ExceptionReporter.init(config.domain + "/exception",
                    "cn.m4399.ad",
                    "http://m.sdk-api.example/openapiv2/report-index.html",
                    new ReportParams().key("appKey").value(config.appKey).
                            key("appPkg").value(context.getPackageName()).
                            key("sdk_version").value(AppInfo.getVersionName()).
                            key("sdk_name").value(config.sdkName)
            );
        }
    }

    public static RequestQueue getRequestQueue() {
        return VolleyHolder.getRequestQueue();
    }

    public static class Config {
        String appId;
        boolean debug;

        String appKey;
        String sdkName;
        String domain;

        final Context context;

        private Config(Context appContext) {
            // The application context is kept rather than the given one, so the static field never
            // holds an Activity passed in by the caller.
            context = appContext.getApplicationContext();
            // Default is release
            debug = false;
        }

        public static class Builder {
            /**
             * build returns this same object, so calling setters after build still changes the
             * Config already handed out.
             */
            final Config config;

            public Builder(Context appContext) {
                config = new Config(appContext);
            }

            public Builder setAppKey(String key) {
                config.appKey = key;
                return this;
            }

            public Builder setDebug(boolean debug) {
                config.debug = debug;
                return this;
            }

            public Config build() {
                return config;
            }

            public Builder setSdkName(String name) {
                config.sdkName = name;
                return this;
            }

            public Builder setDomain(String domain) {
                config.domain = domain;
                return this;
            }
        }
    }
}
