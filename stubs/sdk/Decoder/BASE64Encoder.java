/*
 * Stand-in for Decoder.BASE64Encoder, a small Base64 library the app used, which can't be had
 * here. It hands on to java.util.Base64: encode gives the standard Base64 text of the bytes.
 */
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

	/** The bytes as standard Base64 text, with padding. */
	public String encode(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}
}
