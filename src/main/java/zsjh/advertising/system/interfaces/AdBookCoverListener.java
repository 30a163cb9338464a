/*
 * Callbacks for a book-cover ad: either the ad data to draw or a failure message.
 */
package zsjh.advertising.system.interfaces;

import zsjh.advertising.system.model.AdInfoBean;

/**
 * 书籍封面广告回调，由宿主应用实现
 */

public interface AdBookCoverListener {

    void onAdDisplay(AdInfoBean adInfo); // 广告数据

    void onAdFailed(String message); // 广告获取失败
}
