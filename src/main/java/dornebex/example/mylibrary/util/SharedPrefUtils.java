/*
 * Static wrappers over Android SharedPreferences that read and write String, int, long and boolean
 * values. Each type has two forms: one uses the class's fixed file and one takes a file name.
 * Readers return the caller's default, or "" for strings, when a key is absent. Writers and
 * deleters open an editor, apply one change and save it with commit. Deletion exists only in the
 * file-name form, and every file is opened in private mode.
 */
package dornebex.example.mylibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {


    /**
     * Private mode keeps these preference files to the calling app.
     */
    private static final int MODE = Context.MODE_PRIVATE;
    private static final String file = "BiQuGeNovelSP";


    /***************** Getter Method in SharedPreferences *****************/
    /**
     * 从SharedPreferences中读取String型数据
     */
    public static String readStringFromSP(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(file, MODE);
        // A missing key reads as "", so callers can't tell an absent key from a stored empty
        // string.
        String value = sp.getString(name, "");
        return value;
    }
    /**
     * Same lookup against the named file; a file that was never written just yields defaults.
     */
    public static String readStringFromSP(Context context,String writeFile, String name) {
        SharedPreferences sp = context.getSharedPreferences(writeFile, MODE);
        String value = sp.getString(name, "");
        return value;
    }
    /**
     * 从SharedPreferences中读取int型数据
     */
    public static int readIntFromSP(Context ctx, String key, int defaultValue) {
        SharedPreferences MyPreferences = ctx.getSharedPreferences(file, MODE);
        // defaultValue comes back only when the key is absent. A key stored under another type
        // makes SharedPreferences throw ClassCastException.
        int value = MyPreferences.getInt(key, defaultValue);
        return value;
    }
    public static int readIntFromSP(Context ctx,String writeFile, String key, int defaultValue) {
        SharedPreferences MyPreferences = ctx.getSharedPreferences(writeFile, MODE);
        int value = MyPreferences.getInt(key, defaultValue);
        return value;
    }
    /**
     * 从SharedPreferences中读取long型数据
     */
    public static long readLongFromSP(Context ctx, String key, long defaultValue) {
        SharedPreferences MyPreferences = ctx.getSharedPreferences(file, MODE);
        return MyPreferences.getLong(key, defaultValue);
    }
    public static long readLongFromSP(Context ctx,String writeFile, String key, long defaultValue) {
        SharedPreferences MyPreferences = ctx.getSharedPreferences(writeFile, MODE);
        return MyPreferences.getLong(key, defaultValue);
    }
    /**
     * 从SharedPreferences中读取Boolean型数据
     */
    public static boolean readBooleanFromSP(Context ctx, String key, boolean defaultValue) {
        SharedPreferences MyPreferences = ctx.getSharedPreferences(file, MODE);
        boolean value = MyPreferences.getBoolean(key, defaultValue);
        return value;
    }
    public static boolean readBooleanFromSP(Context ctx,String writeFile, String key, boolean defaultValue) {
        SharedPreferences MyPreferences = ctx.getSharedPreferences(writeFile, MODE);
        boolean value = MyPreferences.getBoolean(key, defaultValue);
        return value;
    }

    /***************** Setter Method ****************/
    /** 向SharedPreferences中写入数据 */
    /**
     * 向SharedPreferences中写入String类型数据
     */
    public static void writeStringToSP(Context ctx, String key, String value) {
        SharedPreferences.Editor editor = getSPEditor(ctx);
        editor.putString(key, value);
        // commit writes synchronously on the calling thread and returns whether it succeeded; that
        // result is dropped here and in every writer below.
        editor.commit();
    }
    public static void writeStringToSP(Context ctx, String writeFile,String key, String value) {
        // Builds the editor from the named file directly, since getSPEditor is fixed to the
        // default file.
        SharedPreferences.Editor editor = ctx.getSharedPreferences(writeFile,MODE).edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * 向SharedPreferences中写入int类型数据
     */
    public static void writeIntToSP(Context ctx, String key, int value) {
        SharedPreferences.Editor editor = getSPEditor(ctx);
        editor.putInt(key, value);
        editor.commit();
    }
    public static void writeIntToSP(Context ctx, String writeFile,String key, int value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(writeFile,MODE).edit();
        editor.putInt(key, value);
        editor.commit();
    }
    /**
     * 向SharedPreferences中写入long类型数据
     */
    public static void writeLongToSP(Context ctx, String key, long value) {
        SharedPreferences.Editor editor = getSPEditor(ctx);
        editor.putLong(key, value);
        editor.commit();
    }
    public static void writeLongToSP(Context ctx, String writeFile,String key, long value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(writeFile,MODE).edit();
        editor.putLong(key, value);
        editor.commit();
    }
    /**
     * 向SharedPreferences中写入boolean类型数据
     */
    public static void writeBooleanToSP(Context ctx, String key, boolean value) {
        SharedPreferences.Editor editor = getSPEditor(ctx);
        editor.putBoolean(key, value);
        editor.commit();
    }
    public static void writeBooleanToSP(Context ctx, String writeFile,String key, boolean value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(writeFile,MODE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    /**
     * 向SharedPreferences中删除一个数据
     */
    public static void deleteDataToSP(Context ctx, String writeFile,String key) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(writeFile,MODE).edit();
        // Removing a key that isn't there leaves the file unchanged.
        editor.remove(key);
        editor.commit();
    }
    /**
     * 向SharedPreferences中删除所有数据
     */
    public static void deleteAll(Context ctx, String writeFile) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(writeFile,MODE).edit();
        // Clears every key in the named file only; the default file is untouched unless its name
        // is passed here.
        editor.clear();
        editor.commit();
    }
    /** 打开SP的写入器 */
    private static SharedPreferences.Editor getSPEditor(Context ctx) {
        // Shared by the default-file writers, so they target the same file the default-file
        // readers use.
        return ctx.getSharedPreferences(file, MODE).edit();
    }
}
