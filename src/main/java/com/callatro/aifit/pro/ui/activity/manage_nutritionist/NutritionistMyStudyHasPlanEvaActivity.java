/*
 * Shows one plan together with the evaluation already left for it. onCreate parses the plan from
 * the "plan" extra, closing the screen if it is absent, wires a character counter to the comment
 * box, draws the star row and calls refreshInfo. refreshInfo fills the plan card with title,
 * image, length and a highlighted weight and fat summary, then requests the evaluations for the
 * plan's id. When the response holds one, its score redraws the stars, its text fills the comment
 * box, which is then locked, and the evaluation panel becomes visible.
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetEvaListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistUtil;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.ProgramPicView;
import com.google.gson.Gson;

public class NutritionistMyStudyHasPlanEvaActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private LinearLayout linear_star;
    /**
     * Number of lit stars, 0 until the evaluation response sets it; refreshStar reads it on each
     * redraw.
     */
    private int mCurStar = 0;
    /**
     * Number of star images refreshStar builds on each call.
     */
    private final static int MAX_START = 5;
    private EditText et_eva;
    private TextView tv_word;

    private HttpNutritionistGetStudyPlanListBean.DataBean.ListBean mPlanBean;
    private ProgramPicView program_img;
    private TextView tv_plan_title;
    private TextView tv_plan_text;
    private TextView tv_plan_date;
    private ConstraintLayout cons_plan;
    private ConstraintLayout cons_eva;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_my_study_has_plan_eva);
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

        String beanJson = getIntent().getStringExtra("plan");
        if (beanJson != null) {
            mPlanBean = new Gson().fromJson(beanJson, HttpNutritionistGetStudyPlanListBean.DataBean.ListBean.class);
        }
        if (mPlanBean == null) {
            finish();
            return;
        }

        // On every edit the counter shows the current length against 200; this watcher does not
        // trim the text itself.
        et_eva.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                tv_word.setText(length + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The first draw runs with mCurStar at 0, which hides every star until an evaluation
        // arrives.
        refreshStar();
        refreshInfo();
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_back) {
            finish();
        }
    }

    //刷新星星
    private void refreshStar() {
        // Rebuilds the row from scratch, so repeat calls never stack views. Stars below mCurStar
        // get the "on" image and the rest are GONE, so a score of 3 shows three stars and no empty
        // slots.
        linear_star.removeAllViews();
        for (int i = 0; i < MAX_START; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setTag(i);
            if (i < mCurStar) {
                imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coach_evaluation_star_on));
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coach_evaluation_star_off));
                imageView.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Leaves a 10 dp gap after each star.
            layoutParams.rightMargin = dp2px(10f);
            imageView.setLayoutParams(layoutParams);

            linear_star.addView(imageView);
        }
    }

    //刷新详情

    private void refreshInfo() {
        if (mPlanBean == null) {
            return;
        }
        if (mPlanBean.getPlanImg() != null) {
            Glide.with(mContext).load(mPlanBean.getPlanImg()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    program_img.setImg(resource);
                    program_img.refresh();
                }
            });
        } else {
            program_img.setName(mPlanBean.getPlanTitle());
            program_img.refresh();
        }
        // The same title also names the picture view when the plan has no image URL.
        tv_plan_title.setText(mPlanBean.getPlanTitle());

        String strDay = "（" +
                String.format(getResources().getString(R.string.my_program_day),
                        mPlanBean.getPlanDays()
                ) + "）";

        tv_plan_date.setText(strDay);

        // Plan figures are divided by 1000 before formatting, so 2500 becomes 2.5. Weight uses the
        // user's decimal setting and the fat change a fixed 1 decimal, and each ends with the
        // full-width comma that separates it in the sentence.
        String strWeight = UnitUtil.getWeightUnitStr(mPlanBean.getWeightChange() / 1000F,
                SP.getScaleDecimal()) + "，";


        String strBfr = UnitUtil.getWeightUnitStr(mPlanBean.getFatWeightChange() / 1000F,
                1) + "，";

        String strFatPer;
        // The percent is the fat change over fatWeight plus the change: fatWeight 18000 with
        // change 2000 gives 2000*100/20000 = 10, then "%". A zero denominator yields "0%" without
        // dividing.
        if (mPlanBean.getFatWeight() + mPlanBean.getFatWeightChange() != 0F) {
            strFatPer = NumUtil.getPreFloat(mPlanBean.getFatWeightChange() * 100 /
                    (mPlanBean.getFatWeight() + mPlanBean.getFatWeightChange()))
                    + "%";
        } else {
            strFatPer = "0%";
        }
        String lossS = String.format(mContext.getResources().getString(R.string.my_plan_loss_s),
                strWeight, strBfr, strFatPer);

        // highlight the three values, leaving out the trailing separators
        int start1 = lossS.indexOf(strWeight);
        // end1 drops the last character so the comma stays unstyled; a 6-character strWeight gets
        // a span over its first 5.
        int end1 = start1 + strWeight.length() - 1;

        // Each search starts at the previous end, so equal value strings still map to their own
        // places in order.
        int start2 = lossS.indexOf(strBfr, end1);
        int end2 = start2 + strBfr.length() - 1;

        int start3 = lossS.indexOf(strFatPer, end2);
        // The percent has no separator, so its span covers its full length.
        int end3 = start3 + strFatPer.length();


        int color = ContextCompat.getColor(mContext, R.color.colorBlackFont);

        SpannableString s = new SpannableString(lossS);
        s.setSpan(new ForegroundColorSpan(color), start1, end1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        s.setSpan(new ForegroundColorSpan(color), start2, end2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        s.setSpan(new ForegroundColorSpan(color), start3, end3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        tv_plan_text.setText(s);

        cons_plan.setVisibility(View.VISIBLE);


        // Sent after the plan card is visible. Only the first evaluation in the list is used, and
        // an empty list leaves the evaluation panel hidden.
        new HttpNutritionistUtil()
                .postGetNutritionistEvaListByPlanId(mPlanBean.getId(),
                        new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T t) {
                                super.onSuccess(t);
                                // The listener hands back a generic T, cast here to the evaluation
                                // list bean this request returns.
                                HttpNutritionistGetEvaListBean bean = (HttpNutritionistGetEvaListBean) t;
                                if (bean.getData().getList().size() > 0) {
                                    HttpNutritionistGetEvaListBean.DataBean.ListBean evaListBean =
                                            bean.getData().getList().get(0);
                                    mCurStar = evaListBean.getCommentScore();
                                    refreshStar();

                                    // Stored text is decoded with TextUtil.deUnicode and the box
                                    // disabled, so the existing evaluation is read-only; with no
                                    // text the box stays editable.
                                    if (evaListBean.getCommentText() != null) {
                                        et_eva.setText(TextUtil.deUnicode(evaListBean.getCommentText()));
                                        et_eva.setEnabled(false);
                                    }

                                    cons_eva.setVisibility(View.VISIBLE);

                                }
                            }
                        });
    }
}
