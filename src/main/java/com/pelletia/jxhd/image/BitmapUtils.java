/*
 * Prepares photos for upload. decodeSampledBitmap reads the image size first and then decodes it
 * reduced by a power of two, and readExifRotation turns the EXIF orientation tag into degrees.
 * compressFileToStream decodes, rotates by the angle passed in, then lowers the compression
 * quality in steps until the output fits.
 */
package com.pelletia.jxhd.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片工具：按尺寸采样解码、读取拍照旋转角度、压缩上传用的图片
 */
public class BitmapUtils {

	/**
	 * 解码图片并按2的幂缩小，缩小后宽高仍不小于 reqWidth、reqHeight
	 */
	public static Bitmap decodeSampledBitmap(String path, int reqWidth,
			int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 先只读尺寸
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// The sample size doubles while one more halving still meets both minimums. For 4000x3000
		// with 800x600 requested, 2000x1500 and 1000x750 pass but 500x375 fails, so sampleSize is
		// 4 and the decode is 1000x750.
		while (options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 读取照片EXIF中记录的旋转角度
	 * 
	 * @return 0、90、180或270
	 */
	public static int readExifRotation(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Flipped and transposed orientations, and a missing tag, all count as 0.
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 把图片文件缩小、转正并压缩，得到上传用的数据流
	 * 
	 * @param reqWidth
	 *            缩小后的最小宽度（按2的幂采样）
	 * @param reqHeight
	 *            缩小后的最小高度
	 * @param maxBytes
	 *            压缩后的最大字节数（如102400即100KB），质量从100起每次降10，直到不超过它或降到10
	 * @param rotation
	 *            顺时针旋转的角度，一般为 readExifRotation 的结果
	 */
	public static ByteArrayInputStream compressFileToStream(String path,
			int reqWidth, int reqHeight, Bitmap.CompressFormat format,
			int maxBytes, int rotation) {
		Bitmap bitmap = decodeSampledBitmap(path, reqWidth, reqHeight);
		if (rotation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// createBitmap can return the source itself when nothing changes, so the source is
			// recycled only when a new bitmap was made.
			if (rotated != bitmap) {
				bitmap.recycle();
			}
			bitmap = rotated;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(format, quality, out);
		// With maxBytes 102400, if quality 90 gives 200 KB and 80 gives 95 KB, the loop stops at
		// 80. If even quality 10 is too large, the oversized result at 10 is returned.
		while (out.size() > maxBytes && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(format, quality, out);
		}
		// The bitmap is recycled after its last compress; the stream returned holds its own copy
		// of the bytes.
		bitmap.recycle();
		return new ByteArrayInputStream(out.toByteArray());
	}
}
