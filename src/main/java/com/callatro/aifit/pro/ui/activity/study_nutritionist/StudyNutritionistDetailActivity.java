/*
 * Shows a nutritionist's name, inserted into the s_introduction format string, as the title and
 * their introduction as body text, both read from intent extras; the close button finishes the
 * activity.
 */
package com.callatro.aifit.pro.ui.activity.study_nutritionist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.util.ScreenUtil;

public class StudyNutritionistDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_close;
    private TextView tv_title, tv_text;
    private String mNutritionistName, mNutritionistIntroduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_nutritionist_detail);
        iv_close = findViewById(R.id.iv_close);
        tv_title = findViewById(R.id.tv_title);
        tv_text = findViewById(R.id.tv_text);


        ScreenUtil.setStateBar(iv_close);
        iv_close.setOnClickListener(this);
        mNutritionistName = getIntent().getStringExtra("nutritionistName");
        mNutritionistIntroduction = getIntent().getStringExtra("nutritionistIntroduction");

        // If either extra is missing, both texts stay as the layout sets them, but the close
        // listener is already attached above, so the screen can still be dismissed.
        if (mNutritionistName == null || mNutritionistIntroduction == null){
            return;
        }
        // The name is the only format argument, so s_introduction must hold one string
        // placeholder.
        tv_title.setText(String.format(getResources().getString(R.string.s_introduction),mNutritionistName));
        tv_text.setText(mNutritionistIntroduction);

        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close){
            finish();
        }
    }
}
