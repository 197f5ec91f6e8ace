/*
 * Keeps the SDK's small persistent state: daily date keys for config and collection, per-ad-type
 * counters and time strings, identifiers such as the app id and did, and per-entity values whose
 * key joins a caller string with a fixed suffix or prefix. Callers get the single instance with
 * getInstance and pair each setter with its getter on the same key; getters return a fixed default
 * such as 0, 1, 5, "" or null when the key was never written. mergeImIds merges
 * underscore-separated ids into a deduplicated set, and saveVurlMd5 keeps a comma-separated list
 * with the newest entry last.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.altavel.adsdk.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Singleton wrapper over the "Altavel" SharedPreferences file. Each accessor opens the file by
 * name, and each write uses commit(), which writes synchronously.
 */
public class PrefStore {

    /**
     * Every accessor opens this one file, so the fixed keys below and the keys built from caller
     * strings share a single namespace.
     */
    private static final String PREF_NAME = "Altavel";
    /**
     * setDid and getDid both normalize the value stored under this key.
     */
    public static final String DID_KEY = "altavel_did";
    public static final String CONFIG_TIME_KEY = "config_time";
    public static final String COLLECT_TIME_KEY = "collect_time";
    public static final String HEART_TIME_KEY = "heart_time";
    public static final String COLLECT_INDEX_KEY = "collect_index";
    public static final String IM_KEY = "im";
    public static final String NR_KEY = "NR";
    public static final String LGD_KEY = "lgd";
    public static final String LTD_KEY = "ltd";
    public static final String MI_APPID_KEY = "MI_APPID";
    public static final String MI_INTERST_KEY = "MI_INTERST";
    public static final String MI_SPLASH_KEY = "MI_SPLASH";
    public static final String APPID_KEY = "appid";
    public static final String DEL_DIR_TIME_KEY = "DEL_DIR_TIME";
    public static final String NATIVE_TIME_KEY = "NATIVE_TIME";
    public static final String STIME_KEY = "STIME";
    public static final String BTIME_KEY = "BTIME";
    public static final String ITIME_KEY = "ITIME";
    public static final String VTIME_KEY = "VTIME";
    public static final String NTIME_KEY = "NTIME";
    public static final String VURL_MD5_KEY = "VURL_MD5";
    public static final String PLAYVURL_TIME_KEY = "PLAYVURL_TIME";
    private static final String SIGNIN_AID_KEY = "SIGNIN_AID";
    /**
     * Unlike the other keys these two are instance fields; with a single instance the stored key
     * text is the same either way.
     */
    private String INSTALL_SUCC_KEY = "INSTALL_SUCC";
    private String APPACTIVE_KEY = "APPACTIVE";
    private static final String ICONT_KEY = "ICONT";
    private static final String SCONT_KEY = "SCONT";
    private static final String BCONT_KEY = "BCONT";
    private static final String VCONT_KEY = "VCONT";
    private static final String NCONT_KEY = "NCONT";
    private static final String NOADNUM_KEY = "NOADNUM";
    private static final String NOADWAIT_KEY = "NOADWAIT";
    /**
     * Static and set by the private constructor, so it is assigned once, together with instance;
     * it holds the application context, so keeping it does not retain an Activity.
     */
    private static Context appContext;
    private static PrefStore instance;

    private PrefStore(Context context) {
        this.appContext = context.getApplicationContext();

    }

