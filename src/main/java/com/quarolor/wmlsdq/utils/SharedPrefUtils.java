/*
 * Static helpers that read, write and remove typed values in private SharedPreferences, opening
 * the file by name through the given Context on each call. Overloads without a file argument use
 * the fixed default file, and those with writeFile target the named file. Each write goes through
 * an Editor and commit, which stores synchronously and blocks the caller. String arrays are stored
 * as one '#'-joined string and split again on read.
 */
package com.quarolor.wmlsdq.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {

    /**
     * Default file name used by every overload that takes no file argument, including getSPEditor.
     */
    private final static String file = "SpicyEyesSP";
    /**
     * MODE_PRIVATE restricts the files to this app.
     */
    private static final int MODE = Context.MODE_PRIVATE;


    // 读取数据
    public static String readStringFromSP(Context ctx, String key) {
        SharedPreferences MyPreferences = ctx.getSharedPreferences(file, MODE);
        // A missing key reads as the empty string.
        String values = MyPreferences.getString(key, "");
        return values;
    }

    // 读取数据
    public static String readStringFromSP(Context ctx,String writeFile, String key) {
        SharedPreferences MyPreferences = ctx.getSharedPreferences(writeFile, MODE);
        // Same lookup in the named file, where missing keys also read as empty.
        String values = MyPreferences.getString(key, "");
        return values;
    }

    // 读取数据
    public static int readIntFromSP(Context ctx, String key,
                                    int defaultValue) {
        SharedPreferences MyPreferences = ctx.getSharedPreferences(file, MODE);
        // defaultValue is returned for a missing key, and a key stored under another type throws
        // ClassCastException.
        int value = MyPreferences.getInt(key, defaultValue);
        return value;
    }

    // 读取数据
    public static int readIntFromSP(Context ctx, String writeFile, String key,
                                    int defaultValue) {
        SharedPreferences MyPreferences = ctx.getSharedPreferences(writeFile, MODE);
        int value = MyPreferences.getInt(key, defaultValue);
        return value;
    }

    public static long readLongFromSP(Context ctx, String key, long defValue) {
        SharedPreferences MyPreferences = ctx.getSharedPreferences(file, MODE);
        return MyPreferences.getLong(key, defValue);
    }

    // 读取数据
    public static long readLongFromSP(Context ctx, String writeFile, String key, long defValue) {
        SharedPreferences MyPreferences = ctx.getSharedPreferences(writeFile, MODE);
        return MyPreferences.getLong(key, defValue);
    }

    public static boolean readBooleanFromSP(Context ctx, String key,
                                            boolean defaultValue) {
        SharedPreferences MyPreferences = ctx.getSharedPreferences(file, MODE);
        boolean value = MyPreferences.getBoolean(key, defaultValue);
        return value;
    }

    // 读取数据
    public static boolean readBooleanFromSP(Context ctx, String writeFile, String key,
                                            boolean defaultValue) {
        SharedPreferences MyPreferences = ctx.getSharedPreferences(writeFile, MODE);
        boolean value = MyPreferences.getBoolean(key, defaultValue);
        return value;
    }

    // 读取数据
    public static String[] readStringArrayToSp(Context ctx, String key) {
        // Splits on '#', so a stored "a#b#" reads back as [a, b] because split drops trailing
        // empty strings. A missing key gives [""], one empty element rather than an empty array,
        // and an element that itself contains '#' comes back as two elements.
        String regularEx = "#";
        SharedPreferences MyPreferences = ctx.getSharedPreferences(file,
                MODE);
        String values = MyPreferences.getString(key, "");
        String[] value = values.split(regularEx);
        return value;
    }

    /**
     * Appends '#' after each element, so {"a","b"} becomes "a#b#". A null or empty array writes
     * nothing and leaves any earlier value under the key in place.
     */
    public static void writeStringArrayToSp(Context ctx, String key,
                                            String[] values) {
        String regularEx = "#";
        String str = "";

        if (values != null && values.length > 0) {
            for (String value : values) {
                str += value;
                str += regularEx;
            }
            SharedPreferences.Editor sp = getSPEditor(ctx);
            sp.putString(key, str);
            sp.commit();
        }
    }

    // 写入数据
    public static void writeStringToSP(Context ctx, String key, String value) {
        // Writes to the default file through getSPEditor.
        SharedPreferences.Editor sp = getSPEditor(ctx);
        sp.putString(key, value);
        sp.commit();
    }

    // 写入数据
    public static void writeStringToSP(Context ctx, String writeFile, String key, String value) {
        // Builds its own editor on the named file instead of using the default one.
        SharedPreferences.Editor sp = ctx.getSharedPreferences(writeFile, MODE).edit();
        sp.putString(key, value);
        sp.commit();
    }

    // 写入数据
    public static void writeIntToSP(Context ctx, String key, int value) {
        SharedPreferences.Editor sp = getSPEditor(ctx);
        sp.putInt(key, value);
        sp.commit();
    }

    // 写入数据
    public static void writeIntToSP(Context ctx, String writeFile, String key, int value) {
        SharedPreferences.Editor sp = ctx.getSharedPreferences(writeFile, MODE).edit();
        sp.putInt(key, value);
        sp.commit();
    }

    // 写入数据
    public static void writeLongToSP(Context ctx, String key, long value) {
        SharedPreferences.Editor sp = getSPEditor(ctx);
        sp.putLong(key, value);
        sp.commit();
    }

    // 写入数据
    public static void writeLongToSP(Context ctx, String writeFile, String key, long value) {
        SharedPreferences.Editor sp = ctx.getSharedPreferences(writeFile, MODE).edit();
        sp.putLong(key, value);
        sp.commit();
    }

    // 写入数据
    public static void writeBooleanToSP(Context ctx, String key, boolean value) {
        SharedPreferences.Editor sp = getSPEditor(ctx);
        sp.putBoolean(key, value);
        sp.commit();
    }

    // 写入数据
    public static void writeBooleanToSP(Context ctx, String writeFile, String key, boolean value) {
        SharedPreferences.Editor sp = ctx.getSharedPreferences(writeFile, MODE).edit();
        sp.putBoolean(key, value);
        sp.commit();
    }

    // 删除数据
    public static void deleteDataToSP(Context ctx, String writeFile, String key) {
        // Removes one key from the named file, and a key that is not present changes nothing.
        SharedPreferences.Editor sp = ctx.getSharedPreferences(writeFile, MODE).edit();
        sp.remove(key);
        sp.commit();
    }

    // 删除数据
    public static void deleteAll(Context ctx,String writeFile) {
        SharedPreferences.Editor sp = ctx.getSharedPreferences(writeFile, MODE).edit();
        // clear removes every key in the named file, not only the keys this class wrote.
        sp.clear();
        sp.commit();
    }

    /**
     * Always edits the default file; the writeFile overloads open their own editor instead.
     */
    private static SharedPreferences.Editor getSPEditor(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(file, MODE);
        return sp.edit();
    }

}
