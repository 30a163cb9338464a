/*
 * Shows one banner ad in a caller-supplied RelativeLayout, choosing its source from mAdChannels
 * set up by the base AdManager. Channel 2 fetches a single LuoMi ad over HTTP, and channel 1 picks
 * a random entry from mGDTAdList and fills an inflated view. Any other value picks from
 * mBannerAdList and draws the image into the layout. For channel 2, the OkHttp callback fills
 * mBannerAd and posts message 4 or 2 to the handler, which then loads the image and wires the
 * click on the handler's thread. The expected call order is initAd, then setBannerConfigure.
 */
package zsjh.advertising.system.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.IOException;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import zsjh.advertising.system.AppConstant;
import zsjh.advertising.system.R;
import zsjh.advertising.system.activity.WebAdActivity;
import zsjh.advertising.system.interfaces.AdBannerListener;
import zsjh.advertising.system.model.AdInfoBean;
import zsjh.advertising.system.utils.NetUtils;

public class AdBannerManager extends AdManager {

    private final String TAG = "AdBannerManager";
    private AdBannerListener mBannerListener;  //Banner显示回调
    private RelativeLayout mBannerLayout;
    private AdInfoBean mBannerAd;  //Banner对象
    /**
     * Only inflated and filled in channel 1. The other channels draw straight into mBannerLayout.
     */
    private View mGDTView;  //如果广点通返回的话（非必须）
    private ImageView mGDTLogo;
    private TextView mGDTTitle;
    private TextView mGDTIntro;
    /**
     * Position in the chosen source list of the ad now shown.
     */
    private int index = 0;
    private Context context;

