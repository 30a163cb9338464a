/*
 * Stand-in for the GDT ad SDK's native ad loader. The real SDK is an ad service that no registry here serves;
 * this plain replacement hands out the ads that the host app or a test put in INVENTORY.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {

    /** The ads this stand-in serves, filled by the host app or a test. */
    public static final List<NativeADDataRef> INVENTORY = new ArrayList<>();

    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.listener = listener;
    }

    /** Hands the listener up to count ads from INVENTORY, or calls onNoAD when it is empty. */
    public void loadAD(int count) {
        if (INVENTORY.isEmpty()) {
            listener.onNoAD(new AdError(5004, "no ad"));
        } else {
            listener.onADLoaded(new ArrayList<>(INVENTORY.subList(0, Math.min(count, INVENTORY.size()))));
        }
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError adError);

        void onADStatusChanged(NativeADDataRef nativeADDataRef);

        void onADError(NativeADDataRef nativeADDataRef, AdError adError);
    }
}
