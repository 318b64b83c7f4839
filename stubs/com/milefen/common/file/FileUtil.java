// Stand-in for the product's common library: file helpers.
package com.milefen.common.file;

import java.io.File;

public class FileUtil {
	public static boolean deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) for (File file : files) deleteDir(file);
		return dir.delete();
	}
	public static boolean mkdir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
