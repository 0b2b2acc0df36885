/*
 * Turns text made of backslash-escaped octal bytes, such as "\344\270", into a string in a named
 * charset; the constants are charset names for callers.
 */
package com.prirator.android.studyfun.util;

import java.io.UnsupportedEncodingException;

public class CharUtils {

    public static final String UNI = "unicode";
    public static final String GBK = "gbk";
    public static final String UTF = "UTF-8";

    /**
     * 把以反斜杠分隔的八进制字节串按指定编码转成字符串
     *
     * @param octString 八进制字节串
     * @param unicode   字符编码
     * @return 转换结果，编码不支持时返回原串
     */
    public static String getOctStringByCodeForm(String octString, String unicode) {
        try {
            String strTargets = octString;
            // Text before the first backslash is skipped, including the empty piece when the input
            // starts with one, which is why the array holds one fewer element than the split.
            String[] splits = strTargets.split("\\\\");
            byte[] data = new byte[splits.length - 1];
            for (int i = 1; i < splits.length; i++) {
                String string = splits[i];
                int result = 0;
                char[] charArray = string.toCharArray();
                // Weights 64, 8 and 1 assume three digits per byte: "344" gives 3*64 + 4*8 + 4 =
                // 228, stored as 228 - 256 = -28. A two-digit group such as "12" is weighted 64
                // and 8, giving 80.
                int baseValue = 64;
                for (char c : charArray) {
                    int value = c - '0';
                    result += baseValue * value;
                    baseValue /= 8;
                }
                if (result >= 128) {
                    result = result - 256;
                }
                data[i - 1] = (byte) result;
            }
            // An unsupported charset name leads to the input being returned unchanged.
            return new String(data, unicode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return octString;
    }
}
