/*
 * Request settings whose requestUrl is built by AdUrlBuilder from a URL and base URL the caller
 * gives, and then exposed through getAdUrl. Extra parameters are empty and the base URL is
 * loopback.
 */
package com.baidu.mobads.production.b;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.interfaces.IXAdConstants4PDK;
import com.baidu.mobads.vo.AdRequestInfo;

import java.util.HashMap;

public class PdkAdWrapper extends AdRequestInfo {
   public PdkAdWrapper(Context context, Activity activity, IXAdConstants4PDK.SlotType slotType, String baseUrl, String url) {
      super(context, activity, slotType);
      // The builder takes url before baseUrl, the reverse of this constructor's order, and gets
      // the application context instead of the context passed in.
      this.requestUrl = (new AdUrlBuilder(context.getApplicationContext(), url, baseUrl)).build();
   }

   public String getAdUrl() {
      return this.requestUrl;
   }

   @Override
   protected HashMap<String, String> getExtraParams() {
      return new HashMap<>();
   }

   @Override
   public String getBaseUrl() {
      // Returned whatever requestUrl was built.
      return "http://127.0.0.1";
   }
}
