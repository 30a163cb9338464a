/*
 * Supplies a list of feed ads to a caller-drawn list, and reports exposure and clicks for each ad
 * by id. setFeedConfigure fills mFeedList by mAdChannels. Channel 2 fires one LuoMi request per
 * wanted ad, and the callbacks append under a lock. Channel 1 slices mGDTAdList, and other values
 * slice mFeedAdList. The listener receives mFeedList itself, and onShow and onClick later search
 * it or index into the GDT list, so configuration must come before them.
 */
package zsjh.advertising.system.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zsjh.advertising.system.AppConstant;
import zsjh.advertising.system.activity.WebAdActivity;
import zsjh.advertising.system.interfaces.AdFeedListener;
import zsjh.advertising.system.model.AdInfoBean;
import zsjh.advertising.system.utils.NetUtils;

public class AdFeedManager extends AdManager {

    private final String TAG = "AdFeedManager";

    private AdFeedListener mFeedListener;  //广告Feed列表回调
    private int index = 0;
    /**
     * A shared list: the selection code fills it, the LuoMi callbacks append to it, and it is
     * passed to the listener and searched by onClick and onShow.
     */
    private List<AdInfoBean> mFeedList = new ArrayList<>();
    private Context context;

    public AdFeedManager(Context context) {
        super(context);
        this.context = context;
    }

    public AdFeedManager initAd() {
        init();
        return this;
    }

    /**
     * FeedCount is the number of ads wanted; if the source holds fewer, onAdFailed is called.
     */
    public AdFeedManager setFeedConfigure(AdFeedListener adListener, int FeedCount) {
        mFeedListener = adListener;

        if (mAdChannels == 2) {

            // Cleared first because the callbacks append and compare the size with the count.
            mFeedList.clear();
            loadLuoMiFeed(FeedCount);
        } else if (mAdChannels == 1) {

            // For example, 5 GDT ads with a count of 3 take entries 0 to 2, and a count of 1 takes
            // one random entry.
            if (FeedCount <= mGDTAdList.size()) {

                if (FeedCount == 1){

                    Random random = new Random();
                    index = random.nextInt(mGDTAdList.size());

                    mFeedList.clear();
                    // subList(index, index + 1) holds exactly one element, the chosen ad.
                    mFeedList.addAll(mGDTAdList.subList(index, index + 1));
                } else {

                    mFeedList.clear();
                    mFeedList.addAll(mGDTAdList.subList(0, FeedCount));
                }

                mFeedListener.onAdDisplay(mFeedList);
            } else {
                mFeedListener.onAdFailed("GDT 没有足够数量的广告");
            }
        } else {

            if (FeedCount <= mFeedAdList.size()) {

                if (FeedCount == 1) {

                    // A single ad is chosen by produceAd; larger counts take the first FeedCount
                    // entries in order.
                    index = produceAd(mFeedAdList);

                    mFeedList.clear();
                    mFeedList.addAll(mFeedAdList.subList(index, index + 1));
                } else {

                    mFeedList.clear();
                    mFeedList.addAll(mFeedAdList.subList(0, FeedCount));
                }
                mFeedListener.onAdDisplay(mFeedList);
            } else {
                mFeedListener.onAdFailed("没有足够数量的广告");
            }
        }

        return this;
    }

