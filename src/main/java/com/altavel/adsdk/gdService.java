package com.altavel.adsdk;

/**
 * The same download service under the name it is started by when DownloadService is not running.
 */
public class gdService extends DownloadService {
}
