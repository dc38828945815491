/*
 * Reads an InputStream fully into a byte array.
 */
package com.calravo.diaosi.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] load(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads in 4 KB chunks; the finally closes the stream even when a read throws.
		byte[] buf = new byte[4096];
		int len;
		try {
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