    /**
     * A null context on the very first call creates nothing and returns null; once created, later
     * contexts are ignored and the same instance comes back. synchronized keeps two threads from
     * building two instances.
     */
    public static synchronized PrefStore getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new PrefStore(context);
        }
        return instance;
    }

    // checks if ud is legitimate or has been faked
    public static boolean isValidDeviceId(String udid) {

        // Together with the length check below, the accepted range is 13 to 18 hex digits of
        // either case, e.g. "0123456789abc" (13 characters) passes, while a 12-character id passes
        // the length test but fails this pattern.
        Pattern p = Pattern.compile("^[0-9A-Fa-f]{13,18}+$");

        // A null id returns false here, before the matcher or indexOf is reached.
        boolean correctLength = (udid != null) && ((udid.length() >= 12) && (udid.length() <= 18));
        if (!correctLength) {
            return false;
        }
        boolean matches = p.matcher(udid).matches();
        // Rejects any id containing nine equal decimal digits in a row, e.g. "ABC000000000D" fails
        // even though it is 13 hex digits.
        boolean hasJunk = (udid.indexOf("000000000") != -1)
                || (udid.indexOf("111111111") != -1) || (udid.indexOf("222222222") != -1)
                || (udid.indexOf("333333333") != -1) || (udid.indexOf("444444444") != -1)
                || (udid.indexOf("555555555") != -1) || (udid.indexOf("666666666") != -1)
                || (udid.indexOf("777777777") != -1) || (udid.indexOf("888888888") != -1)
                || (udid.indexOf("999999999") != -1);


        return correctLength && matches && !hasJunk;
    }

    /**
     * Returns 0 until setIconCont has been called; the other counter getters work the same way on
     * their own keys.
     */
    public int getIconCont() {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(ICONT_KEY, 0);
    }

    /**
     * The time-string getters return "" when unset and hand back exactly what the matching setter
     * stored, with no parsing.
     */
    public String getVTime() {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(VTIME_KEY, "");
    }

    public int getVideoCont() {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(VCONT_KEY, 0);
    }

    public String getNTime() {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(NTIME_KEY, "");
    }

    public int getNativeCont() {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(NCONT_KEY, 0);
    }

    public String[] getVurlMd5Array() {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        // Returns null, not an empty array, when nothing is stored; otherwise it splits on commas,
        // which drops trailing empty items, e.g. "a,b," gives [a, b] while "a,,b" keeps an empty
        // middle item.
        String resultStr = prefs.getString(VURL_MD5_KEY, "");
        SdkLog.d("VurlMd5", "getVurlMd5Array resultStr:" + resultStr);
        try {
            if (!AdUtils.isEmptyOrNull(resultStr)) {
                return resultStr.split(",");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAppId() {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(APPID_KEY, "");
    }

    public void setSplashCont(int cont) {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt(SCONT_KEY, cont);
        editor.commit();
    }

    public void setAppId(String appid) {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(APPID_KEY, appid);
        editor.commit();
    }

    /**
     * Values below 5 are raised to 5, e.g. 2 is stored as 5, so what this method stores is never
     * below getNoAdNum's default of 5.
     */
    public void setNoAdNum(String slot, int num) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        if (num < 5) {
            num = 5;
        }
        // The key is the slot plus the suffix, so each slot gets its own counter. getNoAdNum must
        // use the same slot.
        editor.putInt(slot + NOADNUM_KEY, num);
        editor.commit();
    }

    /**
     * The key is the vurl string followed by the suffix, so each vurl has its own time;
     * getPlayVurlTime must be given the identical string.
     */
    public void setPlayVurlTime(String vurl, long time) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putLong(vurl + PLAYVURL_TIME_KEY, time);
        editor.commit();
    }

    /**
     * Here the fixed name comes first and the package name second, the reverse of the
     * install-success and app-active keys.
     */
    public void setSigninAid(String packageName, String aid) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(SIGNIN_AID_KEY + packageName, aid);
        editor.commit();
    }

    public long getHeartTime() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(HEART_TIME_KEY, 0);
    }

    public void setBannerCont(int cont) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt(BCONT_KEY, cont);
        editor.commit();
    }

    public void setMiAppId(String appid) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(MI_APPID_KEY, appid);
        editor.commit();
    }

    /**
     * Raises anything below 1 to 1, e.g. 0 or -3 are stored as 1, matching getNoAdWait's default.
     */
    public void setNoAdWait(String slot, int min) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        if (min < 1) {
            min = 1;
        }
        editor.putInt(slot + NOADWAIT_KEY, min);
        editor.commit();
    }

    /**
     * The key is the package name followed by the suffix; getInstallSucc builds it the same way
     * and returns "" when it is absent.
     */
    public void setInstallSucc(String packagename, String success) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(packagename + INSTALL_SUCC_KEY, success);
        editor.commit();
    }

    /**
     * Stores the current wall-clock time in milliseconds; getHeartTime returns 0 until the first
     * call.
     */
    public void setHeartTime() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putLong(HEART_TIME_KEY, System.currentTimeMillis());
        editor.commit();
    }

    public void setIconCont(int iconcount) {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt(ICONT_KEY, iconcount);
        editor.commit();
    }

    public void setMiInterst(String appKey) {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(MI_INTERST_KEY, appKey);
        editor.commit();
    }

    public void setAppActive(String pkgName, String active) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(pkgName + APPACTIVE_KEY, active);
        editor.commit();
    }

    public String getMiAppId() {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        // Unlike most string getters this returns null, not "", when unset, as do getMiInterst and
        // getMiSplash, so callers must test for null.
        return prefs.getString(MI_APPID_KEY, null);
    }

    public void setVideoCont(int count) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt(VCONT_KEY, count);
        editor.commit();
    }

    public void setMiSplash(String splashId) {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(MI_SPLASH_KEY, splashId);
        editor.commit();
    }

    public String getMiInterst() {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(MI_INTERST_KEY, null);
    }

    public void setNativeCont(int cont) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt(NCONT_KEY, cont);
        editor.commit();
    }

    public void setLgd(String location) {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(LGD_KEY, location);
        editor.commit();
    }

    public String getMiSplash() {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(MI_SPLASH_KEY, null);
    }

    public void setLtd(String latitude) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(LTD_KEY, latitude);
        editor.commit();
    }

    public void setDid(String did) {
        if (null != did) {
            // Removes every hyphen and surrounding whitespace, then keeps at most the first 32
            // characters, e.g. a 40-character id is cut to 32; a null did passes through
            // untouched.
            did = did.replace("-", "").trim();
        }
        if (did != null && did.length() > 32) {
            did = did.substring(0, 32);
            SdkLog.e("info", "deviceinfo---------->" + did);
        }
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // Putting a null string removes the key in SharedPreferences, so getDid then returns null.
        editor.putString(PrefStore.DID_KEY, did);
        editor.commit();
    }

    public boolean isNr() {
        // MODE_MULTI_PROCESS, on platform versions that honor it, reloads the file when opened, so
        // a value written by another process is seen; setNr writes the same key with MODE_PRIVATE.
        // getCollectIndex and getCollectTime open the file the same way.
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        return prefs.getBoolean(NR_KEY, false);
    }

    public ArrayList<String> mergeImIds(String newId) {

        // newId must not be null, since it is upper-cased before anything else; ids read from
        // storage are not upper-cased, and the set compares case-sensitively.
        newId = newId.toUpperCase();
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // A HashSet removes duplicates but keeps no order, so both the returned list and the
        // stored string come out in hash order, not in input order.
        final Set<String> idSet = new HashSet<String>();

        String curIds = prefs.getString(PrefStore.IM_KEY, "");
        // StringTokenizer skips empty tokens, so the trailing underscore written below, or doubled
        // underscores, never produce empty ids.
        StringTokenizer st = new StringTokenizer(curIds, "_");
        while (st.hasMoreTokens()) {
            String id = st.nextToken();

            // Stored ids that fail validation are dropped here, so each merge also prunes the
            // saved value.
            if (PrefStore.isValidDeviceId(id)) {
                idSet.add(id);
            }
        }

        // E.g. stored "A1B2C3D4E5F60_" and newId "a1b2c3d4e5f60_ffff": the new id upper-cases to a
        // duplicate, FFFF is too short, so the result is [A1B2C3D4E5F60] and the stored text stays
        // the same.
        st = new StringTokenizer(newId, "_");
        while (st.hasMoreTokens()) {
            String id = st.nextToken();

            if (PrefStore.isValidDeviceId(id)) {
                idSet.add(id);
            }
        }

        String ids = "";
        ArrayList<String> result = new ArrayList<String>();
        for (String s : idSet) {
            result.add(s);
            // Each id gets a trailing underscore, e.g. ids A and B give "A_B_"; an empty set
            // stores "" and returns an empty list.
            ids += s + "_";

        }

        Editor editor = prefs.edit();
        editor.putString(PrefStore.IM_KEY, ids);
        editor.commit();
        return result;

    }

    public void setNr() {
        try {
            SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            Editor editor = prefs.edit();
            editor.putBoolean(NR_KEY, true);
            // Any exception is swallowed, so a failed write leaves the flag unset with no signal
            // to the caller.
            editor.commit();
        } catch (Exception ex) {
        }
    }

    public int getCollectIndex() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        return prefs.getInt(COLLECT_INDEX_KEY, 0);
    }

    public String getSigninAid(String packageName) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns "" when no value was saved for that package.
        return prefs.getString(SIGNIN_AID_KEY + packageName, "");
    }

    public void incrementCollectIndex() {
        try {
            SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            Editor editor = prefs.edit();
            // Reads the current count, defaulting to 0, and writes it plus one, so the first call
            // stores 1; reading and writing are separate steps, and any exception is swallowed.
            editor.putInt(COLLECT_INDEX_KEY, prefs.getInt(COLLECT_INDEX_KEY, 0) + 1);
            editor.commit();
        } catch (Exception ex) {
        }
    }

    public int getCollectTime() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        return prefs.getInt(COLLECT_TIME_KEY, 0);
    }

    /**
     * Takes the full raw key, such as one of the public key constants, and returns a boxed
     * Boolean.
     */
    public Boolean hasKey(String key) {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        return prefs.contains(key);
    }

    public void saveCollectTime() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        // Stores whatever int DeviceInfo.getDateKey returns; getCollectTime reads the same key and
        // returns 0 if it was never saved.
        int dateKey = DeviceInfo.getDateKey();
        Editor editor = prefs.edit();
        editor.putInt(COLLECT_TIME_KEY, dateKey);
        editor.commit();
    }

    public void setSTime(String stime) {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(STIME_KEY, stime);
        editor.commit();
    }

    public int getConfigTime() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(CONFIG_TIME_KEY, 0);
    }

    public void setBTime(String btime) {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(BTIME_KEY, btime);
        editor.commit();
    }

    /**
     * Same pattern as saveCollectTime but under CONFIG_TIME_KEY with MODE_PRIVATE; getConfigTime
     * returns 0 until the first save.
     */
    public void saveConfigTime() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        int today = DeviceInfo.getDateKey();
        Editor editor = prefs.edit();
        editor.putInt(CONFIG_TIME_KEY, today);
        editor.commit();
    }

    public void setITime(String itime) {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(ITIME_KEY, itime);
        editor.commit();
    }

    public String getLgd() {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        return prefs
                .getString(LGD_KEY, "");
    }

    public void setVTime(String vtime) {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(VTIME_KEY, vtime);
        editor.commit();
    }

    public String getLtd() {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(LTD_KEY, "");
    }

    public void setNTime(String ntime) {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(NTIME_KEY, ntime);
        editor.commit();
    }

    public int getNoAdNum(String slot) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The default 5 equals the lowest value setNoAdNum stores.
        return prefs.getInt(slot + NOADNUM_KEY, 5);
    }

    public String getDid() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Applies the same normalization as setDid on read, so a value written under DID_KEY
        // without setDid still comes back without hyphens and at most 32 characters long; returns
        // null when unset.
        String did = prefs.getString(DID_KEY, null);
        if (null != did) {
            did = did.replace("-", "").trim();
        }
        if (did != null && did.length() > 32) {
            did = did.substring(0, 32);
            SdkLog.e("info", "getDid---------->" + did);
        }
        return did;
    }

    public int getNoAdWait(String slot) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(slot + NOADWAIT_KEY, 1);
    }

    /**
     * Milliseconds written by saveDelDirTime, or 0 if it has never run.
     */
    public long getDelDirTime() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(DEL_DIR_TIME_KEY, 0L);
    }

    public void saveDelDirTime() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putLong(DEL_DIR_TIME_KEY, System.currentTimeMillis());
        editor.commit();
    }

    public void saveVurlMd5(String vurl) {
        // On the first save getVurlMd5Array returns null, so the stored list becomes just vurl.
        String[] vurlMd5Array = getVurlMd5Array();
        StringBuilder sb = new StringBuilder();
        if (null != vurlMd5Array) {
            SdkLog.d("VurlMd5", "saveVurlMd5 notNull:" + Arrays.toString(vurlMd5Array));
            for (int i = 0; i < vurlMd5Array.length; i++) {
                // Copies each stored entry except empty ones and any equal to vurl, then appends
                // vurl last, so a repeat moves to the end instead of duplicating, e.g. stored
                // "a,b,c" with vurl "b" gives "a,c,b"; the list has no size limit.
                if (!vurlMd5Array[i].equals(vurl) && !AdUtils.isEmptyOrNull(vurlMd5Array[i])) {
                    sb.append(vurlMd5Array[i]);
                    sb.append(",");
                }
            }
        }
        sb.append(vurl);
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        SdkLog.d("VurlMd5", "saveVurlMd5 toString:" + sb.toString());
        editor.putString(VURL_MD5_KEY, sb.toString());
        editor.commit();
    }

    public long getPlayVurlTime(String vurl) {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no time was saved for that exact string.
        return prefs.getLong(vurl + PLAYVURL_TIME_KEY, 0L);
    }

    /**
     * Stores the current time in milliseconds; getNativeTime returns 0 until this has run.
     */
    public void saveNativeTime() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putLong(NATIVE_TIME_KEY, System.currentTimeMillis());
        editor.commit();
    }

    public long getNativeTime() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getLong(NATIVE_TIME_KEY, 0L);
    }

    public String getInstallSucc(String packagename) {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(packagename + INSTALL_SUCC_KEY,
                "");
    }

    public String getSTime() {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(STIME_KEY, "");
    }

    public String getAppActive(String pkgName) {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        // Returns "" when that package has no stored value; the key is built the same way as in
        // setAppActive.
        return prefs.getString(pkgName + APPACTIVE_KEY, "");
    }

    public int getSplashCont() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(SCONT_KEY, 0);

    }

    public String getBTime() {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(BTIME_KEY, "");
    }

    public int getBannerCont() {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(BCONT_KEY, 0);
    }

    public String getITime() {
        SharedPreferences prefs = appContext.getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getString(ITIME_KEY, "");
    }

}
