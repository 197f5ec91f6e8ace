/*
 * Collects string keys for passing settings by name, a set of small integer codes, and a handful
 * of mutable static fields that act as process-wide switches and settings. The final String and
 * int fields are compile-time constants, which Java copies into every class that reads them, so
 * changing one needs those classes recompiled. The non-final statics are read at run time, so any
 * code can reassign them and every later reader sees the new value. There are no methods;
 * everything is used through static access.
 */
package com.mintegral.msdk;

/**
 * Sdk keys
 *
 */
public class SdkConstants {
    /**
     * Each value equals its suffix; VIEW_MODE_2, NATIVE_MODE_2 and several LEVEL, OPTION and
     * TAB_SHAPE constants share the value 2, so a switch cannot list two of them as separate
     * cases.
     */
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;

    //start : 接入的广告配置信息的Key，通过此Key网SDK传递此类信息
    public static final String PLUGIN_NAME_KEY = "plugin_name";
    /**
     * Unlike the surrounding *_KEY constants, these hold plugin names rather than key names.
     */
    public static final String NATIVE_PLUGIN = "MVNativePlugin";
    public static final String BANNER_PLUGIN = "MVBannerPlugin";
    public static final String INTERSTITIAL_PLUGIN = "MVInterstitialPlugin";
    public static final String WALL_PLUGIN = "MVWallPlugin";
    public static final String FACEBOOK_PLUGIN = "MVFacebookPlugin";
    //end

    //广告加载方式
    public static final String LAYOUT_TYPE_KEY = "layout_type";
    //广告ID
    public static final String UNIT_ID_KEY = "unit_id";
    //广告Handler
    public static final String HANDLER_CONTROLLER_KEY = "handler_controller";
    public static final String AD_NUM_KEY = "ad_num";
    public static final String AD_FRAME_NUM_KEY = "ad_frame_num";
    public static final String WALL_ENTRY_KEY = "wall_entry";
    public static final String WALL_TITLE_BACKGROUND_KEY = "wall_title_background";
    public static final String WALL_TITLE_LOGO_KEY = "wall_title_logo";
    public static final String WALL_TITLE_BACKGROUND_ID_KEY = "wall_title_background_id";
    public static final String WALL_TITLE_LOGO_ID_KEY = "wall_title_logo_id";
    public static final String WALL_MAIN_BACKGROUND_ID_KEY = "wall_main_background_id";
    public static final String WALL_TAB_UNSELECTED_TEXT_COLOR_KEY = "wall_tab_unselected_text_color";
    public static final String WALL_TAB_SELECTED_TEXT_COLOR_KEY = "wall_tab_selected_text_color";
    public static final String WALL_TAB_BACKGROUND_ID_KEY = "wall_tab_background_id";
    public static final String WALL_TAB_SHAPE_COLOR_KEY = "wall_tab_shape_color";
    public static final String WALL_TAB_SHAPE_HEIGHT_KEY = "wall_tab_shape_height";


    /**
     * The key text is camel case, unlike the snake case of most neighbours, so lookups must use
     * this exact string.
     */
    public static final String APPLICATION_ID_KEY = "applicationID";
    public static final String WALL_STATUS_COLOR_KEY = "wall_status_color";
    public static final String WALL_NAVIGATION_COLOR_KEY = "wall_navigation_color";
    public static final String WALL_TITLE_BACKGROUND_COLOR_KEY = "wall_title_background_color";
    public static final String WALL_CONFIGCHANGES_KEY = "wall_configchanges";
    public static final String MEDIA_CACHE_FLAG_KEY = "MediaCacheFlag";
    public static final String WALL_TITLE_LOGO_TEXT_KEY = "wall_title_logo_text";
    public static final String WALL_TITLE_LOGO_TEXT_SIZE_KEY = "wall_title_logo_text_size";
    public static final String WALL_TITLE_LOGO_TEXT_COLOR_KEY = "wall_title_logo_text_color";
    public static final String WALL_TITLE_LOGO_TEXT_TYPEFACE_KEY = "wall_title_logo_text_typeface";

    /**
     * Plain ints equal to their suffix; nothing in this class gives them further meaning.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;

    public static final String WALL_TAB_LINE_BACKGROUND_ID_KEY = "wall_tab_line_background_id";
    public static final String WALL_CURRENT_TAB_ID_KEY = "wall_current_tab_id";

    public static final String EMPTY = "";
    public static final String KEY_WORD_KEY = "key_word";
    public static final String APP_ID_KEY = "app_id";
    public static final String APP_KEY_KEY = "app_key";

    /**
     * preloaded and initialized start false and are never set in this class; whatever code sets
     * them shares one copy with all readers, with no synchronization here.
     */
    public static boolean preloaded = false;

