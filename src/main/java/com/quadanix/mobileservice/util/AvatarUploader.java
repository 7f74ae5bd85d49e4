/*
 * Uploads one image file as a multipart form part named "avatar", with file name "avatar". The
 * part's media type is guessed from the file path through the URLConnection file-name map.
 */
package com.quadanix.mobileservice.util;

import com.quadanix.mobileservice.http.ApiServiceFactory;
import com.quadanix.mobileservice.http.rsp.RspFileUpload;

import java.io.File;
import java.net.URLConnection;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

public class AvatarUploader {
    private File file;

    public AvatarUploader(File file) {
        this.file = file;
    }

    private MultipartBody buildAvatarBody() {
        MediaType mediaType = MediaType.parse(URLConnection.getFileNameMap().getContentTypeFor(file.getAbsolutePath()));
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("avatar", "avatar", RequestBody.create(mediaType, file))
                .build();
    }

    public io.reactivex.Observable<RspFileUpload> upload() {
        // The body is built when upload is called, not when the returned Observable is subscribed.
        return ApiServiceFactory.getApiService().uploadFile(buildAvatarBody());
    }
}
