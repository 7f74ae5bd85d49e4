/*
 * Displays images through Universal Image Loader. Keys without a known scheme get a fixed storage
 * base URL put in front, and a null key is treated as empty. Calls without options use the shared
 * defaults.
 */
package com.quadanix.mobileservice.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.quadanix.mobileservice.R;

public class ImageLoaderUtil {
    /**
     * Shared defaults. ARGB_4444 uses 2 bytes per pixel, half of ARGB_8888. Images are cached on
     * disk and in memory, and the same portrait drawable shows while loading, for an empty key and
     * on failure. Corners are rounded with radius 10.
     */
    private static DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.ARGB_4444)
            .cacheOnDisk(true)//设置下载的图片是否缓存在存储卡中
            .cacheInMemory(true)//设置下载的图片是否缓存在内存中
            .showImageForEmptyUri(R.drawable.rc_default_portrait)
            .showImageOnFail(R.drawable.rc_default_portrait)
            .showImageOnLoading(R.drawable.rc_default_portrait)
            .displayer(new RoundedBitmapDisplayer(10))
            .build();

    public static void displayImage(String imageUrl, ImageView imageView) {
        displayImage(imageUrl, new ImageViewAware(imageView), null, null, null);
    }

    public static void displayImage(String imageUrl, ImageAware imageAware, DisplayImageOptions options, ImageLoadingListener imageLoadingListener, ImageLoadingProgressListener imageLoadingProgressListener) {
        if (imageUrl == null){
            imageUrl = "";
        }
        String uri = imageUrl;
        if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://") && !imageUrl.startsWith("file://") && !imageUrl.startsWith("content://") && !imageUrl.startsWith("assets://") && !imageUrl.startsWith("drawable://")) {
            uri = "https://storage.example/files/" + imageUrl;
        }

        if (options == null) {
            options = OPTIONS;
        }

        ImageLoader.getInstance().displayImage(uri, imageAware, options, imageLoadingListener, imageLoadingProgressListener);
    }
}
