// Stand-in for the WeChat login/share wrapper com.normevik.modulethird (not served): ThirdLoginShare,
// written from its callers (auth, account, QR code, share and friend screens). There is no WeChat
// here: it reports "not installed" unless a test sets sWxInstalled.
package com.normevik.modulethird;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.ThirdBean;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Results come to the listener set last, posted on the main thread.
 */
public class ThirdLoginShare {
    /** error code when WeChat is not installed */
    public static final int ERROR_NOT_INSTALLED = -1;

    /** test hook: whether WeChat counts as installed (default false) */
    public static boolean sWxInstalled = false;
    /** test hook: what wxLogin gives onComplete; null: the user backs out (onCancel) */
    public static ThirdBean sLoginResult = null;
    /** the shares handed to WeChat, oldest first (for tests) */
    public static final List<Share> sShares = new ArrayList<>();

    public static class Share {
        /** Bitmap, image path or web page url */
        public final Object content;
        public final String title, description;
        /** 0 chat, 1 moments */
        public final int scene;

        Share(Object content, String title, String description, int scene) {
            this.content = content;
            this.title = title;
            this.description = description;
            this.scene = scene;
        }
    }

    private static final ThirdLoginShare INSTANCE = new ThirdLoginShare();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener mListener;

    public static ThirdLoginShare getInstance() {
        return INSTANCE;
    }

    public boolean isWXAppInstalled(Context context) {
        return sWxInstalled;
    }

    public void setListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void wxLogin() {
        ThirdBean result = sLoginResult;
        report(l -> {
            if (result != null) l.onComplete(result);
            else l.onCancel(0);
        });
    }

    public void wxBitmapShare(Bitmap bitmap, int scene) {
        share(new Share(bitmap, null, null, scene));
    }

    public void wxBitmapShare(String imagePath, int scene) {
        share(new Share(imagePath, null, null, scene));
    }

    public void wxWebShare(Bitmap thumb, String url, String title, String description, int scene) {
        share(new Share(url, title, description, scene));
    }

    private void share(Share share) {
        if (sWxInstalled) {
            sShares.add(share);
        }
        report(l -> l.onComplete(share.scene));
    }

    private void report(Consumer<PlatformActionListener> result) {
        PlatformActionListener l = mListener;
        if (l == null) return;
        mHandler.post(() -> {
            if (sWxInstalled) result.accept(l);
            else l.onError(ERROR_NOT_INSTALLED);
        });
    }
}
