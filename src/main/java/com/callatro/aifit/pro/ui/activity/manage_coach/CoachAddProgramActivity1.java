/*
 * Runs the first step of creating a training program. It takes the program name, stores it in
 * ManageCoachProgramUtil so later steps can read it, and opens the day-count step. When a later
 * step finishes with result 1, this screen passes result 1 back and closes, so the whole chain
 * closes at once.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.util.ManageCoachProgramUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;

public class CoachAddProgramActivity1 extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_next_step;
    private EditText et_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_add_program_1);

        setWhiteStateBar();

        iv_back = findViewById(R.id.iv_back);
        tv_next_step = findViewById(R.id.tv_next_step);
        et_name = findViewById(R.id.et_name);

        ScreenUtil.setStateBar(iv_back);


        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
        // Fills in any name already held in the shared program state.
        if (ManageCoachProgramUtil.getTitle() != null) {
            et_name.setText(ManageCoachProgramUtil.getTitle());
        }
        
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_next_step) {
            // An empty name shows a prompt and keeps the user here; a name made only of spaces
            // passes this check.
            if (!et_name.getText().toString().isEmpty()) {
                ManageCoachProgramUtil.setTitle(et_name.getText().toString());
                startActivityForResult(new Intent(mContext, CoachAddProgramActivity2.class), CodeConfig.REQUEST_ADD_PROGRAM);
            }else {
                MyToast.s(getResources().getString(R.string.pls_input_plan_name));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 from the next step means the flow completed. Passing it on lets the screen that
        // opened this one react as well.
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1){
            setResult(1);
            finish();
        }
    }
}
