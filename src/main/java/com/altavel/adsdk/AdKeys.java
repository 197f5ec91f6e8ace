/*
 * Key names used for ad data fields and Intent extras. AdClickHandler, for example, passes
 * displayTimes, buttonId, buttonSize, keyTags, style, appActive, downloadSuccUrl and
 * installSuccUrl as extra names to AdActivity and DownloadService. Most keys are final constants.
 * Those without final (data, adType, videoDelTime, image2, image3, isLog, floatNum, clickType,
 * isBlur, isHorizontal, destLink, clickId, isVideo, adId, requestId, parameter, adDeeplink,
 * isMute, isSuona, words) can be reassigned at runtime, and every reader then sees the new value.
 */
package com.altavel.adsdk;

/**
 * key information
 */
public class AdKeys {

    /**
     * Not final, so its value can be changed at runtime.
     */
    public static String data = "data";
    /**
     * AdClickHandler uses this as the extra name for the ad's extraData, and only when that data
     * is non-empty.
     */
    public static String adType = "adtype";
    //消息体内容
    public static final String body = "body";
    //消息类型
    public static final String message = "msg";
    public static final String sdk = "sdk";
    //postkey
    public static final String primaryKey = "key1";
    /**
     * Paired with primaryKey under the same "postkey" heading.
     */
    public static final String secondaryKey = "key2";

    public static final String params = "params";
    public static final String disable = "disable";
    //交互广告
    public static final String ad = "ad";
    public static final String gotoMiAction = "gotomi";
    public static final String adTemplate = "adt";
    //广告图片链接地址
    public static final String image = "img";
    //广告标题
    public static final String title = "title";
    //广告描述
    public static final String description = "desc";
    //广告文案
    public static final String text = "txt";
    //广告点击上报链接
    public static final String click = "click";
    //广告展示上报链接
    public static final String impression = "imp";
    //广告点击行为
    public static final String action = "act";
    //广告落地页链接
    public static final String landingPage = "lpg";
    //广告图片链接地址宽
    public static final String adWidth = "adw";
    //广告图片链接地址高
    public static final String adHeight = "adh";
    //广告位logo描述
    public static final String logo = "logo";
    //广告html
    public static final String html = "html";
    //广告icon
    public static final String icon = "icon";
    // deeplink 地址，url
    public static final String deeplink = "dplink";
    /**
     * Key name "adext", listed with the other ad field keys.
     */
    public static final String adExt = "adext";
    //AD规则
    public static final String adRule = "adrule";
    //下列变量用于处理广告规则的包名字段
    public static final String denyPackage = "denypkg";
    /**
     * Part of the package-rule group with denyPackage.
     */
    public static final String havePackage = "havepkg";
    public static final String ruleUrl = "ruleurl";
    //广告样式
    public static final String style = "st";
    //广告app包名
    public static final String packageName = "pkg";
    //广告app名称
    public static final String appName = "appname";
    //广告app图标地址
    public static final String appIcon = "appicon";
    /**
     * Key name "apkurl".
     */
    public static final String apkUrl = "apkurl";
    //渠道名
    public static final String channelName = "cname";
    //广告app安装时的操作
    public static final String installAction = "iaction";
    /**
     * AdClickHandler uses this as the extra name for the ad's keyword list, and only when that
     * list is non-empty.
     */
    public static final String keyTags = "kt";
    //广告素材地址
    public static final String resource = "res";
    //广告素材对应的控制选项
    public static final String control = "ctrl";
    //广告是否带有button控件
    public static final String isButton = "isbtn";
    /**
     * AdClickHandler passes buttonId and buttonSize to AdActivity on every landing-page open, even
     * when they are empty.
     */
    public static final String buttonId = "btnid";
    public static final String buttonSize = "btnsz";
    //广告展示次数
    public static final String displayTimes = "dtimes";
    /**
     * DownloadConfirmListener writes the same text, "isdown", as a literal extra name with value
     * true.
     */
    public static final String isDownload = "isdown";
    public static final String waitSeconds = "waitsec";
    public static final String logoId = "logoid";
    public static final String hideDownloadTip = "hidedtip";
    public static final String noCoordinates = "noxy";
    //广告事件上报地址
    public static final String adContent = "adcontent";
    //视频全屏插屏
    public static final String videoInterstitialFull = "video_interstitia_full";
    //视频缓存删除时间
    public static String videoDelTime = "vdeltm";
    /**
     * Key name "pingcoo".
     */
    public static final String pingCookie = "pingcoo";
    //视频素材地址
    public static final String videoUrl = "vurl";
    //视频文件扩展名
    public static final String videoExt = "videoext";
    //视频文件md5
    public static final String videoMd5 = "vmd5";
    //落地页链接
    public static final String landingUrl = "lurl";
    //落地页图片
    public static final String landingPic = "lpic";
    //轮播的第二、第三张图片地址
    public static String image2 = "img2";
    public static String image3 = "img3";
    /**
     * Not final, like the other keys from image2 down to clickType.
     */
    public static String isLog = "islog";
    //悬浮次数
    public static String floatNum = "flnum";
    //点击类型
    public static String clickType = "clktype";
    /**
     * The KEY_-prefixed names follow a different naming style from the rest but are plain string
     * keys like them.
     */
    public static final String KEY_CLOSE_DELAY = "closedelay";
    public static final String KEY_SKIP_DELAY = "skipdelay";
    public static final String KEY_FORCE_CLICK = "forceclick";
    public static final String KEY_IS_VALID = "isvalid";
    public static final String KEY_LASUN = "lasun";
    public static final String KEY_LA = "la";
    public static final String KEY_US = "us";
    public static final String KEY_CLK = "clk";
    public static final String KEY_VIS = "vis";
    public static final String KEY_GO = "go";
    /**
     * Key name "vt". The three constants after it are plain type labels.
     */
    public static final String videoType = "vt";
    public static final String dianjoyType = "dianjoy";
    public static final String wanzhuanType = "wanzhuan";
    public static final String vungleType = "vungle";

