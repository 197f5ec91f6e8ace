/*
 * Holds one download entry as a mutable bean: an id, the source url, package name, local file
 * path, and a set of string and int fields such as downsucc, delTimes, sin, rpt and dayOfYear.
 * Every field but reportTasksFlag is public, so code can read and write fields directly or through
 * the paired getters and setters, which do no checks or copies. toString prints all seventeen
 * fields for logging. getAdId and getReportUrls give derived views: the id itself, and the
 * downsucc string passed through AdUtils.splitJoined.
 */
package com.altavel.adsdk.utils;

import java.util.ArrayList;

public class DownloadRecord {
    public long id;
    public String url;
    public String pkgName;
    public String filePath;
    public String cname;
    public String iaction;
    /**
     * Starts at 0, so a record that was never given a value reports zero from getDelTimes.
     */
    public int delTimes = 0;
    public String downsucc;
    public String installsucc;
    public String appactive;
    /**
     * Defaults to the empty string rather than null, so getAppName and toString give "" until
     * setAppName is called; a caller can still set null.
     */
    public String appName = "";
    public String appIcon;
    public int sin;
    public int rpt;
    public String apkMd5;
    public int dayOfYear;
    /**
     * Private, unlike the other fields, so it can be reached only through setReportTasksFlag,
     * getReportTasksFlag and toString; it starts at 0.
     */
    private int reportTasksFlag;

    public long getId() {
        return id;
    }

    public void setDelTimes(int delTimes) {
        this.delTimes = delTimes;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setReportTasksFlag(int reportTasksFlag) {
        this.reportTasksFlag = reportTasksFlag;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setSin(int sin) {
        this.sin = sin;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public void setRpt(int rpt) {
        this.rpt = rpt;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDelTimes() {
        return delTimes;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setDayOfYear(int dayOfYear) {
        this.dayOfYear = dayOfYear;
    }

    public int getReportTasksFlag() {
        return reportTasksFlag;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setIaction(String iaction) {
        this.iaction = iaction;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setDownsucc(String downsucc) {
        this.downsucc = downsucc;
    }

    public String getCname() {
        return cname;
    }

    public void setInstallsucc(String installsucc) {
        this.installsucc = installsucc;
    }

    public String getIaction() {
        return iaction;
    }

    /**
     * The accessor names use AppActive while the field is spelled appactive; both refer to the
     * same field.
     */
    public void setAppActive(String appactive) {
        this.appactive = appactive;
    }

    public String getDownsucc() {
        return downsucc;
    }

    public String getInstallsucc() {
        return installsucc;
    }

    public String getAppActive() {
        return appactive;
    }

    public int getSin() {
        return sin;
    }

    public int getRpt() {
        return rpt;
    }

    public int getDayOfYear() {
        return dayOfYear;
    }

    @Override
    public String toString() {
        // Fields are printed in declaration order, with string values in single quotes; a null
        // string field prints as 'null' inside the quotes, so it cannot be told apart from the
        // literal text null.
        return "Record{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", cname='" + cname + '\'' +
                ", iaction='" + iaction + '\'' +
                ", delTimes=" + delTimes +
                ", downsucc='" + downsucc + '\'' +
                ", installsucc='" + installsucc + '\'' +
                ", appactive='" + appactive + '\'' +
                ", appname='" + appName + '\'' +
                ", appicon='" + appIcon + '\'' +
                ", sin=" + sin +
                ", rpt=" + rpt +
                ", apkmd5='" + apkMd5 + '\'' +
                ", dayofyear=" + dayOfYear +
                ", reportTasksFlag=" + reportTasksFlag +
                '}';
    }

    /** @return The ad's key for the download: its record's id. */
    public long getAdId() {
        // Calls getId rather than reading id, so a subclass that overrides getId also changes this
        // key.
        return getId();
    }

    /** @return The download-success report URLs. */
    public ArrayList<String> getReportUrls() {
        // downsucc is null until setDownsucc is called, and that value goes to AdUtils.splitJoined
        // unchanged.
        return AdUtils.splitJoined(getDownsucc());
    }
}
