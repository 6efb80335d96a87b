/*
 * Stand-in for Bither's NativeUtil (net.bither.util), a JPEG compressor built on a native libjpeg
 * that no registry serves. Here every call hands on to Bitmap.compress: the picture is written to
 * the file as a JPEG of the given quality (kept within 0..100), its folders made first.
 */
package net.bither.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

	/** Quality used when the caller names none. */
	private static final int DEFAULT_QUALITY = 80;
	/** The longest side of a share thumbnail. */
	private static final int SHARE_SIZE = 150;

	/** Writes the picture to the file as a JPEG of the given quality (0..100). */
	public static void compressBitmap(Bitmap bit, int quality, String fileName, boolean optimize) {
		if (bit == null || fileName == null) {
			return;
		}
		write(bit, Math.max(0, Math.min(100, quality)), fileName);
	}

	/** Writes the picture to the file as a JPEG of the default quality. */
	public static void compressBitmap(Bitmap bit, String fileName, boolean optimize) {
		compressBitmap(bit, DEFAULT_QUALITY, fileName, optimize);
	}

	/**
	 * Writes a share thumbnail: the picture scaled down to fit SHARE_SIZE pixels on its longest
	 * side, as a JPEG of the given quality.
	 */
	public static void saveShareImage(Bitmap bit, int quality, String fileName, boolean optimize) {
		if (bit == null || fileName == null) {
			return;
		}
		int w = bit.getWidth();
		int h = bit.getHeight();
		Bitmap thumb = bit;
		if (w > SHARE_SIZE || h > SHARE_SIZE) {
			float scale = (float) SHARE_SIZE / Math.max(w, h);
			thumb = Bitmap.createScaledBitmap(bit, Math.max(1, Math.round(w * scale)),
					Math.max(1, Math.round(h * scale)), true);
		}
		compressBitmap(thumb, quality, fileName, optimize);
	}

	private static void write(Bitmap bit, int quality, String fileName) {
		File file = new File(fileName);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bit.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
