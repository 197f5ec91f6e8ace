/*
 * Stand-in for the Baidu ad SDK (an ad service that is not here): an ad's tracking URLs.
 */
package com.baidu.mobads.interfaces;

import java.util.List;
import java.util.Set;

public interface IXAdInstanceInfo {
    List<String> getTimedTrackingUrls();

    List<String> getThirdPartyTrackingUrls();

    List<String> getStartTrackingUrls();

    Set<String> getImpressionUrls();

    void setImpressionUrls(Set<String> urls);

    List<String> getCompleteTrackingUrls();

    List<String> getErrorTrackingUrls();
}
