package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's launcher (mvn -Pstart test), not a test: starts the game under Robolectric
 * with the stand-ins and prints what the game would see.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppActivity activity = Game.start();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + activity.getClass().getName() + " started; its screen:");
        print(activity.getWindow().getDecorView(), "  ");
        System.out.println("== script calls: " + Cocos2dxJavascriptJavaBridge.getCalls());
    }

    private static void print(View view, String indent) {
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
