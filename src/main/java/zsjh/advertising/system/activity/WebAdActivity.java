/*
 * Shows an ad page full screen. A static startActivity overload stores an optional close listener
 * and optional ad info in static fields, then launches this activity with the URL as an extra.
 * onCreate builds a title bar with a back label above a WebView that loads the URL. onStart
 * attaches a download listener; when ad info is present, it posts a DownloadMessage on RxBus
 * carrying the download URL and the ad's report fields. Closing by the back label or the back key
 * finishes the activity and notifies the listener if one is set.
 */
package zsjh.advertising.system.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import zsjh.advertising.system.event.DownloadMessage;
import zsjh.advertising.system.event.RxBus;
import zsjh.advertising.system.interfaces.AdSpreadListener;
import zsjh.advertising.system.model.AdInfoBean;

/**
 * app广告展示的activity
 *
 */

public class WebAdActivity extends Activity {

    private final String TAG = "WebAdActivity";
    private String mAdUrl;
    private WebView mAdWeb;
    private AlertDialog dialog;
    /**
     * These two are static so startActivity can hand them over without the Intent. A later launch
     * therefore replaces them for any instance still open.
     */
    private static AdInfoBean mAdBean;
    private static AdSpreadListener mSpreadListener;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context such as an application context start this
     * screen. The bean is cleared so a previous launch's bean can't trigger download reporting.
     */
    public static void startActivity(Context context, AdSpreadListener mListener, String adUrl) {
        mSpreadListener = mListener;
        mAdBean = null;
        Intent mWebAdIntent = new Intent(context, WebAdActivity.class);
        mWebAdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mWebAdIntent.putExtra("AdURL", adUrl);
        context.startActivity(mWebAdIntent);
    }

    /**
     * The bean is assigned after startActivity, but the download listener reads mAdBean only when
     * a download starts, so it sees this value.
     */
    public static void startActivity(Context context, AdSpreadListener mListener, String adUrl, AdInfoBean bean) {
        mSpreadListener = mListener;
        Intent mWebAdIntent = new Intent(context, WebAdActivity.class);
        mWebAdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mWebAdIntent.putExtra("AdURL", adUrl);
        context.startActivity(mWebAdIntent);
        mAdBean = bean;
    }

    /**
     * No listener is kept here, so closing the page notifies nobody.
     */
    public static void startActivity(Context context, String adUrl, AdInfoBean bean) {

        mSpreadListener = null;
        Intent mWebAdIntent = new Intent(context, WebAdActivity.class);
        mWebAdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mWebAdIntent.putExtra("AdURL", adUrl);
        context.startActivity(mWebAdIntent);
        mAdBean = bean;
    }

    public static void startActivity(Context context, String adUrl) {

        mSpreadListener = null;
        mAdBean = null;
        Intent mWebAdIntent = new Intent(context, WebAdActivity.class);
        mWebAdIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mWebAdIntent.putExtra("AdURL", adUrl);
        context.startActivity(mWebAdIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdUrl = getIntent().getStringExtra("AdURL");
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        //  标题的layout
        LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // The title bar is 48dp tall, and the back label 60dp wide, both converted to pixels by
        // dip2px.
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(this, 48));
        mainLayout.addView(titleLayout, titleLayoutParams);

        //  标题页上的返回按钮
        TextView backBtn = new TextView(this);
        LinearLayout.LayoutParams backBtnParams = new LinearLayout.LayoutParams(dip2px(this, 60), ViewGroup.LayoutParams.MATCH_PARENT);
        titleLayout.addView(backBtn, backBtnParams);
        backBtn.setGravity(Gravity.CENTER);
        backBtn.setText("返回");
        backBtn.setTextSize(14);
        backBtn.setTextColor(Color.parseColor("#323232"));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish comes first, then onAdClose, so the listener runs while the activity is
                // already finishing.
                finish();
                if (mSpreadListener != null) {
                    mSpreadListener.onAdClose();
                }
            }
        });

        //  创建 WebView
        mAdWeb = new WebView(this);
        mAdWeb.getSettings().setSupportZoom(true);
        mAdWeb.getSettings().setBuiltInZoomControls(true);
        // Ad pages that depend on script or DOM storage need these enabled to render.
        mAdWeb.getSettings().setJavaScriptEnabled(true);
        mAdWeb.getSettings().setDomStorageEnabled(true);

        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAdWeb.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        LinearLayout.LayoutParams mWebViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.addView(mAdWeb, mWebViewParams);
        //  加载广告地址
        mAdWeb.loadUrl(mAdUrl);
        // The override only calls super, which returns false, so link clicks load inside this
        // WebView instead of being handed to another app.
        mAdWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        setContentView(mainLayout);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Set in onStart, so each return to the foreground installs a fresh listener that replaces
        // the previous one.
        mAdWeb.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Launches without a bean, the URL-only overloads, leave downloads unreported
                // here.
                if (mAdBean != null) {
                    Log.e("11111", "发送下载请求");
                    DownloadMessage msg = new DownloadMessage();
                    msg.setDownloadUrl(url);
                    msg.setAppInstallReport(mAdBean.getAppInstallReport());
                    msg.setDownloadEndReport(mAdBean.getDownloadEndReport());
                    msg.setDownloadStartReport(mAdBean.getDownloadStartReport());
                    RxBus.getInstance().post(msg);
                }
            }
        });

    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. Example: 48dp at density
        // 2.75 gives 132.0 + 0.5, which truncates to 132.
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //  按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            if (mSpreadListener != null) {
                mSpreadListener.onAdClose();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
