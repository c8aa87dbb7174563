package com.callatro.aifit.pro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll Text View [list's item contains <K,V>, support only one item pick]<br/>
 *
 */

@SuppressWarnings("unused")
public class TextScrollView extends View {
    /**
     * Context
     */
    private Context mContext;
    /**
     * paint
     */
    private Paint mPaint;
    /**
     * item text color
     */
    private int mCenterColorFont;

    /**
     * color of the text drawn after the chosen item
     */
    private int mRightColorFont;
    /**
     * text size ( default : height / 3 * 0.35f )
     */
    private float mTextSize;
    /**
     * text and text's distance
     */
    private float mTextPadding;
    /**
     * text after you choose
     */
    private String mText;
    /**
     * you choose text
     */
    private String mCurText;
    /**
     * you choose text's position
     */
    private int mCurPos = -1;
    /**
     * the pos before you choose
     */
    private int mOldIndex = -1;
    /**
     * scroll line's height ( default : height / 3 )
     */
    private int mWeight;
    /**
     * whether need draw line
     *
     */
    private boolean mNeedDrawLine = true;
    /**
     * line counts
     *
     */
    private int mLine = 3;
    /**
     * item list<p>
     * first : position, second : text
     */
    private List<Pair<Integer, String>> mList;
    /**
     * scroll offset
     */
    private float mOffset, mOldOffset, mMaxOffset;
    /**
     * finger's event
     */
    private float mCurY;
    /**
     * check is finger up
     */
    private boolean mIsFingerUp;
    /**
     * mVelocityTracker
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Scroller
     */
    public OverScroller mScroller;
    /**
     * OnScrollListener
     */
    private OnScrollListener mOnScrollListener;
    /**
     * OnInitListener
     */
    private OnInitListener mOnInitListener;

    public TextScrollView(Context context) {
        this(context, null);
    }

    public TextScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mCenterColorFont = ContextCompat.getColor(mContext,R.color.colorBlackFont);
        mRightColorFont = ContextCompat.getColor(mContext, R.color.colorBlackFont);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTypeface(Typeface.MONOSPACE);
        mList = new ArrayList<>();
        mVelocityTracker = VelocityTracker.obtain();
        mScroller = new OverScroller(mContext);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrap-content (AT_MOST) falls back to 50x60 dp; EXACTLY and UNSPECIFIED both take the
        // spec size as given.
        int width = dp2px(50), height = dp2px(60);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec),
                measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec),
                heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode != MeasureSpec.AT_MOST) width = measureWidth;
        if (heightMode != MeasureSpec.AT_MOST) height = measureHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Row height is recomputed every frame so a size change or setLine takes effect on the
        // next draw; with the default 3 lines and a 300 px height each row is 100 px.
        mWeight = getHeight() / mLine;
        // The max offset depends on the row height just computed, so it must follow the line
        // above.
        calcOffset();
        // draw line
        if (mNeedDrawLine) {
            mPaint.setAlpha(60);
            // Draws the two separator lines above and below the middle row, at y = 1 * 100 and 2 *
            // 100 for 3 lines of 100 px.
            for (int i = mLine / 2; i <= mLine / 2 + 1; i++)
                canvas.drawLine(getWidth() * 0, i * mWeight, getWidth() * 1, mWeight * i, mPaint);
        }
        // init pos
        int minPos = mOffset < mWeight * (mLine + 1) ? 0 : (int) (mOffset - mWeight * (mLine / 2 + 1)) / mWeight;
        // Only rows near the visible window are drawn; the clamps below keep both indices inside
        // the list, and on an empty list the loop does not run.
        int maxPos = mOffset > mMaxOffset - mWeight * (mLine + 1) ? mList.size() - 1 : (int) (mOffset + mWeight * (mLine / 2 + 1)) / mWeight;
        //noinspection ConstantConditions
        minPos = minPos < 0 ? 0 : minPos;
        //noinspection ConstantConditions
        maxPos = maxPos > mList.size() - 1 ? mList.size() - 1 : maxPos;
        // draw items
        mPaint.setColor(mCenterColorFont);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = minPos; i <= maxPos; i++) {
            float x = getWidth() / 2f;
            // Offset mWeight puts item 0 in the middle row: with 3 lines, y = 2 * 100 - 100 + 0 =
            // 100, the top of the middle row.
            float y = mWeight * (mLine / 2 + 1) - mOffset + i * mWeight;
            // scale & alpha
            float scale = Math.abs(y - getHeight() / 2f + mWeight / 2f) / getHeight();
            float size = (mWeight * 0.35f) - scale * mWeight * 0.5f;
            // Alpha falls twice as fast as distance, reaching 0 half a view height away; the line
            // below stops it going negative.
            int alpha = 255 - (int) (Math.abs(y - getHeight() / 2f + mWeight / 2f) / getHeight() * 255 * 2);
            int alpha2 = alpha < 0 ? 0 : alpha;
            // set scale & alpha
            mPaint.setTextSize(size);
            mPaint.setAlpha(alpha2);
            // draw text
            float baseLineY = (int) ((mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent + mWeight / 2f);
            canvas.drawText(mList.get(i).second, x, y + baseLineY, mPaint);
        }
        mPaint.setColor(mRightColorFont);
        if (mText != null && mList.size() > 0) {
            // Same rounding as the selection below: offset 100 with 100 px rows gives round(150) /
            // 100 - 1 = 0, the first item.
            int temp = Math.round(mOffset + mWeight / 2f) / mWeight - 1;
            int pos = temp < 0 ? 0 : temp > mList.size() - 1 ? mList.size() - 1 : temp;
            mCurText = mList.get(pos).second;
            mPaint.setTextAlign(Paint.Align.LEFT);
            // set text size
            if (mTextSize != 0) mPaint.setTextSize(mTextSize);
            else mPaint.setTextSize(mWeight * 0.35f);
            // set text alpha
            mPaint.setAlpha(255);
            // get text width
            float dis = mPaint.measureText(mCurText) + mTextPadding;
            // The suffix text starts right of the centred selected text, half its measured width
            // plus the padding.
            float w = getWidth() / 2f + dis / 2f;
            float h = (int) ((mPaint.getFontMetrics().descent - mPaint.getFontMetrics().ascent) / 2 - mPaint.getFontMetrics().descent) + getHeight() / 2f;
            canvas.drawText(mText, w, h, mPaint);
        }

        // The init listener fires once, on the first draw that has items, and is then dropped.
        if (mOnInitListener != null && mList.size() != 0) {
            mOnInitListener.onInit();
            mOnInitListener = null;
        }
        if (mList != null && mList.size() != 0) {
            // init select pos
            int temp = Math.round(mOffset + mWeight / 2f) / mWeight - 1;
            int newIndex = temp < 0 ? 0 : temp > mList.size() - 1 ? mList.size() - 1 : temp;
            mCurPos = mList.get(newIndex).first;
            mCurText = mList.get(newIndex).second;
            // select pos change
            if (mOldIndex != newIndex) {
                mOldIndex = newIndex;
                if (mOnScrollListener != null) mOnScrollListener.onScroll(mCurPos, mCurText);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the tracker so the fling on release has a velocity.
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY() - mCurY;
                // Dragging down lowers the offset, which moves the list towards its first item.
                mOffset -= moveY;
                mCurY = event.getY();
                checkOffset();
                invalidate();
                return true;
            case MotionEvent.ACTION_DOWN:
                mCurY = event.getY();
                // A new touch stops any running fling or snap.
                mScroller.forceFinished(true);
                mIsFingerUp = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                checkOffset();
                mVelocityTracker.computeCurrentVelocity(1000);
                int yVelocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.clear();
                // Fling positions are relative to this offset; computeScroll adds them to it.
                mOldOffset = mOffset;
                mIsFingerUp = true;
                // Velocity is negated because the offset grows as the finger moves up; bounds are
                // open and clamping happens in computeScroll.
                mScroller.fling(0, 0, 0, -yVelocity, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
                invalidate();
                return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, the offset follows it and is clamped to 0..mMaxOffset, cutting
        // the fling short at either end.
        if (mScroller.computeScrollOffset()) {
            // check scroll update
            mOffset = mOldOffset + mScroller.getCurrY();
            if (mOffset < 0) {
                mOffset = 0;
                mScroller.forceFinished(true);
                invalidate();
            } else if (mOffset > mMaxOffset) {
                mOffset = mMaxOffset;
                mScroller.forceFinished(true);
                invalidate();
            } else invalidate();
        } else if (mIsFingerUp) {
            mIsFingerUp = false;
            mOldOffset = mOffset;
            // calc the scroll distance
            int moveDis;
            // Below the first item's offset it snaps forward to mWeight; near the end it pulls
            // back so the offset sits mWeight before mMaxOffset.
            if (mOffset < mWeight) moveDis = (int) (mWeight - mOffset);
            else if (mOffset > mMaxOffset - mWeight)
                moveDis = -(int) (mWeight - (mMaxOffset - mOffset));
            else if (mOffset % mWeight < mWeight / 2f) moveDis = -(int) (mOffset % mWeight);
            else moveDis = (int) (mWeight - mOffset % mWeight);
            mScroller.startScroll(0, 0, 0, moveDis);
            invalidate();
        }
    }

    /* SET METHOD */
    /**
     * scrollIng router method
     *
     */
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    /**
     * init router method
     */
    public void setOnInitListener(OnInitListener l) {
        mOnInitListener = l;
    }

    /**
     * move to end
     */
    public void moveToEnd() {
        // Sets the offset only, with no redraw; the value is clamped on the next touch or scroll.
        mOffset = mList.size() * mWeight;
    }

    /**
     * move to start
     */
    public void moveToStart() {
        mOffset = mWeight;
    }

    /**
     * set the scroll list
     *
     * @param l List<Pair<Integer, String>>
     */
    public void setList(List<Pair<Integer, String>> l) {
        mList = l;
    }

    /**
     * given specify list's position,
     * than the TextScrollView will scroll to the position
     *
     * @param pos int
     */
    public void moveTo(int pos) {
        // Finds the first entry whose key equals pos; if none matches, nothing moves.
        int index = -1;
        for (int i = 0; i < mList.size(); i++) {
            // Compares boxed Integers with ==, so the result relies on Integer identity for the
            // values compared.
            if (mList.get(i).first == pos) {
                index = i;
                break;
            }
        }
        if (index != -1) moveToIndex(index);
    }

    /**
     * given specify list's content,
     * than the TextScrollView will scroll to the content
     *
     * @param val String
     */
    public void moveTo(String val) {
        int index = -1;
        for (int i = 0; i < mList.size(); i++) {
            // Throws if an entry has a null text.
            if (mList.get(i).second.equals(val)) {
                index = i;
                break;
            }
        }
        if (index != -1) moveToIndex(index);
    }

    /**
     * refresh view
     */
    public void refresh() {
        calcOffset();
        mOldIndex = -1;
        invalidate();
    }

    /* IMPLEMENT */
    /**
     * scroll to position
     */
    public void moveToIndex(int pos) {
        // Row index i sits in the middle at offset mWeight * (i + 1); mOldOffset is shifted by the
        // same amount so a running scroller continues from the new place.
        float value = mWeight + pos * mWeight;
        mOldOffset += value - mOffset;
        mOffset = value;
    }

    /**
     * get current position
     *
     * @return int
     */
    public int getCurPos() {
        return mCurPos;
    }

    /**
     * get current text
     *
     * @return String
     */
    public String getCurText() {
        return mCurText;
    }

    /**
     * get current choose
     *
     * @return int
     */
    public int getCurIndex() {
        return mOldIndex;
    }

    /**
     * set is need draw line, the default is true
     *
     * @param need boolean
     */
    public void setDrawLine(boolean need) {
        mNeedDrawLine = need;
    }

    /**
     * set text after choose
     *
     * @param text String
     */
    public void setText(String text) {
        this.mText = text;
    }

    /**
     * set text and text's padding, the unit is dp
     *
     * @param padding float
     */
    public void setTextPadding(float padding) {
        mTextPadding = dp2px(padding);
    }

    /**
     * set text size, the unit is dp, default height / 3 * 0.35f
     *
     * @param size float
     */
    public void setTextSize(float size) {
        mTextSize = dp2px(size);
    }

    /**
     * set normal text color
     *
     * @param color int, example: Color.GRAY, NOT R.color.gray !
     */
    public void setCenterTextColor(int color) {
        mCenterColorFont = color;
    }

    /**
     * get line heights
     *
     * @return two heights: twice and three times the line height
     */
    public int[] getLineHeight() {
        int[] heights = new int[2];
        heights[0] = mWeight * 2;
        heights[1] = mWeight * 3;
        return heights;
    }

    /**
     * set line, default is 3, but it's can not be even
     *
     * @param line int
     *             ps:an even line count is ignored
     */
    public void setLine(int line) {
        // An even count has no middle row, so it is ignored and the previous count is kept.
        if (line % 2 == 0) return;
        mLine = line;
    }

    public int getListSize() {
        return mList.size();
    }

    /* HELP */
    /**
     * calculate max offset
     */
    private void calcOffset() {
        // With 10 items and 100 px rows the max offset is 1100, which the snap pulls back to 1000,
        // the last item.
        mMaxOffset = mWeight + mWeight * mList.size();
    }

    /**
     * check the scroll data
     */
    private void checkOffset() {
        if (mOffset < 0) mOffset = 0;
        else if (mOffset > mMaxOffset) mOffset = mMaxOffset;
    }

    /**
     * convert dp to px
     *
     * @param dp float
     * @return int
     */
    private int dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 5 dp at density 2.75 gives (int)(13.75 + 0.5) = 14.
        return (int) (dp * scale + 0.5f);
    }

    /* CALLBACK */
    /**
     * on scroll listener
     */
    public interface OnScrollListener {
        void onScroll(int pos, String text);
    }

    /**
     * on init listener
     */
    public interface OnInitListener {
        void onInit();
    }
}
