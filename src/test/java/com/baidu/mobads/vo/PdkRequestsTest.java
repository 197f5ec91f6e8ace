/*
 * Checks how the PDK request classes form their URLs. PdkAdProduct builds its requestUrl from its
 * base plus the slot type's enum name. PdkAdWrapper joins a relative page onto the given base but
 * uses an absolute one unchanged.
 */
package com.baidu.mobads.vo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.baidu.mobads.interfaces.IXAdConstants4PDK;
import com.baidu.mobads.production.a.PdkAdProduct;
import com.baidu.mobads.production.b.PdkAdWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PdkRequestsTest {
    @Test
    public void theRequestsBuildTheirUrlsFromTheGivenBase() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PdkAdProduct product = new PdkAdProduct(activity, activity, IXAdConstants4PDK.SlotType.SLOT_TYPE_FEEDS);
        // The slot parameter carries the enum constant's name, SLOT_TYPE_FEEDS.
        assertEquals("http://adserver.example/ads/index.htm?slot=SLOT_TYPE_FEEDS", product.requestUrl);

        PdkAdWrapper relative = new PdkAdWrapper(activity, activity, IXAdConstants4PDK.SlotType.SLOT_TYPE_BANNER,
                "http://adserver.example/ads/", "banner.htm");
        // A relative page such as banner.htm is appended to the base.
        assertEquals("http://adserver.example/ads/banner.htm", relative.getAdUrl());
        PdkAdWrapper absolute = new PdkAdWrapper(activity, activity, IXAdConstants4PDK.SlotType.SLOT_TYPE_BANNER,
                "http://adserver.example/ads/", "http://other.example/a.htm");
        // An absolute URL ignores the base entirely.
        assertEquals("http://other.example/a.htm", absolute.getAdUrl());
    }
}
