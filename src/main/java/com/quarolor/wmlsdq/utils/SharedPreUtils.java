/*
 * Gives callers an instance-style wrapper around SharedPrefUtils' static string and int reads and
 * writes. Every call goes through one Context held statically, so init has to run before any put
 * or get.
 */
package com.quarolor.wmlsdq.utils;

import android.content.Context;

/**
 * 线上参数的本地保存，数据经 SharedPrefUtils 写入；应用启动时先调用 init 传入 Context
 */
public class SharedPreUtils {

    private static Context mContext;
    private static final SharedPreUtils sInstance = new SharedPreUtils();

    public static void init(Context context) {
        // Only the application Context is kept, so the static field never holds on to an Activity
        // for the life of the process.
        mContext = context.getApplicationContext();
    }

    public static SharedPreUtils getInstance() {
        return sInstance;
    }

    public void putString(String key, String value) {
        SharedPrefUtils.writeStringToSP(mContext, key, value);
    }

    public String getString(String key) {
        return SharedPrefUtils.readStringFromSP(mContext, key);
    }

    public void putInt(String key, int value) {
        SharedPrefUtils.writeIntToSP(mContext, key, value);
    }

    public int getInt(String key, int defValue) {
        return SharedPrefUtils.readIntFromSP(mContext, key, defValue);
    }
}
