package com.altavel.adsdk;

import android.content.Context;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView subclass that configures rendering priority, enables
 * JavaScript, plugins and sets a default zoom density based on
 * the device's DPI.
 */
class AdWebView extends WebView {
    AdWebView(Context context) {
        super(context);
        WebSettings settings = this.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.NORMAL);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        WebSettings.ZoomDensity density;
        // Low DPI maps to CLOSE and high DPI to FAR; medium and all others, such as xhdpi, use
        // MEDIUM.
        switch (DeviceInfo.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                density = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                density = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
            default:
                density = WebSettings.ZoomDensity.MEDIUM;
                break;
        }
        settings.setDefaultZoom(density);
    }
}
