/*
 * Draws a horizontally scrollable line chart of ScaleDataLineBean values, seven item slots per
 * view width, with a date label and a dashed guide above each item, a smooth curve with a gradient
 * shadow underneath, and a labelled dot per value. All horizontal placement comes from one scroll
 * position, mOffset: touch drags change it directly, flings and snap-backs change it through the
 * OverScroller in computeScroll, and onDraw turns it into item x coordinates. A tap is stored at
 * finger-up and resolved against the dots on the next onDraw. onDraw then reports the fully
 * visible date range to the scroll listener whenever that range changes. setList needs
 * onSizeChanged to have run first for its initial jump to the end to land correctly.
 */
package com.callatro.aifit.pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.scale.ScaleDataLineBean;
import com.callatro.aifit.pro.util.DateUtil;

import java.util.List;

public class ScaleDataLineView extends View {

    private Context mContext;

    private List<ScaleDataLineBean> mList;

    private Path mDashPath;
    private Path mLinePath;
    private Paint mPaint;

    private int mColorTopText;
    private int mColorDashLine;
    private int mColorNum;
    private int mColorLine;
    private int mColorCircle;
    private int mColorShadow;
    private Shader mShader;

    private DashPathEffect mDashPathEffect;

    /**
     * Scroll position in px, held within [0, mMaxOffset] by both dragging and computeScroll; item
     * i is drawn at x = i * mLineWeight + 4.5 * mLineWeight - mOffset.
     */
    private float mOffset;      //item偏移值
    private float mDownX;       //按下时的坐标
    private float mDownY;
    /**
     * -1 means no tap is waiting; a short tap stores its x here and onDraw clears it after
     * matching it against the dots.
     */
    private float mUpX = -1f;   //抬起时的坐标
    private float mUpY = -1f;
    private float mCurX;        //滑动时的坐标
    /**
     * Set in onSizeChanged to a seventh of the width, so the view shows seven item slots whose
     * centres fall at 0.5, 1.5 … 6.5 item widths.
     */
    private float mLineWeight;  //每个item宽度
    /**
     * Set by setList to the data maximum plus 10 and the minimum minus 10, so no dot sits exactly
     * on the top or bottom limit of the plot band.
     */
    private float mMaxNum;      //图表中拥有的最大值
    private float mMinNum;      //图表中拥有的最小值
    private float mMaxOffset;   //拥有item最大偏移量
    /**
     * Offset at the start of the current fling or snap; the OverScroller always starts at 0, so
     * computeScroll adds its current x to this base.
     */
    private float mOldOffset;

    /**
     * Last range sent to OnScrollListener; -1 until the first report, so the first valid range is
     * always reported.
     */
    private int mOldStartIndex = -1;
    private int mOldEndIndex = -1;

    private VelocityTracker mVelocityTracker;
    private OverScroller mScroller;

    private OnSelectListener mOnSelectListener;
    private OnScrollListener mOnScrollListener;

    /**
     * Set on finger-up so that, once no scroll is running, computeScroll performs exactly one snap
     * to a slot.
     */
    private boolean mIsFingerUp = false;
    private boolean mIsFirstCallback = true;

    public ScaleDataLineView(Context context) {
        this(context, null);
    }

    public ScaleDataLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleDataLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        mVelocityTracker = VelocityTracker.obtain();
        mScroller = new OverScroller(mContext);

        mColorTopText = ContextCompat.getColor(mContext, R.color.colorGrayFont);
        mColorDashLine = ContextCompat.getColor(mContext, R.color.colorGrayLine);
        mColorNum = ContextCompat.getColor(mContext, R.color.colorPurpleFont);
        mColorShadow = ContextCompat.getColor(mContext, R.color.colorPurpleShadow);
        mColorLine = ContextCompat.getColor(mContext, R.color.colorPurple);
        mColorCircle = ContextCompat.getColor(mContext, R.color.colorWhite);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mDashPath = new Path();
        float[] value = {dp2px(3), dp2px(2)}; //设置间隔的大小
        mDashPathEffect = new DashPathEffect(value, 0);
        mLinePath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content (AT_MOST) gives a fixed 50dp square; any other mode takes the size the
        // parent offers.
        int width = dp2px(50);
        int height = dp2px(50);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int realWidth,realHeight;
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
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // With a 700px width each item slot is 100px wide and the initial offset of 50 puts item 0
        // at x = 0 + 450 - 50 = 400, in the fifth slot.
        mLineWeight = w / 7f;
        mOffset = mLineWeight / 2f;
        // Vertical gradient from the shadow colour at the top edge to fully transparent at the
        // bottom, reused for every shadow fill.
        mShader = new LinearGradient(0, 0, 0, h,
                new int[] {mColorShadow, 0}, new float[] {0.0f, 1.0f}, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mList == null) {
            return;
        }

