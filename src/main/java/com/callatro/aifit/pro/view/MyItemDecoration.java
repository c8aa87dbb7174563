/*
 * Converts four dp values to pixels once, at construction, and hands the same offsets to every
 * item. Adjacent items therefore get both facing offsets, for example one item's bottom plus the
 * next item's top in a vertical list.
 */
package com.callatro.aifit.pro.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 每项四周的间距（dp）
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {

    private final int mLeft, mTop, mRight, mBottom;

    public MyItemDecoration(Context context, float space) {
        this(context, space, space, space, space);
    }

    public MyItemDecoration(Context context, float left, float top, float right, float bottom) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 2.75 is 8.25 + 0.5 = 8.75, cast to 8.
        mLeft = (int) (left * density + 0.5f);
        mTop = (int) (top * density + 0.5f);
        mRight = (int) (right * density + 0.5f);
        mBottom = (int) (bottom * density + 0.5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(mLeft, mTop, mRight, mBottom);
    }
}
