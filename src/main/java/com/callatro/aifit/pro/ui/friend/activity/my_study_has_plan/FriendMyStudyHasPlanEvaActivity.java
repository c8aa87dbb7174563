/*
 * Shows the evaluation page for a friend's study plan. onCreate parses the "plan" extra and closes
 * the screen without it, wires a character counter, draws an empty star row and fills the plan
 * summary card. refreshInfo then requests the evaluations for the plan id. On success, the first
 * one sets the star score and fills a read-only editor with its text, and the evaluation section
 * is shown.
 */
package com.callatro.aifit.pro.ui.friend.activity.my_study_has_plan;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.http.bean.coach.HttpGetCoachEvaListBean;
import com.callatro.aifit.pro.http.bean.coach.plan.HttpGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.HttpCoachUtil;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.CoachProgramPicView;
import com.google.gson.Gson;

/**
 * 好友学习中方案评价
 */
public class FriendMyStudyHasPlanEvaActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private LinearLayout linear_star;
    private EditText et_eva;
    private TextView tv_word;
    private CoachProgramPicView program_img;
    private TextView tv_plan_title;
    private TextView tv_plan_text;
    private TextView tv_plan_date;
    private ConstraintLayout cons_plan;
    private ConstraintLayout cons_eva;

    private HttpGetStudyPlanListBean.DataBean.ListBean mPlanBean;

    /**
     * Number of lit stars. It starts at 0, so no star is visible until the server's evaluation
     * score arrives and refreshStar is called again.
     */
    private int mCurStar = 0;
    /**
     * Total star slots that refreshStar creates.
     */
    private static final int MAX_START = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_my_study_has_plan_eva);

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

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back
                .getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);

        iv_back.setOnClickListener(this);

        String strPlan = getIntent().getStringExtra("plan");
        if (strPlan != null) {
            mPlanBean = new Gson().fromJson(strPlan, HttpGetStudyPlanListBean.DataBean.ListBean.class);
        }
        if (mPlanBean == null) {
            finish();
            return;
        }

        // Counter showing the current length over 200, e.g. "37/200". It also updates when the
        // server text is set with setText.
        et_eva.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                int num = text.length();
                tv_word.setText(num + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        refreshStar();
        refreshInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Rebuilds the whole row on every call; removeAllViews first keeps repeated calls from
     * stacking stars. Indices below mCurStar get the "on" image and stay visible, and the rest are
     * GONE, so a score of 3 shows three stars. A score above 5 still shows five.
     */
    private void refreshStar() {
        linear_star.removeAllViews();
        for (int i = 0; i < MAX_START; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setTag(i);
            if (i < mCurStar) {
                imageView.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.coach_evaluation_star_on));
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setImageDrawable(mContext.getResources()
                        .getDrawable(R.drawable.coach_evaluation_star_off));
                imageView.setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ConstraintLayout
                    .LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // A 10dp right gap between stars, converted with the base class's dp2px.
            layoutParams.rightMargin = dp2px(10f);
            imageView.setLayoutParams(layoutParams);

            linear_star.addView(imageView);
        }
    }

    private void refreshInfo() {
        // Guard for callers other than onCreate, which has already finished the screen when the
        // plan is missing.
        if (mPlanBean == null) {
            return;
        }
        if (mPlanBean.getPlanImg() != null) {
            Glide.with(mContext).load(mPlanBean.getPlanImg())
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable>
                                transition) {
                            program_img.setImg(resource);
                            program_img.refresh();
                        }
                    });
        } else {
            program_img.setName(mPlanBean.getPlanTitle());
            program_img.refresh();
        }
        tv_plan_title.setText(mPlanBean.getPlanTitle());
        String strDate = "（" + String.format(getResources().getString(R.string.my_program_day),
                mPlanBean.getPlanDays()) + "）";
        tv_plan_date.setText(strDate);

        // Change values are divided by 1000 before formatting, so 2500 is shown as 2.5. Weight
        // uses the user's decimal setting while fat uses one decimal. Each string keeps its
        // trailing full-width comma for the span search below.
        String strWeightLoss = UnitUtil.getWeightUnitStr(mPlanBean.getWeightChange() / 1000f,
                SP.getScaleDecimal()) + "，";
        String strFatWeightLoss = UnitUtil.getWeightUnitStr(mPlanBean.getFatWeightChange() / 1000f,
                1) + "，";
        String strFatWeightPercent;
        float fatWeightChange = mPlanBean.getFatWeightChange();
        float fatWeight = mPlanBean.getFatWeight();
        // The share is change over (fat + change), the starting fat if the change is a loss, in
        // percent; e.g. 2000 change and 18000 fat gives 10%. The zero check prevents division by
        // zero.
        if (fatWeight + fatWeightChange != 0) {
            strFatWeightPercent = NumUtil.getPreFloat(fatWeightChange * 100 / (fatWeight +
                    fatWeightChange)) + "%";
        } else {
            strFatWeightPercent = "0%";
        }

        // Each inserted value is found in the formatted text, with every search starting after the
        // previous match, so identical weight and fat strings still match their own positions. The
        // "- 1" on the first two ends leaves their trailing commas uncoloured, while the percent
        // span covers its full length.
        String str = String.format(mContext.getResources().getString(R.string.my_plan_loss_s), strWeightLoss, strFatWeightLoss, strFatWeightPercent);
        int indexWeightLossStart = str.indexOf(strWeightLoss);
        int indexWeightLossTo = indexWeightLossStart + strWeightLoss.length() - 1;
        int indexFatWeightLossStart = str.indexOf(strFatWeightLoss, indexWeightLossTo);
        int indexFatWeightLossTo = indexFatWeightLossStart + strFatWeightLoss.length() - 1;
        int indexFatPercentStart = str.indexOf(strFatWeightPercent, indexFatWeightLossTo);
        int indexFatPercentTo = indexFatPercentStart + strFatWeightPercent.length();

        int fontColor = mContext.getResources().getColor(R.color.colorBlackFont);
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(fontColor),
                indexWeightLossStart,
                indexWeightLossTo,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(fontColor),
                indexFatWeightLossStart,
                indexFatWeightLossTo,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(fontColor),
                indexFatPercentStart,
                indexFatPercentTo,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        tv_plan_text.setText(spannableString);
        // The plan card is revealed only after its text and picture request are set up.
        cons_plan.setVisibility(View.VISIBLE);

        // Fetches the existing evaluations for this plan. Only the first entry is used; an empty
        // list leaves zero stars and the evaluation section hidden.
        new HttpCoachUtil().postGetCoachEvaListByPlanId(mPlanBean.getId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                HttpGetCoachEvaListBean httpGetCoachEvaListBean = (HttpGetCoachEvaListBean) response;
                if (httpGetCoachEvaListBean.getData().getList().size() > 0) {
                    HttpGetCoachEvaListBean.DataBean.ListBean listBean = httpGetCoachEvaListBean.getData().getList().get(0);
                    // The server score replaces mCurStar, and the row is redrawn to match.
                    mCurStar = listBean.getCommentScore();
                    refreshStar();

                    // The editor is disabled only when comment text exists, making the shown
                    // evaluation read-only. The text is passed through TextUtil.deUnicode before
                    // display.
                    if (listBean.getCommentText() != null) {
                        et_eva.setText(TextUtil.deUnicode(listBean.getCommentText()));
                        et_eva.setEnabled(false);
                    }

                    cons_eva.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
