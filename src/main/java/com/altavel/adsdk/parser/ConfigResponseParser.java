/*
 * Parses a config response string into a TrackInfo holding click and visit values, a target URL
 * and a package list. The text is trimmed before parsing. A JSONException at any step stops the
 * remaining steps and is only logged, so the returned TrackInfo keeps whatever fields were set
 * before the failure.
 */
package com.altavel.adsdk.parser;

import android.text.TextUtils;

import com.altavel.adsdk.AdKeys;
import com.altavel.adsdk.BaseParser;
import com.altavel.adsdk.entity.TrackInfo;
import com.altavel.adsdk.utils.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将json字符串解析为TrackInfo
 */
public class ConfigResponseParser extends BaseParser<TrackInfo> {
	@Override
	public Object parse(Object json) {
		TrackInfo result = new TrackInfo();
		try {
			JSONObject fullObject = new JSONObject(json.toString().trim());
			if (fullObject.has("")) {
				String arrString = getArrayString(fullObject, "");
				result.setContent(arrString);
			}
			if (fullObject.has(AdKeys.KEY_CLK)) {
				String arrString = optString(fullObject, AdKeys.KEY_CLK);
				result.setClk(arrString);
			}

			if (fullObject.has(AdKeys.KEY_VIS)) {
				String arrString = optString(fullObject, AdKeys.KEY_VIS);
				result.setVis(arrString);
			}
			if (fullObject.has("")) {
				String arrString = optString(fullObject, "");
				result.setContent(arrString);
			}

			// KEY_GO 对应的值是一个json字符串，包含 url 与以逗号分隔的 pkg 列表
			if (fullObject.has(AdKeys.KEY_GO)) {
				String str = optString(fullObject, AdKeys.KEY_GO);
				// The go value is itself JSON text and is parsed a second time; if it is not valid
				// JSON, url and pkg are skipped while clk and vis stay set.
				JSONObject parse = new JSONObject(str);
				if (parse.has("url")) {
					String urlKey = optString(parse, "url");
					result.setUrl(urlKey);
				}
				if (parse.has("pkg")) {

					String pkg = optString(parse, "pkg");
					if (!TextUtils.isEmpty(pkg)) {
						// Entries are appended to the existing list. "a,b" adds two entries. split
						// drops trailing empty pieces, so "a,b," also adds two, while "a,,b" adds
						// an empty string between them.
						if (pkg.contains(",")) {
							String[] split = pkg.split(",");
							for (String p : split) {
								result.getPkgList().add(p);
							}
						} else {
							result.getPkgList().add(pkg);
						}

					}
				}
			}

		} catch (JSONException e) {

			// The logging call has its own catch so that a failure while logging cannot stop the
			// result from being returned.
			try {
				SdkLog.d(this.getClass().getName(), "JSONException:"+e.getMessage());
			} catch (Exception ex) {

			}
		}
		return result;
	}
}
