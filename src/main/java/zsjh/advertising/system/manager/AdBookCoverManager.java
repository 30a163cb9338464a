/*
 * Supplies one book-cover ad as an AdInfoBean for the caller to render, and then handles that ad's
 * exposure and click reporting. setBookCoverConfigure picks the ad by mAdChannels: a LuoMi HTTP
 * fetch for 2, a random mGDTAdList entry for 1, and mBookCoverAdList otherwise. onShow and onClick
 * branch on the same value. They read the bean or index saved by the selection, so selection must
 * come first. The channel-2 fetch reports back through the handler.
 */
package zsjh.advertising.system.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.IOException;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zsjh.advertising.system.AppConstant;
import zsjh.advertising.system.activity.WebAdActivity;
import zsjh.advertising.system.interfaces.AdBookCoverListener;
import zsjh.advertising.system.model.AdInfoBean;
import zsjh.advertising.system.utils.NetUtils;

public class AdBookCoverManager extends AdManager {

    private final String TAG = "AdBookCoverManager";
    private AdBookCoverListener mBookCoverListener;
    /**
     * A single shared instance. The context from the first getInstance call is kept, and contexts
     * passed later are ignored.
     */
    private static AdBookCoverManager mInstance;
    /**
     * The GDT index saved by setBookCoverConfigure and reused by onClick in channel 1.
     */
    private int index = 0;
    private AdInfoBean mBookCoverAd;
    private Context context;

    private AdBookCoverManager(Context context) {
        super(context);
        this.context = context;
    }

    public static AdBookCoverManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AdBookCoverManager(context);
        }
        return mInstance;
    }

    public AdBookCoverManager initAd() {
        init();
        return this;
    }

    /**
     * Unlike the banner manager, this hands over data only; the caller draws the ad and must call
     * onShow and onClick itself.
     */
    public AdBookCoverManager setBookCoverConfigure(AdBookCoverListener adListener) {

        this.mBookCoverListener = adListener;

        if (mAdChannels == 2) {

            loadLuoMiFeed();
        } else if (mAdChannels == 1) {

            if (mGDTAdList.size() >= 1) {

                Random random = new Random();
                // For example, 4 ads give an index from 0 to 3, which is kept for the later click.
                index = random.nextInt(mGDTAdList.size());

                adListener.onAdDisplay(mGDTAdList.get(index));
            } else {
                adListener.onAdFailed("GDT 没有足够数量的广告");
            }
        } else {
            // More than one ad uses produceAd, one ad uses 0, and an empty list fails and returns
            // before get(index).
            if (mBookCoverAdList.size() > 1) {

                index = produceAd(mBookCoverAdList);
            } else if (mBookCoverAdList.size() == 1) {

                index = 0;
            } else {

                adListener.onAdFailed("没有获取到广告相关数据");
                return this;
            }

            mBookCoverAd = mBookCoverAdList.get(index);

            adListener.onAdDisplay(mBookCoverAd);
        }

        return this;
    }

    /**
     * Channel 2 uses the bean loaded by loadLuoMiFeed, and channel 1 uses the index chosen during
     * configuration. Otherwise, type 13 opens the link through enterAd and any other type
     * downloads the app.
     */
    public void onClick(View view) {

        if (mAdChannels == 2) {

            if (mBookCoverAd.getAdType() == 1) {

                WebAdActivity.startActivity(context, mBookCoverAd.getDownloadUrl(), mBookCoverAd);
            } else {

                downloadApp("", mBookCoverAd.getDownloadUrl(), mBookCoverAd.getDownloadEndReport(), mBookCoverAd.getAppInstallReport());

                // {dev_time} becomes seconds since the epoch; for example, 12345678 ms gives
                // "12345".
                String startReport = mBookCoverAd.getDownloadStartReport().replace("{dev_time}", (System.currentTimeMillis() / 1000) + "");
                reportLuoMi(startReport);
            }

            reportLuoMi(mBookCoverAd.getClickReport());
        } else if (mAdChannels == 1) {

            mGDTAdList.get(index).getmGdt().onClicked(view);
        } else {
            if (mBookCoverAd.getAdType() == 13) {

                enterAd(mBookCoverAd.getDownloadUrl());
            } else {

                downloadApp(mBookCoverAd.getAdAppName(), mBookCoverAd.getDownloadUrl());
            }

            /**
             * 点击上报
             */
            report(1, mBookCoverAd.getAdId());
        }
    }

    /**
     * adId is ignored in channel 2, is a position in mGDTAdList in channel 1, and is the ad id
     * sent to report otherwise.
     */
    public void onShow(int adId, View view) {
        if (mAdChannels == 2) {

            reportLuoMi(mBookCoverAd.getShowReport());
        } else if (mAdChannels == 1) {
            mGDTAdList.get(adId).getmGdt().onExposured(view);
        } else {
            /**
             * 上报广告展示
             */
            report(2, adId);
        }
    }

    /**
     * Bound to the constructing thread's looper. There is no null check here; the listener is
     * stored before loadLuoMiFeed starts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                mBookCoverListener.onAdFailed("请求洛米广告失败");
            }
            if (msg.what == 4) {

                mBookCoverListener.onAdDisplay(mBookCoverAd);
            }
        }
    };

    /**
     * 加载糯米Feed
     */
    private void loadLuoMiFeed() {

        netUtils = NetUtils.getInstance();
        netUtils.doGet(AppConstant.getLuoMiFeed(IMEI, getScreenHeight(), getScreenWidth(), getSystemVersion()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp thread; the whole body is read as one JSON object.
                String rawData = response.body().string();
                try {
                    JSONObject data = new JSONObject(rawData);

                    // Replaced before message 4 is sent, so onShow and onClick then see the new
                    // ad. Missing keys become "" or 0.
                    mBookCoverAd = new AdInfoBean();
                    mBookCoverAd.setAdImgPath(data.optString("imgurl"));  //图片路径
                    mBookCoverAd.setAdType(data.optInt("is_link"));  //是否是外链
                    mBookCoverAd.setDownloadUrl(data.optString("gotourl"));  //访问地址
                    mBookCoverAd.setAdBrief(data.optString("wenzi"));  // 广告文字信息

                    mBookCoverAd.setShowReport(data.optString("count_url"));  //曝光上报
                    mBookCoverAd.setClickReport(data.optString("click_url"));  //点击上报
                    mBookCoverAd.setDownloadStartReport(data.optString("sdown_url"));  //下载开始
                    mBookCoverAd.setDownloadEndReport(data.optString("edown_url"));  //下载完成
                    mBookCoverAd.setAppInstallReport(data.optString("finish_url"));  //安装完成

                    /**
                     * 发送消息到主线程操作UI
                     */
                    handler.sendEmptyMessage(4);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure is reported the same way as a network failure.
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }
}
