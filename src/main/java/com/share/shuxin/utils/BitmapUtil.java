/*
 * Builds derived bitmaps for display: rounded-corner and circular crops drawn through a PorterDuff
 * SRC_IN mask, Drawable-to-Bitmap conversion, size-aware decoding from files, and a blur. The
 * decoders first read only the image bounds to pick a power-of-two sample size before decoding
 * pixels. The blur copies the image into an int array and runs a separable box blur over it
 * through the private helpers.
 */
package com.share.shuxin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * 图片处理工具类
 * 
 * Every method returns a new bitmap (the source is left untouched) or null when the source is null
 * or the work fails (e.g. out of memory); callers fall back to a default image.
 */
public class BitmapUtil {

	/** 圆角半径占短边的比例 */
	private static final float ROUND_CORNER_RATIO = 0.1f;

	/**
	 * 圆角图片，半径为短边的十分之一
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// e.g. a 200x100 image gets a corner radius of 10 px.
			float roundPx = Math.min(width, height) * ROUND_CORNER_RATIO;
			Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, width, height);
			RectF rectF = new RectF(rect);
			paint.setAntiAlias(true);
			// Clears the new bitmap to fully transparent so the area outside the mask stays
			// see-through.
			canvas.drawARGB(0, 0, 0, 0);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
			// SRC_IN keeps source pixels only where the mask drawn just before is opaque, which
			// cuts the corners away.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
			return output;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * 圆形图片，取中间的正方形裁成圆
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int side = Math.min(width, height);
			// Centres the square crop: a 300x200 image gives side 200, left 50 and top 0, so
			// columns 50 to 250 are kept.
			int left = (width - side) / 2;
			int top = (height - side) / 2;
			Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint();
			Rect src = new Rect(left, top, left + side, top + side);
			Rect dst = new Rect(0, 0, side, side);
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, src, dst, paint);
			return output;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * Drawable转Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			// A BitmapDrawable hands back its own bitmap, not a copy.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without a size report -1, so they are drawn into a 1x1 bitmap.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 按需要的尺寸解码图片：采样率取2的幂，解码后宽高都不小于requiredSize（图片本身更小时原样解码）
	 */
	public static Bitmap decodeFile(File f, int requiredSize) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(f.getAbsolutePath(), o);
		int width = o.outWidth;
		int height = o.outHeight;
		int scale = 1;
		// Halves while both sides stay at least requiredSize: 1000x800 with 200 gives scale 2
		// (500x400), then 4 (250x200), and stops because 125 < 200.
		while (width / 2 >= requiredSize && height / 2 >= requiredSize) {
			width /= 2;
			height /= 2;
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		try {
			return BitmapFactory.decodeFile(f.getAbsolutePath(), o2);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * 长边超过maxSize时缩小到长边等于maxSize，否则原样解码
	 */
	public static Bitmap decodeFileIfLargeThenMaxSize(File f, int maxSize) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), o);
		int longSide = Math.max(o.outWidth, o.outHeight);
		try {
			if (longSide <= maxSize) {
				return BitmapFactory.decodeFile(f.getAbsolutePath());
			}
			// Sample down by powers of two while the long side stays above maxSize, then scale the
			// rest of the way exactly.
			int scale = 1;
			// With a long side of 3000 and maxSize 800, 1500 >= 800 gives scale 2 and 750 < 800
			// stops, so the decode comes out about 1500 px long.
			while (longSide / (scale * 2) >= maxSize) {
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			Bitmap sampled = BitmapFactory.decodeFile(f.getAbsolutePath(), o2);
			if (sampled == null) {
				return null;
			}
			int sampledLong = Math.max(sampled.getWidth(), sampled.getHeight());
			if (sampledLong <= maxSize) {
				return sampled;
			}
			// Continuing that example, the ratio 800/1500 brings the long side to exactly 800;
			// Math.max keeps a very thin side at least 1 px.
			float ratio = (float) maxSize / sampledLong;
			int w = Math.max(1, Math.round(sampled.getWidth() * ratio));
			int h = Math.max(1, Math.round(sampled.getHeight() * ratio));
			Bitmap scaled = Bitmap.createScaledBitmap(sampled, w, h, true);
			// createScaledBitmap can return the same object when the size is unchanged, and that
			// object must not be recycled.
			if (scaled != sampled) {
				sampled.recycle();
			}
			return scaled;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * 模糊处理（两遍盒式模糊，近似高斯模糊）
	 * 
	 * @param radius 模糊半径，小于1时原样复制
	 */
	public static Bitmap setImgFuzzy(Bitmap bitmap, int radius) {
		if (bitmap == null) {
			return null;
		}
		try {
			// A mutable ARGB_8888 copy, so the source bitmap is never changed.
			Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			if (output == null || radius < 1) {
				return output;
			}
			int w = output.getWidth();
			int h = output.getHeight();
			int[] pix = new int[w * h];
			output.getPixels(pix, 0, w, 0, 0, w, h);
			int[] tmp = new int[w * h];
			// Each pass blurs rows from pix into tmp, then columns from tmp back into pix, so the
			// result always ends in pix; running the box blur twice brings its shape closer to a
			// Gaussian.
			for (int pass = 0; pass < 2; pass++) {
				boxBlurHorizontal(pix, tmp, w, h, radius);
				boxBlurVertical(tmp, pix, w, h, radius);
			}
			output.setPixels(pix, 0, w, 0, 0, w, h);
			return output;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static void boxBlurHorizontal(int[] in, int[] out, int w, int h, int r) {
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			// window [x - r, x + r], edges clamped
			for (int i = -r; i <= r; i++) {
				// The window starts centred on x = 0 with out-of-range indices clamped, so edge
				// pixels count more than once: with r = 1 and a row 10, 20, 30 the sum is 10 + 10
				// + 20 = 40 and out[0] = 13.
				int p = in[row + clamp(i, w)];
				// The unsigned shift keeps alpha in 0..255 instead of sign-extending it.
				sa += (p >>> 24);
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			int div = 2 * r + 1;
			for (int x = 0; x < w; x++) {
				out[row + x] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				// Slides the window one pixel: the leftmost value leaves and the next one enters;
				// in the example 10 leaves and 30 enters, the sum becomes 60 and out[1] = 20.
				int pOut = in[row + clamp(x - r, w)];
				int pIn = in[row + clamp(x + r + 1, w)];
				sa += (pIn >>> 24) - (pOut >>> 24);
				sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				sb += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	private static void boxBlurVertical(int[] in, int[] out, int w, int h, int r) {
		for (int x = 0; x < w; x++) {
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -r; i <= r; i++) {
				// Same running-sum scheme as the horizontal pass, walking down one column in
				// row-major steps of w.
				int p = in[clamp(i, h) * w + x];
				sa += (p >>> 24);
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			int div = 2 * r + 1;
			for (int y = 0; y < h; y++) {
				out[y * w + x] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				int pOut = in[clamp(y - r, h) * w + x];
				int pIn = in[clamp(y + r + 1, h) * w + x];
				sa += (pIn >>> 24) - (pOut >>> 24);
				sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				sb += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}

	private static int clamp(int i, int size) {
		// Repeats the first or last pixel for indices off either end.
		return i < 0 ? 0 : (i >= size ? size - 1 : i);
	}
}
