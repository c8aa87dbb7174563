/*
 * Lets the user pick which of seven scale measurements should raise study early warnings, and
 * saves that choice. onCreate wires the views and builds an adapter over mList, then refresh fills
 * mList from the selection stored in SP. The chosen flag on each bean is what confirm reads back.
 * confirm writes the chosen types to SP, broadcasts REFRESH_EARLY_WARNING_STUDY and closes the
 * screen.
 */
package com.callatro.aifit.pro.ui.activity.study;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.StudyEarlyWarningConfig;
import com.callatro.aifit.pro.ui.adapter.study.StudyEarlyWarningAdapter;
import com.callatro.aifit.pro.ui.bean.study.StudyEarlyWarningBean;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class StudyEarlyWarningActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private RecyclerView rv_data;
    private TextView tv_confirm;

    private StudyEarlyWarningAdapter mAdapter;
    /**
     * Given to the adapter at construction and afterwards only cleared and refilled, never
     * reassigned.
     */
    private List<StudyEarlyWarningBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_early_warning);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        rv_data = (RecyclerView) findViewById(R.id.rv_data);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        ScreenUtil.setStateBar(iv_back);
        setWhiteStateBar();

        iv_back.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        mList = new ArrayList<>();
        mAdapter = new StudyEarlyWarningAdapter(mContext, mList);
        rv_data.setLayoutManager(new LinearLayoutManager(mContext));
        rv_data.setAdapter(mAdapter);

        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                confirm();
                break;
        }
    }

    private void refresh() {
        List<Integer> studyEarlyWarningData = SP.getStudyEarlyWarning();
        // A missing stored value counts as no selection, so every row starts unchecked instead of
        // contains failing on null.
        if (studyEarlyWarningData == null) {
            studyEarlyWarningData = new ArrayList<>();
        }
        mList.clear();
        // Builds one row per type from 0 to 6 inclusive, seven rows in all. A row is checked when
        // its type number is in the stored list; for example, stored [1, 4] checks rows 1 and 4
        // only.
        for (int i = 0; i <= 6; i++) {
            String title = getTitleByType(i);
            boolean isChoose = studyEarlyWarningData.contains(i);
            mList.add(new StudyEarlyWarningBean(i, title, isChoose));
        }
        mAdapter.notifyDataSetChanged();
    }

    private void confirm() {
        List<Integer> warningData = new ArrayList<>();
        // Collects types in row order, so the saved list follows row order whatever order rows
        // were clicked in. With nothing checked, an empty list is saved.
        for (StudyEarlyWarningBean warningBean : mList) {
            if (warningBean.isChoose()) {
                warningData.add(warningBean.getType());
            }
        }
        // Saved before the broadcast goes out, so a receiver that rereads SP sees the new
        // selection.
        SP.setStudyEarlyWarning(warningData);
        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_EARLY_WARNING_STUDY, new ArrayList()));
        finish();
    }

    private String getTitleByType(int type) {
        String title = "";
        // A type matching none of the constants keeps the empty title.
        switch (type) {
            case StudyEarlyWarningConfig.WEIGHT:
                title = getString(R.string.scale_weight);
                break;
            case StudyEarlyWarningConfig.BMI:
                title = getString(R.string.scale_bmi);
                break;
            case StudyEarlyWarningConfig.BFR:
                title = getString(R.string.scale_bfr);
                break;
            case StudyEarlyWarningConfig.ROM:
                title = getString(R.string.scale_rom);
                break;
            case StudyEarlyWarningConfig.PRO:
                title = getString(R.string.scale_pro);
                break;
            case StudyEarlyWarningConfig.UVI:
                title = getString(R.string.scale_uvi);
                break;
            case StudyEarlyWarningConfig.BMR:
                title = getString(R.string.scale_bmr);
                break;
        }
        return title;
    }

}
