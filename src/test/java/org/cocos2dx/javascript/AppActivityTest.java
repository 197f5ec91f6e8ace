/*
 * Checks that Game.start leaves the activity registered with Cocos2dxHelper and a content
 * ViewGroup in place. It also checks that Sdk holds the application context and a request queue.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.m4399.support.Sdk;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startSetsUpTheEngineAndTheSdk() throws Exception {
        AppActivity activity = Game.start();

        // The engine helper must hold this exact activity, not merely one of the same class.
        assertSame(activity, Cocos2dxHelper.getActivity());
        assertTrue(activity.findViewById(android.R.id.content) instanceof ViewGroup);
        assertSame(activity.getApplicationContext(), Sdk.getContext());
        assertNotNull(Sdk.getRequestQueue());
    }
}
