/*
 * Fetches ad listings from an ad server and, when a long enough GDT app id is set, from the
 * NativeAD SDK, and sorts them into static per-slot lists that subclasses read. A Handler then
 * tells the listener whether the server request succeeded. Configuration, context, device id,
 * listener and lists are static, so every instance shares them. setAdConfigure must run before
 * construction, because the constructor passes packageName to DownloadUtils. The class also posts
 * encrypted ad reports, picks an ad by weight, and drives download and install reporting for
 * downloads announced on RxBus.
 */
package zsjh.advertising.system.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import zsjh.advertising.system.activity.WebAdActivity;
import zsjh.advertising.system.event.DownloadMessage;
import zsjh.advertising.system.event.RxBus;
import zsjh.advertising.system.model.AdInfoBean;
import zsjh.advertising.system.utils.DownloadUtils;
import zsjh.advertising.system.utils.EncryptionAES;
import zsjh.advertising.system.utils.NetUtils;

public abstract class AdManager {

    private final String TAG = "AdManager";
    /**
     * Holds the application context, so it outlives any Activity that created the manager.
     */
    protected static Context mContext;
    private DownloadUtils mDownload;
    protected static String packageName; // 宿主应用包名
    protected static String IMEI; // 用户手机的设备号
    protected static OnSpreadListener mSpreadListener;
    protected static String GDT_APP_ID;
    protected static String GDT_NATIVE_AD_ID;
    protected static NativeAD nativeAD;
    protected CompositeDisposable mDisposable;
    protected NetUtils netUtils;
    protected static int appIcon; // 软件图标
    protected static int mAdChannels; // 广告渠道
    /**
     * These lists are cleared and refilled only when init gets a "success" reply, so a failed
     * request leaves the earlier contents in place.
     */
    protected static List<AdInfoBean> mSpreadAdList = new ArrayList<>(); // 开屏广告list
    protected static List<AdInfoBean> mBannerAdList = new ArrayList<>(); // Banner广告list
    protected static List<AdInfoBean> mFeedAdList = new ArrayList<>(); // FeedBack广告list
    protected static List<AdInfoBean> mBookCoverAdList = new ArrayList<>(); // 书籍封面广告list
    /**
     * Filled only by the NativeAD callback; each entry's adId is its position in the loaded batch,
     * not a server id.
     */
    protected static List<AdInfoBean> mGDTAdList = new ArrayList<>(); // 广点通广告list
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the manager. The network callbacks post here instead of calling the listener
     * directly: what 1 means the list loaded, 2 means it failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                mSpreadListener.onRequestSuccess();
            }
            if (msg.what == 2) {
                mSpreadListener.onRequestFail();
            }
        }
    };

    /**
     * Fired only for the ad-server request in init; the NativeAD load never calls either method.
     */
    protected interface OnSpreadListener {
        void onRequestSuccess(); // 请求广告成功后监听

        void onRequestFail(); // 请求广告失败后监听

    }

    @SuppressLint("MissingPermission")
    protected AdManager(Context context) {
        AdManager.mContext = context.getApplicationContext();
        // packageName is read once here, so a later setAdConfigure call does not reach this
        // DownloadUtils.
        mDownload = new DownloadUtils(AdManager.mContext, packageName);
        netUtils = NetUtils.getInstance();

        // From API 29 up, or on API 23 to 28 without READ_PHONE_STATE, ANDROID_ID is used.
        // TelephonyManager.getDeviceId is read only when the permission is held below API 29, or
        // on any version before 23. The result goes into every report.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || AdManager.mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                IMEI = Settings.Secure.getString(AdManager.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                TelephonyManager TelephonyMgr = (TelephonyManager) AdManager.mContext.getSystemService(Context.TELEPHONY_SERVICE);
                IMEI = TelephonyMgr.getDeviceId();
            }
        } else {
            // 获取手机IMEI
            TelephonyManager TelephonyMgr = (TelephonyManager) AdManager.mContext.getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = TelephonyMgr.getDeviceId();
        }

        // Each DownloadMessage is handled on the main thread: its start report is sent at once,
        // then the download starts with the message's end and install report addresses.
        Disposable dispDownload = RxBus.getInstance().toObservable(DownloadMessage.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> {
            // {dev_time} becomes Unix time in whole seconds; for example, 5500 ms gives "5".
            String str = event.getDownloadStartReport().replace("{dev_time}", System.currentTimeMillis() / 1000 + "");
            reportLuoMi(str);
            downloadApp("", event.getDownloadUrl(), event.getDownloadEndReport(), event.getAppInstallReport());
        });
        addDisposable(dispDownload);
    }

    /**
     * 宿主应用配置，在创建广告管理类之前调用
     *
     * @param hostPackageName 宿主应用包名
     * @param adChannels      广告渠道：0 自有服务器，1 广点通，2 落觅
     * @param gdtAppId        广点通 AppId
     * @param gdtNativeAdId   广点通原生广告位id
     */
    public static void setAdConfigure(String hostPackageName, int adChannels, String gdtAppId, String gdtNativeAdId) {
        packageName = hostPackageName;
        mAdChannels = adChannels;
        GDT_APP_ID = gdtAppId;
        GDT_NATIVE_AD_ID = gdtNativeAdId;
    }

    /**
     * Stored statically, so the last listener set by any instance receives the outcome of every
     * init call.
     */
    protected void setSpreadListener(OnSpreadListener mListener) {
        mSpreadListener = mListener;
    }

    /**
     * 初始化方法，从广告服务器请求获取广告数据
     */
    protected void init() {
        // Only an id longer than eight characters triggers the NativeAD request; otherwise init
        // goes straight to the server request.
        if (GDT_APP_ID.length() > 8) {
            nativeAD = new NativeAD(mContext, GDT_APP_ID, GDT_NATIVE_AD_ID, new NativeAD.NativeAdListener() {
                @Override
                public void onADLoaded(List<NativeADDataRef> list) {
                    // Replaces the previous batch rather than appending to it, and keeps the SDK
                    // object with each bean.
                    mGDTAdList.clear();
                    for (int i = 0; i < list.size(); i++) {
                        NativeADDataRef mGdtAd = list.get(i);

                        AdInfoBean mAdData = new AdInfoBean();
                        mAdData.setAdId(i);
                        mAdData.setAdImgPath(mGdtAd.getImgUrl());
                        mAdData.setAdAppLogo(mGdtAd.getIconUrl());
                        mAdData.setAdBrief(mGdtAd.getTitle());
                        mAdData.setAdSummary(mGdtAd.getDesc());
                        mAdData.setmGdt(mGdtAd);

                        mGDTAdList.add(mAdData);
                    }
                }

                @Override
                public void onNoAD(AdError adError) {

                }

                @Override
                public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

                }

                @Override
                public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {

                }
            });
            nativeAD.loadAD(10);
        }
        // The host package is the only query parameter. A network failure reports what 2 if a
        // listener is set.
        netUtils.doGet("http://api.adserver.example/zsjh/getAndroidAdSystemAppAd?packageName=" + packageName, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                if (mSpreadListener != null) {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String rawData = response.body().string();
                try {
                    // The body is AES-decrypted first; a reply that does not decrypt to valid JSON
                    // throws and is reported as a failure below.
                    JSONObject data = new JSONObject(EncryptionAES.Decrypt(rawData));
                    // Any "message" other than exactly "success" reports a failure and leaves the
                    // lists untouched.
                    if (data.getString("message").equals("success")) {
                        // All four lists are emptied before "result" is read, so they stay empty
                        // if that array is missing and the exception path reports a failure.
                        mSpreadAdList.clear();
                        mBannerAdList.clear();
                        mFeedAdList.clear();
                        mBookCoverAdList.clear();

                        JSONArray dataArray = data.getJSONArray("result");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject adData = dataArray.getJSONObject(i);
                            // AdType is read with getInt, so an entry without it fails the whole
                            // reply. The other fields use opt getters and default to 0 or "".
                            int adType = adData.getInt("AdType");

                            AdInfoBean adInfo = new AdInfoBean();
                            adInfo.setMasterAppPackageName(packageName);
                            adInfo.setAdId(adData.optInt("AdId"));
                            adInfo.setWeight(adData.optInt("Weight"));
                            adInfo.setAdAppPackageName(adData.optString("AdAppPackageName"));
                            adInfo.setDownloadUrl(adData.optString("DownloadUrl"));
                            adInfo.setAdType(adType);
                            adInfo.setAdPicName(adData.optString("AdPicName"));
                            adInfo.setAdImgPath(adData.optString("AdImgPath"));
                            adInfo.setAdAppName(adData.optString("AdAppName"));
                            adInfo.setAdAppLogo(adData.optString("AdAppLogo"));
                            adInfo.setAdBrief(adData.optString("AppBrief"));
                            adInfo.setAdSummary(adData.optString("AppSummary"));
                            adInfo.setAdImgWidth(adData.optInt("Width"));
                            adInfo.setAdImgHeight(adData.optInt("Height"));

                            // Types pair up by slot; for example, 2 and 12 both go to the feed
                            // list. Any other type is parsed and then dropped.
                            switch (adType) {
                                case 0: // 开屏
                                case 10:
                                    mSpreadAdList.add(adInfo);
                                    break;
                                case 1: // Banner
                                case 11:
                                    mBannerAdList.add(adInfo);
                                    break;
                                case 2: // FeedBack
                                case 12:
                                    mFeedAdList.add(adInfo);
                                    Log.e("111", adInfo.getAdAppLogo());
                                    break;
                                case 3: // 书籍封面
                                case 13:
                                    mBookCoverAdList.add(adInfo);
                                    break;
                            }
                        }

                        // Success is signalled only after every entry is sorted, so the listener
                        // sees complete lists.
                        if (mSpreadListener != null) {
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        if (mSpreadListener != null) {
                            handler.sendEmptyMessage(2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mSpreadListener != null) {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
    }

    /**
     * 广告行为汇报
     *
     * @param reportType 汇报类型
     * @param adId       广告id
     */
    protected void report(int reportType, int adId) {
        // Each value is encrypted separately; if encryption throws partway, the keys already added
        // are still posted.
        Map<String, String> reportData = new HashMap<>();
        try {
            reportData.put("type", EncryptionAES.Encrypt(reportType + ""));
            reportData.put("masterapp", EncryptionAES.Encrypt(packageName));
            reportData.put("adid", EncryptionAES.Encrypt(adId + ""));
            reportData.put("imei", EncryptionAES.Encrypt(IMEI));
        } catch (Exception e) {
            e.printStackTrace();
        }
        netUtils.doPost("http://api.adserver.example/zsjh/PushAndroidAdDownloadAndView", reportData, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and discarded, and failures are ignored.
                response.body().string();
            }
        });
    }

    protected void enterAd(String adURL) {
        WebAdActivity.startActivity(mContext, adURL);
    }

    /**
     * 通知栏下载
     *
     * @param downloadAppName 自定义App名称，可不填
     * @param downloadURL     下载链接
     */
    protected void downloadApp(String downloadAppName, String downloadURL) {
        mDownload.startDownLoad(downloadAppName, downloadURL);
    }

    /**
     * 落觅专属下载，带第三方汇报
     *
     * @param downloadAppName 自定义App名称，可不填
     * @param downloadURL     下载链接
     * @param endReport       下载完成的第三方汇报地址
     * @param installReport   安装完成的第三方汇报地址
     */
    protected void downloadApp(String downloadAppName, String downloadURL, String endReport, String installReport) {
        // Kept in fields that the listener reads when its events arrive, so a later call on this
        // instance replaces the addresses a running download will use.
        mEndUrl = endReport;
        mInstallUrl = installReport;
        mDownload.startDownLoad(downloadAppName, downloadURL);
        mDownload.setDownloadListener(new DownloadUtils.OnDownloadListener() {
            @Override
            public void onInstallSuccess(String packageName) {
                // The packageName parameter here shadows the static host name; it is the package
                // reported by DownloadUtils. The substituted string is written back, so the
                // placeholders are gone afterwards.
                mInstallUrl = mInstallUrl.replace("{packageName}", packageName);
                mInstallUrl = mInstallUrl.replace("{dev_time}", System.currentTimeMillis() / 1000 + "");
                reportLuoMi(mInstallUrl);
            }

            @Override
            public void onDownloadSuccess() {
                // Uses the same seconds substitution as the start report and is sent when the file
                // finishes downloading.
                mEndUrl = mEndUrl.replace("{dev_time}", System.currentTimeMillis() / 1000 + "");
                reportLuoMi(mEndUrl);
            }
        });
    }

    String mEndUrl;
    String mInstallUrl;
    /**
     * 生产随机数，根据权重选出广告
     *
     * @return 广告在列表中的序号
     */
    protected int produceAd(List<AdInfoBean> adList) {
        // Weights act as percentages: a number from 0 to 99 is drawn, and each ad owns a run of
        // that range as wide as its weight.
        int luck_num = (int) (Math.random() * 100); // 随机数
        int lucky_range = 0; // 中间变量
        int winning_id = 0; // 中奖序号
        for (int i = 0; i < adList.size(); i++) {
            int prob = adList.get(i).getWeight();
            // For example, weights 30, 50 and 20 give the runs [0,30), [30,80) and [80,100). A
            // draw of 65 misses the first run, then 30 <= 65 < 80 selects index 1.
            if ((luck_num >= lucky_range) && (luck_num < lucky_range + prob)) {
                winning_id = i;
                break;
            }
            lucky_range = lucky_range + prob;
        }
        // If no run holds the draw, index 0 is returned. For example, weights summing to 60 with a
        // draw of 75 give 0. An empty list also gives 0, which is not a valid position there.
        return winning_id;
    }

    protected void reportLuoMi(String url) {
        // Refreshes the field from the singleton, then sends a GET to the given address. Failures
        // are ignored and the reply is only logged.
        netUtils = NetUtils.getInstance();
        netUtils.doGet(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String rawData = response.body().string();
                Log.e("ReportLuoMi", rawData);
            }
        });
    }

    /**
     * Returns pixel sizes from the application context's display metrics.
     */
    protected int getScreenHeight() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    protected int getScreenWidth() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    protected static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    protected void addDisposable(Disposable d) {
        // Created on first use, which is normally the constructor's RxBus subscription.
        if (mDisposable == null) mDisposable = new CompositeDisposable();
        mDisposable.add(d);
    }
}
