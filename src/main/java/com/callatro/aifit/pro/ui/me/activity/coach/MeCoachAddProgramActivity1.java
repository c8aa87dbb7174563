/*
 * First step of creating a training program. It collects the program name, stores it in
 * MeCoachProgramUtil for the later steps, and then opens the day-count step. A name already stored
 * there is shown again when this screen opens. When the next step returns result code 1, this
 * screen passes the same code back and closes, so the whole chain of screens closes together.
 */
package com.callatro.aifit.pro.ui.me.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.util.MeCoachProgramUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;

public class MeCoachAddProgramActivity1 extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_next_step;
    private EditText et_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_coach_add_program_1);
        setWhiteStateBar();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_next_step = findViewById(R.id.tv_next_step);
        et_name = findViewById(R.id.et_name);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);

        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);

        if (MeCoachProgramUtil.getTitle() != null) {
            et_name.setText(MeCoachProgramUtil.getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next_step:
                // An empty name blocks the step with a toast; whitespace-only text passes.
                if (!et_name.getText().toString().isEmpty()) {
                    MeCoachProgramUtil.setTitle(et_name.getText().toString());
                    startActivityForResult(new Intent(mContext, MeCoachAddProgramActivity2.class), CodeConfig.REQUEST_ADD_PROGRAM);
                } else {
                    MyToast.s(getResources().getString(R.string.pls_input_plan_name));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1 closes this screen. Any other result, such as backing out of step two,
        // leaves the name here for editing.
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1) {
            setResult(1);
            finish();
        }
    }
}
