/*
 * Resolves paths beginning with "/" against the external storage root and reads and writes whole
 * files. getFile, getDirectory and getUri all go through getFileFromPath, so every relative path
 * ends up under that root. getFile and getUri create the missing parent directories, and
 * getDirectory creates the directory itself. saveBitmap builds on getDirectory to write a JPEG
 * into the images directory. getPathFromUri maps a file Uri or a media-store content Uri back to a
 * path. Failures come back as null or an empty string, not as exceptions.
 */
package com.pelletia.jxhd.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类<br>
 * 以“/”开头的路径（如 /jxhd/cache.apk、/jxhd/images/）都在手机外部存储的根目录下。
 */
public class FileUtils {

	// 图片保存目录
	private static final String IMAGES_DIR = "/jxhd/images/";

	/**
	 * 外部存储下的文件，不创建任何目录
	 * @param path 以“/”开头的相对路径
	 * @return 文件
	 */
	public static File getFileFromPath(String path) {
		// new File(parent, child) joins the two even though the child starts with a slash, so
		// "/jxhd/cache.apk" becomes the storage root followed by /jxhd/cache.apk. Nothing is
		// created on disk here.
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/**
	 * 外部存储下的文件，上级目录不存在时创建
	 * @param path 以“/”开头的相对路径，如 /jxhd/cache.apk
	 * @return 文件
	 */
	public static File getFile(String path) {
		File file = getFileFromPath(path);
		File parent = file.getParentFile();
		// Only the parent directories are created, never the file itself, which the caller opens
		// or writes later.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return file;
	}

	/**
	 * 外部存储下的目录，不存在时创建
	 * @param path 以“/”开头的相对路径，如 /jxhd/images/
	 * @return 目录
	 */
	public static File getDirectory(String path) {
		File dir = getFileFromPath(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 外部存储下文件的Uri（如拍照时图片的保存位置），上级目录不存在时创建
	 * @param path 以“/”开头的相对路径
	 * @return 文件Uri
	 */
	public static Uri getUri(String path) {
		return Uri.fromFile(getFile(path));
	}

	/**
	 * 由Uri得到文件的绝对路径
	 * @param context 上下文
	 * @param uri file:// 或媒体库的 content:// Uri
	 * @return 文件路径，得不到时为null
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		// A file Uri already carries the path, so only a content Uri needs a query.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String path = null;
			// The query asks for the single DATA column; a null cursor or an empty result leaves
			// path null.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
				cursor.close();
			}
			return path;
		}
		return null;
	}

	/**
	 * 把图片以JPEG格式保存到 /jxhd/images/ 目录
	 * @param bitmap 图片
	 * @return 保存的文件路径，失败时为空串
	 */
	public static String saveBitmap(Bitmap bitmap) {
		// The file name is the current millisecond clock with a .jpg suffix, so each save normally
		// gets a new file in the images directory.
		File file = new File(getDirectory(IMAGES_DIR), System.currentTimeMillis()
				+ ".jpg");
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// compress returns false when encoding fails, and quality 100 is the highest JPEG
			// quality; the empty string signals failure to the caller.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				return "";
			}
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			// Closing in finally runs on every path, including the early empty-string return after
			// a failed compress.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取文本文件（UTF-8）
	 * @param path 文件的绝对路径
	 * @return 文件内容，读取失败时为空串
	 */
	public static String readTextFile(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The file is read in 4096-byte chunks into memory and decoded only once at the end,
			// so a multibyte UTF-8 character split across two chunks still decodes correctly.
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 写入文本文件（UTF-8，覆盖原内容）
	 * @param text 文本
	 * @param path 文件的绝对路径
	 */
	public static void writeTextFile(String text, String path) {
		OutputStream out = null;
		try {
			// A FileOutputStream opened without append truncates an existing file, which is why
			// the text replaces the old content.
			out = new FileOutputStream(path);
			out.write(text.getBytes("UTF-8"));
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
