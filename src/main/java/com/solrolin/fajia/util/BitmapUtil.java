/*
 * Converts between Bitmap objects and Base64 text. Encoding compresses to PNG and may recycle the
 * source; decoding returns null on empty input.
 */
package com.solrolin.fajia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Bitmap与Base64之间的转换工具类
 * 
 */
public class BitmapUtil {
	/**
	 * bitmap数据转换为base64
	 * 
	 * @param bitmap
	 *            位图数据
	 * @param isRecyle
	 *            是否回收图片数据
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap, boolean isRecyle) {

		String result = null;
		ByteArrayOutputStream baos = null;

		try {

			if (bitmap != null) {

				baos = new ByteArrayOutputStream();

				// PNG is lossless, so the quality value of 50 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);

				baos.flush();
				
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
				// written bytes.
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();

				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);

			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			if (baos != null) {

				try {

					baos.flush();
					baos.close();

				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}

		// Recycling happens after encoding, so the bitmap is unusable afterwards.
		if (isRecyle && bitmap != null) {

			bitmap.recycle();

		}

		return result;

	}
	
	/**
	 * base64转bitmap
	 * 
	 * @param base64
	 *           base64
	 * @return
	 */
	public static Bitmap base64ToBitmap(String base64){
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		// Empty decoded input yields null; undecodable bytes also make decodeByteArray return
		// null.
		return bytes.length != 0 ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
	}

}
