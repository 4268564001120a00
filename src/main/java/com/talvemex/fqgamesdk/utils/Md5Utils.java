package com.talvemex.fqgamesdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 生成MD5摘要、Hex编码。
 */
public class Md5Utils {

    /**
     * 用来将字节转换成 16 进制表示的字符
     */
    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 获取字符串MD5值
     *
     * @param msg 字符串
     * @return the md5 value
     */
    public static String md5HexOfString(String msg) {
        // getBytes() uses the platform default charset, so non-ASCII text hashes to whatever bytes
        // that charset gives. A null msg throws. An empty string returns null rather than a hash.
        return md5HexOfBytes(msg.getBytes());
    }

    /**
     * 获取字节数组MD5值
     *
     * @param b 字节数组
     * @return the md5 value
     */
    public static String md5HexOfBytes(byte[] b) {
        byte[] md5Content = md5Digest(b);
        return toHex(md5Content);
    }

    /**
     * Gets the MD5 digest from a byte array.
     *
     * @param b byte array. return MD5 digest; return null for any exception.
     * @return md5bytes
     */
    public static byte[] md5Digest(byte[] b) {
        return digest(b, "MD5");
    }

    /**
     * Gets the digest from a byte array. by a specific algorithm.
     *
     * @param b byte array.
     * @param algorithm the algorithm, "MD5", "SHA-1", "SHA-256", ... cf
     *              {@link MessageDigest}
     * @return md5bytes
     */
    private static byte[] digest(byte[] b, String algorithm) {
        // Null or zero-length input returns null instead of the MD5 of no bytes. Callers must
        // handle null.
        if (b == null || b.length <= 0) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(b);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将字节数组转成大写十六进制字符串
     *
     * @param b 字节数组 return 大写十六进制字符串
     * @return String
     */
    private static String toHex(byte[] b) {

        if (b == null) {
            return null;
        }
        int len = b.length;
        if (len <= 0) {
            return null;
        }
        // Two uppercase hex characters per byte, so a 16-byte MD5 digest becomes 32 characters.
        char[] ch = new char[len * 2];
        for (int i = 0, j = 0; i < len; i++) {
            // The byte is sign-extended to int before the shift, so the 0x0F mask is what keeps
            // only the high nibble. For example, byte 0xAB (-85) yields 'A' then 'B'.
            ch[j++] = HEX_DIGITS[(b[i] >>> 4) & 0x0F];
            ch[j++] = HEX_DIGITS[b[i] & 0x0F];
        }
        return new String(ch);
    }

}
