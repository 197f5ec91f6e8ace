/*
 * Checks how TrackSender handles a list of two URLs. With debug logging on, each URL is logged
 * with its send type in list order. The test then waits until both sends have logged an error and
 * confirms that the server's count for /track did not grow.
 */
package com.altavel.adsdk.track;

import static org.junit.Assert.assertEquals;

import com.altavel.adsdk.AdConstants;
import com.altavel.adsdk.utils.SdkLog;

import org.cocos2dx.javascript.Game;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TrackSenderTest {
    @Before
    public void logTheSends() throws Exception {
        // Game.start() prepares the app context that the sender's network code needs.
        Game.start();
        AdConstants.debugEnabled = true;
        // Cleared so logged() sees only this test's send lines.
        ShadowLog.clear();
    }

    @After
    public void quiet() {
        AdConstants.debugEnabled = false;
    }

    /**
     * Reads only the SDK's own log tag and keeps messages with the given prefix, in the order
     * logged.
     */
    private static List<String> logged(String prefix) {
        return ShadowLog.getLogsForTag(SdkLog.LOG_TAG).stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void eachUrlOfTheListIsSentAsTheCodeComputesIt() throws Exception {
        String a = "https://api.adserver.example/track?event=a";
        String b = "https://api.adserver.example/track?event=b";
        // Earlier /track calls, kept so the final count checks only this test's sends.
        int calls = StandInServer.calls("/track").size();
        // build() then sendAll() sends every URL of the list once.
        new TrackSender.Builder().setUrlList(new ArrayList<>(Arrays.asList(a, b))).setSendType(523).build().sendAll();

        assertEquals(Arrays.asList("sendType:SEND_TYPE_IMP  url:" + a, "sendType:SEND_TYPE_IMP  url:" + b),
                logged("sendType:"));
        // The hidden macro literals are empty, so every macro step inserts its value between all
        // the characters: what is requested is no URL, and the sends fail before the server.
        Game.await(() -> logged("Send Track onError :SEND_TYPE_IMP").size() == 2);
        // The count is unchanged: neither URL reached the server's /track path.
        assertEquals(calls, StandInServer.calls("/track").size());
    }
}
