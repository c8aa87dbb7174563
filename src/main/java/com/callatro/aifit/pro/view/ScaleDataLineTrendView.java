/*
 * Draws a smoothed line chart of scale readings with the highest and lowest readings called out.
 * setList parses every bean's number string to find the data range, pads it by 10 on each side and
 * stores it; onDraw then maps each reading into a vertical band, strokes a curve through the
 * points and fills the area beneath it with a gradient that onSizeChanged builds. Dashed vertical
 * guides and bubbles showing the value and date mark the extremes. One Paint and two Paths are
 * reused by every drawing step, so each step sets its own style, color and width and clears the
 * shader and dash effect after use.
 */
package com.callatro.aifit.pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.scale.ScaleDataLineBean;

import java.util.List;

/**
 *
 * 秤数据折线view，趋势view
 */
public class ScaleDataLineTrendView extends View {
    private Context mContext;

    private List<ScaleDataLineBean> mList;

    private Paint mPaint;
    /**
     * Width of the horizontal slot each point gets, recomputed on every draw as the drawable width
     * divided by the number of readings; each point sits at the center of its slot.
     */
    private float mLineWeight; //两点之间的横向间距

    private Path mLinePath;
    private Path mDashPath;

    private OnSelectListener mOnSelectListener;

    private OnScrollListener mOnScrollListener;

    public interface OnSelectListener {
        void onSelect(int type);
    }

    public interface OnScrollListener {
        void onScroll(long scrollX, long scrollY);
    }

    // 虚线效果
    private DashPathEffect mDashPathEffect;

    //渐变色
    private Shader mShader;

    /**
     * Resolved once in the constructor, so theme or resource changes after construction are not
     * picked up.
     */
    private int mColorDashLine;
    private int mColorShadow;
    private int mColorLine;
    private int mColorBorder;
    private int mColorWhite;
    private int mColorPurple;
    private int mColorBlack;
    private int mColorRed;

    /**
     * Both hold the padded range set by setList, not the raw extremes, so the highest and lowest
     * points land inside the band rather than on its edges.
     */
    private float mMaxNum; // 数据中最大值
    private float mMinNum; // 数据中最小值

    /**
     * 构造函数
     */
    public ScaleDataLineTrendView(Context context) {
        this(context, null);
    }

