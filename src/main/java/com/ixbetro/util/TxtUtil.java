/*
 * Reads the whole file into memory as UTF-8 text, and I/O errors pass to the caller.
 */
package com.ixbetro.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TxtUtil {

	public static String readTxt(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
