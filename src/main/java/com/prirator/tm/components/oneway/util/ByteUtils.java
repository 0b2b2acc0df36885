package com.prirator.tm.components.oneway.util;

/**
 * Big-endian conversions between int and bytes.
 */
public class ByteUtils {
    private ByteUtils() {
    }

    public static byte[] int2byte(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * Reads the bytes as one big-endian number; from more than 4 bytes the last 4 remain, and no
     * bytes give 0.
     */
    public static int byte2int(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    public static String toBinaryString(int value) {
        return Integer.toBinaryString(value);
    }
}
