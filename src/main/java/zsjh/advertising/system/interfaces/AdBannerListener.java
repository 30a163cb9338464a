/*
 * Callbacks the host app gets for a banner ad: it was shown, it failed with a message, or it was
 * clicked.
 */
package zsjh.advertising.system.interfaces;

import android.view.View;

/**
 * Banner广告回调，由宿主应用实现
 */

public interface AdBannerListener {

    void onAdDisplay(View view); // 广告展示，广点通广告时为广告View

    void onAdFailed(String message); // 广告获取失败

    void onAdClick(); // 广告被点击
}
