// Stand-in for zxing-lite 1.x com.king.zxing (its 1.x API is not served): CaptureHelper, written from
// its callers (the FriendScanActivity copies). There is no camera here: the camera sees nothing;
// only a picture given to decodeQR is decoded.
package com.king.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.king.zxing.util.CodeUtils;

/**
 * Results come to the OnCaptureCallback on the main thread, posted.
 */
public class CaptureHelper {
    private final Activity mActivity;
    private final ViewfinderView mViewfinderView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnCaptureCallback mOnCaptureCallback;

    /**
     * surfaceView is ignored; zxing-lite's helper shows the camera on it and decodes the frames.
     */
    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView) {
        mActivity = activity;
        mViewfinderView = viewfinderView;
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        mOnCaptureCallback = callback;
        return this;
    }

    public void onCreate() {
    }

    public void onResume() {
        if (mViewfinderView != null) {
            mViewfinderView.invalidate();
        }
    }

    public void onPause() {
    }

    public void onDestroy() {
        mOnCaptureCallback = null;
    }

    /**
     * Decodes a picture (e.g. from the gallery); the callback gets its text or null.
     */
    public void decodeQR(Bitmap bitmap) {
        String result = CodeUtils.parseCode(bitmap);
        mHandler.post(() -> {
            if (mOnCaptureCallback != null && !mActivity.isFinishing()) {
                mOnCaptureCallback.onResultCallback(result);
            }
        });
    }
}
