package cynotor.sn.immnavigatorlite;

import java.util.Base64;

/**
 * Images and avatars travel and are stored as Base64 text.
 */
public class ImageCodec {

	static byte[] decode(char[] text) {
		return Base64.getDecoder().decode(new String(text));
	}

	static byte[] decode(String text) {
		return Base64.getDecoder().decode(text);
	}

	static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
