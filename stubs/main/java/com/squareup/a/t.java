// Thin wrapper that gives the real Picasso 2.5.2 (com.squareup.picasso) the obfuscated names
// the app calls; replaces com.squareup.a.t (Picasso under ProGuard names).
package com.squareup.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.HashSet;
import java.util.Set;

public class t {

    /** Picasso keeps targets weakly, so the bridges stay here until their load ends. */
    private static final Set<Target> pendingTargets = new HashSet<Target>();

    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    /** with */
    public static t M(Context context) {
        return new t(Picasso.with(context));
    }

    /** load */
    public Request aX(String path) {
        return new Request(picasso.load(path));
    }

    /** LoadedFrom */
    public enum d {
        MEMORY, DISK, NETWORK
    }

    /** RequestCreator */
    public static class Request {
        private final RequestCreator creator;

        Request(RequestCreator creator) {
            this.creator = creator;
        }

        /** resize */
        public Request V(int targetWidth, int targetHeight) {
            creator.resize(targetWidth, targetHeight);
            return this;
        }

        /** placeholder */
        public Request bU(int placeholderResId) {
            creator.placeholder(placeholderResId);
            return this;
        }

        /** error */
        public Request bV(int errorResId) {
            creator.error(errorResId);
            return this;
        }

        /** transform */
        public Request b(Transformation transformation) {
            creator.transform(transformation);
            return this;
        }

        /** into */
        public void b(ImageView target) {
            creator.into(target);
        }

        /** into with a callback */
        public void a(ImageView target, final e callback) {
            creator.into(target, new Callback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onError() {
                    callback.onError();
                }
            });
        }

        /** into a target */
        public void b(final ac target) {
            Target bridge = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    pendingTargets.remove(this);
                    target.b(bitmap, d.valueOf(from.name()));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    pendingTargets.remove(this);
                    target.c(errorDrawable);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    target.d(placeHolderDrawable);
                }
            };
            pendingTargets.add(bridge);
            creator.into(bridge);
        }
    }
}
