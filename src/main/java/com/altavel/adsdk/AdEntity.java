/*
 * One ad as returned by the server, held in public mutable fields that are filled when a response
 * is parsed and then read by AdLoader. AdLoader copies a few display fields into a NativeAd, uses
 * the rule fields to accept or reject the ad, and uses the URL lists as trackers on display,
 * click, download, install and app activation. The list fields start as empty lists, so readers
 * can test size() or isEmpty() without a null check. toString prints a subset of the fields under
 * short keys.
 */
package com.altavel.adsdk;

import com.altavel.adsdk.entity.WordsEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class AdEntity {
	/**
	 * Starts at -1; AdLoader treats only 0 as success, so an ad whose code is never set lands in
	 * the failure branch.
	 */
	public int resultCode = -1;
	public String message;
	public int adType;
	public String imageUrl;
	public String secondaryUrl;
	public String tertiaryUrl;
	public String videoMd5;
	public String did;
	public String imIds;
	public String title;
	public String description;
	public String text;
	/**
	 * Sent as click trackers together with the touch coordinates; for clickType 1 AdLoader may
	 * replace this list after rewriting the click id.
	 */
	public ArrayList<String> clickUrls = new ArrayList<String>();
	/**
	 * Sent by reportDisplay and reportAppClick, which also store this list in
	 * AdConstants.shownImpressionUrls.
	 */
	public ArrayList<String> impressionUrls = new ArrayList<String>();
	public int actionType;
	/**
	 * Rewritten in place by AdLoader.onTouch and openAd with the touch coordinates, and for
	 * clickType 1 it may be replaced by the destination link from the click reply.
	 */
	public String landingPage;
	public int adWidth;
	public int adHeight;
	public String logoUrl;
	public String html;
	public String iconUrl;
	public String videoUrl;
	public String landingUrl;
	public String landingPicUrl;
	public HashMap<Integer, ArrayList<String>> pointTimesMap = new HashMap<Integer, ArrayList<String>>();
	public int duration;
	public int keepTime;
	public String videoHtml;
	public ArrayList<String> landingPageClickUrls = new ArrayList<String>();
	public ArrayList<String> landingPageCloseUrls = new ArrayList<String>();
	public ArrayList<String> videoStartUrls = new ArrayList<String>();
	public ArrayList<String> videoCompleteUrls = new ArrayList<String>();
	public ArrayList<String> videoImpressionUrls = new ArrayList<String>();
	public int status;
	public String pkgName;
	public boolean isValid = true;
	public ArrayList<String> downloadSuccUrls = new ArrayList<String>();
	public ArrayList<String> installSuccUrls = new ArrayList<String>();
	/**
	 * Forwarded to AdActivity as the "kt" extra, but only when the list is non-empty.
	 */
	public ArrayList<String> keywords = new ArrayList<String>();
	public ArrayList<String> appActiveUrls = new ArrayList<String>();
	public int sinType;
	public String md5;
	public int reportType;


	public ArrayList<String> cnameList = new ArrayList<String>();
	public String installAction;
	public int gotoMi;
	public String appName;
	public String appIcon;
	public int isTouch;
	public int hideLogo;
	/**
	 * When set and some activity can handle it, openAd opens this link instead of the landing
	 * page; it is also forwarded to AdActivity as "dplink".
	 */
	public String deeplink;
	public String adLogoUrl;
	/**
	 * A value of 1 makes a click first request landingPage under selector 263; any other value
	 * opens the ad directly.
	 */
	public int clickType;
	public boolean isPlayGame;
	/**
	 * denyPkg, havePkg and ruleUrls go to RuleManager.handleClick, and a false result rejects the
	 * ad with PKG_RULE_LIMIT.
	 */
	public String denyPkg;
	public String havePkg;
	public ArrayList<String> ruleUrls = new ArrayList<String>();
	public Long expireTimestamp;
	public long loadTime;
	public boolean isForceClick;
	public int skipDelay;
	public int closeDelay;
	/**
	 * Forwarded as the "dtimes" extra to both DownloadService and AdActivity.
	 */
	public int displayTimes;
	public int isButton;
    public int buttonId;
	public int logoId;
	public int waitSeconds;
	public int buttonSize;
	public int hideDownloadTip;
	public int extraFlag;
	public String extraData;
	public String extraInfo;
	/**
	 * Package-private, unlike the other fields; it is still included in toString.
	 */
	ArrayList<WordsEntity> words = new ArrayList<WordsEntity>();
	/**
	 * Picks which destination link from the click reply replaces landingPage; the default 0 takes
	 * the first one.
	 */
	public int clickIndex = 0;
	/**
	 * This and adCountInterval are stored per slot through PrefStore after an ad is accepted; the
	 * server can override the defaults of 5 and 1.
	 */
	public int adCountLimit = 5;
	public int adCountInterval = 1;
	public long cacheSeconds = 3600;


	@Override
	public String toString() {
		// A null string field prints as 'null' inside the quotes, and each list prints through its
		// own toString.
		return "AdEntity{" +
				"res=" + resultCode +
				", msg='" + message + '\'' +
				", adt=" + adType +
				", img='" + imageUrl + '\'' +
				", title='" + title + '\'' +
				", desc='" + description + '\'' +
				", txt='" + text + '\'' +
				", click=" + clickUrls +
				", imp=" + impressionUrls +
				", act=" + actionType +
				", lpg='" + landingPage + '\'' +
				", adw=" + adWidth +
				", adh=" + adHeight +
				", logo='" + logoUrl + '\'' +
				", html='" + html + '\'' +
				", icon='" + iconUrl + '\'' +
				", vurl='" + videoUrl + '\'' +
				", lurl='" + landingUrl + '\'' +
				", lpic='" + landingPicUrl + '\'' +
				", pt=" + pointTimesMap +
				", duation=" + duration +
				", keep=" + keepTime +
				", vhtml='" + videoHtml + '\'' +
				", lpgclick=" + landingPageClickUrls +
				", lpgclose=" + landingPageCloseUrls +
				", vs=" + videoStartUrls +
				", vc=" + videoCompleteUrls +
				", vi=" + videoImpressionUrls +
				", st=" + status +
				", pkg='" + pkgName + '\'' +
				", downsucc=" + downloadSuccUrls +
				", installsucc=" + installSuccUrls +
				", kt=" + keywords +
				", appactive=" + appActiveUrls +
				", sin=" + sinType +
				", md5='" + md5 + '\'' +
				", rpt=" + reportType +
				", cname=" + cnameList +
				", iaction='" + installAction + '\'' +
				", gotomi=" + gotoMi +
				", appname='" + appName + '\'' +
				", appicon='" + appIcon + '\'' +
				", istouch=" + isTouch +
				", hidelogo=" + hideLogo +
				", dplink='" + deeplink + '\'' +
				", adlogo='" + adLogoUrl + '\'' +
				", clktype=" + clickType +
				", isplaygame=" + isPlayGame +
				", denypkg='" + denyPkg + '\'' +
				", havepkg='" + havePkg + '\'' +
				", ruleurl=" + ruleUrls +
				", words="+ words+
				'}';
	}
}
