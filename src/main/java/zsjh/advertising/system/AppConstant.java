/*
 * Holds two fixed endpoint URLs, one for requesting ads and one for reporting info. It also
 * provides three builders that append device id, screen size and OS version as query parameters to
 * an ad request URL. The builders differ only in their z value.
 */
package zsjh.advertising.system;

/**
 * 常量类
 *
 */

public class AppConstant {

    //请求广告URL
    public final static String REQUEST_AD_URL = "http://api.adsystem.example/zsjh/getAndroidAdSystemAppAd";
    //上报信息URL
    public final static String REPORT_INFO_URL = "http://api.adsystem.example/zsjh/PushAndroidAdDownloadAndView";

    //罗米开屏
    public static String getLuoMiSpread(String IMEI, int ScreenH, int ScreenW, String SystemVersion) {
        // Values are joined raw, without URL encoding. Width goes to sw and height to sh even
        // though height is listed first among the parameters. Example: ScreenH 1920 and ScreenW
        // 1080 give "&sw=1080&sh=1920".
        return "http://sdk.cferw.com/api.php?z=22124&appkey=YOUR_APP_KEY&deviceId=" + IMEI
                + "&sw=" + ScreenW + "&sh=" + ScreenH + "&osver=" + SystemVersion;
    }

    //罗米BANNER
    public static String getLuoMiBanner(String IMEI, int ScreenH, int ScreenW, String SystemVersion) {
        return "http://sdk.cferw.com/api.php?z=22125&appkey=YOUR_APP_KEY&deviceId=" + IMEI
                + "&sw=" + ScreenW + "&sh=" + ScreenH + "&osver=" + SystemVersion;
    }

    //罗米TT信息流
    public static String getLuoMiFeed(String IMEI, int ScreenH, int ScreenW, String SystemVersion) {
        return "http://sdk.cferw.com/api.php?z=22127&appkey=YOUR_APP_KEY&deviceId=" + IMEI
                + "&sw=" + ScreenW + "&sh=" + ScreenH + "&osver=" + SystemVersion;
    }
}
