/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding, and exchanges the
 * ciphertext as Base64 without line breaks. Each call builds a fresh Cipher and derives its key
 * through getKey, so decrypt needs a key string whose first eight UTF-8 bytes match the ones used
 * to encrypt. Null input and every exception come back as null.
 */
package com.pritatix.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密(DES/ECB/PKCS5Padding)，密文为Base64(NO_WRAP)
 * 密钥取字符串UTF-8字节的前8位，不足8位补0
 */
public class DesUtil {

    private static final String ALGORITHM = "DES";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /**
     * 加密，失败返回null
     */
    public static String encrypt(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
            // PKCS5 always adds 1 to 8 padding bytes: 5 UTF-8 bytes become one 8-byte block, and 8
            // bytes become two blocks.
            byte[] bytes = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解密，密钥错误或数据无效时返回null
     */
    public static String decrypt(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(key));
            // Bad Base64, a length that is not a multiple of 8, or a padding mismatch from a wrong
            // key all throw here and end in null.
            byte[] bytes = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKey getKey(String key) throws Exception {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        // DESKeySpec reads only the first 8 bytes, so longer keys are silently cut and shorter
        // ones are padded with zero bytes. For example, "abc" becomes its three bytes followed by
        // five zeros.
        if (keyBytes.length < DESKeySpec.DES_KEY_LEN) {
            keyBytes = Arrays.copyOf(keyBytes, DESKeySpec.DES_KEY_LEN);
        }
        DESKeySpec spec = new DESKeySpec(keyBytes);
        return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(spec);
    }
}
