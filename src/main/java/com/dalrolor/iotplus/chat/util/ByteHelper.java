package com.dalrolor.iotplus.chat.util;

/**
 * 字节工具类
 *
 */
public final class ByteHelper {

    /**
     * 构造工具类
     */
    private ByteHelper() {

    }

    /**
     * 字节转换
     *
     * @param s 16位数据
     * @return 字节数组
     */
    public static final byte[] toBytes(short s) {
        return toBytes(s, new byte[2], 0);
    }

    /**
     * 字节转换
     *
     * @param s      16位数据
     * @param b      缓冲区
     * @param offset 位置
     * @return 字节数组
     */
    public static final byte[] toBytes(short s, byte[] b, int offset) {
        int value = s;
        for (int i = 0; i < 2; i++) {
            // Big-endian: the high byte is written first, so 0x1234 becomes {0x12, 0x34}. The
            // buffer must hold offset + 2 bytes.
            b[offset + i] = (byte) ((value >> (8 * (1 - i))) & 0xFF);
        }
        return b;
    }

    /**
     * 字节转换
     *
     * @param i 32位数据
     * @return 字节数组
     */
    public static final byte[] toBytes(int i) {
        return toBytes(i, new byte[4], 0);
    }

    /**
     * 字节转换
     *
     * @param i      32位数据
     * @param b      缓冲区
     * @param offset 位置
     * @return 字节数组
     */
    public static final byte[] toBytes(int i, byte[] b, int offset) {
        // The sign is removed by the & 0xFF mask on each byte, so -1 becomes {0xFF, 0xFF, 0xFF,
        // 0xFF}.
        long value = i;
        for (int n = 0; n < 4; n++) {
            b[offset + n] = (byte) ((value >> (8 * (3 - n))) & 0xFF);
        }
        return b;
    }

    /**
     * 字节转换
     *
     * @param l 64位数据
     * @return 字节数组
     */
    public static final byte[] toBytes(long l) {
        return toBytes(l, new byte[8], 0);
    }

    /**
     * 字节转换
     *
     * @param l      64位数据
     * @param b      缓冲区
     * @param offset 位置
     * @return 字节数组
     */
    public static final byte[] toBytes(long l, byte[] b, int offset) {
        long value = l;
        for (int i = 0; i < 8; i++) {
            // Big-endian: byte 0 takes bits 63..56 and byte 7 takes bits 7..0.
            b[offset + i] = (byte) ((value >> (8 * (7 - i))) & 0xFF);
        }
        return b;
    }

    /**
     * 字节转换
     *
     * @param s 16进制字符串
     * @return 字节数组
     */
    public static final byte[] toBytes(String s) {
        // Two hex characters make one byte, and an odd trailing character is dropped. For example
        // "0aff" becomes {0x0A, 0xFF}. A non-hex character gives -1 from Character.digit and
        // throws nothing.
        int len = s.length() / 2;
        byte[] b = new byte[len];
        int p = 0;
        for (int i = 0; i < len; i++) {
            b[i] = (byte) ((Character.digit(s.charAt(p++), 16) << 4) |
                    (Character.digit(s.charAt(p++), 16)));
        }
        return b;
    }

    /**
     * 转换字节
     *
     * @param bytes 字节数组
     * @return 16位整型
     */
    public static final short toShort(byte[] bytes) {
        return toShort(bytes, 0);
    }

    /**
     * 转换字节
     *
     * @param bytes  字节数组
     * @param offset 位置
     * @return 16位整型
     */
    public static final short toShort(byte[] bytes, int offset) {
        // The & 0xFF masks stop sign extension from the low byte, so {0xFF, 0xFE} gives -2.
        return (short) (((bytes[offset] & 0xFF) << 8) + (bytes[offset + 1] & 0xFF));
    }

    /**
     * 转换字节
     *
     * @param b 字节数组
     * @return 32位整型
     */
    public static final int toInt(byte[] b) {
        return toInt(b, 0);
    }

    /**
     * 转换字节
     *
     * @param b      字节数组
     * @param offset 位置
     * @return 32位整型
     */
    public static final int toInt(byte[] b, int offset) {
        int i = 0;
        for (int n = 0; n < 4; n++) {
            // Same big-endian order as toBytes(int), so {0x00, 0x00, 0x01, 0x00} gives 256.
            i += (b[offset + n] & 0xFF) << ((3 - n) * 8);
        }
        return i;
    }

    /**
     * 转换字节
     *
     * @param bytes 字节数组
     * @return 字符串
     */
    public static final String toHexString(byte[] bytes) {
        int len = bytes.length;
        StringBuilder builder = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            // Output is lowercase. A single digit is padded, so 0x0A becomes "0a" and every byte
            // takes exactly two characters.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() < 2) {
                builder.append(0);
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * 对比字节
     *
     * @param b1 字节数组1
     * @param b2 字节数组2
     * @return {@code true} 是 {@code false} 否
     */
    public static final boolean compare(byte[] b1, byte[] b2) {
        int len = b1.length;
        if (len != b2.length) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            if (b1[i] != b2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * 字节打印
     *
     * @param bytes 字节数组
     * @return 字符串
     */
    public static final String toPrintString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Values are signed decimals, each preceded by a space, so 0xFF prints as " -1".
            builder.append(" ").append(b);
        }
        return builder.toString();
    }
}
