/*
 * Sends ResultRequest and JsonPostRequest calls and checks the Result each one hands to its
 * callback. The cases are a JSON reply, a 200 page that is not JSON, a 500 status, and a host that
 * does not resolve. Each test sends one request; the anonymous callback stores its Result in the
 * shared AtomicReference, and awaitResult polls that through Game.await. Payload is the parser
 * class given to ResultRequest, and the tests read back the JSON it was handed.
 */
package cn.m4399.support.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.Game;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import cn.m4399.support.Result;
import cn.m4399.support.ResultCallback;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ResultRequestTest {

    /** The payload of a response, as a caller's parser would take it. */
    public static class Payload implements JsonParser {
        /**
         * Holds whatever object the request passed to setJson; the tests reach it through
         * Result.getData.
         */
        JSONObject json;

        @Override
        public void setJson(JSONObject json) {
            this.json = json;
        }

        @Override
        public boolean isSuccess(int statusCode, JSONObject body) {
            // Success is judged on the HTTP status alone and the body is ignored, so any 200 reply
            // counts, whatever its content.
            return statusCode == 200;
        }
    }

    /**
     * Null until a callback fires; the AtomicReference lets a Result set on the callback's thread
     * be seen by the test thread polling in awaitResult.
     */
    private final AtomicReference<Result<?>> result = new AtomicReference<>();

    @Before
    public void startGame() throws Exception {
        Game.start();
    }

    /**
     * Generic per call, so each test picks the type argument that matches the request it builds.
     */
    private <T> ResultCallback<T> callback() {
        return new ResultCallback<T>() {
            @Override
            public void onFinished(Result<T> r) {
                result.set(r);
            }
        };
    }

    private Result<?> awaitResult() throws Exception {
        // Waits until the callback has stored a Result; nothing else sets the reference, so the
        // following get returns that same non-null value.
        Game.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void getHandsTheServersEnvelopeToTheCallback() throws Exception {
        new ResultRequest<>("http://m.sdk-api.example/openapiv2/config?unit=7", Payload.class,
                this.<Payload>callback()).send();

        Result<?> r = awaitResult();
        assertTrue(r.isSuccess());
        // Code 100 and message "ok" are the envelope's fields, while the payload carries the
        // request's path and query, so "unit" equal to "7" shows that the query string reached the
        // server.
        assertEquals(100, r.getCode());
        assertEquals("ok", r.getMessage());
        JSONObject payload = ((Payload) r.getData()).json;
        assertEquals("/openapiv2/config", payload.getString("path"));
        assertEquals("7", payload.getJSONObject("query").getString("unit"));
    }

    @Test
    public void aSuccessfulPageThatIsNotJsonIsASuccessWithAnEmptyResult() throws Exception {
        new ResultRequest<>("http://m.sdk-api.example/openapiv2/report-index.html", Payload.class,
                this.<Payload>callback()).send();

        Result<?> r = awaitResult();
        assertTrue(r.isSuccess());
        // A successful non-JSON page still yields a Payload, and its json is an empty object with
        // no keys rather than null.
        assertEquals(0, ((Payload) r.getData()).json.length());
    }

    @Test
    public void anErrorStatusIsAnErrorResult() throws Exception {
        new ResultRequest<>("http://m.sdk-api.example/openapiv2/config?status=500", Payload.class,
                this.<Payload>callback()).send();

        Result<?> r = awaitResult();
        assertFalse(r.isSuccess());
        // A 500 status maps to Result.NETWORK_ERROR, the same code the unreachable-host case below
        // gets.
        assertEquals(Result.NETWORK_ERROR, r.getCode());
    }

    @Test
    public void anUnreachableHostIsAnErrorResult() throws Exception {
        new ResultRequest<>("http://unknown-host.invalid/config", Payload.class,
                this.<Payload>callback()).send();

        Result<?> r = awaitResult();
        assertFalse(r.isSuccess());
        assertEquals(Result.NETWORK_ERROR, r.getCode());
    }

    @Test
    public void postSendsTheJsonAndHandsBackTheWholeReply() throws Exception {
        new JsonPostRequest("https://api.adserver.example/support/post",
                new JSONObject().put("appid", "a1"), this.<ResponseHolder>callback()).send();

        Result<?> r = awaitResult();
        assertTrue(r.isSuccess());
        assertEquals(100, r.getCode());
        // StandInServer records calls per path; only this test posts here, so the first entry is
        // this request's.
        StandInServer.Call call = StandInServer.calls("/support/post").get(0);
        assertEquals("POST", call.method);
        // The recorded body is parsed back so the check covers the JSON that went over the wire,
        // not the object that was passed in.
        assertEquals("a1", new JSONObject(call.body).getString("appid"));
    }

    @Test
    public void postToAnUnreachableHostIsAnErrorResult() throws Exception {
        new JsonPostRequest("http://unknown-host.invalid/x", new JSONObject(),
                this.<ResponseHolder>callback()).send();

        Result<?> r = awaitResult();
        assertFalse(r.isSuccess());
        assertEquals(Result.NETWORK_ERROR, r.getCode());
    }
}
