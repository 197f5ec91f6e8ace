/*
 * Stand-in for the Baidu ad SDK (an ad service that is not here): what sends a tracking request.
 */
package com.baidu.mobads.interfaces;

import java.util.HashMap;

public interface IXAdRequestSender {
    void sendRequest(String url, HashMap<String, String> params);
}
