/*
 * Fetches a remote parameter payload by POST, decrypts it with EncryptionAES and parses its JSON
 * data object into static fields and SharedPreferences entries through SharedPreUtils. initRequest
 * must run before the switch methods that read static fields. The methods that read SplashAD,
 * AdType and the GDT ids read stored preferences instead, so values from an earlier run also
 * count. The static fields are shared by every instance, so a new instance sees what an earlier
 * request parsed, while the constructor clears only returnData. Any parse failure stops parsing at
 * that step, and later fields keep their earlier values.
 */
package com.quarolor.wmlsdq.utils;

import android.util.Log;

import dornebex.example.mylibrary.net.HttpRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import zsjh.advertising.system.utils.EncryptionAES;

/**
 * 类的用途：线上参数请求
 */

public class OnlineParameterRequest {
    
    private static String leadingIn;
    private static String webUrl;
    /**
     * alertList and alertText are the '|'-split pieces of alertSet and alert, and they stay null
     * until initRequest assigns them.
     */
    private static String[] alertList;
    private static String[] alertText;
    private static String isWebOpen;
    /**
     * These start as empty strings rather than null, so the checks on alert see "" before any
     * request has completed.
     */
    private static String splash = "";
    private static String alert = "";
    private static String alertSet = "";
    private static String adVersion = "";
    
    private static String returnData;
    
    /**
     * Maps each channel name from the channel array to its version string. A repeated channel
     * keeps the last version, and entries pile up across requests because the static map is never
     * cleared.
     */
    private static Map<String, String> adChannel = new HashMap<>();
    private SharedPreUtils spUtils;
    
    /**
     * Clears returnData and binds SharedPreUtils, but leaves every other static field as the last
     * request set it.
     */
    public OnlineParameterRequest() {
        returnData = null;
        spUtils = SharedPreUtils.getInstance();
    }
    
    private volatile static OnlineParameterRequest sInstance;
    
    /**
     * Lazy double-checked singleton in which the volatile field publishes the fully built instance
     * to other threads. The public constructor can still create separate instances, and they share
     * the same static state.
     */
    public static OnlineParameterRequest getInstance() {
        if (sInstance == null) {
            synchronized (OnlineParameterRequest.class) {
                if (sInstance == null) {
                    sInstance = new OnlineParameterRequest();
                }
            }
        }
        return sInstance;
    }
    
