/*
 * Builder-style Picasso loader like ImageLoader, but with an optional square resize instead of a
 * circle crop. ImageRequest collects the context, url, target view and size, build wraps it, and
 * load makes one Picasso request.
 */
package com.nortavo.taodianke.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads a picture into an ImageView with Picasso:
 * new ImageRequest(context).url(url).into(imageView).size(300).build().load().
 */
public class ImageUtil {

    private final ImageRequest request;

    /**
     * Private, so instances come only from ImageRequest.build.
     */
    private ImageUtil(ImageRequest request) {
        this.request = request;
    }

    public void load() {
        // An empty url loads nothing and just clears the view.
        RequestCreator creator = Picasso.with(request.context)
                .load(TextUtils.isEmpty(request.url) ? null : request.url);
        if (request.size > 0) {
            // Picasso's centerCrop needs a target size, so both are set together. A size of 0 or
            // less leaves the picture at its own size.
            creator.resize(request.size, request.size).centerCrop();
        }
        creator.into(request.imageView);
    }

    public static class ImageRequest {
        private final Context context;
        private String url;
        private ImageView imageView;
        /**
         * Stays 0 unless size is called, which means no resize.
         */
        private int size;

        public ImageRequest(Context context) {
            this.context = context;
        }

        public ImageRequest url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Only records the view; nothing loads until build().load().
         */
        public ImageRequest into(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        /**
         * Decodes the picture to size x size pixels (centre crop).
         */
        public ImageRequest size(int size) {
            this.size = size;
            return this;
        }

        public ImageUtil build() {
            return new ImageUtil(this);
        }
    }
}
