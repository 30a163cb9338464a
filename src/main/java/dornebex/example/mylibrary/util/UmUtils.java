package dornebex.example.mylibrary.util;

/**
 * 引流弹窗的统计回调，由宿主应用实现并通过 RegulateActivity.setListener 传入
 */
public interface UmUtils {

    void sureGoToMarket(); // 点击确定，前往应用市场

    void unGoToMarket(); // 点击取消

    void umPause(); // 弹窗 onPause

    void umResume(); // 弹窗 onResume
}
