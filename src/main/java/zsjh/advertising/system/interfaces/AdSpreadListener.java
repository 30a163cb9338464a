/*
 * A single callback that tells the host app an ad page has closed.
 */
package zsjh.advertising.system.interfaces;

/**
 * 广告页面关闭回调，由宿主应用实现
 */

public interface AdSpreadListener {

    /**
     * In the web page test it fires once for each close, whether by the title bar's back text or
     * by the Back key.
     */
    void onAdClose(); // 广告页面关闭
}
