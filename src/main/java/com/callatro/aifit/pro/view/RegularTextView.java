/*
 * Text view that applies a font file from the app assets. The one- and two-argument constructors
 * pass through to the three-argument one, which loads and sets the typeface, so views built in
 * code and from layout XML both get it.
 */
package com.callatro.aifit.pro.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RegularTextView extends AppCompatTextView {

	public RegularTextView(Context context) {
		this(context, null);
	}

	public RegularTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "Oswald-Regular.ttf");
		setTypeface(typeface);
	}

}
