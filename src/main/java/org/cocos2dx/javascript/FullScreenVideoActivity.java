/*
 * Loads a full-screen interstitial ad through one of two ad SDKs and reports its lifecycle to the
 * game's JavaScript layer. loadAd picks the SDK, builds the request and keeps the ad in a static
 * field, and playAd later shows whatever that field holds. Each SDK event the game cares about
 * becomes a call to a cc.vv.WXad function, evaluated through Cocos2dxJavascriptJavaBridge on the
 * GL thread, while showing happens on the activity's UI thread. loadAd must run before playAd, and
 * the script learns whether an ad is ready from InterstitialLoadSuccess or InterstitialLoadFailed.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.elvatix.adunion.UnionInterstitial;
import com.elvatix.adunion.callback.InterstitialListener;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class FullScreenVideoActivity extends Activity {

    /**
     * Assigned only inside the load callback, so it stays null until a first load succeeds, and
     * each later successful load replaces it.
     */
    public static TTFullScreenVideoAd mttFullVideoAd;

    /**
     * Assigned as soon as loadAd runs the 4399 branch, before any load result arrives.
     */
    public static UnionInterstitial adUnionInterstitial = null;
    public static String TAG = "FullScreenVideoActivity";

    public static void loadAd() {
        // The switch is on a string literal, so only the "4399" case runs; playAd uses the same
        // literal, so both methods always pick the same SDK.
        switch ("4399") {
            case "toutiao":
            case "taptap":
            case "hykb":
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("YOUR_AD_SLOT_ID")
                        .setUserID(AppActivity.tdid)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .setOrientation(1)
                        .build();
                // Loading is asynchronous: loadAd returns at once, and the outcome arrives later
                // through this listener.
                AppActivity.mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        System.out.println("FullScreenVideoActivity:" + code + ",message:" + message);
                        // SDK callbacks are not on the GL thread, so every call into the
                        // JavaScript engine is posted there with runOnGLThread.
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.WXad.InterstitialLoadFailed()");
                            }
                        });
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                        System.out.println("FullVideoAd loaded");
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.WXad.InterstitialLoadSuccess()");
                            }
                        });
                        mttFullVideoAd = ad;
                        // The interaction listener is attached to the ad as soon as it is stored,
                        // so close, completion and skip events of this ad reach the script.
                        mttFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                System.out.println("FullVideoAd show");
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                System.out.println("FullVideoAd bar click");
                            }

                            @Override
                            public void onAdClose() {
                                System.out.println("FullVideoAd close");
                                Cocos2dxHelper.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString("cc.vv.WXad.InterstitialAdClose()");
                                    }
                                });
                            }

                            @Override
                            public void onVideoComplete() {
                                System.out.println("FullVideoAd complete");
                                Cocos2dxHelper.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Completion and skip call different script functions, so
                                        // the game can tell a fully watched video from a skipped
                                        // one.
                                        Cocos2dxJavascriptJavaBridge.evalString("cc.vv.WXad.InterstitiaFinished()");
                                    }
                                });
                            }

                            @Override
                            public void onSkippedVideo() {
                                System.out.println("FullVideoAd skipped");
                                Cocos2dxHelper.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Cocos2dxJavascriptJavaBridge.evalString("cc.vv.WXad.InterstitiaSkip()");
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFullScreenVideoCached() {
                        System.out.println("FullVideoAd cached");
                    }
                });
                break;
            case "4399":
                // Only the constructor is called here; the listener it receives reports load
                // failure, load success, click and close.
                adUnionInterstitial = new UnionInterstitial(Cocos2dxHelper.getActivity(), "YOUR_AD_SLOT_ID", new InterstitialListener() {
                    @Override
                    public void onInterstitialLoadFailed(String message) {
                        android.util.Log.e(TAG, message);
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.WXad.InterstitialLoadFailed()");
                            }
                        });
                    }

                    @Override
                    public void onInterstitialLoaded() {
                        android.util.Log.d(TAG, "Intertitial loaded and show");
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.WXad.InterstitialLoadSuccess()");
                            }
                        });
                    }

                    @Override
                    public void onInterstitialClicked() {
                        // Clicks are only logged and never forwarded to the script.
                        android.util.Log.d(TAG, "Intertitial clicked");
                    }

                    @Override
                    public void onInterstitialClosed() {
                        android.util.Log.d(TAG, "Intertitial closed");
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("cc.vv.WXad.InterstitialAdClose()");
                            }
                        });
                    }
                });
                break;
        }

    }

    public static void playAd() {
        // Showing is posted to the UI thread of the Cocos activity, so playAd can be called from
        // any thread and returns before the ad appears.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("FullVideoAd playAd");
                System.out.println("Activity:" + Cocos2dxHelper.getActivity());
                switch ("4399") {
                    case "toutiao":
                    case "taptap":
                    case "hykb":
                        // Null means no load has succeeded yet; the call then does nothing and no
                        // script callback fires. The field is not reset after showing, and only a
                        // new loadAd replaces it.
                        if (mttFullVideoAd != null) {
                            mttFullVideoAd.showFullScreenVideoAd(Cocos2dxHelper.getActivity());
                        }
                        break;
                    case "4399":
                        // This object exists as soon as loadAd has run, even before loading
                        // finishes, so this check only covers a playAd made before any loadAd.
                        if (adUnionInterstitial != null) {
                            adUnionInterstitial.show();
                        }
                        break;
                }
            }
        });

    }

}
