/*
 * A TabLayout subclass that adds nothing; its two constructors only forward their arguments to
 * TabLayout's matching constructors.
 */
package com.callatro.aifit.pro.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * 页面里用的 TabLayout（Tab、OnTabSelectedListener 即 TabLayout 的）
 */
public class MyTabLayout extends TabLayout {

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
