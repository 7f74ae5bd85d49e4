/*
 * Turns stored file keys into full URLs by putting the storage base URL in front of any key that
 * does not start with "http". Null or empty keys give null. For example, "a.jpg" becomes the base
 * followed by "a.jpg".
 */
package com.quadanix.mobileservice.util;

import android.net.Uri;
import android.text.TextUtils;

public class UriUtil {
    public static Uri parseFileUri(String fileKey){
        if (TextUtils.isEmpty(fileKey)) {
            return null;
        }
        if (!fileKey.startsWith("http") && !fileKey.startsWith("https")) {
            fileKey = "https://storage.example/files/" + fileKey;
        }
        return Uri.parse(fileKey);
    }

    public static String toFileUrl(String key){
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (!key.startsWith("http") && !key.startsWith("https")) {
            key = "https://storage.example/files/" + key;
        }
        return key;

    }
}
