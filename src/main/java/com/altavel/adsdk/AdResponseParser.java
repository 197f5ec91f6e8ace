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
	public Object parseResponse(Object obj) {
		String json = String.valueOf(obj);
		AdEntity ad =new AdEntity();
		SdkLog.logError("AdParser",obj.toString());
		try {
			JSONObject jobj = new JSONObject(json);

			ad.resultCode = getJsonInt(jobj,"res");

			if (ad.resultCode == 4) {
				ad.message = getJsonString(jobj,"msg");
			}
			
            ad.message = getJsonString(jobj,"msg");
			
			if(jobj.has("gotomi"))
			 ad.gotoMi = jobj.getInt("gotomi");

			if (jobj.has("ad")) {
				JSONObject ao = jobj.getJSONObject("ad");
				ad.adType = getJsonInt(ao,"adt");
				ad.imageUrl = getJsonString(ao,"img");
                if(ao.has(AdKeys.KEY_SECONDARY_URL))
                    ad.secondaryUrl = getJsonString(ao,AdKeys.KEY_SECONDARY_URL);
                if(ao.has(AdKeys.KEY_TERTIARY_URL))
                    ad.tertiaryUrl = getJsonString(ao,AdKeys.KEY_TERTIARY_URL);
				ad.title = getJsonString(ao,"title");
				ad.description = getJsonString(ao,"desc");
				ad.text = getJsonString(ao,"txt");

                try{
                    if (ao.has("ctrl")) {
                        JSONObject ctrl = ao.getJSONObject("ctrl");
                        if(ctrl.has("isbtn"))
                            ad.showCount =  getJsonInt(ctrl,"isbtn");
                        if(ctrl.has("btnid"))
							ad.clickCount =  getJsonInt(ctrl,"btnid");
                        if(ctrl.has("logoid"))
							ad.maxShow =  getJsonInt(ctrl,"logoid");
                        if(ctrl.has("btnsz"))
							ad.maxClick =  getJsonInt(ctrl,"btnsz");

                        if(ctrl.has("dtimes"))
							  ad.displayTimes =  getJsonInt(ctrl,"dtimes");

                        if(ctrl.has("waitsec"))
                            ad.playCount =  getJsonInt(ctrl,"waitsec");

                        if(ctrl.has("hidedtip"))
                            ad.rewardType =  getJsonInt(ctrl,"hidedtip");
                        if(ctrl.has("denypkg"))
                            ad.denyPkg =  getJsonString(ctrl,"denypkg");
                        if(ctrl.has("havepkg"))
                            ad.havePkg =  getJsonString(ctrl,"havepkg");

                        if(ctrl.has("noxy"))
                            ad.clickIndex =  getJsonInt(ctrl,"noxy");

                        if(ctrl.has("noadnum"))
                            ad.adCountLimit =  getJsonIntOrDefault(ctrl,"noadnum",5);
                        if(ctrl.has("noadwait"))
                            ad.adCountInterval =  getJsonIntOrDefault(ctrl,"noadwait",1);

                        if(ctrl.has("video_interstitia_full"))
                            AdConstants.requestCounter = getJsonInt(ctrl, "video_interstitia_full");
                        if(ctrl.has(AdKeys.KEY_CLOSE_DELAY))
                            ad.closeDelay = getJsonInt(ctrl, AdKeys.KEY_CLOSE_DELAY);
                        if(ctrl.has(AdKeys.KEY_SKIP_DELAY))
                            ad.skipDelay = getJsonInt(ctrl, AdKeys.KEY_SKIP_DELAY);

                        // 缓存时间
                        if(ctrl.has(AdKeys.KEY_CACHE_SECONDS)) {
                            ad.cacheSeconds = getJsonLongOrDefault(ctrl, AdKeys.KEY_CACHE_SECONDS, 3600L);
                        }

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
                        try{
                            // 该字段等于1则开启调试模式，否则为非调试模式
                            if(ctrl.has(AdKeys.KEY_DEBUG_ENABLED))  AdConstants.debugEnabled = getJsonIntOrDefault(ctrl, AdKeys.KEY_DEBUG_ENABLED, 0) ==1 ;
                        }catch (Throwable t){
                        }
                        try {
                            if (ctrl.has(AdKeys.KEY_EXTRA_FLAG)) ad.extraFlag = getJsonInt(ctrl, AdKeys.KEY_EXTRA_FLAG);
                        }catch (Throwable t){
                            Log.d("JsonParser", "parseInFlnum err",t);
                        }
                        try{
                            // isForceClick
                            if(ctrl.has(AdKeys.KEY_FORCE_CLICK))
                                ad.isForceClick =  getJsonInt(ctrl,AdKeys.KEY_FORCE_CLICK)==1;
                        }catch (Throwable t){
                            Log.d("JsonParser", "parseishn err",t);
                        }
                        try{
                            // 广告是否有效
                            if(ctrl.has(AdKeys.KEY_IS_VALID))
                                ad.isValid =  getJsonInt(ctrl,AdKeys.KEY_IS_VALID)==1;
                        } catch (Throwable t) {
                            Log.d("JsonParser", "parseishn err", t);
                        }
                    }
                }catch (Exception e){
                }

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
					ad.adLogoUrl = getJsonString(ao,"adlogo");
				}
				
				ad.actionType = getJsonInt(ao,"act");
				ad.actionType = getJsonInt(ao,"act");
				
				ad.landingPage = getJsonString(ao,"lpg");
				if(ao.has(AdKeys.KEY_CLICK_TYPE)){
					ad.clickType = getJsonInt(ao,AdKeys.KEY_CLICK_TYPE);
				}
				
				SdkLog.logError("info", "AdParser------clktype:"+ad.clickType);
				ad.adWidth = getJsonInt(ao,"adw");
				ad.adHeight = getJsonInt(ao,"adh");
				ad.logoUrl = getJsonString(ao,"logo");
				ad.html = getJsonString(ao,"html");
				ad.iconUrl = getJsonString(ao,"icon");
				ad.deeplink = getJsonString(ao,"dplink");
				if(ao.has("adext")){
					JSONObject ext = ao.getJSONObject("adext");
					ad.status = getJsonInt(ext,"st");
					ad.pkgName = getJsonString(ext,"pkg");
					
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

					ad.sinType = getJsonInt(ext,"sin");
					ad.md5 = getJsonString(ext,"md5");
					ad.reportType = getJsonInt(ext,"rpt");


					if(ext.has("cname")){
						try{
							JSONArray cnames = ext.getJSONArray("cname");
							for(int i = 0;i<cnames.length();i++){
								ad.cnameList.add(cnames.getString(i));
							}
						}catch(JSONException e) {}
					}

					ad.installAction = getJsonString(ext,"iaction");
					ad.appName = getJsonString(ext,"appname");
					ad.appIcon = getJsonString(ext,"appicon");
				}

				if(ao.has("videoext")){
					JSONObject vext = ao.getJSONObject("videoext");
					if(vext.has("vurl"))
						ad.videoUrl = getJsonString(vext,"vurl"); 
					if(vext.has("vmd5"))
					   ad.token = getJsonString(vext,"vmd5");
					if(vext.has("duation")){
						ad.duration = getJsonInt(vext,"duation");
					}
					if(vext.has("keep")){
						ad.keepTime = getJsonInt(vext,"keep");
					}
					ad.landingUrl = getJsonString(vext,"lurl");
					ad.landingPicUrl =getJsonString(vext,"lpic");
					
					if(vext.has("pt")){
						try{
							JSONObject point2time = vext.getJSONObject("pt");
							Iterator<String> iter = point2time.keys();						
							while(iter.hasNext()){
								String time = String.valueOf(iter.next());
								int time_point = Integer.parseInt(time);
								ArrayList<String> tracks = new ArrayList<String>();
								try{
								  JSONArray track_urls = point2time.getJSONArray(time);
								  for(int i = 0;i<track_urls.length();i++){
									tracks.add(track_urls.getString(i));
								  }
								}catch(JSONException e){
								}
								ad.pointTimes.put(time_point, tracks);
							}
						}catch(Exception e){}
					}
					
					if(vext.has("vhtml")){
						ad.videoHtml =getJsonString(vext,"vhtml");
					}
					
					if(vext.has("hidelogo")){
						ad.hideLogo = getJsonInt(vext,"hidelogo");
					}
					
					if(vext.has("istouch")){
						ad.isTouch = getJsonInt(vext,"istouch");
					}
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
                    if(vext.has(AdKeys.KEY_WORDS))
                    {
                        JSONArray words =  vext.getJSONArray(AdKeys.KEY_WORDS);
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
		return ad;
	}

}
