/*
 * Stand-in for the QQ ad network SDK (an ad service that is not here): content ad data.
 */
package com.qq.e.ads.contentad;

public interface ContentAdData {
}
