/*
 * Saves bitmaps as JPEG files in the app's external pictures folder and empties that folder again.
 * Both methods resolve the folder through the application instance each time they are called.
 */
package com.taltador.carcore.ui.pictureutils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.taltador.carcore.app.CarCoreApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发布图片的临时文件夹（SD卡上本程序的图片目录）。
 */
public class PictureFileUtils {

	private static File getDir() {
		return CarCoreApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	}

	/** 存为 name.jpg，返回绝对路径 */
	public static String saveBitmap(Bitmap bitmap, String name) {
		File dir = getDir();
		// Creates the folder if it is missing; an existing folder is left as is.
		dir.mkdirs();
		File file = new File(dir, name + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On a write failure the caller gets null instead of a path.
			return null;
		}
		return file.getAbsolutePath();
	}

	/** 清空图片目录 */
	public static void deleteDir() {
		File[] files = getDir().listFiles();
		if (files == null) return;
		for (File file : files) {
			// Only direct entries are deleted; a non-empty subfolder is not removed, because
			// File.delete fails on it.
			file.delete();
		}
	}
}
