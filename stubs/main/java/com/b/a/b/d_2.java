// Thin wrapper that gives the real Universal-Image-Loader 1.9.5 ImageLoader the obfuscated
// names the app calls; replaces com.b.a.b.d_2 (ImageLoader under ProGuard names).
package com.b.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {

    private static final d_2 instance = new d_2();

    private d_2() {
    }

    /** getInstance */
    public static d_2 lZ() {
        return instance;
    }

    /** displayImage */
    public void a(String uri, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    /** clearMemoryCache */
    public void mb() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    /** clearDiskCache */
    public void mc() {
        ImageLoader.getInstance().clearDiskCache();
    }
}
