/*
 * Scrambles bytes in place by XOR with the key's characters, cycling through them by position.
 * Since XOR undoes itself, encode and decode are the same operation, and both return the input
 * array.
 */
package com.prirator.android.studyfun.sdk.support;

public class BitEncrypt {

	public static byte[] decode(byte[] encodes, String decryptKey)
	{
		return codec(encodes, decryptKey);
	}

	public static byte[] encode(byte[] encodes, String decryptKey)
	{
		return codec(encodes, decryptKey);
	}
	
	private static byte[] codec(byte[] encodes, String decryptKey) {
		
		// Null or empty input is returned unchanged. The key must be non-empty, or the modulo
		// divides by zero.
		if (null == encodes || encodes.length == 0)
		{
			return encodes;
		}
		
		int encodeslength = encodes.length;
		for (int j = 0; j < encodeslength; j++) {
			// With a 3-character key, byte 4 is XORed with character 1.
			encodes[j] = (byte) (encodes[j] ^ decryptKey
					.charAt(j % decryptKey.length()));
		}
		return encodes;
	}

}
