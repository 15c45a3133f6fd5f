/*
 * Deletes a file or a directory tree, removing children depth first before each directory itself.
 */
package com.talnolor.shell.utils;

import java.io.File;

public class DeleteDirectory {
	// 递归删除目录下的所有文件及子目录下所有文件
	public static boolean deleteDirectory(String sPath) {
		return deleteDir(new File(sPath));
	}
	
	private void doDeleteEmptyDir(String dir) {
		boolean success = (new File(dir)).delete();
		if (success) {
			System.out.println("Successfully deleted empty directory: " + dir);
		} else {
			System.out.println("Failed to delete empty directory: " + dir);
		}
	}
	
	private static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				// The first failed child stops the walk and returns false; entries already deleted
				// stay gone and the rest stay in place.
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}
}