    public static boolean initialized = false;

    /**
     * The key string is spelled as shown, and callers must use the constant rather than retyping
     * the word, since any other spelling would address a different entry.
     */
    public static final String CATEGORY_KEY = "catetory";
    public static final String CATEGORY_ID_1 = "1";
    public static final String CATEGORY_ID_2 = "2";
    public static final String IMAGE_VIEW_TYPE = "imageview";
    public static final String NEW_TIP_TYPE = "newtip";
    /**
     * Declared as MODE_2 rather than a literal, so it stays a compile-time constant with value 2
     * and follows MODE_2 if that changes.
     */
    public static final int VIEW_MODE_2 = MODE_2;
    public static final int VIEW_MODE_3 = 3;

    public static final String NATIVE_INFO_KEY = "native_info";
    public static final int NATIVE_MODE_1 = 1;
    public static final int NATIVE_MODE_2 = MODE_2;
    public static final int MODE_6 = 6;

    public static final int MODE_7 = 7;
    /**
     * Mutable UI switches with their defaults: the swipe guide and rotate button start on and
     * toasts start off; assigning any of them affects every later reader in the process.
     */
    public static boolean showEndPageSwipeGuide = true;

    public static boolean showToast = false;

    public static boolean showRotateButton = true;

    /**
     * Non-final, so it can be changed at run time; the default of 8000 milliseconds is eight
     * seconds.
     */
    public static int DEFAULT_TIMEOUT_MS = 8000;

    public static final String PRELOAD_IMG_KEY = "isPreloadImg";

    public static final String CANCEL_ADMOB_ADUDIO_DOWNLOAD_IMAGE_KEY = "cancel_admob_audo_download_image";

    /**
     * Shared flags: isLandscape and enabled start true, while isRotating, endPageButtonClicked and
     * debug start false until some code assigns them.
     */
    public static boolean isLandscape = true;

    public static boolean isRotating = false;

    public static boolean endPageButtonClicked = false;

    public static boolean enabled = true;

    public static boolean debug = false;

    public static final int LEVEL_2 = 2;
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final int OPTION_4 = 4;
    public static final int OPTION_NEG_1 = -1;
    /**
     * Has the same value as OPTION_2 and LEVEL_2, so comparisons cannot tell these apart.
     */
    public static final int ALTERNATE_OPTION = 2;

    //start : 用于VideoView
    //视频标题字体
    public static final String VIDEO_FEEDS_MAIN_COLOR_KEY = "video_feeds_main_color";
    public static final String VIDEO_FEEDS_TITLE_FONT_KEY = "video_feeds_title_font";
    public static final String VIDEO_FEEDS_TITLE_SIZE_KEY = "video_feeds_title_size";
    public static final String VIDEO_FEEDS_TITLE_COLOR_KEY = "video_feeds_title_color";
    //视频描述字体
    public static final String VIDEO_FEEDS_DESC_FONT_KEY = "video_feeds_desc_font";
    public static final String VIDEO_FEEDS_DESC_SIZE_KEY = "video_feeds_desc_size";
    public static final String VIDEO_FEEDS_DESC_COLOR_KEY = "video_feeds_desc_color";
    //视频CTA字体
    public static final String VIDEO_FEEDS_CTA_COLOR_KEY = "video_feeds_cta_color";
    //end

    public static boolean videoFeedsEnabled = false;

    //start : 用于Wall
    public static final String WALL_BUTTON_BACKGROUND_ID_KEY = "wall_button_background_id";
    public static final String WALL_LOAD_ID_KEY = "wall_load_id";
    //end

    //start : 用于Wall(Facebook)
    public static final String WALL_FACEBOOK_PLACEMENT_ID_KEY = "wall_facebook_placement_id";
    //end

