package com.cynonia.mobileapp.util.file;

import java.io.File;
import java.util.Locale;

/**
 * Sizes of files and folders on disk, as the settings screen shows the picture cache.
 */
public class FileSizeUtil {

	private static final long KB = 1024;
	private static final long MB = KB * 1024;
	private static final long GB = MB * 1024;

	/**
	 * The size of the file, or of everything in the folder and its subfolders, in the unit that
	 * fits it (B, KB, MB or GB, one decimal): "0.0B" for a missing or empty path.
	 */
	public static String getAutoFileOrFilesSize(String filePath) {
		long size = 0;
		if (filePath != null) {
			size = sizeOf(new File(filePath));
		}
		return formatFileSize(size);
	}

	/** Bytes of the file, or of the folder's contents. */
	private static long sizeOf(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	/** The byte count in B, KB, MB or GB with one decimal. */
	public static String formatFileSize(long size) {
		if (size < KB) {
			return String.format(Locale.US, "%.1fB", (double) size);
		} else if (size < MB) {
			return String.format(Locale.US, "%.1fKB", (double) size / KB);
		} else if (size < GB) {
			return String.format(Locale.US, "%.1fMB", (double) size / MB);
		}
		return String.format(Locale.US, "%.1fGB", (double) size / GB);
	}
}
