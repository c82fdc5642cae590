/*
 * Converts between byte arrays and upper-case hex text, two characters per byte, in either
 * direction.
 */
package com.calmetix.frame.parser;

/**
 * Conversions between bytes and hex text, two upper-case characters a byte.
 */
public class HexUtil {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static String encodeHexStr(byte[] data) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking with 0x0F undoes sign extension, so byte -1 becomes "FF" and not a negative
            // index.
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.isEmpty()) return new byte[0];
        // An odd final character is ignored, and a non-hex pair throws NumberFormatException.
        int length = hexString.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
