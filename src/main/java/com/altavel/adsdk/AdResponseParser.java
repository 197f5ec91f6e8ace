/*
 * Turns an ad server reply into an AdEntity. The reply is read as JSON text: top-level result
 * fields come first, then the nested "ad" object and its "ctrl", "adext" and "videoext"
 * sub-objects fill display, tracking, download and video fields. Optional sections sit in their
 * own try blocks, so a bad value there only drops that section, while a JSONException outside them
 * ends parsing early. Either way the entity built so far is returned. Some "ctrl" keys also write
 * static AdConstants fields, so parsing a reply changes global SDK state as well as the returned
 * entity.
 */
package com.altavel.adsdk;

import android.util.Log;

import com.altavel.adsdk.entity.WordsEntity;
import com.altavel.adsdk.utils.SdkLog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponseParser extends BaseParser<AdEntity> {

	@Override
	public Object parse(Object obj) {
		String json = String.valueOf(obj);
		AdEntity ad =new AdEntity();
		SdkLog.e("AdParser",obj.toString());
		try {
			// Text that is not a JSON object throws here and jumps straight to the final return,
			// so the caller gets an AdEntity holding only its initial field values.
			JSONObject jobj = new JSONObject(json);

			ad.resultCode = optIntOrNegative(jobj,"res");

			if (ad.resultCode == 4) {
				ad.message = optString(jobj,"msg");
			}
			
            ad.message = optString(jobj,"msg");
			
			// getInt throws when "gotomi" holds something that cannot be read as an int, and that
			// skips every later field, including the whole "ad" object.
			if(jobj.has("gotomi"))
			 ad.gotoMi = jobj.getInt("gotomi");

			// Without an "ad" object only the result code, message and gotomi are set.
			if (jobj.has("ad")) {
				JSONObject ao = jobj.getJSONObject("ad");
				ad.adType = optIntOrNegative(ao,"adt");
				ad.imageUrl = optString(ao,"img");
                if(ao.has(AdKeys.image2))
                    ad.secondaryUrl = optString(ao,AdKeys.image2);
                if(ao.has(AdKeys.image3))
                    ad.tertiaryUrl = optString(ao,AdKeys.image3);
				ad.title = optString(ao,"title");
				ad.description = optString(ao,"desc");
				ad.text = optString(ao,"txt");

                // Any exception inside the "ctrl" block is swallowed. A malformed control section
                // loses only its remaining control fields, and parsing goes on with the click and
                // impression lists.
                try{
                    if (ao.has("ctrl")) {
                        JSONObject ctrl = ao.getJSONObject("ctrl");
                        if(ctrl.has("isbtn"))
                            ad.isButton =  optIntOrNegative(ctrl,"isbtn");
                        if(ctrl.has("btnid"))
							ad.buttonId =  optIntOrNegative(ctrl,"btnid");
                        if(ctrl.has("logoid"))
							ad.logoId =  optIntOrNegative(ctrl,"logoid");
                        if(ctrl.has("btnsz"))
							ad.buttonSize =  optIntOrNegative(ctrl,"btnsz");

                        if(ctrl.has("dtimes"))
							  ad.displayTimes =  optIntOrNegative(ctrl,"dtimes");

                        if(ctrl.has("waitsec"))
                            ad.waitSeconds =  optIntOrNegative(ctrl,"waitsec");

                        if(ctrl.has("hidedtip"))
                            ad.hideDownloadTip =  optIntOrNegative(ctrl,"hidedtip");
                        if(ctrl.has("denypkg"))
                            ad.denyPkg =  optString(ctrl,"denypkg");
                        if(ctrl.has("havepkg"))
                            ad.havePkg =  optString(ctrl,"havepkg");

                        if(ctrl.has("noxy"))
                            ad.clickIndex =  optIntOrNegative(ctrl,"noxy");

                        if(ctrl.has("noadnum"))
                            ad.adCountLimit =  optInt(ctrl,"noadnum",5);
                        if(ctrl.has("noadwait"))
                            ad.adCountInterval =  optInt(ctrl,"noadwait",1);

                        // This and the debug flag below are static fields, so the last parsed
                        // reply that carries the key decides them for every ad.
                        if(ctrl.has("video_interstitia_full"))
                            AdConstants.videoInterstitialFull = optIntOrNegative(ctrl, "video_interstitia_full");
                        if(ctrl.has(AdKeys.KEY_CLOSE_DELAY))
                            ad.closeDelay = optIntOrNegative(ctrl, AdKeys.KEY_CLOSE_DELAY);
                        if(ctrl.has(AdKeys.KEY_SKIP_DELAY))
                            ad.skipDelay = optIntOrNegative(ctrl, AdKeys.KEY_SKIP_DELAY);

                        // 缓存时间
                        if(ctrl.has(AdKeys.videoDelTime)) {
                            ad.cacheSeconds = optLong(ctrl, AdKeys.videoDelTime, 3600L);
                        }

                        // A "ruleurl" that is not an array throws and is ignored; strings added
                        // before a failing element stay in ruleUrls.
                        try{
                            if(ctrl.has("ruleurl")) {
                                JSONArray rule_url = ctrl.getJSONArray("ruleurl");

                                for (int i = 0; i < rule_url.length(); i++) {
                                    ad.ruleUrls.add(rule_url.getString(i));
                                }
                            }
                        }catch (JSONException e){
                            //也可能不是Json数组
                        }
                        // Each remaining flag has its own catch, so one unreadable value does not
                        // stop the flags after it.
                        try{
                            // 该字段等于1则开启调试模式，否则为非调试模式
                            if(ctrl.has(AdKeys.isLog))  AdConstants.debugEnabled = optInt(ctrl, AdKeys.isLog, 0) ==1 ;
                        }catch (Throwable t){
                        }
                        try {
                            if (ctrl.has(AdKeys.floatNum)) ad.extraFlag = optIntOrNegative(ctrl, AdKeys.floatNum);
                        }catch (Throwable t){
                            Log.d("JsonParser", "parseInFlnum err",t);
                        }
                        try{
                            // isForceClick
                            if(ctrl.has(AdKeys.KEY_FORCE_CLICK))
                                ad.isForceClick =  optIntOrNegative(ctrl,AdKeys.KEY_FORCE_CLICK)==1;
                        }catch (Throwable t){
                            Log.d("JsonParser", "parseishn err",t);
                        }
                        try{
                            // 广告是否有效
                            if(ctrl.has(AdKeys.KEY_IS_VALID))
                                ad.isValid =  optIntOrNegative(ctrl,AdKeys.KEY_IS_VALID)==1;
                        } catch (Throwable t) {
                            Log.d("JsonParser", "parseishn err", t);
                        }
                    }
                }catch (Exception e){
                }

				// These arrays are read outside any inner try, so a "click" or "imp" value that is
				// not an array throws to the outer catch and also skips "adext" and "videoext".
				if(ao.has("click")){
					JSONArray clicks = ao.getJSONArray("click");
					for(int i = 0;i<clicks.length();i++){
						ad.clickUrls.add(clicks.getString(i));
					}
				}
				if(ao.has("imp")){
					JSONArray imps = ao.getJSONArray("imp");
					for(int i = 0;i<imps.length();i++){
						ad.impressionUrls.add(imps.getString(i));
					}
				}
				if(ao.has("adlogo")){
					ad.adLogoUrl = optString(ao,"adlogo");
				}
				
				ad.actionType = optIntOrNegative(ao,"act");
				ad.actionType = optIntOrNegative(ao,"act");
				
				ad.landingPage = optString(ao,"lpg");
				if(ao.has(AdKeys.clickType)){
					ad.clickType = optIntOrNegative(ao,AdKeys.clickType);
				}
				
				SdkLog.e("info", "AdParser------clktype:"+ad.clickType);
				ad.adWidth = optIntOrNegative(ao,"adw");
				ad.adHeight = optIntOrNegative(ao,"adh");
				ad.logoUrl = optString(ao,"logo");
				ad.html = optString(ao,"html");
				ad.iconUrl = optString(ao,"icon");
				ad.deeplink = optString(ao,"dplink");
				// Each tracker list in "adext" has its own catch. A non-array value leaves that
				// list as far as it got, and the scalar fields after it are still read.
				if(ao.has("adext")){
					JSONObject ext = ao.getJSONObject("adext");
					ad.status = optIntOrNegative(ext,"st");
					ad.pkgName = optString(ext,"pkg");
					
					if(ext.has("downsucc")){
						try{
							JSONArray downs = ext.getJSONArray("downsucc");
							for(int i=0;i<downs.length();i++){
								ad.downloadSuccUrls.add(downs.getString(i));
							}
						}catch(JSONException e){}
					}	
					
					if(ext.has("installsucc")){
					  try{
						JSONArray isucss = ext.getJSONArray("installsucc");
						for(int i=0;i<isucss.length();i++){
							ad.installSuccUrls.add(isucss.getString(i));
						}
					  }catch(JSONException e){}
					}					
					
					if(ext.has("kt")){
						try {
						  JSONArray keywords = ext.getJSONArray("kt");
						  for(int i=0;i<keywords.length();i++){
							ad.keywords.add(keywords.getString(i));
						  }
						}catch(JSONException e) {
						}
                    }

                    if(ext.has("appactive")){
                        try {
                            JSONArray appact = ext.getJSONArray("appactive");
                            for(int i=0;i<appact.length();i++){
                                ad.appActiveUrls.add(appact.getString(i));
                            }
                        }catch(JSONException e) {
                        }
                    }

					ad.sinType = optIntOrNegative(ext,"sin");
					ad.md5 = optString(ext,"md5");
					ad.reportType = optIntOrNegative(ext,"rpt");


					if(ext.has("cname")){
						try{
							JSONArray cnames = ext.getJSONArray("cname");
							for(int i = 0;i<cnames.length();i++){
								ad.cnameList.add(cnames.getString(i));
							}
						}catch(JSONException e) {}
					}

					ad.installAction = optString(ext,"iaction");
					ad.appName = optString(ext,"appname");
					ad.appIcon = optString(ext,"appicon");
				}

				if(ao.has("videoext")){
					JSONObject vext = ao.getJSONObject("videoext");
					if(vext.has("vurl"))
						ad.videoUrl = optString(vext,"vurl"); 
					if(vext.has("vmd5"))
					   ad.videoMd5 = optString(vext,"vmd5");
					if(vext.has("duation")){
						ad.duration = optIntOrNegative(vext,"duation");
					}
					if(vext.has("keep")){
						ad.keepTime = optIntOrNegative(vext,"keep");
					}
					ad.landingUrl = optString(vext,"lurl");
					ad.landingPicUrl =optString(vext,"lpic");
					
					// "pt" maps time points to tracker URL lists, and each key must parse as an
					// int. For example {"5":["a","b"]} puts 5 -> [a, b] into pointTimesMap. A
					// non-numeric key throws NumberFormatException, which the catch below takes,
					// ending the loop and dropping the keys not yet visited.
					if(vext.has("pt")){
						try{
							JSONObject point2time = vext.getJSONObject("pt");
							Iterator<String> iter = point2time.keys();						
							while(iter.hasNext()){
								String time = String.valueOf(iter.next());
								int time_point = Integer.parseInt(time);
								ArrayList<String> tracks = new ArrayList<String>();
								// A value that is not an array still stores its key, with an empty
								// or partly filled list.
								try{
								  JSONArray track_urls = point2time.getJSONArray(time);
								  for(int i = 0;i<track_urls.length();i++){
									tracks.add(track_urls.getString(i));
								  }
								}catch(JSONException e){
								}
								ad.pointTimesMap.put(time_point, tracks);
							}
						}catch(Exception e){}
					}
					
					if(vext.has("vhtml")){
						ad.videoHtml =optString(vext,"vhtml");
					}
					
					if(vext.has("hidelogo")){
						ad.hideLogo = optIntOrNegative(vext,"hidelogo");
					}
					
					if(vext.has("istouch")){
						ad.isTouch = optIntOrNegative(vext,"istouch");
					}
					// "vt" is read outside an inner try, so a non-object value throws to the outer
					// catch and "words" is never reached.
					if(vext.has("vt")){					
						JSONObject videoTrackers = vext.getJSONObject("vt");
						
						if(videoTrackers.has("vs")){
							try{
                                JSONArray vsUrls =  videoTrackers.getJSONArray("vs");
                                for(int i = 0;i<vsUrls.length();i++){
                                    ad.videoStartUrls.add(vsUrls.getString(i));
                                }
							}catch(JSONException e){}
						}
						
						if(videoTrackers.has("vc")){
							try{
								JSONArray vcUrls =  videoTrackers.getJSONArray("vc");
								for(int i = 0;i<vcUrls.length();i++){
									ad.videoCompleteUrls.add(vcUrls.getString(i));
								}
							}catch(JSONException e){}
						}
						
						if(videoTrackers.has("vi")){
							try{
								JSONArray viUrls =  videoTrackers.getJSONArray("vi");
								for(int i = 0;i<viUrls.length();i++){
									ad.videoImpressionUrls.add(viUrls.getString(i));
								}
							}catch(JSONException e){}
						}

                        if(videoTrackers.has("lpgclick")){
                            try{
                                JSONArray lpgclick =  videoTrackers.getJSONArray("lpgclick");
                                for(int i = 0;i<lpgclick.length();i++){
                                    ad.landingPageClickUrls.add(lpgclick.getString(i));
                                }
                            }catch(JSONException e){}
                        }

                        if(videoTrackers.has("lpgclose")){
                            try{
                                JSONArray lpgclose =  videoTrackers.getJSONArray("lpgclose");
                                for(int i = 0;i<lpgclose.length();i++){
                                    ad.landingPageCloseUrls.add(lpgclose.getString(i));
                                }
                            }catch(JSONException e){}
                        }
					}
                    // Each element is read as text and parsed again as a JSON object. Elements
                    // lacking any of "s", "w" or "c" are skipped, while an element that is not
                    // valid JSON throws to the outer catch and ends parsing.
                    if(vext.has(AdKeys.words))
                    {
                        JSONArray words =  vext.getJSONArray(AdKeys.words);
                        for(int i = 0;i<words.length();i++){
                            String word = words.getString(i);
                            JSONObject wordObj = new JSONObject(word);
                            if(wordObj.has("s") && wordObj.has("w") && wordObj.has("c"))
                              ad.words.add(new WordsEntity(wordObj.getInt("s"),wordObj.getString("w"),wordObj.getString("c")));
                        }
                    }
				}
			}
		} catch (JSONException e) {
		}
		// Reached after success and after any caught JSONException alike, so the entity may be
		// only partly filled.
		return ad;
	}

}
