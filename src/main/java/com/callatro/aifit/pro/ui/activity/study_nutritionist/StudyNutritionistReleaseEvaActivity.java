/*
 * Shows a screen where the signed-in user rates a nutritionist for a study plan with one to five
 * stars and a text review, then submits it. onCreate reads the nutritionist and plan ids from the
 * intent and closes at once if either is missing. Otherwise it builds the star row and starts two
 * independent requests whose callbacks fill and reveal the plan card and the nutritionist card.
 * Tapping release posts the review with the current star count and the user's stored profile. On
 * success it broadcasts a refresh, starts a follow-up request that marks the plan as evaluated,
 * and closes the screen. mCurStar is the one piece of state shared by the star row and the
 * submission.
 */
package com.callatro.aifit.pro.ui.activity.study_nutritionist;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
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
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistPlanUtil;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistUtil;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistBean;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.ProgramPicView;

import java.util.ArrayList;

public class StudyNutritionistReleaseEvaActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_release;
    /**
     * Number of star views drawn, and so also the highest rating that can be chosen.
     */
    private static final int MAX_START = 5;
    /**
     * Selected rating, kept in 1..MAX_START because a click sets it to the star's tag plus one and
     * tags run 0..4. It starts at the maximum, so a review sent without touching the stars carries
     * five.
     */
    private int mCurStar = MAX_START;
    private LinearLayout linear_star;
    private EditText et_eva;
    private TextView tv_word;
    private ProgramPicView program_img;
    private TextView tv_plan_title,tv_plan_text,tv_plan_date;
    private TextView tv_nutritionist_nick_1,tv_nutritionist_nick_2;
    private TextView tv_nutritionist_address,tv_nutritionist_help,tv_nutritionist_score;
    private ImageView iv_nutritionist_img;

    private ConstraintLayout cons_plan,cons_nutritionist;

    /**
     * Filled from intent extras in onCreate; -1 means the extra was absent.
     */
    private long mNutritionistAccountId,mPlanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_nutritionist_release_eva);
        iv_back = findViewById(R.id.iv_back);
        tv_release = findViewById(R.id.tv_release);
        linear_star = findViewById(R.id.linear_star);
        et_eva = findViewById(R.id.et_eva);
        tv_word = findViewById(R.id.tv_word);
        program_img = findViewById(R.id.program_img);
        tv_plan_title = findViewById(R.id.tv_plan_title);
        tv_plan_text = findViewById(R.id.tv_plan_text);
        tv_plan_date = findViewById(R.id.tv_plan_date);
        tv_nutritionist_nick_1 = findViewById(R.id.tv_nutritionist_nick_1);
        tv_nutritionist_nick_2 = findViewById(R.id.tv_nutritionist_nick_2);
        iv_nutritionist_img = findViewById(R.id.iv_nutritionist_img);
        tv_nutritionist_address = findViewById(R.id.tv_nutritionist_address);
        tv_nutritionist_help = findViewById(R.id.tv_nutritionist_help);
        tv_nutritionist_score = findViewById(R.id.tv_nutritionist_score);
        cons_plan = findViewById(R.id.cons_plan);
        cons_nutritionist = findViewById(R.id.cons_nutritionist);
        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        tv_release.setOnClickListener(this);

        // The -1L default lets the check below detect a missing extra. Returning after finish
        // skips the listeners and both network requests.
        mNutritionistAccountId = getIntent().getLongExtra("nutritionistId", -1L);
        mPlanId = getIntent().getLongExtra("planId", -1L);

        if (mNutritionistAccountId == -1L || mPlanId == -1L ){
            finish();
            return;
        }

        // Updates the counter on every edit with the current length, e.g. 37 characters shows
        // "37/200". The watcher only displays the count.
        et_eva.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int num = s.length();
                tv_word.setText(num + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The star row is drawn synchronously with the default rating. refreshInfo only starts
        // requests, so the two cards appear later, when their callbacks run.
        refreshStar();

        refreshInfo();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back){
            finish();
        }
        else if (id == R.id.tv_release){
            release();
        }
    }

    /**
     * Rebuilds the whole row on each call instead of changing images. It drops the old views and
     * creates MAX_START new ones, each tagged with its index, and lights star i when i < mCurStar.
     * Tapping the third star (tag 2) sets mCurStar to 3, so indices 0..2 redraw lit and 3..4
     * unlit.
     */
    private void refreshStar(){
        linear_star.removeAllViews();
        for (int i = 0; i < MAX_START; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setTag(i);
            if (i<mCurStar){
                imageView.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.coach_evaluation_star_on));
            }else {
                imageView.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.coach_evaluation_star_off));
            }
            LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margin spaces the stars apart; the last star gets it too.
            paramsView.rightMargin = dp2px(10);
            imageView.setLayoutParams(paramsView);
            imageView.setOnClickListener(v -> {
                mCurStar = (int)v.getTag()+1;
                refreshStar();
            });
            linear_star.addView(imageView);
        }
    }

    /**
     * Validates the review text, gathers profile fields from the local database and posts
     * everything with the current rating and the two ids. The screen closes only when the post
     * succeeds.
     */
    private void release(){
        String eva = et_eva.getText().toString();

        // Only an empty string is rejected; text made of spaces passes this check.
        if (eva.isEmpty()){
            MyToast.s(getResources().getString(R.string.pls_input_nutritionist_eva));
            return;
        }

        // Nickname, avatar, age and sex come from the locally stored user detail, not from a
        // server call.
        UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
        // 昵称
        String nick = userDetailBean.getNick();

        // 头像地址
        String headPicUrl = userDetailBean.getHeadPicUrl();

        // 年龄
        int age = DateUtil.getAgeByBirth(userDetailBean.getBirthday());

        int sex = userDetailBean.getSex();

        // Both callbacks below dismiss this dialog, so it never outlives the request.
        DialogUtil.showLoadingDialog(mActivity);

        // The review text goes through TextUtil.enUnicode before sending. The rating is whatever
        // mCurStar holds at the moment release is tapped.
        new HttpNutritionistUtil().postAddNutritionistEva(nick, headPicUrl, age, sex, TextUtil.enUnicode(eva), mCurStar,
                mNutritionistAccountId, mPlanId, new HttpOnResponseListener(){
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        DialogUtil.dismissAllDialog();
                        // Sends REFRESH_EVA with no extras so listening screens can reload their
                        // evaluations.
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_EVA,new ArrayList<>()));
                        MyToast.s(getResources().getString(R.string.release_eva_success));
                        // This follow-up request is not awaited. finish runs right after it is
                        // started, so its broadcast arrives after this screen has closed, and a
                        // failure here shows nothing to the user.
                        new HttpNutritionistPlanUtil().postEvaStudyPlan(mPlanId, new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T t) {
                                super.onSuccess(t);
                                // Carries the plan id so receivers can update the status of the
                                // matching plan.
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.CHANGE_EVA_STATUS,new ArrayList<Pair<String, Object>>(){
                                    {
                                        add(new Pair<>("planId",mPlanId));
                                    }
                                }));
                            }
                        });
                        finish();
                    }

                    @Override
                    public <T> void onFail(T t) {
                        // On failure only the dialog closes; the screen and the typed text stay,
                        // so the user can tap release again.
                        super.onFail(t);
                        DialogUtil.dismissAllDialog();
                    }
                });

    }

    /**
     * Starts two independent requests, one for the plan and one for the nutritionist. Each fills
     * its own views and makes its card visible only when its list has at least one entry. The two
     * callbacks share no state and may finish in either order.
     */
    private void refreshInfo() {

        // Repeats the onCreate guard so a call without valid ids starts no requests.
        if (mPlanId == -1 || mNutritionistAccountId == -1){
            return;
        }

        // Looks up the plan by its id together with the current user's account id; only the first
        // list entry is used.
        new HttpNutritionistPlanUtil().postGetStudyPlanListById(mPlanId, DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                HttpNutritionistGetStudyPlanListBean bean = (HttpNutritionistGetStudyPlanListBean) t;

                if (bean.getData().getList().size() > 0){
                    HttpNutritionistGetStudyPlanListBean.DataBean.ListBean listBean = bean.getData().getList().get(0);

                    // A plan with an image shows the loaded picture. Without one, the view is
                    // given the plan title instead. Each branch calls refresh after setting its
                    // value.
                    if (listBean.getPlanImg() != null) {
                        Glide.with(mContext).load(listBean.getPlanImg()).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                program_img.setImg(resource);
                                program_img.refresh();
                            }
                        });
                    } else {
                        program_img.setName(listBean.getPlanTitle());
                        program_img.refresh();
                    }

                    tv_plan_title.setText(listBean.getPlanTitle());
                    // Wraps the formatted day count in full-width parentheses.
                    String date = "（"+String.format(getResources().getString(R.string.my_program_day), listBean.getPlanDays()) + "）";
                    tv_plan_date.setText(date);
                    String textChange;
                    String fatWeightChange;
                    String fatRate;
                    // The change is negated so a decrease shows as a positive amount, and divided
                    // by 1000 before UnitUtil formats it with the user's decimal setting. The
                    // trailing "，" is appended here and later left outside the highlight span.
                    textChange = UnitUtil.getWeightUnitStr(-listBean.getWeightChange() / 1000f,
                            SP.getScaleDecimal()) + "，";

                    // Fat change always uses one decimal place, unlike the total weight above.
                    fatWeightChange = UnitUtil.getWeightUnitStr(-listBean.getFatWeightChange() / 1000f, 1) + "，";

                    // The denominator is fatWeight + fatWeightChange. When it is zero the rate is
                    // shown as "0%", which avoids dividing by zero. Example: fatWeight 15000 and
                    // fatWeightChange -5000 give 10000, and -(-5000*100/10000) = 50, shown as
                    // "50%".
                    if (listBean.getFatWeight() + listBean.getFatWeightChange() == 0){
                        fatRate = "0%";
                    }else {
                        float rate = -(listBean.getFatWeightChange() * 100 / (listBean.getFatWeight() + listBean.getFatWeightChange()));
                        fatRate = NumUtil.getPreFloat(rate) + "%";
                    }

                    String text = String.format(mContext.getResources().getString(R.string.my_plan_loss_s),
                            textChange, fatWeightChange, fatRate);
                    // Finds each inserted value in the formatted sentence to place the highlight
                    // spans. For the two values with a comma, the end index is length minus one,
                    // so a six-character piece ending in "，" is colored over its first five
                    // characters only.
                    int textS = text.indexOf(textChange);
                    int textE = textS + textChange.length() - 1;
                    // The search starts after the previous piece. If two values print the same,
                    // each still maps to its own position in the sentence.
                    int fatS = text.indexOf(fatWeightChange, textE);
                    int fatE = fatS + fatWeightChange.length() - 1;
                    int rateS = text.indexOf(fatRate, fatE);
                    // The rate has no comma appended, so its span covers its full length.
                    int rateE = rateS + fatRate.length();
                    int color = ContextCompat.getColor(mContext, R.color.colorBlackFont);
                    SpannableString spannableString = new SpannableString(text);
                    spannableString.setSpan(new ForegroundColorSpan(color), textS, textE, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(color), fatS, fatE, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(color), rateS, rateE, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    tv_plan_text.setText(spannableString);

                    cons_plan.setVisibility(View.VISIBLE);
                }
            }
        });

        // Loads the nutritionist by account id and copies the first entry into a NutritionistBean,
        // which then drives every view on the card.
        new HttpNutritionistUtil().postGetNutritionistListById(mNutritionistAccountId, new HttpOnResponseListener(){

            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                HttpNutritionistGetListBean httpNutritionistGetListBean = (HttpNutritionistGetListBean) t;
                if (httpNutritionistGetListBean.getData().getList().size() > 0){

                    HttpNutritionistGetListBean.DataBean.ListBean dataBean = httpNutritionistGetListBean.getData().getList().get(0);

                    NutritionistBean nutritionistBean = new NutritionistBean();

                    nutritionistBean.setId(dataBean.getId());
                    nutritionistBean.setNick(dataBean.getNickName());
                    nutritionistBean.setHelp(dataBean.getHelpUserNum());
                    // Fat loss is divided by 1000 and rounded with NumUtil.getPreFloat; its sign
                    // later picks the wording.
                    nutritionistBean.setLose(NumUtil.getPreFloat(dataBean.getFatLossWeight() / 1000f));
                    nutritionistBean.setImgUrl(dataBean.getRDAvatarUrl());
                    nutritionistBean.setAccountNutritionistId(dataBean.getId());

                    // The address always starts with the fixed country text. Province, city and
                    // county are appended in that order, each only when not null and with no
                    // separator.
                    String address = "中国";
                    if (dataBean.getProvinceName() != null){
                        address += dataBean.getProvinceName();
                    }
                    if (dataBean.getCityName() != null){
                        address += dataBean.getCityName();
                    }
                    if (dataBean.getCountyName() != null){
                        address += dataBean.getCountyName();
                    }
                    nutritionistBean.setAddress(address);
                    float score;
                    // Average of total score over rater count, or 0 when nobody has rated.
                    // Example: total 47 from 10 raters gives 4.7.
                    int totalScore = dataBean.getScoreTotal();
                    int num = dataBean.getSocreUserNum();
                    if (num == 0){
                        score = 0;
                    }else {
                        score = NumUtil.getPreFloat((float) totalScore / (float) num);
                    }
                    nutritionistBean.setScore(score);

                    tv_nutritionist_nick_1.setText(nutritionistBean.getNick());
                    tv_nutritionist_nick_2.setText(nutritionistBean.getNick());
                    // Loading is posted to the view so it runs after layout. By then the measured
                    // width and height are set and can size the request, and the image is
                    // center-cropped with 20-pixel rounded corners.
                    if (nutritionistBean.getImgUrl() != null){
                        iv_nutritionist_img.post(() -> {
                            Glide.with(mContext)
                                    .load(nutritionistBean.getImgUrl())
                                    .override(iv_nutritionist_img.getMeasuredWidth(),iv_nutritionist_img.getMeasuredHeight())
                                    .transform(new MultiTransformation<>(new CenterCrop(),
                                            new RoundedCorners(20)))
                                    .into(iv_nutritionist_img);
                        });
                    }

                    tv_nutritionist_address.setText(nutritionistBean.getAddress());
                    // A helped-user count of zero shows the no-data text instead of a sentence.
                    if (nutritionistBean.getHelp() != 0){
                        // The amount is formatted from its absolute value; the sign only chooses
                        // between the two templates below.
                        String loseStr = UnitUtil.getWeightUnitStr(Math.abs(nutritionistBean.getLose()), SP.getScaleDecimal());
                        // A positive value uses the add-fat template and zero or negative uses the
                        // lose-fat template. In both, the help word and the fat word are found by
                        // indexOf and colored gray.
                        if (nutritionistBean.getLose() > 0){
                            String text = String.format(mContext.getResources().getString(R.string.help_add_fat),nutritionistBean.getHelp(),loseStr);
                            int help1S = text.indexOf(getResources().getString(R.string.help));
                            int help1E = help1S + getResources().getString(R.string.help).length();
                            int help2S = text.indexOf(getResources().getString(R.string.add_fat));
                            int help2E = help2S + getResources().getString(R.string.add_fat).length();
                            SpannableString spannableString = new SpannableString(text);
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorGrayFont)), help1S, help1E, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorGrayFont)), help2S, help2E, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            tv_nutritionist_help.setText(spannableString);
                        }else {
                            String text = String.format(mContext.getResources().getString(R.string.help_lose_fat),nutritionistBean.getHelp(),loseStr);
                            int help1S = text.indexOf(getResources().getString(R.string.help));
                            int help1E = help1S + getResources().getString(R.string.help).length();
                            int help2S = text.indexOf(getResources().getString(R.string.lose_fat));
                            int help2E = help2S + getResources().getString(R.string.lose_fat).length();
                            SpannableString spannableString = new SpannableString(text);
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorGrayFont)), help1S, help1E, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorGrayFont)), help2S, help2E, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            tv_nutritionist_help.setText(spannableString);
                        }
                    }else {
                        tv_nutritionist_help.setText(getResources().getString(R.string.now_no_data));
                    }

                    // A zero score shows the no-score text. This also covers the case where no one
                    // has rated, since the score was set to 0 above.
                    if (nutritionistBean.getScore() == 0){
                        tv_nutritionist_score.setText(getResources().getString(R.string.now_no_score));
                    }else {
                        tv_nutritionist_score.setText(String.format(mContext.getResources().getString(R.string.f_score), NumUtil.getPreFloat(nutritionistBean.getScore())));
                    }

                    // The card becomes visible only after all of its fields are set.
                    cons_nutritionist.setVisibility(View.VISIBLE);
                }
            }
        });

    }

}
