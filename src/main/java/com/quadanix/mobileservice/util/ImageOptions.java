package com.quadanix.mobileservice.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.quadanix.mobileservice.R;

/**
 * Display options for the image loader.
 */
public class ImageOptions {

    /**
     * The loader's defaults: cached in memory and on disk, decoded as RGB_565.
     */
    public static DisplayImageOptions getDefaultOptions() {
        // RGB_565 takes two bytes per pixel against four for ARGB_8888, at the cost of
        // transparency.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * The defaults with the default portrait shown while loading and for a missing or failed
     * avatar.
     */
    public static DisplayImageOptions avatarOptions() {
        // cloneFrom copies the cache and decode settings, so avatars keep them too.
        return new DisplayImageOptions.Builder()
                .cloneFrom(getDefaultOptions())
                .showImageOnLoading(R.drawable.rc_default_portrait)
                .showImageForEmptyUri(R.drawable.rc_default_portrait)
                .showImageOnFail(R.drawable.rc_default_portrait)
                .build();
    }
}
