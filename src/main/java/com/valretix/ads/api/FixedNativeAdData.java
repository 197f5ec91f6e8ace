package com.valretix.ads.api;

/**
 * A loaded fixed native ad as the host gets it.
 */
public interface FixedNativeAdData {
}
