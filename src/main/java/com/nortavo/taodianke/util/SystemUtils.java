/*
 * Holds unrelated helpers. createSquareQrCode encodes text with ZXing's QRCodeWriter into a
 * BitMatrix and copies it pixel by pixel into an ARGB_8888 bitmap. isPackageInstalled asks the
 * PackageManager for a package's info. isListEmpty treats null and empty lists alike.
 */
package com.nortavo.taodianke.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemUtils {

    /**
     * A black-on-white QR code of about size x size pixels, or null if the text cannot be encoded.
     */
    public static Bitmap createSquareQrCode(String content, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A one-module quiet zone instead of ZXing's default of four keeps more of the bitmap for
        // the code.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // The matrix is at least size × size and grows when the code needs more modules, so
            // the bitmap uses the matrix's own width and height.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index: pixel (x, y) sits at y × width + x, which matches setPixels
                    // with stride width.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            Logger.logError("createSquareQrCode: " + e);
            return null;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks only for basic info; NameNotFoundException means the package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
