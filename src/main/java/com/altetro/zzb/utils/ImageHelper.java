package com.altetro.zzb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片处理：圆形头像、缩小、压缩、旋转
 */
public class ImageHelper {

	/** 圆形图片（取中间的正方形） */
	public static Bitmap getRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	/** 下载头像，保存为 root/common/head.png（即FileUtils.getHead()），返回图片；先写临时文件再改名，别的界面读不到写了一半的头像 */
	public static Bitmap getHeadImage(Context context, String url, File root) throws Exception {
		File dir = new File(root, "common");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File head = new File(dir, "head.png");
		File part = File.createTempFile("head", ".part", dir);
		if (!FileUtils.downloadFile(part, url) || !part.renameTo(head)) {
			part.delete();
			return null;
		}
		return BitmapFactory.decodeFile(head.getPath());
	}

	/** 读取图片文件，缩小到不超过屏幕宽度 */
	public static Bitmap getBitmapFromFile(Context context, File file) {
		return decodeFile(file.getPath(), 1, DisplayUtil.getScreenWidth(context));
	}

	/** 裁剪后的图片，缩小到不超过屏幕宽度，用于预览 */
	public static Bitmap getMyCropImage(Context context, String path) {
		return decodeFile(path, 1, DisplayUtil.getScreenWidth(context));
	}

	/** 缩小的头像图片 */
	public static Bitmap createSmallImage(String path) {
		return decodeFile(path, 1, 300);
	}

	/** 缩小的图片：长边缩到maxSideLength左右，短边不小于minSideLength */
	public static Bitmap createMyImage(String path, int minSideLength, int maxSideLength) {
		return decodeFile(path, minSideLength, maxSideLength);
	}

	/** 按2的倍数缩小读取：缩小后长边超过maxSide且短边减半后不小于minSide时继续缩小 */
	private static Bitmap decodeFile(String path, int minSide, int maxSide) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		int shortSide = Math.min(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (longSide / sample > maxSide && shortSide / (sample * 2) >= minSide) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** 压缩图片：JPEG质量逐步降低，直到不超过100KB */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() / 1024 > 100 && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}

	/** 图片的旋转角度（EXIF） */
	public static int getBitmapDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 旋转图片 */
	public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
		if (degree == 0) {
			return bm;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}
}
