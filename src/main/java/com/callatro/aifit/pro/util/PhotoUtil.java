/*
 * Resolves a gallery Uri to a file path: file Uris give their path directly, content Uris are
 * queried for the media DATA column, and any other scheme, an empty cursor or a failed query
 * yields null.
 */
package com.callatro.aifit.pro.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册图片路径
 */
public class PhotoUtil {

    /**
     * 相册返回的 Uri 对应的文件路径，找不到返回 null
     */
    public static String getFileFromMediaUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                // A null cursor or a cursor with no rows means no path; try-with-resources closes
                // the cursor on every path.
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } catch (Exception e) {
                MyLog.e("获取图片路径失败：" + e.getMessage());
            }
        }
        return null;
    }
}
