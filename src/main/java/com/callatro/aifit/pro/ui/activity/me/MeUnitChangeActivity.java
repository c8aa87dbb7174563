/*
 * Lets the user choose kg or jin as the weight unit from a list. The adapter callback only records
 * the choice in memory. On leaving by the back icon or the system back, a changed unit is saved
 * and a REFRESH_UNIT broadcast tells other screens to redraw; an unchanged unit just closes the
 * screen.
 */
package com.callatro.aifit.pro.ui.activity.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.ui.adapter.me.MeUnitChangeAdapter;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 单位管理
 */

public class MeUnitChangeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;

    private RecyclerView rv_unit;
    private MeUnitChangeAdapter mWeightUnitAdapter;

    /**
     * Unit in effect when the screen opened, compared on exit to decide whether anything must be
     * saved.
     */
    private int mJoinWeightUnit;
    private int mCurWeightUnit;

    private List<Integer> mWeightUnitList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_unit_change);

        iv_back = findViewById(R.id.iv_back);
        rv_unit = findViewById(R.id.rv_unit);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);

        mJoinWeightUnit = mCurWeightUnit = SP.getWeightUnit();

        // Row order follows insertion, so kg is listed first.
        mWeightUnitList = new ArrayList<Integer>() {
            {
                add(UserConfig.UNIT_KG);
                add(UserConfig.UNIT_JIN);
            }
        };

        mWeightUnitAdapter = new MeUnitChangeAdapter(mContext, mWeightUnitList, mCurWeightUnit);
        rv_unit.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_unit.setAdapter(mWeightUnitAdapter);
        // Only records the choice; nothing is persisted until exit.
        mWeightUnitAdapter.setOnSelectListener((position, type) -> mCurWeightUnit = type);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            saveUnitExit();
        }
    }

    @Override
    public void onBackPressed() {
        // Skips the default handling so the system back also saves; saveUnitExit calls finish()
        // itself.
        saveUnitExit();
    }

    private void saveUnitExit() {
        // No write and no broadcast when the unit is unchanged.
        if (mJoinWeightUnit == mCurWeightUnit) {
            finish();
        } else {
            SP.setWeightUnit(mCurWeightUnit);
            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_UNIT, new ArrayList<>()));
            finish();
        }
    }

}
