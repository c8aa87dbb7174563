/*
 * Opens the PictureSelector gallery or camera after a camera-and-storage permission check, and
 * hands the picked or captured media to the caller's OnResultCallbackListener. Each entry point
 * either builds a new permission helper for the given activity or fragment and stores it in the
 * shared field, or delegates to an overload that does. The selector itself is built only inside
 * the lambda passed to checkPermissions. All routes share WeChat-style UI, selectionMode(1),
 * compression at quality 60 and a Glide image engine. They differ in source, in whether crop is
 * on, and in the 1:1 circular crop of the Crop variants.
 */
package com.callatro.aifit.pro.util

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.solretro.modulepermission.permission.CheckCameraAndStoragePermissionUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

class MyPictureSelector private constructor() {

    /**
     * Holds only the helper from the most recent call; every entry point overwrites it, so in this
     * shared singleton a new call replaces whatever helper an earlier call stored.
     */
    private var checkCameraAndStoragePermissionUtils: CheckCameraAndStoragePermissionUtils? = null

    companion object {
        /**
         * With SYNCHRONIZED, the first access from any thread builds exactly one instance, and
         * later reads return that same object; the private constructor leaves this as the only way
         * to get one.
         */
        val instance: MyPictureSelector by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MyPictureSelector()
        }
    }

    /**
     * Delegates with enableCrop false, so the gallery opens without cropping.
     */
    fun openPhoto(activity: AppCompatActivity, listener: OnResultCallbackListener<LocalMedia>) {
        openPhoto(activity, false, listener)
    }

    fun openPhoto(
        activity: AppCompatActivity,
        enableCrop: Boolean,
        listener: OnResultCallbackListener<LocalMedia>
    ) {
        // The helper is built anew on every call, so it always asks from the host making the call.
        checkCameraAndStoragePermissionUtils = CheckCameraAndStoragePermissionUtils(activity)
        checkCameraAndStoragePermissionUtils?.checkPermissions {
            PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .isWeChatStyle(true)
                .selectionMode(1)
                .isCompress(true)
                .compressQuality(60)
                .imageEngine(GlideEngine.createGlideEngine())
                .apply {
                    // Crop is requested only when enableCrop is true; apply returns the same
                    // builder either way, so forResult always receives the base settings, plus
                    // crop with rotation disabled when asked.
                    if (enableCrop) {
                        isEnableCrop(true)
                        rotateEnabled(false)
                    }
                }
                .forResult(listener)
        }
    }

    /**
     * Gallery route with crop fixed on, a 1:1 aspect ratio and a circular dimmed layer over the
     * crop area.
     */
    fun openPhotoCrop(
        activity: AppCompatActivity,
        listener: OnResultCallbackListener<LocalMedia>
    ) {
        checkCameraAndStoragePermissionUtils = CheckCameraAndStoragePermissionUtils(activity)
        checkCameraAndStoragePermissionUtils?.checkPermissions {
            PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .isWeChatStyle(true)
                .selectionMode(1)
                .isCompress(true)
                .compressQuality(60)
                .isEnableCrop(true)
                .withAspectRatio(1, 1)
                .circleDimmedLayer(true)
                .rotateEnabled(false)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(listener)
        }
    }


    /**
     * Fragment route takes no crop flag: crop is always on, but without the 1:1 ratio or circular
     * layer of openPhotoCrop.
     */
    fun openPhoto(fragment: Fragment, listener: OnResultCallbackListener<LocalMedia>) {
        checkCameraAndStoragePermissionUtils = CheckCameraAndStoragePermissionUtils(fragment)
        checkCameraAndStoragePermissionUtils?.checkPermissions {
            PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofImage())
                .isWeChatStyle(true)
                .selectionMode(1)
                .isCompress(true)
                .compressQuality(60)
                .isEnableCrop(true)
                .rotateEnabled(false)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(listener)
        }
    }

    /**
     * Delegates with enableCrop false, so the camera result is returned uncropped.
     */
    fun openCamera(activity: AppCompatActivity, listener: OnResultCallbackListener<LocalMedia>) {
        openCamera(activity, false, listener)
    }

    fun openCamera(
        activity: AppCompatActivity,
        enableCrop: Boolean,
        listener: OnResultCallbackListener<LocalMedia>
    ) {
        checkCameraAndStoragePermissionUtils = CheckCameraAndStoragePermissionUtils(activity)
        // The non-null assertion holds because the field is assigned just above.
        checkCameraAndStoragePermissionUtils!!.checkPermissions {
            // Camera routes pass ofAll where gallery routes pass ofImage.
            PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofAll())
                .isWeChatStyle(true)
                .selectionMode(1)
                .isCompress(true)
                .compressQuality(60)
                .imageEngine(GlideEngine.createGlideEngine())
                .apply {
                    // Same optional-crop step as the gallery overload.
                    if (enableCrop) {
                        isEnableCrop(true)
                        rotateEnabled(false)
                    }
                }
                .forResult(listener)
        }
    }

    /**
     * Camera counterpart of openPhotoCrop, with the same 1:1 ratio, circular dimmed layer and
     * disabled rotation.
     */
    fun openCameraCrop(
        activity: AppCompatActivity,
        listener: OnResultCallbackListener<LocalMedia>
    ) {
        checkCameraAndStoragePermissionUtils = CheckCameraAndStoragePermissionUtils(activity)
        checkCameraAndStoragePermissionUtils!!.checkPermissions {
            PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofAll())
                .isWeChatStyle(true)
                .selectionMode(1)
                .isCompress(true)
                .compressQuality(60)
                .isEnableCrop(true)
                .withAspectRatio(1, 1)
                .circleDimmedLayer(true)
                .rotateEnabled(false)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(listener)
        }
    }

    /**
     * Fragment camera route; like the fragment gallery route, crop is always on without a fixed
     * ratio.
     */
    fun openCamera(fragment: Fragment, listener: OnResultCallbackListener<LocalMedia>) {
        checkCameraAndStoragePermissionUtils = CheckCameraAndStoragePermissionUtils(fragment)
        checkCameraAndStoragePermissionUtils!!.checkPermissions {
            PictureSelector.create(fragment)
                .openCamera(PictureMimeType.ofAll())
                .isWeChatStyle(true)
                .selectionMode(1)
                .isCompress(true)
                .compressQuality(60)
                .isEnableCrop(true)
                .rotateEnabled(false)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(listener)
        }
    }


}
