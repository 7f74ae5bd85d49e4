/*
 * Static helpers that start the camera, gallery and crop activities and map image Uris to file
 * paths. Each launcher uses CameraHelper's request codes, so its result is routed back through
 * CameraHelper.onActivityResult. Captured photos and crop outputs go into a pictures directory:
 * external app storage when it is mounted, internal storage otherwise. From Android N, file Uris
 * handed to other apps are wrapped by a FileProvider whose authority is the package name plus
 * ".FileProvider". queryDataPath and getFilePath read the media store's data column to turn
 * content Uris into paths.
 */
package com.quadanix.mobileservice.util.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {
    static Bitmap lastBitmap;

    /**
     * Starts the crop activity and returns its output Uri, which the caller keeps until
     * REQUEST_CROP_PHOTO returns.
     */
    public static Uri cropImage(Activity activity, Uri imgUri, int aspectX, int aspectY) {
        // Index 0 is the source to crop and index 1 is where the crop is written.
        Uri[] uris = getCropUris(activity, imgUri);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uris[0], "image/*");
        // Lets the cropping app read the source and write the output through the granted Uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uris[1]);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", aspectX);
        intent.putExtra("outputY", aspectY);
        intent.putExtra("scale", true);// 是否保持比例
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, CameraHelper.REQUEST_CROP_PHOTO);

        return uris[1];
    }

    private static Uri getFileUri(Context context, File file) {
        // For a package named a.b the authority is "a.b.FileProvider", which must match the
        // provider declared by the app.
        return getUriForFile(context, context.getPackageName() + ".FileProvider", file);
    }

    private static Uri getUriForFile(Context context, String provider, File file) {
        // Before N a plain file Uri is returned.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context.getApplicationContext(), provider, file)
                : Uri.fromFile(file);
    }

    private static File getPhotoDir(Context context) {
        File photoDir;
        // When external storage is not mounted, a Pictures folder under internal files is used.
        if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            photoDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            photoDir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // Creates the directory if it is missing but returns it even when that fails, so callers
        // must check exists.
        if (photoDir != null && (photoDir.exists() || photoDir.mkdirs())) {
            Log.d("ImageUtils", "getPhotoDir() called with: photoDir = [" + photoDir.getAbsolutePath() + "]");
        }
        return photoDir;
    }

    public static String queryDataPath(Context context, Uri contentUri) {
        // Returns "" rather than null when no row, no data column or no cursor is found.
        String path = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        //好像是android多媒体数据库的封装接口，具体的看Android文档
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);

        if (cursor != null) {
            try {
                //获得用户选择的图片的索引值
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                //将光标移至开头
                if (column_index > -1 && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    //最后根据索引值获取图片路径
                    path = cursor.getString(column_index);
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    public static void pickImage(Activity activity) {
        Intent intent;
        // Versions below KitKat use the generic content chooser; newer ones pick straight from the
        // external image store.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            //4.4及以上系统使用这个方法处理图片
            intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        // The chooser wraps the picker and its result arrives as REQUEST_PICK_PHOTO.
        activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), CameraHelper.REQUEST_PICK_PHOTO);
    }

    private static Uri[] getCropUris(Activity activity, Uri uri) {
        //得到图片的绝对路径
        String scheme = uri.getScheme();
        String imgPath = null;
        // A content Uri is resolved through the media store, and an empty result falls into the
        // same-Uri branch.
        if (TextUtils.equals(scheme, "content")) {
            imgPath = queryDataPath(activity, uri);
        } else if (TextUtils.equals(scheme, "file")) {
            // The decoded path, so spaces and other escaped characters name the real file.
            imgPath = uri.getPath();
        }
        // A scheme other than content or file, or a content Uri without a file path, gets here;
        // the source Uri is then reused as the crop output too.
        if (TextUtils.isEmpty(imgPath)) {
            return new Uri[]{uri, uri};
        }
        File photoDir = getPhotoDir(activity);
        File imgFile = new File(imgPath);
        // On N and later the source is re-wrapped as a provider Uri for the cropping app.
        Uri imgUri = getFileUri(activity, imgFile);

        String fileName = imgFile.getName();
        File cropFile;
        // lastIndexOf keeps inner dots: "IMG_1.jpg" gives "IMG_1_crop.jpg", "a.b.png" gives
        // "a.b_crop.png" and "photo" gives "photo_crop".
        if (fileName.contains(".")) {
            int index = fileName.lastIndexOf(".");
            String preName = fileName.substring(0, index);
            String surName = fileName.substring(index);
            cropFile = new File(photoDir, preName + "_crop" + surName);
        } else {
            cropFile = new File(photoDir, fileName + "_crop");
        }
        // The output is a plain file Uri in the photo directory, so CameraHelper can read its path
        // directly later.
        Uri cropUri = Uri.fromFile(cropFile);
        return new Uri[]{imgUri, cropUri};
    }

    public static Uri captureImage(Activity activity) {
        File photoDir = getPhotoDir(activity);
        // A null or uncreated directory shows a toast and returns null, which CameraHelper reports
        // as a failed capture.
        if (photoDir == null || !photoDir.exists()) {
            Toast.makeText(activity, "无法保存照片，请检查存储是否可用", Toast.LENGTH_SHORT).show();
            return null;
        }
        // The second-level timestamp names the file, so two captures within one second write to
        // the same file.
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String fileName = "aec_" + time + ".jpg";
        File photoFile = new File(photoDir, fileName);
        Uri photoUri = getFileUri(activity, photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // From N the Uri is a provider Uri, which the camera app can use only with this grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivityForResult(intent, CameraHelper.REQUEST_TAKE_PHOTO);
        // The file Uri of the same file is returned rather than the provider Uri, so its path can
        // be read without a query.
        return Uri.fromFile(photoFile);
    }

    public static String getFilePath(Context context, Uri uri) {
        // 以 file:// 开头的
        // content:// 开头的比如：content://com.android.providers.media.documents/xxx/xxx
        String filePath = null;
        if (uri == null) {
            return filePath;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a bare path.
        if (scheme == null || "file".equals(scheme)) {
            filePath = uri.getPath();
        } else if ("content".equals(scheme)) {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver
                    .query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null) {
                // With no row, or no data column, filePath stays null.
                if (cursor.moveToFirst()) {

                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        filePath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        // Null is also returned for schemes other than file and content.
        return filePath;
    }
}
