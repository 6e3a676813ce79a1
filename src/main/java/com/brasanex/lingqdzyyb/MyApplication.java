/*
 * Sets up image loading once per process. onCreate builds one shared set of display options and
 * starts the ImageLoader singleton. Both are kept in static fields for the rest of the app.
 */
package com.brasanex.lingqdzyyb;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {

    public static ImageLoader imageLoader;
    /** 缓存到内存和磁盘的图片显示设置 */
    public static DisplayImageOptions long_options;

    @Override
    public void onCreate() {
        super.onCreate();
        // Shows bill_img both while an image loads and when it fails.
        long_options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.bill_img)
                .showImageOnFail(R.mipmap.bill_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        imageLoader = ImageLoader.getInstance();
        // init must run before any display call goes through imageLoader, and Application.onCreate
        // runs ahead of every activity.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
    }
}
