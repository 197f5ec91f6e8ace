/*
 * Stand-in for the Cocos2d-x engine's script bridge (the engine and the game's script are not part
 * of this project): each script call is recorded and printed, for runs and tests to read.
 */
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> calls = new CopyOnWriteArrayList<>();

    public static int evalString(String script) {
        calls.add(script);
        System.out.println("[script] " + script);
        return 0;
    }

    public static List<String> getCalls() {
        return calls;
    }
}
