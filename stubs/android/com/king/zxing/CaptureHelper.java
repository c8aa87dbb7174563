// Stand-in for zxing-lite 1.x com.king.zxing (its 1.x API is not served): CaptureHelper, written from
// its callers (the FriendScanActivity copies). There is no camera here: what the camera would see
// is the test hook sCameraFrame, decoded each time the helper resumes.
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
    /** test hook: the picture in front of the camera (null: nothing, the default) */
    public static Bitmap sCameraFrame = null;

    private final Activity mActivity;
    private final ViewfinderView mViewfinderView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnCaptureCallback mOnCaptureCallback;
    private boolean mScanning;

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView) {
        mActivity = activity;
        mViewfinderView = viewfinderView;
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        mOnCaptureCallback = callback;
        return this;
    }

    public void onCreate() {
        mScanning = false;
    }

    /**
     * Starts scanning: a QR code in the camera frame is reported; scanning stops when the callback
     * returns true.
     */
    public void onResume() {
        mScanning = true;
        if (mViewfinderView != null) {
            mViewfinderView.invalidate();
        }
        Bitmap frame = sCameraFrame;
        if (frame != null) {
            String result = CodeUtils.parseCode(frame);
            if (result != null) {
                report(result, true);
            }
        }
    }

    public void onPause() {
        mScanning = false;
    }

    public void onDestroy() {
        mScanning = false;
        mOnCaptureCallback = null;
    }

    /**
     * Decodes a picture (e.g. from the gallery); the callback gets its text or null.
     */
    public void decodeQR(Bitmap bitmap) {
        report(CodeUtils.parseCode(bitmap), false);
    }

    private void report(String result, boolean fromCamera) {
        mHandler.post(() -> {
            if (mOnCaptureCallback == null || (fromCamera && !mScanning) || mActivity.isFinishing()) {
                return;
            }
            if (mOnCaptureCallback.onResultCallback(result) && fromCamera) {
                mScanning = false;
            }
        });
    }
}
