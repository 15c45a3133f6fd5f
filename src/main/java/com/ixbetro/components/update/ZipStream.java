package com.ixbetro.components.update;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads the comment that UpdateHelper.writeApk leaves at the end of an APK: the comment bytes
 * followed by their length as a little-endian short.
 */
public class ZipStream {

	private final RandomAccessFile raf;

	public ZipStream(RandomAccessFile raf) {
		this.raf = raf;
	}

	/**
	 * Trusts the last two bytes of any file; no zip structure is checked.
	 */
	public String getComment() throws IOException {
		long length = raf.length();
		if (length < 2) {
			return "";
		}
		byte[] lenBytes = new byte[2];
		raf.seek(length - 2);
		raf.readFully(lenBytes);
		// Example: the end bytes 0x2C 0x01 give 300 bytes of comment just before them.
		int commentLength = (lenBytes[0] & 0xff) | ((lenBytes[1] & 0xff) << 8);
		// A length of 0, or one longer than the file holds, yields "".
		if (commentLength == 0 || commentLength > length - 2) {
			return "";
		}
		byte[] comment = new byte[commentLength];
		raf.seek(length - 2 - commentLength);
		raf.readFully(comment);
		return new String(comment, "UTF-8");
	}
}
