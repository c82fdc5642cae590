/*
 * Computes an MSB-first 8-bit CRC with polynomial 0x31 and initial value 0, with no final XOR, and
 * returns it as 0 to 255. The parser compares the result with a frame's check byte.
 */
package com.calmetix.swinger.dl.parse;

public class CRC8 {
    public static int calc(byte[] data) {
        byte crc8;
        int topBit;

        crc8 = 0;
        for (byte b:data){
            crc8 = (byte)(b ^ crc8);
            for (int bit = 8; bit > 0; bit--) {
                topBit = crc8 & 0x80;
                if (topBit > 0) {
                    crc8 = (byte) ((crc8 << 1) ^ 0x31);
                } else {
                    crc8 <<= 1;
                }
            }
        }

        return crc8 & 0xff;
    }
}
