/*
 * Sends one statistics request per call, each with its own StatListener.
 */
package com.elvatix.adunion.core.stat;

import com.elvatix.library.network.NetworkClient;

class StatSender {

    public static void send(String url) {
        NetworkClient.getInstance().request(url, new StatListener());
    }
}
