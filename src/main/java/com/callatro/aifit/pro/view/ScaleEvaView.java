/*
 * Draws a horizontal rating bar of coloured, round-capped segments, one for each entry in the
 * colour list. Each segment has a caption below it and a boundary value with a dashed tick between
 * neighbours. A pointer drawable marks where the current value falls. The setters only store their
 * lists and values; refresh must be called to redraw. The number list supplies the boundaries and
 * needs one more entry than the colour list, and the text list needs at least as many entries as
 * colours.
 */
package com.callatro.aifit.pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.config.ScaleConfig;

import java.util.List;

/**
 * 评估横条
 */

public class ScaleEvaView extends View {

    private Context mContext;

    private Paint mPaint;
    private Drawable mDrawablePoint;

    private List<String> mTextList;
    private List<Integer> mColorList;
    private List<Float> mNumList;

    private String mUnit = "";//没有调用方设置单位时，分隔数值后不带单位

    /**
     * Value the pointer marks. Matching values map inside their segment; a negative value goes to
     * the left edge and one above the last boundary goes to the right end.
     */
    private float mCurNum;

    private int mType;
    private int mColorText;

    private DashPathEffect mDashPathEffect;

    public ScaleEvaView(Context context) {
        this(context, null);
    }

    public ScaleEvaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleEvaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mColorText = ContextCompat.getColor(mContext, R.color.colorGrayFont);
        mDrawablePoint = ContextCompat.getDrawable(mContext, R.drawable.scale_eva_point);

        float[] value = {dp2px(1.5f), dp2px(1)}; //设置间隔的大小
        mDashPathEffect = new DashPathEffect(value, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = dp2px(50);
        int height = dp2px(60);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int realWidth, realHeight;
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            realWidth = width;
        } else {
            realWidth = widthSpecSize;
        }
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            realHeight = height;
        } else {
            realHeight = heightSpecSize;
        }
        setMeasuredDimension(realWidth, realHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mNumList == null || mNumList.size() == 0 || mColorList == null || mColorList.size() == 0) {
            return;
        }

        int totalDP = dp2px(5);            //图表两侧间隔
        float singleHeight = getHeight() * 0.15f;     //单个色块厚度

        // Length of each segment line once the side margins and one bar thickness per segment are
        // taken out. Example at density 2, 300px wide and 60px tall: thickness 9, margins 10,
        // three segments give (300 - 20 - 27) / 3 ≈ 84.3px.
        float singleWithNull = (getWidth() - (totalDP * 2) - (singleHeight * mColorList.size())) / mColorList.size();    //每块的宽度除去圆头的间隔

        float pointX = -1;  //点X坐标
        for (int i = 0;i < mColorList.size();i++) {
            // Consecutive segments start one thickness plus one segment length apart, leaving a
            // gap of one thickness for the round caps. In the example above, segment 0 runs from
            // 14.5 to about 98.8.
            float startX = (singleHeight / 2f) + (i * singleHeight) + (i * singleWithNull) + totalDP;    //画线开始点
            float endX = startX + singleWithNull;

            mPaint.setColor(mColorList.get(i));
            mPaint.setStrokeWidth(singleHeight / 2f);
            canvas.drawLine(startX, getHeight() / 2f, endX, getHeight() / 2f, mPaint);

            //绘制底部文字
            mPaint.setTextSize(singleHeight * 1.5f);
            mPaint.setColor(mColorText);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mTextList.get(i), (startX + endX) / 2f, (getHeight() / 2f) + (singleHeight * 2.5f), mPaint);

            float startNum = mNumList.get(i);   //开始数值
            // Reads i + 1, so a number list shorter than the colour list plus one throws here.
            float endNum = mNumList.get(i + 1); //结束数值

            if (i < (mColorList.size() - 1)) {
                //绘制阶段分隔数值
                mPaint.setTextSize(dp2px(12));
                mPaint.setColor(Color.parseColor("#333333"));
                // Boundary label and dashed tick sit just past the segment end. Float.toString
                // prints 25f as "25.0", followed by the unit.
                float decLineX = endX + (totalDP * 0.75f);
                canvas.drawText(((Float) endNum).toString() + mUnit, decLineX, getHeight() / 2f - dp2px(10), mPaint);

                //绘制分隔线
                mPaint.setStrokeWidth(1);
                mPaint.setPathEffect(mDashPathEffect);
                canvas.drawLine(decLineX, getHeight() / 2f - dp2px(6), decLineX, getHeight() / 2f + dp2px(6), mPaint);
                mPaint.setPathEffect(null);
            }

            // For the PRO, UVI and PP types the first segment excludes its upper boundary, so that
            // value moves on to the second segment. Otherwise a value equal to a shared boundary
            // stays in the earlier segment, because pointX is only set while it is still -1.
            if ((mType == ScaleConfig.PRO || mType == ScaleConfig.UVI || mType == ScaleConfig.PP) ? (i == 0 ? (pointX == -1 && mCurNum >= startNum && mCurNum < endNum) :
                    (pointX == -1 && mCurNum >= startNum && mCurNum <= endNum)) : (pointX == -1 && mCurNum >= startNum
                    && mCurNum <= endNum)) { //注意避免值重叠的问题
                // Linear interpolation inside the segment. Example: range 18.5 to 25 with value
                // 21.75 places the pointer at the segment's midpoint.
                pointX = startX + ((mCurNum - startNum) / (endNum - startNum)) * (endX - startX);
            }
        }

        if (pointX == -1 && mCurNum < 0) {
            pointX = 0; //低于0时,让指示点移动到最左侧
        } else if (pointX == -1 && mCurNum > mNumList.get(mNumList.size() - 1)) {
            // This works out to the last segment's end x minus the side margin.
            pointX = singleHeight * (mNumList.size() - 1) - (singleHeight / 2f) + (singleWithNull * (mNumList.size() - 2)) + singleWithNull; //高于最大数值时,让指示点移动到最右侧
        }

        if (pointX != -1) {

            //绘制指示点
            float heightHuman = mDrawablePoint.getIntrinsicHeight() * 0.75f;
            float widthHuman = mDrawablePoint.getIntrinsicWidth() * 0.75f;
            mDrawablePoint.setBounds((int) (pointX - (widthHuman / 2f)), (int) ((getHeight() / 2f) - (heightHuman / 2f)), (int) (pointX + (widthHuman / 2f)), (int) ((getHeight() / 2f) + (heightHuman / 2f)));
            mDrawablePoint.draw(canvas);
        }
    }

    public void setColorList(List<Integer> list) {
        mColorList = list;
    }

    public void setNumList(List<Float> list) {
        mNumList = list;
    }

    public void setTextList(List<String> list) {
        mTextList = list;
    }

    public void setCurNum(float curNum) {
        mCurNum = curNum;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }

    /**
     * The setters never invalidate, so this must follow any change for the view to redraw.
     */
    public void refresh() {
        invalidate();
    }

    private int dp2px(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
