/*
 * Singleton holding three ad rules: close-time and logo macro substitution in ad HTML, a per-type
 * frequency cap kept in PrefStore, and a click gate based on whether a package appears among
 * launcher apps. For splash, banner, interst, video and feed, the cap compares a stored counter
 * with a limit and stamps or clears a start time as the wait in hours opens and ends.
 */
package com.altavel.adsdk.rule;

import android.content.Context;
import android.text.TextUtils;

import com.altavel.adsdk.StringParser;
import com.altavel.adsdk.http.HttpRequests;
import com.altavel.adsdk.tracking.ClickHandler;
import com.altavel.adsdk.tracking.MacroReplacer;
import com.altavel.adsdk.tracking.SchemeHandler;
import com.altavel.adsdk.utils.AdUtils;
import com.altavel.adsdk.utils.AppUtils;
import com.altavel.adsdk.utils.PrefStore;
import com.altavel.adsdk.utils.SdkLog;

import java.util.ArrayList;

public class RuleManager implements MacroReplacer,ClickHandler,SchemeHandler {

	private static RuleManager instance = new RuleManager();
	
	public static RuleManager getInstance(){
		return instance;
	}
	
	/**
	 * The try wraps the whole loop, so an exception from one URL stops the remaining URLs from
	 * being queued.
	 */
	private void reportRuleUrls(ArrayList<String> listUrl){
		SdkLog.e("info","RuleManage--上报ruleurl:"+listUrl.toString());
		try {
			for(String url : listUrl){
				HttpRequests.addRequest(url,264, new StringParser(),null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Replaces every {_CLOSE-TIME_} with the decimal closeTime, but only when it is positive; for
	 * example, 5 gives "5". htmlData may be null only when closeTime is not positive.
	 */
	@Override
	public String replaceCloseTime(int closeTime, String htmlData) {
		if(closeTime != -1 && closeTime > 0 && htmlData.contains("{_CLOSE-TIME_}")){
			SdkLog.e("info",getClass().getName() + "replaceHtmlTimeAndLogo-setCloseTiem:"+closeTime);
			htmlData = htmlData.replace("{_CLOSE-TIME_}", (closeTime+""));
		}
		return htmlData;
	}

	/**
	 * Replaces every {_AD-LOGO_} with adLogo when adLogo is non-empty; htmlData must then be
	 * non-null.
	 */
	@Override
	public String replaceMacros(String adLogo,String htmlData) {
		if(!TextUtils.isEmpty(adLogo) && htmlData.contains("{_AD-LOGO_}")){
			SdkLog.e("info",getClass().getName() + "replaceHtmlTimeAndLogo-AD_LOGO:"+adLogo);
			htmlData = htmlData.replace("{_AD-LOGO_}", adLogo);
		}
		return htmlData;
	}

	/**
	 * Returns true to allow the ad. It also returns true under the limit, for an unknown type, or
	 * after any Throwable. At or over the limit it returns false until the wait has passed, then
	 * resets the counter and stamp and returns true. Example: limit 3, wait 2, counter 3 and no
	 * stamp gives a stamp of now and false; once AdUtils.isWithinHours no longer holds for the
	 * stamp, now and 2, the counter resets to 0 and the result is true.
	 */
	@Override
	public boolean handleScheme(Context ctx,String adType) {
		try{
			PrefStore prefs = PrefStore.getInstance(ctx);
			int num = prefs.getNoAdNum(adType);
			int hour = prefs.getNoAdWait(adType);
			SdkLog.e(getClass().getName(),adType+":频次:"+num);
			SdkLog.e(getClass().getName(),adType+":时间:"+hour);
			if(adType.equals("splash")){
				int cont = prefs.getSplashCont();
				String stime = prefs.getSTime();
				SdkLog.e(getClass().getName(),adType+":失败次数:"+cont);
				// Below the limit nothing changes, and control falls through to the final return
				// true.
				if(cont < num){
				}else{
					// Stamping only when empty means the wait runs from the first check that found
					// the limit reached.
					if(stime.isEmpty()){
						prefs.setSTime(AdUtils.formatDate("yyyy-M-d HH:mm:ss"));
					}
					if(!AdUtils.isWithinHours(prefs.getSTime(), AdUtils.formatDate("yyyy-M-d HH:mm:ss"), hour)){
						prefs.setSplashCont(0);
						prefs.setSTime("");	
						return true;
					}else{
						return false;
					}
				}
			}else if(adType.equals("banner")){
				// Each later branch repeats the splash logic with its own counter and stamp;
				// interst uses the icon counter and ITime.
				int cont = prefs.getBannerCont();
				String stime = prefs.getBTime();
				SdkLog.e(getClass().getName(),adType+":失败次数:"+cont);
				if(cont < num){
				}else{
					if(stime.isEmpty()){
						prefs.setBTime(AdUtils.formatDate("yyyy-M-d HH:mm:ss"));
					}
					if(!AdUtils.isWithinHours(prefs.getBTime(), AdUtils.formatDate("yyyy-M-d HH:mm:ss"), hour)){
						prefs.setBannerCont(0);
						prefs.setBTime("");	
						return true;
					}else{
						return false;
					}
				}
			}else if(adType.equals("interst")){
				int cont = prefs.getIconCont();
				String stime = prefs.getITime();
				SdkLog.e(getClass().getName(),adType+":失败次数:"+cont);
				if(cont < num){
				}else{
					if(stime.isEmpty()){
						prefs.setITime(AdUtils.formatDate("yyyy-M-d HH:mm:ss"));
					}
					if(!AdUtils.isWithinHours(prefs.getITime(), AdUtils.formatDate("yyyy-M-d HH:mm:ss"), hour)){
						prefs.setIconCont(0);
						prefs.setITime("");	
						return true;
					}else{
						return false;
					}
				}
			}else if(adType.equals("video")){
				int cont = prefs.getVideoCont();
				String stime = prefs.getVTime();
				SdkLog.e(getClass().getName(),adType+":失败次数:"+cont);
				if(cont < num){
				}else{
					if(stime.isEmpty()){
						prefs.setVTime(AdUtils.formatDate("yyyy-M-d HH:mm:ss"));
					}
					if(!AdUtils.isWithinHours(prefs.getVTime(), AdUtils.formatDate("yyyy-M-d HH:mm:ss"), hour)){
						prefs.setVideoCont(0);
						prefs.setVTime("");	
						return true;
					}else{
						return false;
					}
				}
			}else if(adType.equals("feed")){
				int cont = prefs.getNativeCont();
				String stime = prefs.getNTime();
				SdkLog.e(getClass().getName(),adType+":失败次数:"+cont);
				if(cont < num){
				}else{
					if(stime.isEmpty()){
						prefs.setNTime(AdUtils.formatDate("yyyy-M-d HH:mm:ss"));
					}
					if(!AdUtils.isWithinHours(prefs.getNTime(), AdUtils.formatDate("yyyy-M-d HH:mm:ss"), hour)){
						prefs.setNativeCont(0);
						prefs.setNTime("");	
						return true;
					}else{
						return false;
					}
				}	
			}	
		}catch(Throwable t){
			t.printStackTrace();
		}
		return true;
	}

	/**
	 * Returns true when neither package is given. A non-empty denypkg decides alone: true only if
	 * that package is not among launcher apps. Otherwise havepkg must be among them.
	 */
	@Override
	public boolean handleClick(Context ctx,String denypkg, String havepkg,ArrayList<String> listUrl) {
		
		if(TextUtils.isEmpty(denypkg) && TextUtils.isEmpty(havepkg)){
			SdkLog.e("info","RuleManage--isValid:true");
			return true;
		}else{
			if(!TextUtils.isEmpty(denypkg)){
				boolean isDenypkg = !AppUtils.isInLauncherApps(ctx,denypkg);
				SdkLog.e("info","RuleManage--denypkg:"+denypkg+"---------isDenypkg:"+isDenypkg);
				return isDenypkg;
			}else if(!TextUtils.isEmpty(havepkg)){
				boolean isHavepkg = AppUtils.isInLauncherApps(ctx,havepkg);
				SdkLog.e("info","RuleManage--havepkg:"+havepkg+"---------isHavepkg:"+isHavepkg);
				return isHavepkg;
			}else{
				return false;
			}
		}
	}
}