    /**
     * adId means the request number assigned in loadLuoMiFeed for channel 2, a position in
     * mGDTAdList for channel 1, and the bean's ad id otherwise.
     */
    public void onClick(int adId, View view) {
        if (mAdChannels == 2) {

            for (int i = 0; i < mFeedList.size(); i++) {
                AdInfoBean adInfo = mFeedList.get(i);
                if (adInfo.getAdId() == adId) {
                    if (adInfo.getAdType() == 1) {

                        WebAdActivity.startActivity(context, adInfo.getDownloadUrl(), adInfo);
                    } else {
                        downloadApp("", adInfo.getDownloadUrl(), adInfo.getDownloadEndReport(), adInfo.getAppInstallReport());

                        String startReport = adInfo.getDownloadStartReport().replace("{dev_time}", (System.currentTimeMillis() / 1000) + "");
                        reportLuoMi(startReport);
                    }
                    reportLuoMi(adInfo.getClickReport());
                    // Returns after the first match, so an unknown id in channel 2 does nothing.
                    return;
                }
            }
        } else if (mAdChannels == 1) {

            mGDTAdList.get(adId).getmGdt().onClicked(view);
        }else {

            for (int i = 0; i < mFeedList.size(); i++) {
                AdInfoBean adInfo = mFeedList.get(i);
                if (adInfo.getAdId() == adId) {
                    // Type 12 opens the link through enterAd; any other type downloads the app.
                    if (adInfo.getAdType() == 12) {

                        enterAd(adInfo.getDownloadUrl());
                    } else {

                        downloadApp(adInfo.getAdAppName(), adInfo.getDownloadUrl());
                    }
                    // The break only leaves the loop, so the click report below is still sent,
                    // even when no ad matched.
                    break;
                }
            }

            /**
             * 点击上报
             */
            report(1, adId);
        }
    }

    public void onShow(int adId, View view) {
        if (mAdChannels == 2) {
            // Channel 2 sends the matching ad's own show URL; an unknown id sends nothing.
            for (int i = 0; i < mFeedList.size(); i++) {
                AdInfoBean adInfo = mFeedList.get(i);
                if (adInfo.getAdId() == adId) {
                    reportLuoMi(adInfo.getShowReport());
                    return;
                }
            }
        } else if (mAdChannels == 1){
            mGDTAdList.get(adId).getmGdt().onExposured(view);
        }else {
            /**
             * 上报广告展示
             */
            report(2, adId);
        }
    }

    /**
     * Bound to the constructing thread's looper. Message 4 hands over the full mFeedList once
     * every request has added its ad.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                if (mFeedListener != null)
                    mFeedListener.onAdFailed("没有获取到广告");
            }

            if (msg.what == 4){
                if (mFeedListener != null)
                    mFeedListener.onAdDisplay(mFeedList);
            }
        }
    };

    /**
     * 获取糯米Feed
     * @param count 条数
     */
    private void loadLuoMiFeed(final int count) {
        netUtils = NetUtils.getInstance();
        // One request per ad, each tagged with its loop index. For example, a count of 3 gives ids
        // 0, 1 and 2, and since responses arrive in any order, the list order may differ from the
        // ids.
        for (int i = 0; i < count; i++) {
            final int adId = i;
            netUtils.doGet(AppConstant.getLuoMiFeed(IMEI, getScreenHeight(), getScreenWidth(), getSystemVersion()), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failure adds nothing, so the list stays below count and message 4 is not
                    // sent for this batch.
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String rawData = response.body().string();
                    try {
                        JSONObject data = new JSONObject(rawData);

                        AdInfoBean mFeedAd = new AdInfoBean();
                        mFeedAd.setAdId(adId);
                        mFeedAd.setAdImgPath(data.optString("imgurl"));  //图片路径
                        mFeedAd.setAdType(data.optInt("is_link"));  //是否是外链
                        mFeedAd.setDownloadUrl(data.optString("gotourl"));  //访问地址
                        mFeedAd.setAdBrief(data.optString("wenzi"));  // 广告文字信息

                        mFeedAd.setShowReport(data.optString("count_url"));  //曝光上报
                        mFeedAd.setClickReport(data.optString("click_url"));  //点击上报
                        mFeedAd.setDownloadStartReport(data.optString("sdown_url"));  //下载开始
                        mFeedAd.setDownloadEndReport(data.optString("edown_url"));  //下载完成
                        mFeedAd.setAppInstallReport(data.optString("finish_url"));  //安装完成

                        // Callbacks may run at the same time on OkHttp threads. Checking the size
                        // inside the lock means only the callback that adds the count-th ad sends
                        // message 4.
                        synchronized (mFeedList) {
                            mFeedList.add(mFeedAd);

                            if (mFeedList.size() == count) {
                                handler.sendEmptyMessage(4);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                }
            });
        }
    }
}
