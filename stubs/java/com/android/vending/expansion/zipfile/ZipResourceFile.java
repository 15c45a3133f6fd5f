/*
 * Stand-in for the APK expansion library's ZipResourceFile: a small zip reader over one OBB file.
 */
package com.android.vending.expansion.zipfile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

	private final String path;

	public ZipResourceFile(String path) throws IOException {
		new ZipFile(path).close();
		this.path = path;
	}

	/** The entry's bytes, or null when the file holds no such entry. */
	public InputStream getInputStream(String assetPath) throws IOException {
		try (ZipFile zip = new ZipFile(path)) {
			ZipEntry entry = zip.getEntry(assetPath);
			if (entry == null) {
				return null;
			}
			try (InputStream in = zip.getInputStream(entry)) {
				return new ByteArrayInputStream(in.readAllBytes());
			}
		}
	}
}
