/*
 * Callbacks for a feed ad request: the list of ads to place in the feed, or a failure message.
 */
package zsjh.advertising.system.interfaces;

import java.util.List;

import zsjh.advertising.system.model.AdInfoBean;

/**
 * 信息流广告回调，由宿主应用实现
 */

public interface AdFeedListener {

    void onAdDisplay(List<AdInfoBean> adList); // 广告列表

    void onAdFailed(String message); // 广告获取失败
}