    public static final String OFFERWALL_USER_ID_KEY = "offerwall_user_id";
    public static final String OFFERWALL_TEXT_KEY = "offerwall_text";
    public static final String OFFERWALL_FONT_SIZE_KEY = "offerwall_font_size";
    /**
     * The constant name and the key string differ in spelling; entries are found by the string, so
     * only the value matters at lookup.
     */
    public static final String OFFERWALL_TYPEFACE_KEY = "offerwall_foint_typeface";
    public static final String OFFERWALL_TITLE_FONT_COLOR_KEY = "offerwall_title_font_color";
    public static final String OFFERWALL_BACKGROUND_COLOR_KEY = "offerwall_backgroud_color";
    public static final String OFFERWALL_REWARD_VIDEO_WARN_TEXT_KEY = "offerwall_reward_video_wanr_text";
    public static final String OFFERWALL_REWARD_VIDEO_STOP_TEXT_KEY = "offerwall_reward_video_stop_text";
    public static final String OFFERWALL_REWARD_VIDEO_RESUME_TEXT_KEY = "offerwall_reward_video_resume_text";
    public static final String OPEN_WARN_KEY = "open_warn";

    public static final String PRELOAD_RESULT_LISTENER_KEY = "preload_result_listener";

    //start : 用于appwall view接收信息
    public static final String APPWALL_VIEW_LOAD_RESULT_LISTENER_KEY = "appwall_view_load_result_listener";
    //end

    //start : 用于锁定wall滑动
    public static final String WALL_VIEWPAGER_NOSCROLL_KEY = "wall_view_viewpager_noscroll";
    /**
     * Starts true, and unlike WALL_VIEWPAGER_NOSCROLL_KEY above it is a live flag rather than a
     * key name.
     */
    public static boolean wallViewPagerNoScroll = true;
    //end

    public static final String NATIVE_VIDEO_WIDTH_KEY = "native_video_width";
    public static final String NATIVE_VIDEO_HEIGHT_KEY = "native_video_height";
    public static final String VIDEO_SUPPORT_KEY = "videoSupport";

    public static final String SDK_VERSION_2_0 = "2.0";

    public static final int TAB_SHAPE_MODE_1 = 1;
    public static final int TAB_SHAPE_MODE_2 = 2;
    public static final int LEVEL_1 = 1;

    /**
     * Each AUTHORITY_* key names one kind of data; this class defines only the names, not any
     * stored value.
     */
    public static final String SDK_APP_ID_KEY = "sdk_app_id";
    public static final String AUTHORITY_ALL_INFO_KEY = "authority_all_info";
    public static final String AUTHORITY_GENERAL_DATA_KEY = "authority_general_data";
    public static final String AUTHORITY_DEVICE_ID_KEY = "authority_device_id";
    public static final String AUTHORITY_GPS_KEY = "authority_gps";
    public static final String AUTHORITY_IMEI_MAC_KEY = "authority_imei_mac";
    public static final String AUTHORITY_ANDROID_ID_KEY = "authority_android_id";
    public static final String AUTHORITY_APPLIST_KEY = "authority_applist";
    public static final String AUTHORITY_APP_DOWNLOAD_KEY = "authority_app_download";
    public static final String AUTHORITY_APP_PROGRESS_KEY = "authority_app_progress";

    public static final int STATE_1 = 1;
    public static final int STATE_0 = 0;

    /**
     * Both addresses are non-final and can be reassigned at run time; the second points into the
     * app's packaged assets instead of the network.
     */
    public static String AUTHORIZATION_URL = "https://ads.example/rv/authoriztion.html";
    public static String AUTHORIZATION_TEXT_URL = "file:////android_asset/mintegral_jscommon_authtext.html";

    public static final String POPUP_NOT_SUPPORTED_MSG = "Temporarily does not support the popup window";

    public static final String SHORTCUTS_CTIME_KEY = "mtg_shortcuts_ctime";


    public static final String FACEBOOK_PLACEMENT_ID_KEY = "facebook_placementid";

    public static final String MINTEGRAL_APP_ID_KEY = "mintegral_appid";
    public static final String MINTEGRAL_APP_KEY_KEY = "mintegral_appkey";
    public static final String MINTEGRAL_STARTUP_CRASH_KEY = "mintegral_appstartupcarsh";
    public static final String ADMOB_UNIT_ID_KEY = "admob_unitid";
    public static final String ADMOB_TYPE_KEY = "admob_type";
    /**
     * Holds the same string as ADMOB_TYPE_KEY, so the two constants always address the same entry
     * and a value stored under one is read back under the other.
     */
    public static final String ADMOB_TYPE_ALT_KEY = "admob_type";
    public static final String ADMOB_CONTENT_KEY = "admob_content";
    public static final String MYTARGET_UNIT_ID = "mytarget_unitid";

}