    //插页广告样式
    public static String isBlur = "isblur";
    //横竖版广告样式
    public static String isHorizontal = "ishn";
    /**
     * Not final.
     */
    public static String destLink = "dstlink";
    //video标签
    public static final String videoHtml = "vhtml";
    //落地页点击监测地址
    public static final String landingPageClick = "lpgclick";
    //落地页关闭监测地址
    public static final String landingPageClose = "lpgclose";
    //视频开始播放上报链接
    public static final String videoStart = "vs";
    //视频播放完成上报链接
    public static final String videoComplete = "vc";
    /**
     * Not final, like most of the keys between destLink and words.
     */
    public static String clickId = "clickid";
    public static final String videoInfo = "vi";
    public static String isVideo = "isvideo";
    public static String adId = "aid";//广告id
    public static String requestId = "rid";
    public static String parameter = "par";//扩展字段
    public static String adDeeplink = "ad_deeplink";//deeplink广告链接
    public static String isMute = "ismute";
    public static String isSuona = "issuona";
    public static final String adLogo = "adlogo";
    public static final String noAdNum = "noadnum";
    public static final String noAdWait = "noadwait";
    public static final String keep =  "keep";
    /**
     * The stored text is "duation", not "duration". Matching must go through this constant rather
     * than a typed literal.
     */
    public static final String duration =  "duation";
    public static final String playTime =  "pt";
    public static final String isTouch =  "istouch";
    public static final String hideLogo = "hidelogo";
    public static final String sin = "sin";
    public static final String md5 = "md5";
    public static String words = "words";
    /**
     * Key name "rpt".
     */
    public static final String reportUrl = "rpt";
    public static final String appId = "uniplayappid";
    public static final String appActive = "appactive";
    /**
     * The value ends with a space, so any reader of this extra must use the constant itself. A
     * typed "downsucc" would not match.
     */
    public static final String downloadSuccUrl = "downsucc ";
    public static final String installSuccUrl = "installsucc";
}
