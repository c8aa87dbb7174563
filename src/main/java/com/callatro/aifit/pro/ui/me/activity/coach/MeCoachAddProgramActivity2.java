/*
 * Second step of program creation: a scrolling picker selects the number of days, which is stored
 * in MeCoachProgramUtil before step three opens. When opened with from = "study", it instead saves
 * the day and returns result 1 to its caller. In that mode it relabels the button and hides the
 * page indicators. Result 1 coming back from step three is passed up, so the whole chain closes.
 */
package com.callatro.aifit.pro.ui.me.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.ui.activity.coach.MeCoachAddProgramActivity3;
import com.callatro.aifit.pro.util.MeCoachProgramUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.TextScrollView;

import java.util.ArrayList;

public class MeCoachAddProgramActivity2 extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_next_step;
    private TextScrollView text_scroll_view;
    private TextView tv_cur_page;
    private TextView tv_max_page;
    /**
     * The label preselected when no day is stored yet.
     */
    private String mDefaultDay = "7";
    private String mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_coach_add_program_2);
        setWhiteStateBar();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_next_step = findViewById(R.id.tv_next_step);
        text_scroll_view = findViewById(R.id.text_scroll_view);
        tv_cur_page = findViewById(R.id.tv_cur_page);
        tv_max_page = findViewById(R.id.tv_max_page);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);

        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);

        text_scroll_view.setList(new ArrayList<Pair<Integer, String>>() {
            {
                // Builds 365 entries, with key i from 0 to 364 and label i + 1, so key 6 shows
                // "7".
                for (int i = 0; i <= 364; i++) {
                    add(new Pair<>(i, "" + (i + 1)));
                }
            }
        });
        text_scroll_view.setText(mContext.getResources().getString(R.string.sky));
        text_scroll_view.setTextPadding(50f);
        text_scroll_view.setTextSize(12f);
        text_scroll_view.setCenterTextColor(mContext.getResources().getColor(R.color.colorGreen2));
        text_scroll_view.setLine(5);
        text_scroll_view.refresh();
        // A stored day of 0 counts as unset and keeps the default of 7.
        if (MeCoachProgramUtil.getDay() != 0) {
            mDefaultDay = "" + MeCoachProgramUtil.getDay();
        }
        // moveTo is deferred to the init callback, and the view is refreshed again afterwards to
        // show the selection.
        text_scroll_view.setOnInitListener(() -> {
            text_scroll_view.moveTo(mDefaultDay);
            text_scroll_view.refresh();
        });

        mFrom = getIntent().getStringExtra("from");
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    private void next() {
        // getCurText returns the selected label. Every label is a number from 1 to 365, so the
        // parse yields that range.
        MeCoachProgramUtil.setDay(Integer.parseInt(text_scroll_view.getCurText()));
        // In study mode the day is saved and result 1 goes back to the caller instead of opening
        // step three.
        if (mFrom != null && mFrom.equals("study")) {
            setResult(1);
            finish();
        } else {
            startActivityForResult(new Intent(mContext, MeCoachAddProgramActivity3.class), CodeConfig.REQUEST_ADD_PROGRAM);
        }
    }
}
