// Stand-in for zxing-lite 1.x com.king.zxing (its 1.x API is not served): OnCaptureCallback, written
// from its implementers (the FriendScanActivity copies).
package com.king.zxing;

public interface OnCaptureCallback {
    /**
     * @param result the decoded text, null when a picture given to decodeQR holds no code
     * @return true when the result is handled and scanning should stop
     */
    boolean onResultCallback(String result);
}
