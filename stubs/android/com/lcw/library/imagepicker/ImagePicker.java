// Stand-in for the image picker com.lcw.library.imagepicker (not served): ImagePicker, written from
// its callers (MeFeedbackActivity, MeCoachAddCaseActivity, AddDynamicActivity). There is no picker
// screen here: start() asks for ACTION_PICK with the options as extras, and whoever answers (a test,
// via Robolectric's receiveResult) returns the chosen paths as EXTRA_SELECT_IMAGES.
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.lcw.library.imagepicker.utils.ImageLoader;

import java.util.ArrayList;

public class ImagePicker {
    public static final String ACTION_PICK = "com.lcw.library.imagepicker.action.PICK";
    /** result: ArrayList<String> of the chosen file paths */
    public static final String EXTRA_SELECT_IMAGES = "selectItems";
    public static final String EXTRA_TITLE = "title", EXTRA_SHOW_CAMERA = "showCamera",
            EXTRA_SHOW_IMAGE = "showImage", EXTRA_SHOW_VIDEO = "showVideo", EXTRA_FILTER_GIF = "filterGif",
            EXTRA_MAX_COUNT = "maxCount", EXTRA_SINGLE_TYPE = "singleType", EXTRA_IMAGE_LOADER = "imageLoader";

    private static final ImagePicker INSTANCE = new ImagePicker();
    private final Intent mOptions = new Intent(ACTION_PICK);

    /**
     * The builder; each request starts from the options of the previous one.
     */
    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    public ImagePicker setTitle(String title) {
        mOptions.putExtra(EXTRA_TITLE, title);
        return this;
    }

    public ImagePicker showCamera(boolean show) {
        mOptions.putExtra(EXTRA_SHOW_CAMERA, show);
        return this;
    }

    public ImagePicker showImage(boolean show) {
        mOptions.putExtra(EXTRA_SHOW_IMAGE, show);
        return this;
    }

    public ImagePicker showVideo(boolean show) {
        mOptions.putExtra(EXTRA_SHOW_VIDEO, show);
        return this;
    }

    public ImagePicker filterGif(boolean filter) {
        mOptions.putExtra(EXTRA_FILTER_GIF, filter);
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        mOptions.putExtra(EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    /** true: pictures and videos cannot be chosen together */
    public ImagePicker setSingleType(boolean singleType) {
        mOptions.putExtra(EXTRA_SINGLE_TYPE, singleType);
        return this;
    }

    /** the paths shown as already chosen (null: none) */
    public ImagePicker setImagePaths(ArrayList<String> imagePaths) {
        mOptions.putStringArrayListExtra(EXTRA_SELECT_IMAGES, imagePaths == null ? new ArrayList<>() : new ArrayList<>(imagePaths));
        return this;
    }

    public ImagePicker setImageLoader(ImageLoader imageLoader) {
        mOptions.putExtra(EXTRA_IMAGE_LOADER, imageLoader);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(mOptions), requestCode);
    }
}
