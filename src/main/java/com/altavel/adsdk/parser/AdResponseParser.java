/*
 * Turns a server ad response into an AdResult by parsing the text as one JSON object and copying a
 * top-level string and the la/us values from a nested object into the result. A JSONException is
 * printed, and the partly filled AdResult is still returned, never null, for any non-null input.
 */
package com.altavel.adsdk.parser;

import com.altavel.adsdk.AdKeys;
import com.altavel.adsdk.BaseParser;
import com.altavel.adsdk.entity.AdResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析来自服务器的广告json字符串
 */
public class AdResponseParser extends BaseParser<AdResult> {

	@Override
	public Object parse(Object json) {
		AdResult result = new AdResult();
		try {
			JSONObject fullObject = new JSONObject(json.toString());

			if (fullObject.has("")) {
				String arrString = optString(fullObject, "");
				result.setContent(arrString);
			}
			if (fullObject.has(AdKeys.KEY_LASUN)) {
				// getJSONObject throws if the value is not an object, which skips la and us but
				// keeps the content already set.
				JSONObject appLasunObject = fullObject.getJSONObject(AdKeys.KEY_LASUN);
				if (appLasunObject.has(AdKeys.KEY_LA))
					result.setLa(optString(appLasunObject, AdKeys.KEY_LA));

				if (appLasunObject.has(AdKeys.KEY_US))
					result.setUs(optString(appLasunObject, AdKeys.KEY_US));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
