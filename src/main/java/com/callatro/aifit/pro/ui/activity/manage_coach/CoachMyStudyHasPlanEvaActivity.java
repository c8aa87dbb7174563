/*
 * Shows a plan summary with the coach's evaluation of it. onCreate parses the "plan" extra and
 * finishes if it is missing. It then attaches a character counter to the comment box, draws the
 * star row with no stars lit, and calls refreshInfo. refreshInfo fills the plan card and requests
 * the evaluation list for the plan id. When that request returns, the first entry sets the star
 * score and the comment text, redraws the stars and shows the evaluation section.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetEvaListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.ProgramPicView;
import com.google.gson.Gson;

public class CoachMyStudyHasPlanEvaActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_back;
    private LinearLayout linear_star;

    private EditText et_eva;
    private TextView tv_word;

    private ProgramPicView program_img;
    private TextView tv_plan_title, tv_plan_text, tv_plan_date;

    private ConstraintLayout cons_plan, cons_eva;

    private HttpCoachGetStudyPlanListBean.DataBean.ListBean mPlanBean;

    /**
     * The number of star slots that refreshStar creates.
     */
    private static final int MAX_START = 5;
    /**
     * The number of lit stars. It starts at 0 and is replaced by the score from the evaluation
     * response.
     */
    private int mCurStar = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_my_study_has_plan_eva);

        iv_back = findViewById(R.id.iv_back);
        linear_star = findViewById(R.id.linear_star);

        et_eva = findViewById(R.id.et_eva);
        tv_word = findViewById(R.id.tv_word);

        program_img = findViewById(R.id.program_img);
        tv_plan_title = findViewById(R.id.tv_plan_title);
        tv_plan_text = findViewById(R.id.tv_plan_text);
        tv_plan_date = findViewById(R.id.tv_plan_date);
        
        cons_plan = findViewById(R.id.cons_plan);
        cons_eva = findViewById(R.id.cons_eva);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);

        String plan = getIntent().getStringExtra("plan");
        if (plan != null) {
            mPlanBean = new Gson().fromJson(plan, HttpCoachGetStudyPlanListBean.DataBean.ListBean.class);
        }
        if (mPlanBean == null) {
            finish();
            return;
        }

        // The counter shows the current length over 200 and updates on every change, including the
        // setText done when an evaluation loads.
        et_eva.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.length();
                tv_word.setText(len + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        refreshStar();
        refreshInfo();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * removeAllViews runs first, so each call rebuilds the row instead of adding to it. Stars with
     * index below mCurStar are lit and visible, and the rest are GONE. For example, a score of 3
     * shows exactly three lit stars and hides the other two.
     */
    private void refreshStar() {
        linear_star.removeAllViews();
        for (int i = 0; i < MAX_START; i++) {
            ImageView iv = new ImageView(mContext);
            iv.setTag(i);
            if (i < mCurStar) {
                iv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coach_evaluation_star_on));
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coach_evaluation_star_off));
                iv.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Adds a 10 dp gap to the right of each star.
            lp.rightMargin = dp2px(10);
            iv.setLayoutParams(lp);
            linear_star.addView(iv);
        }
    }
    
    private void refreshInfo() {
        if (mPlanBean == null)
            return;

        if (mPlanBean.getPlanImg() != null) {
            Glide.with(mContext).load(mPlanBean.getPlanImg()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    program_img.setImg(resource);
                    program_img.refresh();
                }
            });
        } else {
            program_img.setName(mPlanBean.getPlanTitle());
            program_img.refresh();
        }
        tv_plan_title.setText(mPlanBean.getPlanTitle());
        // The day count is wrapped in full-width parentheses.
        String temp = "（" + String.format(getResources().getString(R.string.my_program_day), mPlanBean.getPlanDays()) + "）";
        tv_plan_date.setText(temp);

        // Weight change is divided by 1000 before unit formatting and uses the user's decimal
        // setting. Fat change below uses a fixed single decimal instead.
        String a = UnitUtil.getWeightUnitStr(mPlanBean.getWeightChange() / 1000, SP.getScaleDecimal()) + "，";
        String b = UnitUtil.getWeightUnitStr(mPlanBean.getFatWeightChange() / 1000, 1) + "，";
        String c;
        // c is the fat change as a percentage of fatWeight plus the change. For example, fatWeight
        // 16000 and change -2000 give -2000 × 100 / 14000, about -14.3%. A zero sum skips the
        // division and shows "0%".
        if (mPlanBean.getFatWeight() + mPlanBean.getFatWeightChange() != 0) {
            c = NumUtil.getPreFloat(mPlanBean.getFatWeightChange() * 100 / (mPlanBean.getFatWeight() + mPlanBean.getFatWeightChange())) + "%";
        } else {
            c = 0 + "%";
        }
        String str = String.format(mContext.getResources().getString(R.string.my_plan_loss_s), a, b, c);

        // span ends exclude the trailing separator of each value
        int aIndex = str.indexOf(a);
        int aLastIndex = aIndex + a.length() - 1;
        // Each search starts where the previous value ended. If b has the same text as a, the
        // search finds its own position rather than a's.
        int bIndex = str.indexOf(b, aLastIndex);
        int bLastIndex = bIndex + b.length() - 1;
        int cIndex = str.indexOf(c, bLastIndex);
        // c has no trailing separator, so its span covers the whole value, including the "%".
        int cLastIndex = cIndex + c.length();

        int color = ContextCompat.getColor(mContext, R.color.colorBlackFont);

        SpannableString ss = new SpannableString(str);
        ss.setSpan(new ForegroundColorSpan(color), aIndex, aLastIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color), bIndex, bLastIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color), cIndex, cLastIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        tv_plan_text.setText(ss);

        cons_plan.setVisibility(View.VISIBLE);

        // The request runs asynchronously. Until it succeeds, the stars stay unlit and the
        // evaluation section stays hidden.
        HttpCoachUtil util = new HttpCoachUtil();
        util.postGetCoachEvaListByPlanId(mPlanBean.getId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T bean) {
                super.onSuccess(bean);
                HttpCoachGetEvaListBean coachEvaListBean = (HttpCoachGetEvaListBean) bean;
                // Only the first evaluation is used. An empty list leaves the stars and the
                // evaluation section as they were.
                if (coachEvaListBean.getData().getList().size() > 0) {
                    HttpCoachGetEvaListBean.DataBean.ListBean item = coachEvaListBean.getData().getList().get(0);
                    mCurStar = item.getCommentScore();
                    refreshStar();
                    // Loaded text is decoded with TextUtil.deUnicode, and the box is then disabled
                    // so the comment is read-only. If there is no text, the box stays editable.
                    if (item.getCommentText() != null) {
                        et_eva.setText(TextUtil.deUnicode(item.getCommentText()));
                        et_eva.setEnabled(false);
                    }

                    cons_eva.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
