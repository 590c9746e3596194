// Picasso's Target under its obfuscated name "ac"; replaces com.squareup.a.ac. The t wrapper
// bridges it to a real com.squareup.picasso.Target.
package com.squareup.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ac {
    /** onBitmapLoaded */
    void b(Bitmap bitmap, t.d from);

    /** onBitmapFailed */
    void c(Drawable errorDrawable);

    /** onPrepareLoad */
    void d(Drawable placeHolderDrawable);
}
