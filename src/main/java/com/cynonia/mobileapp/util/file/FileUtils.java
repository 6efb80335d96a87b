/*
 * Resolves the app's folders on external storage and deletes files or whole folder trees. Each
 * getter passes its path through made, which creates the folder if missing and returns the path
 * unchanged. Paths are joined as strings, so the slashes callers pass decide the result.
 */
package com.cynonia.mobileapp.util.file;

import android.os.Environment;

import java.io.File;

/**
 * 存储卡上的文件目录与文件操作：应用的根目录、分享图片、发布图片、语音等子目录，
 * 以及删除文件和整个目录。取目录的方法会先把目录建好。
 */
public class FileUtils {

	/** 应用在存储卡上的根目录名 */
	private static final String APP_DIR = "cynonia";

	/**
	 * Read once at construction, while the static methods call sdPath each time.
	 */
	private final String SDPATH;

	public FileUtils() {
		SDPATH = sdPath();
	}

	/** 存储卡根路径，以"/"结尾 */
	public String getSDPATH() {
		return SDPATH;
	}

	private static String sdPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	/** 在存储卡根下建目录（如 "SaSaImage/"） */
	public static File createSDDir(String dirName) {
		File dir = new File(sdPath() + dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 在应用根目录下建目录（如 "/sasa/"） */
	public static File createSDDir2(String dirName) {
		// getDirPath has no trailing slash, so dirName needs a leading one: "/sasa/" gives the
		// sasa folder under the app root.
		File dir = new File(getDirPath() + dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 应用根目录，不以"/"结尾 */
	public static String getDirPath() {
		return made(sdPath() + APP_DIR);
	}

	/** 第三方分享时暂存缩略图的目录 */
	public static String getThirdSharingPath() {
		return made(getDirPath() + "/share");
	}

	/** 发布图片的暂存目录 */
	public static String getImagePublishPath() {
		return made(getDirPath() + "/publish");
	}

	/** 图片滤镜处理的暂存目录 */
	public static String getGPUImagePath() {
		return made(getDirPath() + "/gpu");
	}

	/** 消息正文里图片的缓存目录，以"/"结尾，直接接文件名 */
	public static String getHtmlImagePath() {
		return made(getDirPath() + "/html") + "/";
	}

	/** 收到的语音、图片文件：按发送人分目录存放 */
	public String getVoice2File1aPath(String frompfid, String filename) {
		// Creates the sender's folder, not the file.
		return made(getDirPath() + "/voice/" + frompfid) + "/" + filename;
	}

	/** 删除一个文件 */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		// Only regular files are removed; a folder or a missing path gives false.
		return file.isFile() && file.delete();
	}

	/** 删除目录及其中的全部内容 */
	public static boolean deleteFileDrid(String path) {
		if (path == null) {
			return false;
		}
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		if (!file.exists()) {
			return false;
		}
		// Children are deleted first because a folder must be empty to delete. Their results are
		// ignored, so the return reflects only the top entry.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	private static String made(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}
}