    /**
     * 自己的线上参数请求
     */
    public void initRequest() {
        
        String params = "";
        // Sends an empty parameter body and keeps the raw response in returnData for decryption.
        returnData = HttpRequest.sendPost("http://api.params.example/zsjh/granddream/com.quarolor.wmlsdq", params);
        
        // Any exception, such as a missing data object or a malformed nested JSON string, is
        // caught and printed, so parsing stops there and earlier assignments remain.
        try {
            String result = EncryptionAES.Decrypt(returnData);
            Log.d("json", "result:" + result);
            JSONObject jsonObject = new JSONObject(result);
            JSONObject data = jsonObject.optJSONObject("data");
            
            leadingIn = data.optString("导量设置").trim();
            webUrl = data.optString("网页链接").trim();
            isWebOpen = data.optString("网页链接开关").trim();
            
            splash = data.optString("开屏设置").trim();
            // The splash setting is kept in the static field and also persisted under SplashSet.
            spUtils.putString("SplashSet",data.optString("开屏设置").trim());
            alert = data.optString("弹窗开").trim();
            alertSet = data.optString("开启弹窗渠道").trim();
            // Splits on a literal '|', so "a|b|c" gives three entries and an empty alert gives one
            // empty entry.
            alertText = alert.split("\\|");
            alertList = alertSet.split("\\|");
            
            // The ad settings arrive as a JSON string inside data and are parsed a second time. A
            // missing key yields "", new JSONObject then throws, and the remaining steps are
            // skipped.
            JSONObject adType = new JSONObject(data.optString("广告设置"));
    
            // optInt yields 0 for a missing key, and the switches treat 0 as off.
            spUtils.putInt("AdType",adType.optInt("adType"));
            spUtils.putInt("SplashAD",adType.optInt("splashAd"));
            
            JSONObject gdtAdParam = new JSONObject(data.optString("广点通参数"));
            spUtils.putString("GDT_APP_ID",gdtAdParam.optString("appId"));
            spUtils.putString("GDT_NATIVE_AD_ID",gdtAdParam.optString("nativeId"));
            
            JSONArray datas = new JSONArray(data.optString("广告渠道"));
            for (int i = 0; i < datas.length(); i++) {
                JSONObject ob = datas.optJSONObject(i);
                String channel = ob.optString("channel").trim();
                // After the loop adVersion holds the version of the last array entry.
                adVersion = ob.optString("version").trim();
                adChannel.put(channel, adVersion);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * True only when adChannel has a VIVOMarket entry whose '|'-separated versions include exactly
     * "1.1". For example, "1.0|1.1" gives true and "1.10" gives false.
     */
    private boolean chargeAdIsOpen() {
        boolean isopen = false;
        Iterator<Map.Entry<String, String>> iterator = adChannel.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> en = iterator.next();
            if (en.getKey().equals("VIVOMarket")) {
                String[] adversionlist = en.getValue().split("\\|");
                if (adversionlist.length > 0) {
                    for (int i = 0; i < adversionlist.length; i++) {
                        if ("1.1".equals(adversionlist[i])) {
                            isopen = true;
                        }
                    }
                }
            }
        }
        return isopen;
    }
    
    /**
     * Returns null rather than an empty array, both before initRequest and when the split produced
     * nothing.
     */
    public static String[] getAlertList() {
        if (alertList != null && alertList.length > 0) {
            return alertList;
        }
        return null;
    }
    
    public static String getWebUrl() {
        return webUrl;
    }
    
    /**
     * The web link counts as on for any non-empty value other than "0", and null before
     * initRequest counts as off.
     */
    public boolean isOpenWeb() {
        
        return !(isWebOpen == null || "".equals(isWebOpen) || isWebOpen.equals("0"));
        
    }
    
    /**
     * Only a stored SplashAD of 1 lets the VIVOMarket version check decide. Any other value,
     * including the 0 default, returns false.
     */
    public boolean SplashADSwitch() {
        if(spUtils.getInt("SplashAD",0) == 1) {
            return chargeAdIsOpen();
        }else {
            return false;
        }
        
    }
    
    /**
     * On only for the exact value "1", while null or empty means off.
     */
    public boolean LeadingInSwitch() {
        return (leadingIn != null && !"".equals(leadingIn)) ? "1".equals(leadingIn) : false;
    }
    
    public boolean AlertSwitch() {
        // Any non-empty alert defers to the VIVOMarket version check.
        return (alert != null && !"".equals(alert)) ? chargeAdIsOpen() : false;
    }
    
    public String setAlert() {
        // Maps the empty default to null for callers.
        return (!"".equals(alert)) ? alert : null;
    }
    
    public boolean isEvaluateAlert() {
        
        // True only when alert splits into exactly three pieces, for example "t|x|y".
        return (!"".equals(alert)) && alertText.length == 3;
    }
    
    public String getAlertText() {
        // Returns the first '|' piece, and alertText stays null until initRequest has split the
        // alert.
        return alertText[0];
    }
    
    public int getAdType() {
        // Keeps a stored AdType of 1 or 2 and maps every other value, including the 0 default, to
        // 0.
        return spUtils.getInt("AdType",0) == 1 ? 1 : spUtils.getInt("AdType",0) == 2 ? 2 : 0;
    }
    
    public String getGdtAppId() {
        return spUtils.getString("GDT_APP_ID");
    }
    
    public String getGdtNativeAdId() {
        return spUtils.getString("GDT_NATIVE_AD_ID");
    }
    
}
