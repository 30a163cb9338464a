/*
 * Carries one download that was started inside a web page: its URL and the three report addresses
 * that go with it. It travels as an event to RxBus subscribers. Every field starts null, and
 * nothing checks what the setters are given.
 */
package zsjh.advertising.system.event;

/**
 * 网页中开始的下载，经 RxBus 交给 AdManager
 */

public class DownloadMessage {

    private String downloadUrl; // 下载链接
    /**
     * In the web page test, report addresses of this kind carry a {dev_time} placeholder that is
     * expected to be replaced with digits before the request is sent.
     */
    private String downloadStartReport; // 下载开始上报
    private String downloadEndReport; // 下载完成上报
    private String appInstallReport; // 安装完成上报

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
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
}
