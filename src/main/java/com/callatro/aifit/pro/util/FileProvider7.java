package com.callatro.aifit.pro.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Android 7.0 起文件要经 FileProvider（清单里的 "包名.android7.fileprovider"）给出 content:// 地址
 */
public class FileProvider7 {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority must match the manifest provider exactly, and the file must lie under
            // a path the provider lists; otherwise getUriForFile throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".android7.fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
