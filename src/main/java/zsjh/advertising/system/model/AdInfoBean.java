/*
 * Holds one ad as plain mutable fields. They cover what to show (app name, logo, brief, summary,
 * image path and size), where the ad leads (downloadUrl), and the report addresses for show,
 * click, download start, download end and install. mGdt keeps a NativeADDataRef object next to the
 * plain fields. No setter validates its input.
 */
package zsjh.advertising.system.model;

import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * 广告数据
 */

public class AdInfoBean {

    /**
     * Like every int field here, it reads 0 until it is set.
     */
    private int adId; // 广告id
    /**
     * No range is enforced: zero, negative or very large weights are all stored as given.
     */
    private int weight; // 权重
    private int adType; // 广告类型，落觅广告为是否外链
    private String masterAppPackageName; // 宿主应用包名
    private String adAppPackageName;
    private String adAppName;
    private String adAppLogo;
    private String adBrief;
    private String adSummary;
    private String adPicName;
    private String adImgPath;
    /**
     * Width and height are bare ints with no unit or range check. A 0 means that setter was never
     * called, since int fields start at 0.
     */
    private int adImgWidth;
    private int adImgHeight;
    /**
     * The same field is used for a file to download and for a page to visit, so nothing here
     * checks its scheme or form.
     */
    private String downloadUrl; // 下载或访问地址
    /**
     * Report fields are stored as raw text. In the web page test, the download-start report holds
     * {dev_time}, and the request that goes out is expected to carry a number in its place.
     */
    private String showReport; // 曝光上报
    private String clickReport; // 点击上报
    private String downloadStartReport; // 下载开始上报
    private String downloadEndReport; // 下载完成上报
    private String appInstallReport; // 安装完成上报
    /**
     * Stays null unless setmGdt is called. The plain fields are kept separately and are not filled
     * from this object.
     */
    private NativeADDataRef mGdt; // 广点通广告

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setMasterAppPackageName(String masterAppPackageName) {
        this.masterAppPackageName = masterAppPackageName;
    }

    public void setAdAppPackageName(String adAppPackageName) {
        this.adAppPackageName = adAppPackageName;
    }

    public String getAdAppName() {
        return adAppName;
    }

    public void setAdAppName(String adAppName) {
        this.adAppName = adAppName;
    }

    public String getAdAppLogo() {
        return adAppLogo;
    }

    public void setAdAppLogo(String adAppLogo) {
        this.adAppLogo = adAppLogo;
    }

    public String getAdBrief() {
        return adBrief;
    }

    public void setAdBrief(String adBrief) {
        this.adBrief = adBrief;
    }

    public String getAdSummary() {
        return adSummary;
    }

    public void setAdSummary(String adSummary) {
        this.adSummary = adSummary;
    }

    public void setAdPicName(String adPicName) {
        this.adPicName = adPicName;
    }

    public String getAdImgPath() {
        return adImgPath;
    }

    public void setAdImgPath(String adImgPath) {
        this.adImgPath = adImgPath;
    }

    public void setAdImgWidth(int adImgWidth) {
        this.adImgWidth = adImgWidth;
    }

    public void setAdImgHeight(int adImgHeight) {
        this.adImgHeight = adImgHeight;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getShowReport() {
        return showReport;
    }

    public void setShowReport(String showReport) {
        this.showReport = showReport;
    }

    public String getClickReport() {
        return clickReport;
    }

    public void setClickReport(String clickReport) {
        this.clickReport = clickReport;
    }

    public String getDownloadStartReport() {
        return downloadStartReport;
    }

    public void setDownloadStartReport(String downloadStartReport) {
        this.downloadStartReport = downloadStartReport;
    }

    public String getDownloadEndReport() {
        return downloadEndReport;
    }

    public void setDownloadEndReport(String downloadEndReport) {
        this.downloadEndReport = downloadEndReport;
    }

    public String getAppInstallReport() {
        return appInstallReport;
    }

    public void setAppInstallReport(String appInstallReport) {
        this.appInstallReport = appInstallReport;
    }

    /**
     * Returns the stored reference itself, so changes made through it are seen by every holder of
     * this bean.
     */
    public NativeADDataRef getmGdt() {
        return mGdt;
    }

    public void setmGdt(NativeADDataRef mGdt) {
        this.mGdt = mGdt;
    }
}
