/*
 * Stand-in for the GDT ad SDK's native ad data. The real SDK is an ad service that no registry here serves;
 * this plain replacement holds the ad's texts and images and counts its exposures and clicks.
 */
package com.qq.e.ads.nativ;

import android.view.View;

public class NativeADDataRef {

    private final String imgUrl;
    private final String iconUrl;
    private final String title;
    private final String desc;
    /** How often the ad was reported shown and clicked. */
    public int exposures;
    public int clicks;

    public NativeADDataRef(String imgUrl, String iconUrl, String title, String desc) {
        this.imgUrl = imgUrl;
        this.iconUrl = iconUrl;
        this.title = title;
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public void onExposured(View view) {
        exposures++;
    }

    public void onClicked(View view) {
        clicks++;
    }
}
