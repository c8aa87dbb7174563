// Stand-in for the image picker com.lcw.library.imagepicker (not served): utils.ImageLoader, which the
// app's util/GlideLoader implements for ImagePicker.setImageLoader.
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

import java.io.Serializable;

/**
 * Loads pictures for the picker; Serializable because it travels in the picker's Intent.
 */
public interface ImageLoader extends Serializable {
    /** a grid thumbnail */
    void loadImage(ImageView imageView, String imagePath);

    /** the full-size preview */
    void loadPreImage(ImageView imageView, String imagePath);

    void clearMemoryCache();
}
