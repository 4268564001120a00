/*
 * Encodes a byte array as Base64 text using the standard alphabet and '=' padding. Each 3 input
 * bytes are packed into a 24-bit int and emitted as four 6-bit characters. A space is added after
 * every 60 output characters.
 */
package com.talvemex.fqgamesdk.utils;

public class Base64Utils {
    private static final char[] BASE64_ALPHABET = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
            'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b',
            'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
            'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', '+', '/'
    };//支持base64的A-Z,a-z,0-9,+,/

    /**
     * A null array throws NullPointerException at content.length. An empty array returns an empty
     * string, because neither the loop nor the tail branches run.
     */
    public static String encode(byte[] content) {
        /*
         * 字节数组的长度
         */
        int len = content.length;

        /*
         * 用于存放最终结果
         */
        StringBuffer sb = new StringBuffer(content.length * 3 / 2);

        /*
         * 每处理完一个单元，充新开始，一个单元，三个字节，24个bit
         */
        int unit = 0;
        // Declared outside the loop so the tail code can see where the full groups stopped;
        // afterwards len - i is 0, 1 or 2.
        int i = 0;

        /*
         * 已输出的单元数，每输出15个单元追加一个空格
         */
        int count = 0;

        /*
         * 64=2^6；对应6个bits，每计算一个单元（即3个字节、24个bit），输出4个6bit对应的字符
         */
        for (; i <= len - 3; i = i + 3) {
            /*
             * &0xff 将有符号的byte转换为无符号值，避免字节首位为1时转换成int后高位全部为1
             */
            unit = (((content[i] & 0xFF) << 16)
                    | ((content[i + 1] & 0xFF) << 8) | (content[i + 2] & 0xFF));

            /*
             * 为了使用需要，把int一个一个字节取出来， 使用方法为：首先将字节肯定与int一个字节的位置关系
             * 取出来之后，再取得每个字节的后6位，每个int后6位的与运算得到每个字节取出来后6位，根据取出来的 6位获取对应BASE64_ALPHABET中的字符
             */
            /*
             * | byte 0 byte 1 byte 2 byte 3 | | 0...0 0..0 0..0 0..0 |
             * &b00000000 &b00000000 &b00111111 | | &00111111 &00000000
             * &00000000 &00000000 |
             */
            sb.append(BASE64_ALPHABET[unit >> 18 & 0x3F]);
            sb.append(BASE64_ALPHABET[unit >> 12 & 0x3F]);
            sb.append(BASE64_ALPHABET[unit >> 6 & 0x3F]);
            sb.append(BASE64_ALPHABET[unit & 0x3F]);
            // count runs 0 to 14, so a space follows every 15th group (60 characters); a length
            // that is an exact multiple of 45 bytes ends with that space.
            if (count >= 14) {
                sb.append(" ");
                count = 0;
            } else {
                count++;
            }
        }
        /*
         * 处理最后末端余下的内容
         */
        if (i == len - 2) {
            // Two bytes left: 0x4D 0x61 gives unit 0x4D6100, indices 19, 22, 4, which makes "TWE"
            // plus one '='.
            unit = (((content[i] & 0xFF) << 16) | ((content[i + 1] & 0xFF) << 8));
            sb.append(BASE64_ALPHABET[unit >> 18 & 0x3F]);
            sb.append(BASE64_ALPHABET[unit >> 12 & 0x3F]);
            sb.append(BASE64_ALPHABET[unit >> 6 & 0x3F]);
            sb.append("=");
        } else if (i == len - 1) {
            // One byte left: 0x4D gives unit 0x4D0000, indices 19 and 16, which makes "TQ" plus
            // "==".
            unit = ((content[i] & 0xFF) << 16);
            sb.append(BASE64_ALPHABET[unit >> 18 & 0x3F]);
            sb.append(BASE64_ALPHABET[unit >> 12 & 0x3F]);
            sb.append("==");
        }
        return sb.toString();
    }

}
