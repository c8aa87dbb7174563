/*
 * A circular avatar view: onDraw fills a circle in the background colour, then either scales the
 * picture to cover the view and keeps only its pixels inside the circle, or writes the stored
 * first character of the name centred in it. setHeadPic and setName each clear the other's
 * content, and none of the setters redraw, so refresh() must follow them. A click runs the select
 * listener before the normal click handling.
 */
package com.callatro.aifit.pro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形头像：有图片时画图片（居中裁剪成圆），否则画背景色圆和名字的第一个字。设置后调用 refresh()。
 */
public class HeadPicView extends View {

    private final Paint mPaint;
    /**
     * SRC_IN keeps the bitmap only where the circle was already drawn.
     */
    private final PorterDuffXfermode mPorterDuffSrcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    private String mName;
    private int mColorBg = Color.LTGRAY;
    private int mColorFont = Color.WHITE;
    private Bitmap mHeadPicBitmap;
    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void onSelect();
    }

    public HeadPicView(Context context) {
        this(context, null);
    }

    public HeadPicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A software layer gives the view its own off-screen buffer, so SRC_IN composites against
        // just the circle and not against what lies behind the view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPaint = new Paint();
        mPaint.setTypeface(Typeface.MONOSPACE);
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content (AT_MOST) gives 50 dp on that axis; an exact or unspecified size is used as
        // given.
        int defaultSize = dp2px(50);
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? defaultSize : MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? defaultSize : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Radius from the shorter side, so in a 100x60 view the circle is 60 px wide.
        float r = Math.min(cx, cy);
        mPaint.setColor(mColorBg);
        canvas.drawCircle(cx, cy, r, mPaint);
        if (mHeadPicBitmap != null) {
            // 按短边铺满后居中，圆外部分被 SRC_IN 裁掉
            float scale = Math.max(getWidth() * 1f / mHeadPicBitmap.getWidth(), getHeight() * 1f / mHeadPicBitmap.getHeight());
            // Half sizes around the centre: a 100x100 view and a 200x100 picture give scale
            // max(0.5, 1) = 1, dw 100 and dh 50, so dst is (-50, 0, 150, 100) and the sides
            // outside the circle are cut.
            int dw = (int) (mHeadPicBitmap.getWidth() * scale / 2);
            int dh = (int) (mHeadPicBitmap.getHeight() * scale / 2);
            Rect dst = new Rect((int) cx - dw, (int) cy - dh, (int) cx + dw, (int) cy + dh);
            mPaint.setXfermode(mPorterDuffSrcIn);
            canvas.drawBitmap(mHeadPicBitmap, null, dst, mPaint);
            // Cleared so the next circle and text draws use normal blending.
            mPaint.setXfermode(null);
        } else if (mName != null) {
            mPaint.setColor(mColorFont);
            mPaint.setTextSize(getHeight() * 0.5f);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent plus descent lowers the baseline
            // until the glyph box is centred on cy; the text size is half the view height.
            canvas.drawText(mName, cx, cy - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean performClick() {
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelect();
        }
        // The listener runs first, then super.performClick fires any OnClickListener and returns
        // its result.
        return super.performClick();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
        // Makes the view clickable so a tap reaches performClick even without an OnClickListener.
        setClickable(true);
    }

    public void setHeadPic(Drawable drawable) {
        // A null drawable only drops the picture and keeps any name, so the letter shows again
        // after refresh().
        if (drawable == null) {
            mHeadPicBitmap = null;
            return;
        }
        mName = null;
        if (drawable instanceof BitmapDrawable) {
            mHeadPicBitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Drawables without an intrinsic size report -1, so the minimum of 1 keeps
            // createBitmap valid; e.g. a ColorDrawable becomes a 1x1 bitmap that scaling spreads
            // over the circle.
            int w = Math.max(drawable.getIntrinsicWidth(), 1);
            int h = Math.max(drawable.getIntrinsicHeight(), 1);
            mHeadPicBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mHeadPicBitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
    }

    /**
     * 没有头像时显示名字的第一个字
     */
    public void setName(String name) {
        mHeadPicBitmap = null;
        // Keeps the first char of the name; null or empty gives a space, which draws nothing
        // visible on the circle.
        mName = name != null && !name.isEmpty() ? name.substring(0, 1) : " ";
    }

    public void setColorBg(int colorBg) {
        mColorBg = colorBg;
    }

    public void refresh() {
        invalidate();
    }

    private int dp2px(float value) {
        // Adding 0.5 rounds to the nearest pixel, e.g. 50 dp at density 2.75 gives 137.5 + 0.5 =
        // 138 px.
        return (int) (getResources().getDisplayMetrics().density * value + 0.5f);
    }
}
