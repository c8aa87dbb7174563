/*
 * Runs the second step of program creation: the user scrolls a text picker to a number of days
 * from 1 to 365, and next stores that number in ManageCoachProgramUtil. Normally next then opens
 * the third step, and this screen passes result 1 back when that step completes. When started with
 * "from" set to "study", it works on its own as a day editor and returns result 1 at once.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.util.ManageCoachProgramUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.TextScrollView;

import java.util.ArrayList;

public class CoachAddProgramActivity2 extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_next_step, tv_cur_page, tv_max_page;
    private TextScrollView text_scroll_view;
    /**
     * Label selected when no day is stored yet; it has to match one of the picker's labels.
     */
    private String mDefaultDay = "7";
    private String mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_add_program_2);

        setWhiteStateBar();

        iv_back = findViewById(R.id.iv_back);
        tv_next_step = findViewById(R.id.tv_next_step);
        text_scroll_view = findViewById(R.id.text_scroll_view);
        tv_cur_page = findViewById(R.id.tv_cur_page);
        tv_max_page = findViewById(R.id.tv_max_page);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);

        //0-364
        text_scroll_view.setList(new ArrayList<Pair<Integer, String>>() {{
            // Indices 0 to 364 map to the labels "1" to "365", so index 6 shows "7".
            for (int i = 0; i <= 364; i++) {
                add(new Pair<Integer, String>(i, i + 1 + ""));
            }
        }});
        text_scroll_view.setText(mContext.getResources().getString(R.string.sky));
        text_scroll_view.setTextPadding(50);
        text_scroll_view.setTextSize(12);
        text_scroll_view.setCenterTextColor(ContextCompat.getColor(mContext, R.color.colorGreen2));
        text_scroll_view.setLine(5);
        text_scroll_view.refresh();
        // A stored day of 0 means none was set, so the default of 7 stays.
        if (ManageCoachProgramUtil.getDay() != 0) {
            mDefaultDay = ManageCoachProgramUtil.getDay() + "";
        }
        // The move waits for the picker's init callback and looks up the day by its label text.
        text_scroll_view.setOnInitListener(new TextScrollView.OnInitListener() {
            @Override
            public void onInit() {
                text_scroll_view.moveTo(mDefaultDay);
                text_scroll_view.refresh();
            }
        });

        mFrom = getIntent().getStringExtra("from");
        // In study mode the button reads done and the page counters are hidden, because no further
        // step follows.
        if (mFrom != null && mFrom.equals("study")){
            tv_next_step.setText(getResources().getString(R.string.done));
            tv_cur_page.setVisibility(View.GONE);
            tv_max_page.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_next_step) {
            next();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes completion from the third step back to step one.
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    private void next() {
        // The current label is parsed back into the day count, so "30" becomes 30; this relies on
        // every label being a plain integer.
        ManageCoachProgramUtil.setDay(Integer.parseInt(text_scroll_view.getCurText()));
        if (mFrom != null && mFrom.equals("study")){
            setResult(1);
            finish();
        }else {
            startActivityForResult(new Intent(mContext, CoachAddProgramActivity3.class), CodeConfig.REQUEST_ADD_PROGRAM);
        }
    }

}
