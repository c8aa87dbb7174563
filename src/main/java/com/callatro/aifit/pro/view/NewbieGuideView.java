/*
 * Draws a full-size translucent mask with a pill-shaped hole cut over another view's window
 * position, places optional images relative to that hole, and reports whether a tap fell inside
 * the hole or elsewhere. setHighlightView stores the hole bounds in mLeft/mTop/mRight/mBottom,
 * addDrawable queues images offset from mLeft/mTop, and onDraw paints mask, hole and images into
 * one offscreen layer. onTouchEvent only records a tap position and requests a redraw; the next
 * onDraw calls the listener and clears that position. None of the setters redraw by themselves, so
 * refresh must follow them. The bounds are window coordinates, so the hole lines up with the
 * target only when this view's origin sits at the window origin.
 */
package com.callatro.aifit.pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuideView extends View {


    private Context mContext;
    private Paint mPaint;

    /**
     * Finger position at ACTION_DOWN, compared with the lift position to tell a tap from a drag.
     */
    private float mDownX, mDownY;
    /**
     * A value of -1 means no pending tap; onTouchEvent stores a tap here and onDraw consumes it
     * and resets both back to -1.
     */
    private float mUpX = -1, mUpY = -1;

    //遮罩背景
    private Rect mRectMask;
    /**
     * Mask color loaded from a color resource; it fills the whole view before the hole is cut.
     */
    private int mColorMask;

    //镂空
    private RectF mRectOval;
    /**
     * DST_OUT erases destination pixels wherever the source is drawn, so the hole removes mask
     * pixels instead of painting over them.
     */
    private PorterDuffXfermode mPorterDuffXfermode;
    /**
     * Highlight bounds in window pixels, already grown by half of addSize on each side; they
     * position the hole, anchor the image offsets and drive the tap hit test.
     */
    private float mLeft, mRight, mTop, mBottom;

    //要绘制的图片
    private List<MyImg> mImgList;

    public NewbieGuideView(Context context) {
        this(context, null);
    }

    public NewbieGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewbieGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;

        //画笔
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //镂空
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        //图片
        mImgList = new ArrayList<>();

        //颜色
        mColorMask = ContextCompat.getColor(mContext, R.color.colorTransMask);
    }

    /**
     * A wrap_content (AT_MOST) dimension falls back to 50dp instead of the parent's limit; EXACTLY
     * and UNSPECIFIED take the spec's size as given, e.g. match_parent in a 1080px wide parent
     * gives 1080.
     */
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
        // The mask rectangle follows the view size, and onDraw fills it, so drawing depends on a
        // layout pass having run first.
        mRectMask = new Rect(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //创建图层，只显示特定区域
        int sc;
        // saveLayer gives an offscreen buffer, so DST_OUT clears only the mask drawn into it and
        // not whatever lies behind this view; restoreToCount later composites the buffer back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        } else {
            // Older platforms need the overload that takes save flags.
            sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        }
        //背景
        mPaint.setXfermode(null);
        // The paint is shared, so its transfer mode was cleared just above; otherwise DST_OUT left
        // from the last frame would erase the mask instead of painting it.
        mPaint.setColor(mColorMask);
        canvas.drawRect(mRectMask, mPaint);
        //镂空
        if (mRectOval != null) {
            mPaint.setXfermode(mPorterDuffXfermode);
            mPaint.setColor(Color.WHITE);
            // The huge radii are clamped to fit, so the short side becomes a full half-circle: a
            // 200x80 rect turns into a pill with 40px end caps and a square into a circle. With
            // DST_OUT only source alpha matters, so opaque white clears the mask completely.
            canvas.drawRoundRect(mRectOval, 99999, 99999, mPaint);
        }

        //绘制图片
        for (MyImg myImg : mImgList) {
            //拿到该图片真实的长宽
            Drawable drawable = myImg.getDrawable();
            // Images are drawn at their intrinsic size; a drawable with no intrinsic size reports
            // -1, which gives an inverted box and draws nothing.
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            //拿到左边偏离坐标，计算左南，右边坐标（画布左上角为基准点）
            float leftOffset = myImg.getLeftOffset();
            float topOffset = myImg.getTopOffset();
            // Offsets are relative to the expanded highlight's top-left, and the casts truncate
            // toward zero: mLeft 100, leftOffset -20 and width 60 give horizontal bounds 80 to
            // 140.
            int leftSide = (int) (mLeft + leftOffset);
            int topSide = (int) (mTop + topOffset);
            int rightSide = (int) (mLeft + leftOffset + width);
            int bottomSide = (int) (mTop + topOffset + height);
            //设置drawable的位置
            drawable.setBounds(leftSide, topSide, rightSide, bottomSide);
            //绘制到画布上
            drawable.draw(canvas);
        }

        // Mask, hole and images are composited together here, so the hole shows the content
        // beneath this view.
        canvas.restoreToCount(sc);

        //回调
        OnSelectListener onSelectListener = mOnSelectListener;
        // Tap handling runs during drawing because onTouchEvent only stores the position and
        // invalidates.
        if (onSelectListener == null) {
            return;
        }
        if (mUpX != -1 && mUpY != -1) {
            // Comparisons are strict, so a tap exactly on an edge counts as outside.
            // clearHighlightView keeps these bounds, so after it the last highlighted area still
            // routes taps to onSelectView.
            if (mUpX > mLeft && mUpX < mRight && mUpY > mTop && mUpY < mBottom) {
                onSelectListener.onSelectView();
            } else {
                onSelectListener.onSelectAll();
            }
            // Resetting prevents a later redraw, such as from refresh, from reporting the same tap
            // again.
            mUpX = -1;
            mUpY = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // Claiming ACTION_DOWN is what makes the rest of the gesture arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                float upY = event.getY();
                // A lift within 5dp of the down point on both axes counts as a tap; at density 3
                // that is dp2px(5) = 15px.
                if (Math.abs(mDownX - upX) < dp2px(5) &&
                        Math.abs(mDownY - upY) < dp2px(5)) {
                    mUpX = upX;
                    mUpY = upY;
                }

                //有回调就绘制
                OnSelectListener onSelectListener = mOnSelectListener;
                if (onSelectListener != null) {
                    invalidate();
                    //返回false，确保能多次调用
                    return false;
                } else {
                    // Without a listener the lift is left to default View handling and no redraw
                    // is requested.
                    return super.onTouchEvent(event);
                }
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 设置要高亮的控件
     *
     * @param view
     */
    public void setHighlightView(View view, float addSize) {
        // A null view leaves the previous highlight unchanged.
        if (view == null) {
            return;
        }
        //高亮控件位置大小
        int[] locations = new int[2];
        view.getLocationInWindow(locations);
        mLeft = locations[0];
        mTop = locations[1];
        mRight = mLeft + view.getWidth();
        mBottom = mTop + view.getHeight();
        //高亮控件稍微扩展一下
        float a = addSize / 2;
        mLeft -= a;
        mTop -= a;
        mRight += a;
        mBottom += a;
        mRectOval = new RectF(mLeft, mTop, mRight, mBottom);
    }

    /**
     * 清除高亮控件
     */
    public void clearHighlightView() {
        // Only the hole is removed; the bounds stay for image placement and the hit test.
        mRectOval = null;
    }

    /**
     * 设置要绘制的图片
     *
     * @param drawable
     * @param leftOffset
     * @param topOffset
     */
    public void addDrawable(Drawable drawable, float leftOffset, float topOffset) {
        // Images accumulate across calls until clearDrawable and are drawn in insertion order,
        // later ones on top.
        mImgList.add(new MyImg(drawable, leftOffset, topOffset));
    }

    /**
     * 清除所有图片
     */
    public void clearDrawable() {
        mImgList.clear();
    }

    /**
     * 刷新
     */
    public void refresh() {
        invalidate();
    }

    private OnSelectListener mOnSelectListener;

    /**
     * Passing null disables tap callbacks and makes onTouchEvent fall back to default handling on
     * lift.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    /**
     * Both methods have empty defaults, so an implementation can override only the case it needs.
     */
    public interface OnSelectListener {

        default void onSelectAll() {
        }

        default void onSelectView() {
        }
    }

    /**
     * 一些私有
     */

    private int dp2px(float value) {
        // Rounds to the nearest pixel: density 2.75 and 5dp give 13.75 + 0.5, truncated to 14.
        float v = getResources().getDisplayMetrics().density;
        return (int) (v * value + 0.5f);
    }

    /**
     * 自定义drawable
     */
    static class MyImg {

        private Drawable drawable;
        private float leftOffset;
        private float topOffset;

        public MyImg(Drawable drawable, float leftOffset, float topOffset) {
            this.drawable = drawable;
            this.leftOffset = leftOffset;
            this.topOffset = topOffset;
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        public float getLeftOffset() {
            return leftOffset;
        }

        public void setLeftOffset(float leftOffset) {
            this.leftOffset = leftOffset;
        }

        public float getTopOffset() {
            return topOffset;
        }

        public void setTopOffset(float topOffset) {
            this.topOffset = topOffset;
        }
    }
}
