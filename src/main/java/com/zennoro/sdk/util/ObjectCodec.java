/*
 * Turns a serializable object into URL-safe text and back. Serialized bytes are mapped one-to-one
 * onto characters with ISO-8859-1, and the result is URL-encoded as UTF-8. Decoding reverses both
 * steps. Null input and any failure both give null.
 */
package com.zennoro.sdk.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Encoder and decoder for binary object
 */
public final class ObjectCodec {

	/**
	 * Encode the object to the serialized string
	 */
	public static String serializeToString(Object obj) {
		String dataStr = null;
		if (obj != null) {
			ByteArrayOutputStream bos = null;
			ObjectOutputStream oos = null;
			try { // Serialize to a byte array
				bos = new ByteArrayOutputStream();
				oos = new ObjectOutputStream(bos);
				oos.writeObject(obj);

				// ISO-8859-1 maps every byte value to exactly one character, so no byte is lost,
				// e.g. 0xE9 becomes 'é'.
				String sTmp = bos.toString("ISO-8859-1");
				// URL-encoding makes the text transport-safe, e.g. 'é' becomes "%C3%A9" and a
				// space becomes "+".
				dataStr = URLEncoder.encode(sTmp, "UTF-8");

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try {
					if (bos != null) {
						bos.close();
					}
					if (oos != null) {
						oos.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return dataStr;
	}

	/**
	 * Decode the string to the binary object
	 */
	public static Object deserializeFromString(String dataStr) {
		Object obj = null;
		if (dataStr != null) {
			ByteArrayInputStream bis = null;
			ObjectInputStream ois = null;
			try { // Deserialize from a byte array
				// The encoding must mirror serializeToString exactly: URL-decode, then turn
				// characters back into bytes with ISO-8859-1.
				String sTmp = URLDecoder.decode(dataStr, "UTF-8");
				bis = new ByteArrayInputStream(sTmp.getBytes("ISO-8859-1"));

				ois = new ObjectInputStream(bis);
				obj = ois.readObject();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try {
					if (ois != null) {
						ois.close();
					}
					if (bis != null) {
						bis.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return obj;
	}

}
