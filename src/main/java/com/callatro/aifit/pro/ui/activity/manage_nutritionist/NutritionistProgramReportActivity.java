/*
 * Shows a read-only report of the nutrition program held in ManageNutritionistProgramUtil: its
 * cover image or name, title, length in days, introduction, and the content of one selected day. A
 * horizontal day strip calls selectDay whenever a day is picked. selectDay works out how many
 * leading days have complete data, then shows either that day's sign-in items or a rest-day panel,
 * cycling through the complete days for later positions. Both the done button and a result code 1
 * from REQUEST_ADD_PROGRAM return result code 1 to the caller and close the screen.
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.ui.adapter.manage_nutritionist.NutritionistProgramDayHorizontalAdapter;
import com.callatro.aifit.pro.ui.adapter.manage_nutritionist.NutritionistProgramSignInReadOnlyAdapter;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistProgramDetailBean;
import com.callatro.aifit.pro.util.ManageNutritionistProgramUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.ProgramPicView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 课程跟进 跟进数据页面
 */
public class NutritionistProgramReportActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;

    private ProgramPicView program_img;

    private TextView tv_result_title, tv_result_text, tv_introduction_text;

    private RecyclerView rv_sign_in_day, rv_sign_in_content;

    private ConstraintLayout cons_rest_day;

    private TextView tv_done;

    private NutritionistProgramDayHorizontalAdapter mDayAdapter;

    private NutritionistProgramSignInReadOnlyAdapter mSignInAdapter;

    /**
     * Day entries taken from ManageNutritionistProgramUtil; selectDay re-sorts this list in place
     * on every call.
     */
    private List<NutritionistProgramDetailBean> mDetailList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_program_report);
        setWhiteStateBar();

        iv_back = findViewById(R.id.iv_back);
        program_img = findViewById(R.id.program_img);
        tv_result_title = findViewById(R.id.tv_result_title);
        tv_result_text = findViewById(R.id.tv_result_text);
        tv_introduction_text = findViewById(R.id.tv_introduction_text);
        rv_sign_in_day = findViewById(R.id.rv_sign_in_day);
        rv_sign_in_content = findViewById(R.id.rv_sign_in_content);
        cons_rest_day = findViewById(R.id.cons_rest_day);
        tv_done = findViewById(R.id.tv_done);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        tv_done.setOnClickListener(this);

        // An id of -1 means no program is held in ManageNutritionistProgramUtil, so there is
        // nothing to report and the screen closes.
        if (ManageNutritionistProgramUtil.getId() == -1) {
            finish();
            return;
        }

        mDetailList = ManageNutritionistProgramUtil.getDetailList();

        // Shows position 0 before the day strip is built; the strip's select listener handles
        // every later choice.
        selectDay(0);

        // 课程图
        if (ManageNutritionistProgramUtil.getImgUrl() != null) {
            // The loaded drawable is handed to ProgramPicView and redrawn once ready; without an
            // image URL the view is given the program title instead.
            Glide.with(mContext)
                    .load(ManageNutritionistProgramUtil.getImgUrl())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            program_img.setImg(resource);
                            program_img.refresh();
                        }
                    });
        } else {
            program_img.setName(ManageNutritionistProgramUtil.getTitle());
            program_img.refresh();
        }
        // 课程名
        tv_result_title.setText(ManageNutritionistProgramUtil.getTitle());
        // 课程天数
        tv_result_text.setText(String.format(getResources().getString(R.string.introduction_day_d), ManageNutritionistProgramUtil.getDay()));
        // 课程介绍
        tv_introduction_text.setText(getResources().getString(R.string.program_introduction) + "：" + ManageNutritionistProgramUtil.getContent());

        mDayAdapter = new NutritionistProgramDayHorizontalAdapter(mContext, ManageNutritionistProgramUtil.getDay());
        rv_sign_in_day.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        rv_sign_in_day.setAdapter(mDayAdapter);

        mDayAdapter.setOnSelectListener(NutritionistProgramReportActivity.this::selectDay);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_done:
                MyToast.s(getResources().getString(R.string.change_program_success));
                // Result code 1 is the only code this screen reports upward, both here and when
                // onActivityResult passes it on.
                setResult(1);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CodeConfig.REQUEST_ADD_PROGRAM) {
            if (resultCode == 1) {
                setResult(1);
                finish();
            }
        }
    }

    /**
     * 选中时间
     *
     * @param pos 选中pos
     */
    private void selectDay(int pos) {
        // With no detail list, the content views keep whatever the layout defines.
        if (mDetailList == null) {
            return;
        }
        // 按日期升序排列
        Collections.sort(mDetailList, (bean, t1) -> Integer.compare(Integer.parseInt(bean.getDateStr()), Integer.parseInt(t1.getDateStr())));
        // 有效的天数，从前往后，查看到哪一天数据中断了
        int validDay = 0;
        // 首先查看 有多少天的数据是完整的，完整的判断依据是：
        // 如果为签到，则 需要有签到数据
        // 如果为休息，则 不需要数据
        for (int i = 0; i < mDetailList.size(); i++) {
            // Worked example, with days 1 (sign-in with items), 2 (rest), 3 (sign-in with no
            // items) and 4 (sign-in with items): day 1 sets validDay to 1 and day 2 sets it to 2.
            // Day 3 is skipped by continue, and day 4 is not validDay + 1, so the loop stops with
            // validDay 2.
            NutritionistProgramDetailBean bean = mDetailList.get(i);
            if (bean.getType() == 0) { // 休息
                int day = Integer.parseInt(bean.getDateStr());
                if (day == validDay + 1) { // 数据合法
                    validDay = day;
                } else { // 数据不合法
                    break;
                }
            } else { // 签到
                // 如果中途有某一天缺数据，跳过该天，之后的日期不再连续
                // 但是如果 第一天数据为空，不跳过，并初始化数据List
                if ((bean.getSignInList() != null && bean.getSignInList().size() > 0) || i == 0) {
                    if (bean.getSignInList() == null) {
                        bean.setSignInList(new ArrayList<>());
                    }
                } else {
                    continue;
                }
                int day = Integer.parseInt(bean.getDateStr());
                if (day == validDay + 1) { // 数据合法
                    validDay = day;
                } else { // 数据不合法
                    break;
                }
            }
        }

        // With no complete leading day, nothing is shown and the content area stays as it was.
        if (validDay == 0) {
            return;
        }

        NutritionistProgramDetailBean targetProgramDetailBean;
        if (pos < validDay) { // 在可选日期内
            targetProgramDetailBean = mDetailList.get(pos);
        } else { // 为 预览状态，日期为循环
            // Positions past the complete days cycle through them; for example, with validDay 3,
            // position 7 maps to index 1, the second day.
            int index = pos % validDay;
            targetProgramDetailBean = null;
            if (index >= 0 && index < mDetailList.size()) {
                targetProgramDetailBean = mDetailList.get(index);
            }
        }

        // 刷新
        if (targetProgramDetailBean != null && targetProgramDetailBean.getType() == 1) { // 签到
            mSignInAdapter = new NutritionistProgramSignInReadOnlyAdapter(mContext, targetProgramDetailBean);
            rv_sign_in_content.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            rv_sign_in_content.setAdapter(mSignInAdapter);

            rv_sign_in_content.setVisibility(View.VISIBLE);
            cons_rest_day.setVisibility(View.GONE);

            // 底部按钮
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tv_done.getLayoutParams();
            // The done button is re-anchored below whichever of the two views is visible, so it
            // stays under the shown content when the other view is gone.
            params.topToBottom = rv_sign_in_content.getId();
            tv_done.setLayoutParams(params);
        } else { // 休息
            rv_sign_in_content.setVisibility(View.GONE);
            cons_rest_day.setVisibility(View.VISIBLE);

            // 底部按钮
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tv_done.getLayoutParams();
            params.topToBottom = cons_rest_day.getId();
            tv_done.setLayoutParams(params);
        }
    }
}