    public ScaleDataLineTrendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleDataLineTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        mColorDashLine = ContextCompat.getColor(mContext, R.color.colorGrayLine);
        mColorShadow = ContextCompat.getColor(mContext, R.color.colorPurpleShadow);
        mColorLine = ContextCompat.getColor(mContext, R.color.colorPurple);
        mColorBorder = ContextCompat.getColor(mContext, R.color.colorGrayLine);
        mColorWhite = ContextCompat.getColor(mContext, R.color.colorWhite);
        mColorPurple = ContextCompat.getColor(mContext, R.color.colorPurpleFont);
        mColorBlack = ContextCompat.getColor(mContext, R.color.colorBlackFont);
        mColorRed = ContextCompat.getColor(mContext, R.color.colorRedFont);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);

        mDashPath = new Path();

        // Dash pattern of 3dp drawn, then 2dp gap, starting at phase 0.
        mDashPathEffect = new DashPathEffect(new float[]{dp2px(3), dp2px(2)}, 0);

        mLinePath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content时的默认宽 / 高值
        int mWidth = dp2px(50);
        // When a dimension is wrap_content (AT_MOST), the view takes 50dp wide or 60dp high;
        // EXACTLY and UNSPECIFIED take the spec size as given.
        int mHeight = dp2px(60);

        // 测量模式为AT_MOST（wrap_content）时使用默认值，否则使用测量尺寸
        setMeasuredDimension(
                MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.AT_MOST ? MeasureSpec.getSize(widthMeasureSpec) : mWidth,
                MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.AT_MOST ? MeasureSpec.getSize(heightMeasureSpec) : mHeight);

    }

    /**
     * The gradient spans the full new height, from the shadow color at the top to transparent at
     * the bottom, so it must be rebuilt whenever the height changes.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 绘制渐变效果
        mShader = new LinearGradient(0, 0, 0, h,
                new int[]{mColorShadow, Color.TRANSPARENT},
                new float[]{0, 1},
                Shader.TileMode.CLAMP);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no list set, nothing is drawn at all, not even the baseline.
        if (mList == null) {
            return;
        }

        /** 1.横向基准线 */
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(dp2px(1));
        mPaint.setColor(mColorShadow);
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), mPaint);

        //线区域上下限
        float top = dp2px(47);
        // The band leaves 47dp above and 35dp below because the bubbles reach about 35dp above the
        // highest point and below the lowest.
        float bottom = getHeight() - dp2px(35);

        //绘图的左右边界
        float startX = dp2px(10);
        float endX = getWidth() - dp2px(10);
        // Example: a 300dp-wide view gives 280dp between startX and endX; 4 readings give 70dp
        // slots and centers at 45, 115, 185 and 255dp.
        mLineWeight = (endX - startX) / mList.size();

        float lastX = 0, firstX = 0, prevX = 0;
        float lastY = 0;
        float x = 0, y;

        /** 2.作趋势线 */
        mLinePath.reset();
        for (int i = 0; i < mList.size(); i++) {

            x = i * mLineWeight + startX + mLineWeight / 2;

            /**
             * 确定y轴数据
             */
            float value = Float.parseFloat(mList.get(i).getNumStr());

            // With one reading, or a zero-width range, the point is placed at the middle of the
            // band. Otherwise the padded range maps linearly, e.g. range 50..80 puts a reading of
            // 70 two thirds of the way up from bottom.
            if (mList.size() != 1 && mMaxNum != mMinNum) {
                y = bottom - (bottom - top) * ((value - mMinNum) / (mMaxNum - mMinNum));
            } else {
                y = (bottom + top) / 2;
            }

            if (i == 0) {
                // 设置起始点
                mLinePath.moveTo(x, y);
                firstX = x;
            } else {
                // 控制点取前一点与当前点的中点
                float controlX = (prevX + x) / 2;

                // Both control points share the midpoint x, one at the previous height and one at
                // the new height, so the curve leaves and enters each point horizontally.
                mLinePath.cubicTo(controlX, lastY, controlX, y, x, y);

                // Only set for the second and later points, so it stays 0 for a single reading;
                // the fill below is skipped in that case.
                lastX = x;
            }

            prevX = x;
            lastY = y;
        }

        //画趋势线
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mColorLine);
        mPaint.setStrokeWidth(dp2px(1));
        canvas.drawPath(mLinePath, mPaint);

        /** 3.绘制趋势渐变色 */
        if (mList.size() > 1) {
            // Drops from the last point and from the first point to the bottom edge; a filled path
            // is closed implicitly back to the first point, giving the area under the curve.
            mLinePath.lineTo(lastX, getHeight());
            mLinePath.lineTo(firstX, getHeight());

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(dp2px(30));
            mPaint.setShader(mShader);

            canvas.drawPath(mLinePath, mPaint);

            // Cleared so the guides, bubbles and text drawn afterwards use plain colors.
            mPaint.setShader(null);
        }

        /** 4.找到最大值和最小值 */
        int maxIndex = 0;
        int minIndex = 0;

        for (int i = 0; i < mList.size(); i++) {
            float v = Float.parseFloat(mList.get(i).getNumStr());

            float maxNum = Float.parseFloat(mList.get(maxIndex).getNumStr());
            float minNum = Float.parseFloat(mList.get(minIndex).getNumStr());

            // Using >= and <= means that on ties the last matching index wins.
            if (v >= maxNum) {
                maxIndex = i;
            }

            if (v <= minNum) {
                minIndex = i;
            }
        }

        /** 5.指定最大值、最小值范围提示值 */
        for (int i = 0; i < mList.size(); i++) {

            // 最大值、最小值提示范围
            if (i == maxIndex || i == minIndex) {

                // Same x as the point in step 2, so the dashed guide passes through it.
                x = i * mLineWeight + startX + mLineWeight / 2;
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setPathEffect(mDashPathEffect);
                mPaint.setColor(mColorDashLine);
                // This width is 1 pixel, not 1dp, unlike the other strokes.
                mPaint.setStrokeWidth(1);
                mDashPath.reset();

                mDashPath.moveTo(x, 0);
                mDashPath.lineTo(x, getHeight());

                canvas.drawPath(mDashPath, mPaint);
                mPaint.setPathEffect(null);

                String numStr = mList.get(i).getNumStr();
                float value = Float.parseFloat(numStr);

                if (mList.size() != 1 && mMaxNum != mMinNum) {
                    // Recomputed with the same mapping as step 2 so the bubble's pointer meets the
                    // curve exactly.
                    y = bottom - (bottom - top) * ((value - mMinNum) / (mMaxNum - mMinNum));
                } else {
                    y = (bottom + top) / 2;
                }

                float radius = dp2px(5);
                float notchLength = dp2px(20);
                // Each bubble is 40dp wide, centered on x; radius serves both as corner radius and
                // as half-width and height of the pointer, and the bubble reaches 35dp from the
                // point.
                float intervalNum = dp2px(35);

                // 计算布局，最大值区域在y-35处绘制
                float left = x - notchLength;
                float right = x + notchLength;

                if (i == maxIndex) {
                    // The box spans y-35dp to y-5dp above the point, and the pointer triangle
                    // drops from the box's lower edge to its tip at y.
                    float topTemp = y - radius;
                    float bottomTemp = y - intervalNum;
                    mLinePath.reset();
                    // 作图
                    mLinePath.moveTo(x - radius, topTemp);
                    mLinePath.lineTo(left + radius, topTemp);
                    mLinePath.quadTo(left, topTemp, left, topTemp - radius);
                    mLinePath.lineTo(left, bottomTemp + radius);
                    mLinePath.quadTo(left, bottomTemp, left + radius, bottomTemp);
                    mLinePath.lineTo(right - radius, bottomTemp);
                    mLinePath.quadTo(right, bottomTemp, right, bottomTemp + radius);
                    mLinePath.lineTo(right, topTemp - radius);
                    mLinePath.quadTo(right, topTemp, right - radius, topTemp);
                    mLinePath.lineTo(x + radius, topTemp);
                    mLinePath.lineTo(x, topTemp + radius);
                    mLinePath.lineTo(x - radius, topTemp);
                    // 填充背景色
                    mPaint.setColor(mColorWhite);
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(mLinePath, mPaint);
                    // 描边
                    mPaint.setColor(mColorBorder);
                    mPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawPath(mLinePath, mPaint);

                    // 绘制文字
                    mPaint.setStyle(Paint.Style.FILL);
                    // Baseline that centers the text vertically at 30% of the box height from its
                    // top: the 30% mark minus the glyph center offset, half of descent minus
                    // ascent, less the descent.
                    int textHeight = (int) ((topTemp - bottomTemp) * 0.3f + bottomTemp + (mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent);
                    mPaint.setColor(mColorRed);
                    mPaint.setTextSize(dp2px(11));
                    canvas.drawText(numStr, x, textHeight, mPaint);

                    // Same centering at 70% of the box height, placing the date below the value.
                    int textHeightDate = (int) (bottomTemp + (topTemp - bottomTemp) * 0.7f + (mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent);
                    mPaint.setColor(mColorBlack);
                    mPaint.setTextSize(dp2px(10));
                    canvas.drawText(mList.get(i).getDate(), x, textHeightDate, mPaint);
                }

                // With a single reading, or a flat list, maxIndex and minIndex are the same point,
                // so it gets both an upper and a lower bubble.
                if (i == minIndex) {
                    // Mirror of the max bubble below the point: the pointer tip is at y and the
                    // box spans y+5dp to y+35dp.
                    float topTemp = y + radius;
                    float bottomTemp = y + intervalNum;
                    mLinePath.reset();
                    // 作图
                    mLinePath.moveTo(x - radius, topTemp);
                    mLinePath.lineTo(left + radius, topTemp);
                    mLinePath.quadTo(left, topTemp, left, topTemp + radius);
                    mLinePath.lineTo(left, bottomTemp - radius);
                    mLinePath.quadTo(left, bottomTemp, left + radius, bottomTemp);
                    mLinePath.lineTo(right - radius, bottomTemp);
                    mLinePath.quadTo(right, bottomTemp, right, bottomTemp - radius);
                    mLinePath.lineTo(right, topTemp + radius);
                    mLinePath.quadTo(right, topTemp, right - radius, topTemp);
                    mLinePath.lineTo(x + radius, topTemp);
                    mLinePath.lineTo(x, topTemp - radius);
                    mLinePath.lineTo(x - radius, topTemp);
                    // 填充背景色
                    mPaint.setColor(mColorWhite);
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(mLinePath, mPaint);
                    // 描边
                    mPaint.setColor(mColorBorder);
                    mPaint.setStyle(Paint.Style.STROKE);
                    canvas.drawPath(mLinePath, mPaint);

                    // 绘制文字
                    mPaint.setStyle(Paint.Style.FILL);
                    // Value text centered at 30% down the lower box, the date at 70%, using the
                    // same baseline offset as the upper bubble.
                    int textHeight = (int) (topTemp + (bottomTemp - topTemp) * 0.3f + (mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent);
                    mPaint.setColor(mColorPurple);
                    mPaint.setTextSize(dp2px(11));
                    canvas.drawText(numStr, x, textHeight, mPaint);

                    int textHeightDate = (int) (topTemp + (bottomTemp - topTemp) * 0.7f + (mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent);
                    mPaint.setColor(mColorBlack);
                    mPaint.setTextSize(dp2px(10));
                    canvas.drawText(mList.get(i).getDate(), x, textHeightDate, mPaint);
                }
            }
        }


    }

    /**
     * 函数说明：设置数据
     */
    public void setList(List<ScaleDataLineBean> list) {

        // A null list is ignored, keeping the previous list and range.
        if (list == null) {
            return;
        }

        // The caller's list object is kept as is; if its contents change later, the range stays
        // stale until setList is called again.
        mList = list;

        //确定数据中的最大值、最小值
        float maxValue = -2147483648f; //初始化为int类型最小值，方便与数据对比
        float minValue = 2147483647f;  //初始化int类型最大值，方便与数据对比

        for (ScaleDataLineBean bean : list) {

            // Every number string must parse as a float, or Float.parseFloat throws
            // NumberFormatException and the new list has already replaced the old one.
            float numFloat = Float.parseFloat(bean.getNumStr());

            if (maxValue < numFloat) {
                maxValue = numFloat;
            }

            if (minValue > numFloat) {
                minValue = numFloat;
            }
        }

        // The range is widened by 10 units each side, e.g. readings 60..70 give a range of 50..80.
        mMaxNum = maxValue + 10;
        mMinNum = minValue - 10;
    }

    /**
     * 函数说明：获取当前view参数的listBean
     */
    public List<ScaleDataLineBean> getList() {
        return mList;
    }

    /**
     * 刷新view
     */
    public void refresh() {
        // Only schedules onDraw; it does not recompute the range, which setList does.
        invalidate();
    }

    /**
     * 设置回调方法
     *
     * @param listener
     */
    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }


    /**
     * 设置回调方法
     *
     * @param listener
     */
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }


    private int dp2px(float dpVal) {
        // Rounds to the nearest pixel, e.g. 10dp at density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (dpVal * getResources().getDisplayMetrics().density + 0.5f);
    }

}
