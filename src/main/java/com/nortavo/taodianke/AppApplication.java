/*
 * Keeps the one Application object for code that has no Context. At start-up it also sets up the
 * shared image loader and two sets of display options, which the adapters read from static fields,
 * and then starts the push channel.
 */
package com.nortavo.taodianke;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nortavo.taodianke.push.PushChannel;

/**
 * The application: keeps the instance for the context-free preference calls and sets up the
 * image loaders that the adapters share.
 */
public class AppApplication extends Application {

    /**
     * Set at the start of onCreate and stays null until the application has been created.
     */
    private static AppApplication instance;

    public static ImageLoader imageLoader;
    public static DisplayImageOptions displayOptions;
    public static DisplayImageOptions imageOptions;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // The loader is initialised before getInstance is used to display anything, so this call
        // comes first; the loading picture covers loading and failure in displayOptions, while
        // imageOptions uses it only for an empty URI.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.img_loading)
                .showImageOnFail(R.mipmap.img_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.img_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // the push channel (a host service's stand-in) brings the group robot's messages
        PushChannel.start(this);
    }
}
