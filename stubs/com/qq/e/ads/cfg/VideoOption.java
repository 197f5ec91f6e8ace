/*
 * Stand-in for the QQ ad network SDK (an ad service that is not here): how a native ad's video plays.
 */
package com.qq.e.ads.cfg;

public class VideoOption {
}
