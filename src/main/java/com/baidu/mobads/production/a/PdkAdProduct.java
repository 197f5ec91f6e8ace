/*
 * Request settings for a PDK ad slot: a fixed page is resolved through urlUtils into requestUrl,
 * no extra parameters are added, and a loopback base URL is reported.
 */
package com.baidu.mobads.production.a;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.interfaces.IXAdConstants4PDK;
import com.baidu.mobads.vo.AdRequestInfo;

import java.util.HashMap;

public class PdkAdProduct extends AdRequestInfo {
   public PdkAdProduct(Context context, Activity activity, IXAdConstants4PDK.SlotType slotType) {
      super(context, activity, slotType);
      // Runs after the super constructor, so urlUtils must already be set there.
      this.requestUrl = this.urlUtils.resolveUrl("http://adserver.example/ads/index.htm");
   }

   @Override
   protected HashMap<String, String> getExtraParams() {
      return new HashMap<>();
   }

   @Override
   public String getBaseUrl() {
      return "http://127.0.0.1";
   }
}
