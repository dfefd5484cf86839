/*
 * Encodes text as a QR code with ZXing and paints the module matrix into an ARGB bitmap. It can
 * draw a centred logo on top, then writes the result to a PNG file and reports success as a
 * boolean.
 */
package com.garrilor.android.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/*
 * 生成二维码图片(可带中间logo)
 */
public class QRCodeUtil {
	
	/*
	 * @return 生成并保存到filePath成功时为true
	 */
	public static boolean createQRImage(String content, int width, int height, Bitmap logo, String filePath){
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Level H tolerates the most damage, which keeps the code readable beneath the logo.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// Quiet zone of one module.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Set modules become opaque black and the rest opaque white, stored row-major
					// at y*width+x.
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			if (logo != null) {
				// logo占二维码的1/5
				Canvas canvas = new Canvas(bitmap);
				// Scaling around the centre shrinks the logo, drawn centred at its own size, to a
				// fifth of the width: width 500 with a 200px logo gives scale 0.5 and a 100px
				// logo.
				float scale = width / 5f / logo.getWidth();
				canvas.scale(scale, scale, width / 2f, height / 2f);
				canvas.drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
			}
			FileOutputStream out = new FileOutputStream(filePath);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return ok;
		} catch (Exception e) {
			// Any encoding or file error returns false.
			e.printStackTrace();
			return false;
		}
	}

}
