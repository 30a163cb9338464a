/*
 * Encrypts and decrypts text exchanged with the server using AES in ECB mode with PKCS5 padding
 * under a fixed key built into the class, and carries the ciphertext as Base64. Encrypt writes
 * Base64 with no line breaks. Decrypt's DEFAULT flag also accepts wrapped input. Both use UTF-8
 * and throw on bad Base64, bad padding or a wrong key.
 */
package zsjh.advertising.system.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与服务器交换数据的 AES 加解密，密文为 Base64 文本
 */

public class EncryptionAES {

    private static final String KEY = "zsjhAdSystemKey1"; // 与服务器约定的密钥
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String Encrypt(String content) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(content.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String Decrypt(String content) throws Exception {
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(content, Base64.DEFAULT));
        return new String(decrypted, "UTF-8");
    }

    /**
     * Each call builds a fresh Cipher, so concurrent callers of the static methods never share
     * one; Cipher objects are not thread-safe.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key is the UTF-8 bytes of KEY. AES accepts only 16, 24 or 32 bytes, so a KEY of
        // another length makes init throw.
        cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        return cipher;
    }
}
