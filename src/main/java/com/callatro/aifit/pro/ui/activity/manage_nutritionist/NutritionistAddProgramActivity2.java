/*
 * Second step of adding a program, where the user picks a day count from a scrolling list of 1 to
 * 365. The list is prefilled with the day read from ManageNutritionistProgramUtil, or 7 when that
 * day is 0. The next button stores the chosen number back with setDay. When the intent extra
 * "from" is "study", the screen then returns result 1 and closes. Otherwise it opens
 * NutritionistAddProgramActivity3 for a result, and closes itself with result 1 once that step
 * reports 1, so the chain of steps unwinds together.
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.util.ManageNutritionistProgramUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.TextScrollView;

import java.util.ArrayList;

public class NutritionistAddProgramActivity2 extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextScrollView text_scroll_view;
    private TextView tv_next_step, tv_cur_page, tv_max_page;
    /**
     * Held as text because it is handed to moveTo. onCreate replaces it with any stored nonzero
     * day.
     */
    private String mDefaultDay = "7";
    private String mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_add_program_2);
        setWhiteStateBar();
        iv_back = findViewById(R.id.iv_back);
        tv_next_step = findViewById(R.id.tv_next_step);
        text_scroll_view = findViewById(R.id.text_scroll_view);
        tv_cur_page = findViewById(R.id.tv_cur_page);
        tv_max_page = findViewById(R.id.tv_max_page);
        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
        // Day options 1..365
        text_scroll_view.setList(new ArrayList<Pair<Integer, String>>() {
            {
                // Index i is paired with label i+1, so i from 0 to 364 gives labels "1" to "365".
                // next() parses the label, not the index.
                for (int i = 0; i <= 364; i++) {
                    add(new Pair<>(i, (i + 1) + ""));
                }
            }
        });
        text_scroll_view.setText(mContext.getResources().getString(R.string.sky));
        text_scroll_view.setTextPadding(50);
        text_scroll_view.setTextSize(12);
        text_scroll_view.setCenterTextColor(ContextCompat.getColor(mContext, R.color.colorGreen2));
        text_scroll_view.setLine(5);
        text_scroll_view.refresh();

        // A stored day of 0 counts as unset and keeps the default "7". A stored 30, for example,
        // becomes "30".
        if (ManageNutritionistProgramUtil.getDay() != 0) {
            mDefaultDay = ManageNutritionistProgramUtil.getDay() + "";
        }

        // The selection is applied only when the view reports init. Calling moveTo before that
        // callback would run it before the view signals it is ready.
        text_scroll_view.setOnInitListener(() -> {
            text_scroll_view.moveTo(mDefaultDay);
            text_scroll_view.refresh();
        });

        mFrom = getIntent().getStringExtra("from");
        // In "study" mode this step stands alone, so the button reads done and the page counter is
        // hidden.
        if (mFrom != null && mFrom.equals("study")) {
            tv_next_step.setText(getResources().getString(R.string.done));
            tv_cur_page.setVisibility(View.GONE);
            tv_max_page.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next_step:
                next();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 from step 3 is passed upward: this step also returns 1 and finishes, so the
        // caller sees the flow as complete.
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    private void next() {
        // Every label in the list is a digit string, so parseInt succeeds on any selected entry.
        ManageNutritionistProgramUtil.setDay(Integer.parseInt(text_scroll_view.getCurText()));
        if (mFrom != null && mFrom.equals("study")) {
            setResult(1);
            finish();
        } else {
            Intent intent = new Intent(mContext, NutritionistAddProgramActivity3.class);
            startActivityForResult(intent, CodeConfig.REQUEST_ADD_PROGRAM);
        }
    }
}