    public AdBannerManager(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns this so a call chains straight into setBannerConfigure.
     */
    public AdBannerManager initAd() {
        init();
        return this;
    }

    /**
     * The listener and layout are stored first because the handler and the click listeners read
     * these fields later, after this method has returned.
     */
    public AdBannerManager setBannerConfigure(AdBannerListener adBannerListener, RelativeLayout mBannerLayout) {

        this.mBannerListener = adBannerListener;
        this.mBannerLayout = mBannerLayout;

        if (mAdChannels == 2) {

            loadLuoMiBanner();

        } else if (mAdChannels == 1) {

            // attachToRoot is false, so the view only takes layout params from mBannerLayout; it
            // reaches the screen through the listener's onAdDisplay.
            mGDTView = LayoutInflater.from(context).inflate(R.layout.gdt_item_banner, mBannerLayout, false);
            mGDTLogo = mGDTView.findViewById(R.id.gdt_banner_logo);
            mGDTTitle = mGDTView.findViewById(R.id.gdt_banner_title);
            mGDTIntro = mGDTView.findViewById(R.id.gdt_banner_intro);

            if (mGDTAdList.size() >= 1) {

                // A list of 3 ads gives nextInt(3), which is 0, 1 or 2, so every entry can be
                // chosen.
                Random random = new Random();
                index = random.nextInt(mGDTAdList.size());

                mBannerAd = mGDTAdList.get(index);

                // The view is handed over and exposure is reported at once, before the logo
                // finishes loading; the other channels wait for their image.
                adBannerListener.onAdDisplay(mGDTView);

                mBannerAd.getmGdt().onExposured(mGDTView);
                Glide.with(context).load(mBannerAd.getAdAppLogo()).into(new ViewTarget<View, GlideDrawable>(mGDTLogo) {
                    @Override
                    public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> animation) {
                        view.setBackground(glideDrawable.getCurrent());
                        view.setBackground(glideDrawable);

                        setSpreadListener(null);
                    }
                });
                mGDTTitle.setText(mBannerAd.getAdBrief());
                mGDTIntro.setText(mBannerAd.getAdSummary());

                mGDTView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBannerAd.getmGdt().onClicked(mGDTView);
                    }
                });
            } else {
                adBannerListener.onAdFailed("GDT Error！");
            }

        } else {
            // More than one ad lets produceAd pick the index, exactly one uses 0 directly, and
            // none fails early so get(index) is never called on an empty list.
            if (mBannerAdList.size() > 1) {

                index = produceAd(mBannerAdList);
            } else if (mBannerAdList.size() == 1) {

                index = 0;
            } else {

                adBannerListener.onAdFailed("没有获取到Banner数据！");
                return this;
            }

            mBannerAd = mBannerAdList.get(index);

            // Exposure is reported and onAdDisplay is called only from onResourceReady, so an
            // image that never loads produces neither.
            Glide.with(context.getApplicationContext())
                    .load(mBannerAd.getAdImgPath()).fitCenter().into(new ViewTarget<View, GlideDrawable>(mBannerLayout) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    view.setBackground(resource.getCurrent());

                    /**
                     * 曝光上报
                     */
                    report(2, mBannerAd.getAdId());

                    // Null is passed because the ad is drawn into the caller's own layout and
                    // there is no separate view to hand back.
                    mBannerListener.onAdDisplay(null);
                }
            });

            /**
             * 设置点击事件
             */
            mBannerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 11 opens the link through enterAd; any other type goes through
                    // downloadApp with the app name.
                    if (mBannerAd.getAdType() == 11) {

                        enterAd(mBannerAd.getDownloadUrl());
                    } else {

                        downloadApp(mBannerAd.getAdAppName(), mBannerAd.getDownloadUrl());
                    }

                    /**
                     * 点击上报
                     */
                    report(1, mBannerAd.getAdId());

                    mBannerListener.onAdClick();
                }
            });
        }

        return this;
    }

    /**
     * Created during construction, so with no Looper argument it handles messages on the thread
     * that built the manager. Message 2 means the LuoMi load failed, and message 4 means mBannerAd
     * is ready.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2){
                if (mBannerListener != null)
                    mBannerListener.onAdFailed("没有获取到糯米广告");
            }
            if (msg.what == 4){

                // Same image flow as the default channel, but exposure goes to the ad's own
                // show-report URL.
                Glide.with(context.getApplicationContext()).load(mBannerAd.getAdImgPath()).fitCenter().into(new ViewTarget<View, GlideDrawable>(mBannerLayout) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        view.setBackground(resource.getCurrent());

                        /**
                         * 曝光上报
                         */
                        reportLuoMi(mBannerAd.getShowReport());

                        mBannerListener.onAdDisplay(null);
                    }
                });

                mBannerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type comes from is_link via optInt, which returns 0 when the key is
                        // missing, so such an ad takes the download branch.
                        if (mBannerAd.getAdType() == 1) {

                            WebAdActivity.startActivity(context, mBannerAd.getDownloadUrl(), mBannerAd);
                        } else {

                            // The name is empty, and the end and install report URLs are passed so
                            // downloadApp can fire them later.
                            downloadApp("", mBannerAd.getDownloadUrl(), mBannerAd.getDownloadEndReport(), mBannerAd.getAppInstallReport());

                            // {dev_time} becomes whole seconds; for example, 12345678 ms gives
                            // "12345".
                            String startReport = mBannerAd.getDownloadStartReport().replace("{dev_time}", (System.currentTimeMillis() / 1000) + "");
                            reportLuoMi(startReport);
                        }

                        reportLuoMi(mBannerAd.getClickReport());
                        mBannerListener.onAdClick();
                    }
                });
            }
        }
    };

    /**
     * 加载糯米Banner
     */
    private void loadLuoMiBanner() {

        netUtils = NetUtils.getInstance();
        // The request URL is built from IMEI, screen height and width, and system version.
        netUtils.doGet(AppConstant.getLuoMiBanner(IMEI, getScreenHeight(), getScreenWidth(), getSystemVersion()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Runs on an OkHttp thread, so only a message is sent; no UI is touched here.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String rawData = response.body().string();

                try {
                    JSONObject data = new JSONObject(rawData);

                    // A new bean replaces mBannerAd before message 4 is sent, so the handler reads
                    // the complete ad. Missing keys become empty strings through optString.
                    mBannerAd = new AdInfoBean();
                    mBannerAd.setAdImgPath(data.optString("imgurl"));  //图片路径
                    mBannerAd.setAdType(data.optInt("is_link"));  //是否是外链
                    mBannerAd.setDownloadUrl(data.optString("gotourl"));  //访问地址
                    mBannerAd.setAdBrief(data.optString("wenzi"));  // 广告文字信息

                    mBannerAd.setShowReport(data.optString("count_url"));  //曝光上报
                    mBannerAd.setClickReport(data.optString("click_url"));  //点击上报
                    mBannerAd.setDownloadStartReport(data.optString("sdown_url"));  //下载开始
                    mBannerAd.setDownloadEndReport(data.optString("edown_url"));  //下载完成
                    mBannerAd.setAppInstallReport(data.optString("finish_url"));  //安装完成

                    /**
                     * 发送消息到主线程操作UI
                     */
                    handler.sendEmptyMessage(4);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON is reported to the listener the same way as a network
                    // failure.
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }
}
