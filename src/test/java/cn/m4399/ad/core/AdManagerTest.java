/*
 * Tests the load path through Ads.request and Ads.load. After Game.start a banner unit loads as a
 * BannerAdView. A request made after Sdk's static context has been cleared fails with a message
 * that names Sdk.init. A request without a unit id fails with ERROR_ARGS, and a unit with no ad
 * fails with NETWORK_ERROR.
 */
package cn.m4399.ad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.cocos2dx.javascript.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import cn.m4399.ad.Ads;
import cn.m4399.ad.api.PreloadedAd;
import cn.m4399.ad.view.BannerAdView;
import cn.m4399.support.Result;
import cn.m4399.support.Sdk;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void theStartInitialisesTheAdsAndAUnitLoads() throws Exception {
        Game.start();
        PreloadedAd ad = Ads.load(new BannerAdView.Prototype().withUnitId("banner-inapp"));
        assertTrue(ad instanceof BannerAdView);
    }

    @Test
    public void aRequestBeforeInitIsAnError() throws Exception {
        // Reflection nulls Sdk's private static context, with a null target because the field is
        // static. Game.start is not called here, so the request sees an SDK without a context.
        Field context = Sdk.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);

        Result<PreloadedAd> result = Ads.request(new BannerAdView.Prototype().withUnitId("banner-inapp"));
        assertFalse(result.isSuccess());
        assertTrue(result.getMessage().contains("Sdk.init"));
    }

    @Test
    public void aRequestWithoutUnitIdIsAnError() throws Exception {
        Game.start();
        Result<PreloadedAd> result = Ads.request(new BannerAdView.Prototype());
        assertFalse(result.isSuccess());
        // A missing unit id is rejected as an argument error.
        assertEquals(Result.ERROR_ARGS, result.getCode());
    }

    @Test
    public void aUnitWithoutAdIsAnError() throws Exception {
        Game.start();
        Result<PreloadedAd> result = Ads.request(new BannerAdView.Prototype().withUnitId("missing-1"));
        assertFalse(result.isSuccess());
        // A unit id that yields no ad is reported as NETWORK_ERROR, not as an argument error.
        assertEquals(Result.NETWORK_ERROR, result.getCode());
    }
}
