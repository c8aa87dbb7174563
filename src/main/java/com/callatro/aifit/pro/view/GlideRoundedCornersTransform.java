/*
 * A Glide BitmapTransformation that redraws the source through a BitmapShader inside a path whose
 * top two corners are rounded, leaving the corners outside it transparent. The radius is converted
 * from dp to pixels once in the constructor, and equals, hashCode and updateDiskCacheKey all
 * derive from the same ID, radius and corner type so Glide can match cached results of equal
 * transforms.
 */
package com.callatro.aifit.pro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 变换：只把指定位置的角切成圆角（半径 dp）
 */
public class GlideRoundedCornersTransform extends BitmapTransformation {

    /**
     * Fixed id mixed into the hash and the disk cache key; changing it leaves earlier cached
     * results unmatched.
     */
    private static final String ID = "com.callatro.aifit.pro.view.GlideRoundedCornersTransform";

    public enum CornerType {
        TOP
    }

    private final float mRadius;
    private final CornerType mCornerType;

    public GlideRoundedCornersTransform(Context context, float radiusDp, CornerType cornerType) {
        // e.g. 8 dp on a 3.0-density screen gives a 24 px radius.
        mRadius = radiusDp * context.getResources().getDisplayMetrics().density;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // The result keeps the source's size; outWidth and outHeight are not used. The bitmap may
        // come from the pool, and setHasAlpha keeps the corners outside the path transparent.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP only matters outside the bitmap's bounds, which the path spanning exactly 0..w and
        // 0..h does not reach.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = mRadius;
        // TOP：上两个角圆角，下两个角直角
        float[] radii = {r, r, r, r, 0, 0, 0, 0};
        Path path = new Path();
        // addRoundRect reads radii as x,y pairs for top-left, top-right, bottom-right and
        // bottom-left, so the first four values round the top.
        path.addRoundRect(new RectF(0, 0, w, h), radii, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // The float radius is compared exactly, and the corner type must match as well.
        return o instanceof GlideRoundedCornersTransform
                && ((GlideRoundedCornersTransform) o).mRadius == mRadius
                && ((GlideRoundedCornersTransform) o).mCornerType == mCornerType;
    }

    @Override
    public int hashCode() {
        return (ID + mRadius + mCornerType).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Uses the same fields as equals, so transforms with different radii get different disk
        // cache keys.
        messageDigest.update((ID + mRadius + mCornerType).getBytes(StandardCharsets.UTF_8));
    }
}
