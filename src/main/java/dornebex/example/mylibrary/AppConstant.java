/*
 * Holds preference keys, two download marker strings, numeric vendor codes, and the UM key and
 * channel that setters fill at run time. UM_KEY and UM_CHANNEL are plain public statics, so they
 * are null until set and can also be assigned directly.
 */
package dornebex.example.mylibrary;

public class AppConstant {

    public static String UM_KEY;
    public static String UM_CHANNEL;
    public static final String DOWNLOAD = "download";
    public static final String UNDOWNLOAD = "undownload";

    public static final String countSet = "CountSet";
    public static final String titleSet = "TitleSet";
    public static final String titleText = "TitleText";

    public static final int VIVO = 1;
    public static final int OPPO = 2;
    public static final int XIAOMI = 3;
    public static final int HUAWEI = 4;
    public static final int SAMSUNG = 5;
    public static final int GOOGLE = 6;

    public static String getUmKey() {
        return UM_KEY;
    }

    public static void setUmKey(String umKey) {
        UM_KEY = umKey;
    }

    public static String getUmChannel() {
        return UM_CHANNEL;
    }

    public static void setUmChannel(String umChannel) {
        UM_CHANNEL = umChannel;
    }
}
