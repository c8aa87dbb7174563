/*
 * Lets the user pick the weight unit, kilograms or jin, from a list that starts on the stored
 * unit. The choice is kept only in memory while the page is open. Leaving by the back button or by
 * system back both go through saveUnitExit(), which writes the stored unit and broadcasts
 * REFRESH_UNIT only when the choice differs from the unit at entry.
 */
package com.callatro.aifit.pro.ui.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.ui.me.adapter.MeUnitChangeAdapter;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MeUnitChangeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private RecyclerView rv_unit;

    /**
     * Unit at entry, compared on exit to decide whether anything must be saved.
     */
    private int mJoinWeightUnit;
    private int mCurWeightUnit;
    private List<Integer> mWeightUnitList;
    private MeUnitChangeAdapter mWeightUnitAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_unit_change);

        iv_back = findViewById(R.id.iv_back);
        rv_unit = findViewById(R.id.rv_unit);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);
        iv_back.setOnClickListener(this);
        mJoinWeightUnit = SP.getWeightUnit();
        mCurWeightUnit = mJoinWeightUnit;
        mWeightUnitList = new ArrayList<Integer>() {{
            add(UserConfig.UNIT_KG);
            add(UserConfig.UNIT_JIN);
        }};
        mWeightUnitAdapter = new MeUnitChangeAdapter(mContext, mWeightUnitList, mJoinWeightUnit);
        rv_unit.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_unit.setAdapter(mWeightUnitAdapter);
        // A selection only updates the pending unit; nothing is stored until exit.
        mWeightUnitAdapter.setOnSelectListener((pos, unit) -> mCurWeightUnit = unit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                saveUnitExit();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back takes the same save path; saveUnitExit() finishes the activity itself.
        saveUnitExit();
    }

    /** 保存并退出 */
    private void saveUnitExit() {
        // If the choice is unchanged, the page closes without writing or broadcasting.
        if (mJoinWeightUnit == mCurWeightUnit) {
            finish();
        } else {
            // 内部修改体重单位
            SP.setWeightUnit(mCurWeightUnit);
            // 发送一个广播告诉所有监听的Activity体重单位改变了
            BroadcastIntent weightUnitIntent = new BroadcastIntent(BroadcastConfig.REFRESH_UNIT, new ArrayList<>());
            sendBroadcast(weightUnitIntent);
            finish();
        }
    }
}
