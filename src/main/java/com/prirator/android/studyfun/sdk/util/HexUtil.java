/*
 * Renders a byte array as lowercase hex, two digits per byte, optionally joined by a separator.
 */
package com.prirator.android.studyfun.sdk.util;

public class HexUtil {

	public static String asHex(byte buf[]) {
		return HexUtil.asHex(buf, null);
	}

	public static String asHex(byte buf[], String separator) {
		StringBuilder strbuf = new StringBuilder();
		for (int i = 0; i < buf.length; i++) {
			String tmpStr = Integer.toHexString(buf[i] & 0xff);
			// The mask maps signed bytes to 0–255, so -1 becomes "ff". Values below 16, such as
			// 10, get a leading zero: "0a".
			if ((buf[i] & 0xff) < 16)
				strbuf.append('0');
			strbuf.append(tmpStr);
			// The separator goes only between bytes, never after the last one.
			if (separator != null && i < buf.length - 1) {
				strbuf.append(separator);
			}
		}
		return strbuf.toString();
	}

}
