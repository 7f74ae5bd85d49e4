/*
 * Gets an image from the camera or the gallery for a FragmentActivity and returns its file path
 * through ResultCallback. openCamera and openGallery ask for a runtime permission through
 * RxPermissions, then let ImageUtils start an activity for a result. The host must forward its
 * onActivityResult here. That call either starts a crop, when a crop size is set, and waits for
 * the crop result, or resolves the image's path and passes it to the callback. cameraUri and
 * cropUri carry the pending image from launch to result, and the activity is held weakly until
 * ON_DESTROY.
 */
package com.quadanix.mobileservice.util.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.blankj.utilcode.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.lang.ref.WeakReference;

public class CameraHelper {
    /**
     * The codes that ImageUtils passes to startActivityForResult.
     */
    static final int REQUEST_TAKE_PHOTO = 101;
    static final int REQUEST_PICK_PHOTO = 102;
    /**
     * Comes back for a crop started from either a captured or a picked photo; the image to deliver
     * is then cropUri.
     */
    static final int REQUEST_CROP_PHOTO = 100;

    /**
     * Built from the activity in the constructor and reused for both permission requests.
     */
    private final RxPermissions rxPermissions;
    /**
     * Cleared at ON_DESTROY, after which withActivity skips every action.
     */
    private WeakReference<FragmentActivity> activityRef;

    // 存储拍照后的图片
    private Uri cameraUri;
    /**
     * The output Uri of the most recent crop request, read when REQUEST_CROP_PHOTO returns.
     */
    private Uri cropUri;
    private int aspectX;
    private int aspectY;
    /**
     * Chooses between cropping first and delivering the image straight away.
     */
    private boolean hasCropSize;

    /**
     * While null, results are dropped and no path lookup runs.
     */
    private ResultCallback callback;

    public CameraHelper(final FragmentActivity activity) {
        activityRef = new WeakReference<>(activity);
        rxPermissions = new RxPermissions(activity);
        final Lifecycle lifecycle = activity.getLifecycle();
        // The observer clears the reference and then removes itself, so it runs at most once.
        lifecycle.addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void onDestroy() {
                activityRef.clear();
                lifecycle.removeObserver(this);
            }
        });
    }

    /**
     * Disposes the permission subscription at ON_DESTROY, so a late grant never reaches a
     * destroyed activity.
     */
    private AutoDisposeConverter<Boolean> destroyScope(FragmentActivity activity) {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity, Lifecycle.Event.ON_DESTROY));
    }

    /**
     * 裁剪图库里面拾取的图片
     */
    private void cropPickedPhoto(Intent data, FragmentActivity activity) {
        // Replaces cropUri with the new output, which onActivityResult reads when the crop
        // returns.
        cropUri = ImageUtils.cropImage(activity, data.getData(), aspectX, aspectY);
    }

    /**
     * 将裁剪的图片通过{@link ResultCallback}返回给调用者
     */
    private void deliverResult(final Uri imageUri) {
        if (callback != null) {
            withActivity(activity -> deliverResult(imageUri, activity));
        }
    }

    private void deliverResult(Uri imageUri, FragmentActivity activity) {
        // getFilePath can return null, for example for an unknown scheme or a missing data column,
        // and that null is passed on to success.
        callback.success(ImageUtils.getFilePath(activity, imageUri));
    }

    private void withActivity(Consumer<FragmentActivity> action) {
        if (activityRef == null)
            return;
        FragmentActivity activity = activityRef.get();
        if (activity != null) {
            action.accept(activity);
        }
    }

    private static void launchGalleryPicker(FragmentActivity activity, Boolean granted) throws Exception {
        ImageUtils.pickImage(activity);
    }

    /**
     * 裁剪拍照后的图片
     */
    private void cropCapturedPhoto(FragmentActivity activity) {
        cropUri = ImageUtils.cropImage(activity, cameraUri, aspectX, aspectY);
    }

    /**
     * The Uri is kept to be cropped or delivered when REQUEST_TAKE_PHOTO comes back; null if
     * storage was unavailable. Without the camera permission the camera is not opened.
     */
    private void launchCamera(FragmentActivity activity, Boolean granted) throws Exception {
        // When the permission is denied, cameraUri keeps whatever value it held before.
        if (granted) {
            cameraUri = ImageUtils.captureImage(activity);
        }
    }

    private void requestGalleryPermission(FragmentActivity activity) {
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .as(destroyScope(activity))
                .subscribe(granted -> launchGalleryPicker(activity, granted));
    }

    private void requestCameraPermission(FragmentActivity activity) {
        rxPermissions.request(Manifest.permission.CAMERA)
                .as(destroyScope(activity))
                .subscribe(granted -> launchCamera(activity, granted));
    }

    /**
     * 设置裁剪大小
     */
    public void setCropSize(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        // A zero in either value turns cropping off: (4, 3) gives true, (1, 0) gives false.
        this.hasCropSize = aspectX * aspectY != 0;
    }

    /**
     * 调用在FragmentActivity中重写{{@link FragmentActivity#onActivityResult(int, int, Intent)}}方法中，调用这个方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Uri imageUri = null;
        switch (requestCode) {
            // A file Uri in the photo directory, or the source Uri itself when no file path was
            // found for it.
            case REQUEST_CROP_PHOTO:
                imageUri = cropUri;
                break;
            case REQUEST_TAKE_PHOTO:
                if (cameraUri == null) {
                    ToastUtils.showShort("获取图片失败，请重新选择图片！");
                    return;
                }
                // The crop result comes back later as REQUEST_CROP_PHOTO, so nothing is delivered
                // yet.
                if (hasCropSize) {
                    withActivity(this::cropCapturedPhoto);
                    return;
                }
                // A file Uri, so getFilePath reads its path directly.
                imageUri = cameraUri;
                break;
            case REQUEST_PICK_PHOTO:
                if (data == null) {
                    ToastUtils.showShort("获取图片失败，请重新选择图片！");
                    return;
                }
                if (hasCropSize) {
                    withActivity(activity -> cropPickedPhoto(data, activity));
                    return;
                }
                // Usually a content Uri, which getFilePath resolves through the media data column.
                imageUri = data.getData();
                break;
            // Request codes that belong to other callers pass through untouched.
            default:
                return;
        }
        deliverResult(imageUri);
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * 打开摄像头
     */
    public void openCamera() {
        // Does nothing once the activity is gone; otherwise the camera starts only after the
        // permission result.
        withActivity(this::requestCameraPermission);
    }

    /**
     * 打开图库
     */
    public void openGallery() {
        // The picker starts when the storage permission request completes.
        withActivity(this::requestGalleryPermission);
    }

    /**
     * 当图片被返回时调用这个接口方法
     */
    public interface ResultCallback {
        /**
         * 图片获取成功时调用
         *
         * @param imagePath 图片的文件路径
         */
        void success(String imagePath);
    }

}
