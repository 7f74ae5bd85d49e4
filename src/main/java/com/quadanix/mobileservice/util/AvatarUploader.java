package com.quadanix.mobileservice.util;

import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.rsp.XXRspFileUpload;

import java.io.File;
import java.net.URLConnection;

import okhttp3.aa;
import okhttp3.v;
import okhttp3.w;

public class AvatarUploader {
    private File file;

    public AvatarUploader(File file) {
        this.file = file;
    }

    private w buildAvatarBody() {
        // The MIME type is guessed from the file name; an unknown extension gives null and leaves
        // the type unset.
        v mediaType = v.b(URLConnection.getFileNameMap().getContentTypeFor(file.getAbsolutePath()));
        // A multipart form with one part named "avatar" that also uses "avatar" as its file name.
        return new w.a().a(w.e)
                .a("avatar", "avatar", aa.a(mediaType, file))
                .a();
    }

    public io.reactivex.j<XXRspFileUpload> upload() {
        return ApiServiceFactory.getApiService().uploadAvatar(buildAvatarBody());
    }
}
