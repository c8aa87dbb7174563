/*
 * First step of adding a nutritionist program: it collects the plan name, keeps it as the static
 * title in ManageNutritionistProgramUtil so later steps and revisits share it, and opens
 * NutritionistAddProgramActivity2 for a result. When that step reports result code 1, this screen
 * passes the same code to its caller and closes.
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.util.ManageNutritionistProgramUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;

/**
 * Description: 新增计划1
 */
public class NutritionistAddProgramActivity1 extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_next_step;
    private EditText et_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_add_program_1);
        setWhiteStateBar();
        iv_back = findViewById(R.id.iv_back);
        tv_next_step = findViewById(R.id.tv_next_step);
        et_name = findViewById(R.id.et_name);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);

        // Prefills from the shared title, so returning to this step shows the name entered
        // earlier.
        if (ManageNutritionistProgramUtil.getTitle() != null) {
            et_name.setText(ManageNutritionistProgramUtil.getTitle());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_next_step) {
            // Only an empty field is rejected; a name made of spaces is accepted and stored.
            if (!et_name.getText().toString().isEmpty()) {
                ManageNutritionistProgramUtil.setTitle(et_name.getText().toString());
                Intent intent = new Intent(mContext, NutritionistAddProgramActivity2.class);
                startActivityForResult(intent, CodeConfig.REQUEST_ADD_PROGRAM);
            } else {
                MyToast.s(getResources().getString(R.string.pls_input_plan_name));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request or result code leaves this screen open with its name intact.
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM && resultCode == 1) {
            setResult(1);
            finish();
        }
    }
}
