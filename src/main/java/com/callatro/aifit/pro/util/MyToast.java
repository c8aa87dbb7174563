/*
 * Shows short or long Android toasts through the Context stored by init(), which must run before
 * s() or l(). Null or empty text is skipped.
 */
package com.callatro.aifit.pro.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class MyToast {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static void s(String content) {
        if (!TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
        }
    }

    public static void l(String content) {
        if (!TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, content, Toast.LENGTH_LONG).show();
        }
    }
}
