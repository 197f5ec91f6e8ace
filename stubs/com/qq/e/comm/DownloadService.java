/*
 * Stand-in for the QQ ad network SDK (an ad service that is not here): its app download service (present when the SDK is).
 */
package com.qq.e.comm;

public class DownloadService {
}
