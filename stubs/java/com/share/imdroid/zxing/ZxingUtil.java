/*
 * Stand-in for the maker's QR helper (com.share.imdroid.zxing.ZxingUtil), which no registry
 * serves. Written from the app's caller (ui/ActInstallation) with com.google.zxing:core.
 */
package com.share.imdroid.zxing;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ZxingUtil {

	private static final String LOG_TAG = "ZxingUtil";
	private static final int QR_SIZE = 400;

	/**
	 * Encodes content (UTF-8) as a QR code and writes it, black on white, as a JPEG image to
	 * filePath. On failure it logs and writes nothing.
	 */
	public static void createImage(String content, String filePath) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		FileOutputStream out = null;
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
					QR_SIZE, QR_SIZE, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			out = new FileOutputStream(filePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (WriterException e) {
			Log.e(LOG_TAG, "cannot encode " + content, e);
		} catch (IOException e) {
			Log.e(LOG_TAG, "cannot write " + filePath, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, "cannot close " + filePath, e);
				}
			}
		}
	}
}
