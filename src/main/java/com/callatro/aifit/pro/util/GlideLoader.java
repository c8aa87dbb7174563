/*
 * Adapts the image-picker ImageLoader interface to Glide, taking the Context for each request from
 * the ImageView itself.
 */
package com.callatro.aifit.pro.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lcw.library.imagepicker.utils.ImageLoader;

/**
 * ImagePicker 用 Glide 加载图片
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        // Center-cropped to fill the view, while loadPreImage shows the whole image uncropped.
        Glide.with(imageView.getContext()).load(imagePath).centerCrop().into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext()).load(imagePath).into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // Uses the application Context because no view is given; Glide requires clearMemory on the
        // main thread.
        Glide.get(com.callatro.aifit.pro.base.BaseApplication.getContext()).clearMemory();
    }
}
