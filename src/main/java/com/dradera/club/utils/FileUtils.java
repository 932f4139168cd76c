/*
 * Image file helpers: wraps a File as a file-scheme Uri, and builds a timestamped JPEG path inside
 * a given directory.
 */
package com.dradera.club.utils;

import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {
	/**
	 * 获取文件Uri
	 */
	public static Uri getOutFileUri(File file) {
		return Uri.fromFile(file);
	}

	public static String getFilePath(String path) {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "IMG_" + timeStamp + ".jpg";
		path = path + File.separator;
		return path + imageFileName;
	}
}
