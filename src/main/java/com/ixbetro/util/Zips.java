/*
 * Compresses and decompresses zlib-format byte arrays with java.util.zip, moving output through a
 * 2048-byte buffer into a growing stream. Each method creates its own Inflater or Deflater and
 * ends it after the loop. On a caught error, a method logs it and returns the input array itself.
 */
package com.ixbetro.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * zlib
 */
public class Zips {
	/**
	 * 解压
	 */
	public static byte[] decompress(byte[] data) {
		Inflater decompresser = new Inflater();
		decompresser.reset();
		decompresser.setInput(data);

		// The output stream starts at the input size and grows as needed.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
		try {
			byte[] buf = new byte[2048];
			while (!decompresser.finished()) {
				int has = decompresser.inflate(buf);
				// a truncated input, or one that wants a preset dictionary, gives nothing more
				if (has == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
					throw new DataFormatException("incomplete zlib data");
				}
				bos.write(buf, 0, has);
			}
			// This is reached only when the inflater has finished, so data is replaced with the
			// complete output.
			data = bos.toByteArray();
		} catch (Exception e) {
			// on failure the input is returned unchanged
			e.printStackTrace();
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// end releases the inflater's native memory, and it runs after both success and a caught
		// failure.
		decompresser.end();
		return data;
	}

	/**
	 * 压缩
	 */
	public static byte[] compress(byte[] data) {
		Deflater compresser = new Deflater();
		compresser.reset();
		compresser.setInput(data);
		// finish tells the deflater that no more input follows, so finished() becomes true once
		// all compressed output has been drained.
		compresser.finish();

		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
		try {
			byte[] buf = new byte[2048];
			while (!compresser.finished()) {
				// deflate can return 0 while output is still pending, so the loop keeps calling it
				// until finished() is true.
				int has = compresser.deflate(buf);
				bos.write(buf, 0, has);
			}
			data = bos.toByteArray();
		} catch (Exception e) {
			// on failure the input is returned unchanged
			e.printStackTrace();
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		compresser.end();
		return data;
	}

}
