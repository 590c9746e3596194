/*
 * Makes unique cache paths for shared images and writes bitmaps to them as JPEG.
 */
package com.nortavo.taodianke.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nortavo.taodianke.AppApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Files for the images that are shared.
 */
public class ShareImageUtils {

    /**
     * A new .jpg path in the "share" folder of the external cache dir (the internal cache dir
     * when there is no external storage). The file itself is not created.
     */
    public static String createShareImagePath() {
        Context context = AppApplication.getInstance();
        // This is null when external storage is unavailable, so the internal cache dir takes over.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "share");
        // The result of mkdirs is ignored, and it returns false when the folder already exists.
        dir.mkdirs();
        // A random UUID gives a new name on each call, so shared files don't overwrite each other.
        return new File(dir, "share_" + UUID.randomUUID() + ".jpg").getAbsolutePath();
    }

    public static void saveBitmapAsJpeg(Bitmap bitmap, String path) throws FileNotFoundException {
        // Throws FileNotFoundException when the path cannot be opened, for example when its folder
        // is missing.
        FileOutputStream out = new FileOutputStream(path);
        try {
            // Quality 100, the highest; the boolean result of compress is not checked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                // A failed close is only logged, so the method still returns normally.
                Logger.logError("saveBitmapAsJpeg close: " + e);
            }
        }
    }
}
