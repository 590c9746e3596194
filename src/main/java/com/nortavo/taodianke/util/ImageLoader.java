/*
 * Builder-style Picasso loader. ImageRequest collects the context, url, target view and circle
 * flag. build wraps it in an ImageLoader, and load sends a single Picasso request that adds
 * CircleTransform when circle is set.
 */
package com.nortavo.taodianke.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads a picture into an ImageView with Picasso, optionally cropped to a circle:
 * new ImageLoader.ImageRequest(context).circle(true).imageView(iv).url(url).build().load().
 */
public class ImageLoader {

    private final ImageRequest request;

    /**
     * Private, so instances come only from ImageRequest.build.
     */
    private ImageLoader(ImageRequest request) {
        this.request = request;
    }

    public void load() {
        RequestCreator creator = Picasso.with(request.context)
                .load(TextUtils.isEmpty(request.url) ? null : request.url);
        if (request.circle) {
            // A new CircleTransform per load; its fixed key keeps cache entries shared.
            creator.transform(new CircleTransform());
        }
        creator.into(request.imageView);
    }

    public static class ImageRequest {
        private final Context context;
        private String url;
        private ImageView imageView;
        /**
         * circle defaults to false, so images stay uncropped unless asked.
         */
        private boolean circle;

        public ImageRequest(Context context) {
            this.context = context;
        }

        public ImageRequest url(String url) {
            this.url = url;
            return this;
        }

        public ImageRequest imageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public ImageRequest circle(boolean circle) {
            this.circle = circle;
            return this;
        }

        public ImageLoader build() {
            return new ImageLoader(this);
        }
    }
}
