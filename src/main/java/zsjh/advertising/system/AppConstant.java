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
    public static String getLuoMiSpread(String IMEI, int ScreenH, int ScreedW, String SystemVersion) {
        String LUOMI_SPREAD = "http://sdk.cferw.com/api.php?z=22124&appkey=YOUR_APP_KEY&deviceId=" + IMEI
                + "&sw=" + ScreedW + "&sh=" + ScreenH + "&osver=" + SystemVersion;
        return LUOMI_SPREAD;
    }

    //罗米BANNER
    public static String getLuoMiBanner(String IMEI, int ScreenH, int ScreedW, String SystemVersion) {
        String LUOMI_BANNER = "http://sdk.cferw.com/api.php?z=22125&appkey=YOUR_APP_KEY&deviceId=" + IMEI
                + "&sw=" + ScreedW + "&sh=" + ScreenH + "&osver=" + SystemVersion;
        return LUOMI_BANNER;
    }

    //罗米TT信息流
    public static String getLuoMiFeed(String IMEI, int ScreenH, int ScreedW, String SystemVersion) {
        String LUOMI_FEED = "http://sdk.cferw.com/api.php?z=22127&appkey=YOUR_APP_KEY&deviceId=" + IMEI
                + "&sw=" + ScreedW + "&sh=" + ScreenH + "&osver=" + SystemVersion;
        return LUOMI_FEED;
    }
}
