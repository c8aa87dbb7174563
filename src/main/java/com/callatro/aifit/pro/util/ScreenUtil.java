/*
 * Screen measurements and bitmap helpers: status bar height from the platform dimension resource,
 * display size in pixels, a top margin that clears the status bar, and snapshots of views that can
 * be stitched together. Every bitmap is ARGB_8888 and filled with white first, so transparent
 * areas of the source come out white.
 */
package com.callatro.aifit.pro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.callatro.aifit.pro.view.MyScrollView;

/**
 * 屏幕相关：页面内容画在状态栏下（BaseActivity），顶部控件用这里的方法让出状态栏高度；截图拼图。
 */
public class ScreenUtil {

    public static int getStatusHeight(Context context) {
        // Looks up the framework's status_bar_height dimension by name; if the resource is not
        // found the id is 0 and the height is 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 顶部控件的上边距设为状态栏高度
     */
    public static void setStateBar(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only views whose layout params carry margins are changed. The margin is replaced, not
        // added to, so calling twice gives the same result.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = getStatusHeight(view.getContext());
            // Setting the params again requests a layout so the new margin takes effect.
            view.setLayoutParams(lp);
        }
    }

    /**
     * 控件当前显示内容的截图
     */
    public static Bitmap getViewBitmap(View view) {
        // Bitmap.createBitmap rejects zero sizes, so a view not yet laid out yields a 1x1 white
        // bitmap instead of an exception.
        int w = Math.max(view.getWidth(), 1);
        int h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * ScrollView 全部内容（包括没滚动到的部分）的截图
     */
    public static Bitmap getScrollView(MyScrollView scrollView) {
        // Height is the sum of the children's full heights, not the visible viewport, so the
        // bitmap has room for content scrolled off screen.
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(scrollView.getWidth(), 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 上下拼接，宽度取较宽的
     */
    public static Bitmap addVerticalBitmap(Bitmap top, Bitmap bottom) {
        // The narrower image is left-aligned with white beside it; e.g. 100x50 on top of 80x30
        // gives 100x80 with the bottom image drawn at y=50.
        Bitmap result = Bitmap.createBitmap(Math.max(top.getWidth(), bottom.getWidth()),
                top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return result;
    }

    /**
     * 左右拼接，高度取较高的
     */
    public static Bitmap addHorizontalBitmap(Bitmap left, Bitmap right) {
        // e.g. 60x40 beside 50x90 gives 110x90, with the right image at x=60 and white below the
        // left one.
        Bitmap result = Bitmap.createBitmap(left.getWidth() + right.getWidth(),
                Math.max(left.getHeight(), right.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(left, 0, 0, null);
        canvas.drawBitmap(right, left.getWidth(), 0, null);
        return result;
    }
}
