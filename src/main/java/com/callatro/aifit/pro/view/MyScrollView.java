/*
 * A ScrollView subclass that adds no behaviour; both constructors only pass their arguments to
 * ScrollView.
 */
package com.callatro.aifit.pro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 分享报告页面的 ScrollView（ScreenUtil.getScrollView 截取全部内容）
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
