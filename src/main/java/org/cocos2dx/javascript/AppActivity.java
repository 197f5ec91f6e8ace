package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.elvatix.adunion.callback.InitCallback;
import com.elvatix.adunion.core.AdUnionSdk;
import com.valretix.core.ClientProperties;

import org.cocos2dx.lib.Cocos2dxHelper;

import cn.m4399.ad.core.AdManager;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.recharge.RechargeOrder;
import cn.m4399.support.DeviceInfo;
import cn.m4399.support.Sdk;

/**
 * The game's launcher activity. It is the engine's activity, and at start-up it sets up the parts
 * that the game runs with.
 */
public class AppActivity extends Activity {
    /**
     * The player's id, for the ad networks.
     */
    public static String tdid;
    /**
     * Both statics outlive the activity and are replaced on each onCreate. They stay null before
     * the first one.
     */
    public static TTAdNative mTTAdNative;
    private static final String TAG = "AppActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The game's screen: the engine draws into it, and ad views are added to it.
        setContentView(new FrameLayout(this));
        Cocos2dxHelper.init(this);

        // PlatformInitializer also calls Sdk.init, once for each config entry named 4399, with
        // that entry's app id.
        Sdk.init(new Sdk.Config.Builder(this)
                .setAppKey("YOUR_APP_KEY")
                .setSdkName("m4399ad")
                .setDomain("http://m.sdk-api.example")
                .build());
        // No ad shows yet: this starts the ads' manager.
        AdManager.getInstance().init(null);

        tdid = DeviceInfo.getDeviceId();
        // This is the application context, not this activity, so what the platforms keep does not
        // hold the activity.
        ClientProperties.sApplicationContext = getApplicationContext();
        mTTAdNative = new TTAdNative();
        // Both callbacks only log, so the game goes on whether or not the union starts.
        AdUnionSdk.init(this, "YOUR_UNION_APP_ID", new InitCallback() {
            @Override
            public void onSucceed() {
                Log.i(TAG, "Ad union started");
            }

            @Override
            public void onFailed(String msg) {
                Log.e(TAG, "Ad union failed to start: " + msg);
            }
        });

        new OperateCenterConfig.Builder(this).setGameKey("YOUR_GAME_KEY").build();
        SingleOperateCenter.getInstance().init(this, new SingleOperateCenter.SingleRechargeListener() {
            @Override
            public void onRechargeFinished(boolean isFinished, String message) {
                Log.i(TAG, "Recharge finished: " + isFinished + " " + message);
            }

            @Override
            public boolean notifyDeliverGoods(boolean isSuccess, RechargeOrder order) {
                Log.i(TAG, "Deliver goods: " + isSuccess + " " + order);
                // The answer returns isSuccess unchanged.
                return isSuccess;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // This releases the operate center started in onCreate, before super.onDestroy.
        SingleOperateCenter.getInstance().destroy();
        super.onDestroy();
    }
}