        // Recomputed on every draw so it follows the current list size; at this offset the last
        // item sits at 2.5 item widths.
        mMaxOffset = mLineWeight * (mList.size() + 1);

        // Items from offset/width - 5.5 onwards are drawn (the view width is seven items), one
        // more than is visible on the left, so the curve enters from off-screen. Example: offset
        // 500 with 100px items gives round(-0.5) = 0 after clamping.
        int startIndex = Math.round((mOffset - getWidth() * 0.5f - mLineWeight * 2) / mLineWeight);     //绘制起始坐标（排除空余部分）
        startIndex = startIndex < 0 ? 0 : startIndex;
        // Likewise offset/width + 3.5 keeps one off-screen item on the right; it is clamped to the
        // last index, and an empty list gives -1, so the loop below never runs.
        int endIndex = Math.round((mOffset + getWidth() * 0.5f) / mLineWeight);
        endIndex = endIndex > (mList.size() - 1) ? mList.size() - 1 : endIndex;     //绘制结束坐标（排除空余部分）

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(dp2px(1));
        mPaint.setColor(mColorShadow);
        // Baseline along the bottom edge, drawn even when the visible range is empty.
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), mPaint);

        float maxText = mMaxNum;    //最高数值
        float minText = mMinNum;    //最低数值
        float topHeight = dp2px(47);    //顶部距离文字的距离
        float bottomHeight = getHeight() - dp2px(35);  //底部距离文字的距离
        float lastX = 0, lastY = 0, firstX = 0;   //用于保存前一个点的坐标

        mLinePath.reset();
        for (int i=startIndex;i<=endIndex;i++) {
            // Example with 100px items at offset 400: item 3 lands at 300 + 450 - 400 = 350, the
            // centre of the view.
            float x = (i * mLineWeight) + (mLineWeight * 4.5f) - mOffset;    //重点计算，用于让item从第5个开始绘制，达到滚动效果

            //绘制顶部日期
            float bottomTextY = dp2px(12);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mColorTopText);
            mPaint.setTextSize(dp2px(11));
            canvas.drawText(mList.get(i).getDate(), x, bottomTextY, mPaint);

            //绘制虚线
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setPathEffect(mDashPathEffect);
            mPaint.setColor(mColorDashLine);
            mPaint.setStrokeWidth(1);
            mDashPath.reset();
            mDashPath.moveTo(x, bottomTextY + dp2px(5));
            mDashPath.lineTo(x, getHeight());
            canvas.drawPath(mDashPath, mPaint);
            mPaint.setPathEffect(null);

            //绘制曲线以及阴影
            Float curText = Float.parseFloat(mList.get(i).getNumStr());     //当前点的数值
            float y;
            // A single item or identical values would divide by zero below, so the dot is centred
            // in the band instead.
            if (mList.size() == 1 || maxText == minText) {
                y = (topHeight + bottomHeight) / 2f;    //当第一个或者所有的点数值相同的时候，让点处于中间位置
            } else {
                // Linear map of the padded range onto the band from 47dp down to 35dp above the
                // bottom. Example: values 50 to 70 give limits 40 and 80, so 60 lands exactly
                // halfway between the two edges.
                y = bottomHeight - (((curText - minText) / (maxText - minText)) * (bottomHeight - topHeight));  //计算点和最大值之间的高度
            }

            // The path starts with moveTo at the first drawn item, so the curve and shadow begin
            // there even when earlier items are scrolled out.
            if (i == startIndex) {
                mLinePath.moveTo(x, y);
                lastX = x;
                lastY = y;
                firstX = x;
            } else {
                // Both control points sit at the horizontal midpoint, one at the previous height
                // and one at the new height, so the curve leaves and enters every dot flat and
                // bends in between.
                mLinePath.cubicTo((lastX + x) / 2, lastY, (lastX + x) / 2, y, x, y);
                lastX = x;
                lastY = y;
            }

            //绘制点
            if (i == endIndex) {
                // This block runs once, on the last drawn item, when the whole curve path is
                // complete, so the stroke, shadow and dots are each painted a single time per
                // frame.
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mColorLine);
                mPaint.setStrokeWidth(dp2px(1));
                canvas.drawPath(mLinePath, mPaint);     //绘制曲线

                if (mList.size() > 1) {
                    // Dropping to the bottom edge at the last and the first x closes the curve
                    // into an area; filling it with the gradient shader gives the shadow.
                    mLinePath.lineTo(lastX, getHeight());
                    mLinePath.lineTo(firstX, getHeight());  //闭合阴影曲线
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setStrokeWidth(dp2px(30));
                    mPaint.setShader(mShader);
                    canvas.drawPath(mLinePath, mPaint);     //绘制阴影
                    mPaint.setShader(null);
                }

                mPaint.setStyle(Paint.Style.FILL);
                // A second pass over the same items paints the dots and value labels after the
                // shadow so nothing covers them; each y is recomputed with the same formula as the
                // curve.
                for (int j = startIndex; j <= endIndex; j++) {  //绘制所有的点
                    float currX = (j * mLineWeight) + (mLineWeight * 4.5f) - mOffset;
                    String num = mList.get(j).getNumStr();
                    float curNum = Float.parseFloat(num);     //当前点的数值
                    float currY;
                    if (mList.size() == 1 || maxText == minText) {
                        currY = (topHeight + bottomHeight) / 2f;    //当第一个或者所有的点数值相同的时候，让点处于中间位置
                    } else {
                        currY = bottomHeight - (((curNum - minText) / (maxText - minText)) * (bottomHeight - topHeight));  //计算点和最大值之间的高度
                    }

                    mPaint.setColor(mColorLine);
                    canvas.drawCircle(currX, currY, dp2px(4), mPaint);
                    mPaint.setColor(mColorCircle);
                    canvas.drawCircle(currX, currY, dp2px(3), mPaint);

                    mPaint.setColor(mColorNum);
                    mPaint.setTextSize(dp2px(11));
                    canvas.drawText(num, currX, currY - dp2px(12), mPaint);

                    // A tap stored on finger-up is matched here against each dot's slot, half an
                    // item width either side, and cleared after this pass so it fires at most once.
                    if (mUpX != -1) {   //手指松开的时候进行该判断，若该点被选中，则回调选中的下标
                        if ((mUpX >= (currX - (mLineWeight * 0.5f)) && mUpX < (currX + (mLineWeight * 0.5f)))) {
                            if (mOnSelectListener != null) {
                                mOnSelectListener.onSelect(j);
                            }
                            mUpX = -1;
                        }
                    }
                }
            }
        }

        // Also clears a tap that hit no dot, so a stale tap can never select an item on a later
        // frame.
        mUpX = -1;

        if (mOnScrollListener != null) {    //计算当前图表内显示的起止点，范围变化时回调
            mIsFirstCallback = false;
            // Drops the extra off-screen item on each side unless the view is scrolled to that
            // end. The callback is sent only when the trimmed range differs from the last one
            // sent.
            if (mOffset > ((getWidth() / 2f) +  mLineWeight)) {
                startIndex++;
            }
            if (mOffset < (mMaxOffset - ((getWidth() / 2f) + mLineWeight))) {
                endIndex--;
            }
            if (startIndex >= 0 && endIndex >= 0 && startIndex < mList.size() && endIndex < mList.size()) {
                long startDay = DateUtil.getZeroStamp(mList.get(startIndex).getStamp());
                long endDay = DateUtil.getZeroStamp(mList.get(endIndex).getStamp());
                if (mOldStartIndex == -1 || mOldEndIndex == -1 || (mOldStartIndex != startIndex) || (mOldEndIndex != endIndex)) {
                    mOldStartIndex = startIndex;
                    mOldEndIndex = endIndex;
                    mOnScrollListener.onScroll(startDay, endDay, mList.get(startIndex).getId(), mList.get(endIndex).getId());
                }
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops parent containers from taking the gesture, so horizontal drags stay with the
        // chart.
        getParent().requestDisallowInterceptTouchEvent(true);
        float offset;
        int velocityX;
        float x = event.getX();
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://手指按下
                mCurX = x;
                mDownX = event.getX();
                mDownY = event.getY();
                mIsFingerUp = false;

                //停止惯性滑动
                mScroller.forceFinished(true);

                return true;
            case MotionEvent.ACTION_MOVE://手指滑动
                if (mCurX == x) {
                    return true;
                }
                // Dragging the finger right gives a positive delta and lowers the offset, which
                // moves items right along with the finger.
                offset = x - mCurX;
                mOffset -= offset;
                mCurX = x;
                if (mOffset < 0) {
                    mOffset = 0;
                } else if (mOffset > mMaxOffset) {
                    mOffset = mMaxOffset;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP://手指松开
            case MotionEvent.ACTION_CANCEL://事件取消
                // Movement under 5dp on both axes counts as a tap and is kept for dot selection;
                // anything larger starts a fling instead.
                if (Math.abs(event.getX() - mDownX) < dp2px(5) && Math.abs(event.getY() - mDownY) < dp2px(5)) {
                    mUpX = event.getX();
                    mUpY = event.getY();
                } else {
                    //惯性滑动
                    mVelocityTracker.computeCurrentVelocity(1000);
                    velocityX = (int) mVelocityTracker.getXVelocity();
                    mVelocityTracker.clear();
                    mOldOffset = mOffset;
                    // The fling runs in scroller coordinates starting at 0 with unbounded limits;
                    // the velocity is negated to match the drag direction, and computeScroll does
                    // the clamping.
                    mScroller.fling(
                            0,
                            0,
                            -velocityX,     //初始速度越大，滑动的距离就应该越大
                            0,
                            Integer.MIN_VALUE,
                            Integer.MAX_VALUE,
                            Integer.MIN_VALUE,
                            Integer.MAX_VALUE
                    );
                }
                mIsFingerUp = true;
                invalidate();
                return false;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void computeScroll() {
        //判断 Scroller 是否执行完毕：
        if (mScroller.computeScrollOffset()) {
            // Offsets past either end are clamped, and the scroller is stopped so the animation
            // does not keep pushing against the limit.
            mOffset = mOldOffset + mScroller.getCurrX();
            if (mOffset < 0) {
                mOffset = 0;
                mScroller.forceFinished(true);
                invalidate();
            } else if (mOffset > mMaxOffset) {
                mOffset = mMaxOffset;
                mScroller.forceFinished(true);
                invalidate();
            } else {
                invalidate();
            }
        } else {
            if (mIsFingerUp) {
                int endOffset;
                mOldOffset = mOffset;
                mIsFingerUp = false;
                // Snaps the resting offset to a multiple of the item width between one width and
                // mMaxOffset minus one width, which always centres an item. Example with 100px
                // items: offset 430 has remainder 30, so it scrolls back to 400; offset 470 has
                // remainder 70, so it scrolls on to 500.
                if (mOffset < mLineWeight) {    //判断手指松开时应停留在(或者回弹到)哪个位置
                    endOffset = -(int) (mLineWeight - mOffset);
                } else if (mOffset > (mMaxOffset - mLineWeight)) {
                    endOffset = (int) (mLineWeight - (mMaxOffset - mOffset));
                } else {
                    if ((mOffset % mLineWeight) > (mLineWeight / 2)) {
                        endOffset = -(int) (mLineWeight - (mOffset % mLineWeight));
                    } else {
                        endOffset = (int) (mLineWeight - (mLineWeight - (mOffset % mLineWeight)));
                    }
                }
                // The scroller moves by -endOffset over 250ms from the base saved in mOldOffset; a
                // zero distance means the offset is already on a slot.
                if (endOffset != 0) {
                    //调用startScroll()方法来初始化滚动数据并刷新界面
                    mScroller.startScroll(
                            0,
                            0,
                            -endOffset,
                            0,
                            250
                    );
                    invalidate();
                }
            }
        }
    }

    public List<ScaleDataLineBean> getList() {
        return mList;
    }

    public void setList(List<ScaleDataLineBean> list) {
        boolean isFirst = false;
        // Only the first non-empty data jumps to the end; later lists keep the user's scroll
        // position.
        if (mList == null || mList.size() == 0) {
            isFirst = true;
        }

        if (list != null) {
            mList = list;
            // Every numStr must parse as a float, otherwise Float.parseFloat throws here and again
            // in onDraw.
            float maxNum = Integer.MIN_VALUE;
            float minNum = Integer.MAX_VALUE;
            for (ScaleDataLineBean bean : list) {
                float curNum = Float.parseFloat(bean.getNumStr());
                if (maxNum < curNum) {
                    maxNum = curNum;
                }
                if (minNum > curNum) {
                    minNum = curNum;
                }
            }
            mMaxNum = maxNum + 10;
            mMinNum = minNum - 10;
        }

        if (isFirst) {
            moveToEnd();
        }
    }

    /**
     * 滑动到最后
     */
    public void moveToEnd() {
        if (mList != null) {
            // Places the last item in the right-hand slot: with 10 items the offset is 10 - 3 = 7
            // widths, giving x = (9 + 4.5 - 7) widths = 6.5. Lists of three or fewer items stay at
            // size times the width.
            mOffset = mList.size() * mLineWeight;
            if (mOffset > (mLineWeight * 3)) {
                mOffset = mOffset - (mLineWeight * 3);
            }
        }
    }

    public void refresh() {
        // setList does not redraw on its own, so callers invoke this afterwards.
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    public interface OnSelectListener {
        void onSelect(int index);
    }

    public interface OnScrollListener {
        void onScroll(long startTime, long endTime, long startId, long endId);
    }

    private int dp2px(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel.
        return (int) (dp * density + 0.5f);
    }

}
