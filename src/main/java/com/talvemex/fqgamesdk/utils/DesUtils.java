/*
 * Encrypts a string with DES in CBC mode with PKCS5 padding, using the caller's key and a fixed
 * IV, and returns the ciphertext as Base64 text.
 */
package com.talvemex.fqgamesdk.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtils {
    // 加密向量
    private static byte[] ivBytes = new byte[]{1, 2, 3, 4, 5, 6, 7, 8};

    // 加密
    public static String encrypt(String encryptString, String encryptKey) throws Exception {
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        // Key and plaintext bytes come from the platform default charset. Because the IV is fixed,
        // the same key and text always give the same output.
        SecretKeySpec desKey = new SecretKeySpec(encryptKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, desKey, iv);
        byte[] encryptData = cipher.doFinal(encryptString.getBytes());
        return Base64Utils.encode(encryptData);
    }
}
