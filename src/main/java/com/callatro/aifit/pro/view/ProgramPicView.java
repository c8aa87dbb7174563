/*
 * Draws an avatar tile: a rounded rectangle inset 5dp from the edges, filled with a background
 * color, showing either a bitmap clipped to that shape or the first character of a name. setImg
 * and setName each clear the other's state, and onDraw draws only when exactly one of the two is
 * set, so an untouched view stays blank. onSizeChanged builds the outline path and sizes the text
 * from the height; the setters store state without redrawing, and refresh triggers the redraw.
 */
package com.callatro.aifit.pro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;

public class ProgramPicView extends View {


    private Context mContext;
    private Paint mPaint;
    private Path mPath;
    /**
     * Inset of the outline from each edge; the corner curves run from one to two insets in.
     */
    private int mPadding;

    //全局变量（文本）
    private String mName;
    /**
     * Text baseline that centres glyphs vertically, computed once per size change.
     */
    private int mBaseline;
    private int mColorBg, mColorFont;

    //全局变量（图片）
    private PorterDuffXfermode mPorterDuffSrcIn;
    private Bitmap mHeadPicBitmap;
    /**
     * mRectSrc covers the whole bitmap; mRectDst is recomputed on every draw from the current view
     * size.
     */
    private Rect mRectSrc, mRectDst;

    public ProgramPicView(Context context) {
        this(context, null);
    }

    public ProgramPicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgramPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With a software layer, the SRC_IN blend works on this view's own buffer, so the bitmap
        // is masked by the path just drawn and not by whatever lies beneath.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mContext = context;

        mColorBg = ContextCompat.getColor(context, R.color.colorGreen2);
        mColorFont = ContextCompat.getColor(mContext, R.color.colorWhite);

        mPaint = new Paint();
        mPaint.setTypeface(Typeface.MONOSPACE);
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);

        mPadding = dp2px(5);


        mPorterDuffSrcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //设置自定义控件默认宽/高
        int defaultWidth = dp2px(50);
        int defaultHeight = dp2px(50);

        //获取控件的宽/高
        int finalWidth;
        int finalHeight;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST) {
            finalWidth = defaultWidth;
        } else {
            finalWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            finalHeight = defaultHeight;
        } else {
            finalHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        //设置测量值（此终值将为View实际宽/高）
        setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //初始化文本 baseline
        mPaint.setTextSize(h * 0.6f);
        mBaseline = (int) ((mPaint.getFontMetrics().descent -
                mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent + getHeight() / 2f);

        //初始化背景
        mPath = new Path();
        // Straight edges sit one padding in, and each corner is a quadratic curve with its control
        // point at the inset corner: padding 15 on a 150x150 view gives a top edge from x 30 to
        // 120 at y 15.
        mPath.moveTo(mPadding * 2, mPadding);
        mPath.lineTo(w - mPadding * 2, mPadding);
        mPath.quadTo(w - mPadding, mPadding, w - mPadding, mPadding * 2);
        mPath.lineTo(w - mPadding, h - mPadding * 2);
        mPath.quadTo(w - mPadding, h - mPadding, w - mPadding * 2, h - mPadding);
        mPath.lineTo(mPadding * 2, h - mPadding);
        mPath.quadTo(mPadding, h - mPadding, mPadding, h - mPadding * 2);
        mPath.lineTo(mPadding, mPadding * 2);
        mPath.quadTo(mPadding, mPadding, mPadding * 2, mPadding);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        mPaint.setColor(mColorBg);

        //绘制图片
        if (mHeadPicBitmap != null && mName == null) {
            // The short side fills the view and the long side is centred and cropped: a 100x200
            // bitmap in a 150x150 view maps to 0..150 across and -75..225 down.
            if (mHeadPicBitmap.getWidth() < mHeadPicBitmap.getHeight()) {
                float ratio = mHeadPicBitmap.getHeight() * 1.f / mHeadPicBitmap.getWidth();
                float offset = (float) getHeight() * ratio / 2;
                mRectDst = new Rect(0, (int) (getHeight() / 2f - offset), getWidth(),
                        (int) (getHeight() / 2f + offset));
            } else {
                float ratio = mHeadPicBitmap.getWidth() * 1.f / mHeadPicBitmap.getHeight();
                float offset = (float) getWidth() * ratio / 2;
                mRectDst = new Rect((int) (getWidth() / 2f - offset), 0,
                        (int) (getWidth() / 2f + offset), getHeight());
            }
            // The path is drawn first in the background color to act as the mask for the SRC_IN
            // bitmap draw.
            canvas.drawPath(mPath, mPaint);
            mPaint.setXfermode(mPorterDuffSrcIn);
            canvas.drawBitmap(mHeadPicBitmap, mRectSrc, mRectDst, mPaint);
            // Resetting the transfer mode keeps the next frame's path draw from being blended as
            // well.
            mPaint.setXfermode(null);
        }
        //绘制文本
        else if (mHeadPicBitmap == null && mName != null) {
            canvas.drawPath(mPath, mPaint);
            // The text is drawn on top of the filled outline in the font color.
            mPaint.setColor(mColorFont);
            canvas.drawText(mName, getWidth() / 2f, mBaseline, mPaint);
        }
    }

    /**
     * 设置图片
     *
     * @param drawable
     */
    public void setImg(Drawable drawable) {
        mName = null;
        // Only a BitmapDrawable works here; any other Drawable type throws ClassCastException at
        // this cast.
        mHeadPicBitmap = ((BitmapDrawable) drawable).getBitmap();
        mRectSrc = new Rect(0, 0, mHeadPicBitmap.getWidth(), mHeadPicBitmap.getHeight());
    }

    /**
     * 设置名字
     *
     * @param name
     */
    public void setName(String name) {
        mHeadPicBitmap = null;
        // Only the first character is kept ("Anna" shows "A"); null or empty becomes a single
        // space, so a blank tile is still drawn.
        if (name != null && !name.isEmpty()) {
            mName = name.substring(0, 1);
        } else {
            mName = " ";
        }
    }

    /**
     * 设置背景色
     *
     * @param colorBg
     */
    public void setColorBg(int colorBg) {
        // Stored for the next draw only; call refresh to see it.
        mColorBg = colorBg;
    }

    /**
     * 设置字体色
     *
     * @param colorFont
     */
    public void setColorFont(int colorFont) {
        mColorFont = colorFont;
    }

    /**
     * 刷新
     */
    public void refresh() {
        invalidate();
    }

    /**
     * 一些私有的方法
     */

    /**
     * dp转px
     *
     * @param value
     * @return
     */
    private int dp2px(float value) {
        // Rounds to the nearest pixel, e.g. 5dp at density 3 gives 15.5, truncated to 15.
        float v = this.getResources().getDisplayMetrics().density;
        return (int) (v * value + 0.5f);
    }
}
