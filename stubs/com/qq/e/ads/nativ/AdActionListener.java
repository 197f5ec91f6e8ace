/*
 * Stand-in for the QQ ad network SDK (an ad service that is not here): told of a native ad's actions.
 */
package com.qq.e.ads.nativ;

public interface AdActionListener {
}
