/*
 * Draws a rounded-square avatar in one of two forms: a bitmap clipped to a rounded rectangle, or
 * the first character of a name drawn over that rounded rectangle in the background colour.
 * onSizeChanged builds the shape path and the text baseline from the view size. onDraw picks its
 * branch by which of mHeadPicBitmap and mName is set, and setName and setImg each clear the other
 * so only one branch runs. The setters do not redraw by themselves; callers call refresh()
 * afterwards.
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

public class CoachProgramPicView extends View {
    private Paint mPaint;
    private Context mContext;
    private Path mPath;
    private PorterDuffXfermode mPorterDuffSrcIn;
    private Bitmap mHeadPicBitmap;
    private Rect mRectSrc, mRectDst;
    private String mName;
    private int mPadding;

    private int mColorBg, mColorFont;
    private int mBaseline;

    public CoachProgramPicView(Context context) {
        this(context, null);
    }

    public CoachProgramPicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoachProgramPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A software layer gives the view its own bitmap, so the SRC_IN mode in onDraw keeps only
        // the bitmap pixels that land on the path drawn just before.
        setLayerType(LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
        mContext = context;

        mColorBg = ContextCompat.getColor(context, R.color.colorGreen2);
        mColorFont = ContextCompat.getColor(mContext, R.color.colorWhite);

        mPaint = new Paint();
        mPaint.setTypeface(Typeface.MONOSPACE);
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The shape is inset by this padding on every side, and its corners curve between padding
        // and 2×padding from each edge.
        mPadding = dp2px(5);
        mPorterDuffSrcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content (AT_MOST) the view falls back to 50dp; with EXACTLY or UNSPECIFIED it
        // takes the size from the spec.
        int defaultWidth = dp2px(50);
        int defaultHeight = dp2px(50);
        int width = (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.AT_MOST) ?
                MeasureSpec.getSize(widthMeasureSpec) : defaultWidth;
        int height = (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST) ?
                MeasureSpec.getSize(heightMeasureSpec) : defaultHeight;

        setMeasuredDimension(width, height);//设置当前宽高
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The text is 60% of the height, e.g. 60px for a 100px view.
        mPaint.setTextSize(h * 0.6f);
        // Half the glyph box minus the descent, plus half the view height, centres the text
        // vertically. Example: ascent -56, descent 14, height 100 gives 35 - 14 + 50 = 71.
        mBaseline = (int) ((mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent
                + (getHeight() / 2f));

        // Straight edges run from 2p to size-2p, and each corner is a quadratic curve using the
        // corner point as its control. Example with w = h = 100 and p = 10: the top edge runs from
        // x = 20 to x = 80 at y = 10.
        mPath = new Path();
        mPath.moveTo(2 * mPadding, mPadding);
        mPath.lineTo(w - 2 * mPadding, mPadding);
        mPath.quadTo(w - mPadding, mPadding, w - mPadding, 2 * mPadding);
        mPath.lineTo(w - mPadding, h - 2 * mPadding);
        mPath.quadTo(w - mPadding, h - mPadding, w - 2 * mPadding, h - mPadding);
        mPath.lineTo(2 * mPadding, h - mPadding);
        mPath.quadTo(mPadding, h - mPadding, mPadding, h - 2 * mPadding);
        mPath.lineTo(mPadding, 2 * mPadding);
        mPath.quadTo(mPadding, mPadding, 2 * mPadding, mPadding);
    }

    /**
     * 如果不使用离屏绘制
     * 第一个关键点xfermode得移到图片绘制前;
     * 第二个关键点就是图片得使用canvas.drawbitmap绘制,而不是直接设置imagbitmap
     */
    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(mColorBg);
        // If both fields are null, as before any setter is called, nothing is drawn.
        if (mHeadPicBitmap != null && mName == null) {
            // For a portrait bitmap the destination spans the full width and is stretched
            // vertically by the height/width ratio, centred. Example: a 200×400 bitmap in a
            // 100×100 view gives scale 2 and a destination from y = -50 to y = 150. SRC_IN then
            // trims the overflow to the path.
            if (mHeadPicBitmap.getWidth() < mHeadPicBitmap.getHeight()) {
                float scale = (1f * mHeadPicBitmap.getHeight()) / mHeadPicBitmap.getWidth();
                mRectDst = new Rect(0, (int) (getHeight() / 2f - getHeight() * scale / 2f),
                        getWidth(), (int) (getHeight() / 2f + getHeight() * scale / 2f));
            } else {
                float scale = (1f * mHeadPicBitmap.getWidth()) / mHeadPicBitmap.getHeight();
                mRectDst = new Rect((int) (getWidth() / 2f - getWidth() * scale / 2f), 0,
                        (int) (getWidth() / 2f + getWidth() * scale / 2f), getHeight());
            }
            // The path must be drawn first, because SRC_IN keeps the bitmap only where this path
            // has already put pixels.
            canvas.drawPath(mPath, mPaint);//画圆角区域
            mPaint.setXfermode(mPorterDuffSrcIn);
            canvas.drawBitmap(mHeadPicBitmap, mRectSrc, mRectDst, mPaint);
            mPaint.setXfermode(null);//如果不清空状态则影响后面的重复利用
        } else if (mHeadPicBitmap == null && mName != null) {
            canvas.drawPath(mPath, mPaint);//画圆角区域
            mPaint.setColor(mColorFont);
            canvas.drawText(mName, getWidth() / 2f, mBaseline, mPaint);
        }
    }

    public void setName(String name) {
        mHeadPicBitmap = null;
        // Null or empty becomes a single space, so the background shape is still drawn; otherwise
        // only the first character is kept.
        if (name == null || name.isEmpty()) {
            mName = " ";
        } else {
            mName = name.substring(0, 1);
        }
    }

    public void setImg(Drawable d) {
        mName = null;//防止名字不为null的时候就设置头像后无法刷新头像
        // The cast throws ClassCastException for any Drawable that is not a BitmapDrawable. The
        // source rect always covers the whole bitmap.
        mHeadPicBitmap = ((BitmapDrawable) d).getBitmap();
        mRectSrc = new Rect(0, 0, mHeadPicBitmap.getWidth(), mHeadPicBitmap.getHeight());
    }

    public void setColorBg(int color) {
        mColorBg = color;
    }

    public void setColorFont(int color) {
        mColorFont = color;
    }

    public void refresh() {
        invalidate();
    }

    private int dp2px(float dpVal) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel. Example: 5dp at density
        // 2.75 is 13.75 + 0.5, which becomes 14.
        return (int) (dpVal * getResources().getDisplayMetrics().density + 0.5f);
    }
}
