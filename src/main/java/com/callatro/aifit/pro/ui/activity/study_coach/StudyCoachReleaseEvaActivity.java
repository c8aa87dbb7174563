/*
 * Screen where the user rates a coach from 1 to 5 stars and writes a text review for one plan.
 * onCreate reads the coach and plan ids from the intent and closes at once if either is missing.
 * Otherwise it wires a character counter, draws the star row and starts two independent lookups;
 * each fills and reveals its own card (plan or coach) when its reply arrives. Tapping a star
 * stores the rating in mCurStar, which release() later sends together with the text and the local
 * user's profile. After a successful post, a second request marks the plan as evaluated, and
 * broadcasts tell other screens to refresh.
 */
package com.callatro.aifit.pro.ui.activity.study_coach;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachPlanUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachBean;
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

public class StudyCoachReleaseEvaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Number of stars drawn by refreshStar, and also the starting rating.
     */
    private static final int MAX_START = 5;

    private ImageView iv_back;
    private TextView tv_release;
    private LinearLayout linear_star;
    private EditText et_eva;
    private TextView tv_word;

    /**
     * Rating from 1 to MAX_START; it starts full, and each star tap sets it to that star's index
     * plus one, so taps alone can never bring it to 0.
     */
    private int mCurStar = MAX_START;

    // plan
    private ProgramPicView program_img;
    private TextView tv_plan_title;
    private TextView tv_plan_text;
    private TextView tv_plan_date;

    private ConstraintLayout cons_plan;

    // coach
    private TextView tv_coach_nick_1;
    private TextView tv_coach_nick_2;
    private ImageView iv_coach_img;
    private TextView tv_coach_address;
    private TextView tv_coach_help;
    private TextView tv_coach_score;

    private ConstraintLayout cons_coach;

    // extra data
    private long mCoachAccountId;
    /**
     * Both ids stay -1 when the intent lacks the extra; onCreate and refreshInfo treat -1 as
     * "missing".
     */
    private long mPlanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_coach_release_eva);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_release = (TextView) findViewById(R.id.tv_release);
        linear_star = (LinearLayout) findViewById(R.id.linear_star);
        et_eva = (EditText) findViewById(R.id.et_eva);
        tv_word = (TextView) findViewById(R.id.tv_word);

        program_img = (ProgramPicView) findViewById(R.id.program_img);
        tv_plan_title = (TextView) findViewById(R.id.tv_plan_title);
        tv_plan_text = (TextView) findViewById(R.id.tv_plan_text);
        tv_plan_date = (TextView) findViewById(R.id.tv_plan_date);

        tv_coach_nick_1 = (TextView) findViewById(R.id.tv_coach_nick_1);
        tv_coach_nick_2 = (TextView) findViewById(R.id.tv_coach_nick_2);
        iv_coach_img = (ImageView) findViewById(R.id.iv_coach_img);
        tv_coach_address = (TextView) findViewById(R.id.tv_coach_address);
        tv_coach_help = (TextView) findViewById(R.id.tv_coach_help);
        tv_coach_score = (TextView) findViewById(R.id.tv_coach_score);

        cons_plan = (ConstraintLayout) findViewById(R.id.cons_plan);
        cons_coach = (ConstraintLayout) findViewById(R.id.cons_coach);

        // 状态栏高度
        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        tv_release.setOnClickListener(this);

        // The extras are read as longs with -1 as the default, so a missing key and an explicit -1
        // look the same here.
        mCoachAccountId = getIntent().getLongExtra("coachId", -1);
        mPlanId = getIntent().getLongExtra("planId", -1);

        // Closing before the listeners and lookups are set up means no request is ever sent with a
        // missing id.
        if (mCoachAccountId == -1 || mPlanId == -1) {
            finish();
            return;
        }

        et_eva.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only display: the new length is written as "len/200", and this watcher never
                // trims or blocks input past 200.
                int len = s.length();
                tv_word.setText(len + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Stars are drawn first from the default rating; refreshInfo only starts requests, and the
        // plan and coach cards stay hidden until their callbacks show them.
        refreshStar();
        refreshInfo();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the release button register this listener; star views get their
        // own lambdas in refreshStar.
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();

        } else if (viewId == R.id.tv_release) {
            release();

        }
    }

    /**
     * 刷新星星
     */
    private void refreshStar() {
        // The whole row is rebuilt on every change, so old stars must be removed first or each tap
        // would append five more. Example: tapping the third star (tag 2) sets mCurStar to 3, and
        // the redraw shows indices 0 to 2 as on and 3 to 4 as off.
        linear_star.removeAllViews();
        for (int i = 0; i < MAX_START; i++) {
            ImageView iv = new ImageView(mContext);
            // The tag carries the star's index so the shared click logic below can read it back
            // without capturing the loop variable.
            iv.setTag(i);
            if (i < mCurStar) {
                iv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coach_evaluation_star_on));
            } else {
                iv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.coach_evaluation_star_off));
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.rightMargin = dp2px(10);
            iv.setLayoutParams(params);

            iv.setOnClickListener((View v) -> {
                int index = (int) v.getTag();
                mCurStar = index + 1;
                refreshStar();
            });
            linear_star.addView(iv);
        }
    }

    /**
     * 发布评价
     */
    private void release() {
        // isEmpty only rejects zero-length text, so text made only of spaces still gets posted.
        String eva = et_eva.getText().toString();

        if (eva.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pls_input_coach_eva));
            return;
        }

        // The reviewer's nickname, avatar, age (derived from the stored birthday) and sex come
        // from the local user record and are sent with the review.
        UserDetailBean bean = DBHelper.getUserDetailHelper().getUserDetailBean();
        String nick = bean.getNick();
        String headPic = bean.getHeadPicUrl();
        int age = DateUtil.getAgeByBirth(bean.getBirthday());
        int gender = bean.getSex();
        // The loading dialog is dismissed in both the success and failure callbacks, so every
        // outcome of the post clears it.
        DialogUtil.showLoadingDialog(mActivity);
        // The review text goes through TextUtil.enUnicode before sending; the rating is whatever
        // mCurStar holds at the moment of the tap.
        new HttpCoachUtil().postAddCoachEva(nick, headPic, age, gender, TextUtil.enUnicode(eva), mCurStar, mCoachAccountId, mPlanId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                // On success the coach's review list is asked to refresh through the REFRESH_EVA
                // broadcast, which carries an empty extras list.
                DialogUtil.dismissAllDialog();

                // 刷新教练评价
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_EVA, new ArrayList<>()));

                // The second request, marking the plan as evaluated, starts only after the review
                // post succeeds; its failure path here has no handler of its own.
                MyToast.s(getResources().getString(R.string.release_eva_success));

                // 标记计划已评价
                new HttpCoachPlanUtil().postEvaStudyPlan(mPlanId, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        // This CHANGE_EVA_STATUS broadcast carries the plan id as a "planId" pair,
                        // so receivers can refresh just that plan.
                        super.onSuccess(response);

                        // 刷新页面
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.CHANGE_EVA_STATUS, new ArrayList<Pair<String, Object>>(){
                            {
                                // 刷新对应的计划
                                add(new Pair<>("planId", mPlanId));
                            }
                        }));
                    }
                });

                // finish runs right after the mark-evaluated request starts, without waiting for
                // it, so its callback and broadcast may arrive after this screen has closed.
                finish();
            }

            @Override
            public <T> void onFail(T error) {
                // On failure only the dialog is closed; the screen, the typed text and the rating
                // stay as they were, so the user can tap release again.
                super.onFail(error);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    /**
     * 刷新信息
     */
    private void refreshInfo() {
        // Repeats the onCreate guard, so this method never looks up with a -1 id even if it is
        // called from somewhere else.
        if (mPlanId == -1 || mCoachAccountId == -1) return;

        // 查询计划
        new HttpCoachPlanUtil().postGetStudyPlanListById(mPlanId, DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                // Only the first plan in the reply is used; an empty list leaves cons_plan hidden.
                HttpCoachGetStudyPlanListBean bean = (HttpCoachGetStudyPlanListBean) response;
                if (bean.getData().getList().size() > 0) {
                    HttpCoachGetStudyPlanListBean.DataBean.ListBean plan = bean.getData().getList().get(0);

                    // With an image URL, Glide loads it into a SimpleTarget and hands the drawable
                    // to ProgramPicView; without one, the plan title is drawn in its place. Both
                    // paths call refresh after setting.
                    if (plan.getPlanImg() != null) {
                        // 有图片
                        Glide.with(mContext).load(plan.getPlanImg()).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                program_img.setImg(resource);
                                program_img.refresh();
                            }
                        });
                    } else {
                        // 没有图片，显示计划名称
                        program_img.setName(plan.getPlanTitle());
                        program_img.refresh();
                    }
                    tv_plan_title.setText(plan.getPlanTitle());
                    // 计划天数
                    String date = "（" + String.format(getResources().getString(R.string.my_program_day), plan.getPlanDays()) + "）";
                    // The day count is put into the my_program_day template and wrapped in
                    // full-width parentheses.
                    tv_plan_date.setText(date);

                    // 总变化的体重
                    String totalCall = UnitUtil.getWeightUnitStr(-plan.getWeightChange() / 1000.0f, SP.getScaleDecimal()) + "，";
                    // 总变化的脂肪重量
                    String totalWeight = UnitUtil.getWeightUnitStr(-plan.getFatWeightChange() / 1000.0f, 1) + "，";
                    // 总变化的体脂百分比
                    String totalPercent;
                    // Changes are negated and scaled down by 1000 before formatting, so a stored
                    // weight change of -2500 prints as 2.5 in the user's unit. The percent divides
                    // the fat lost by the fat weight after the change; e.g. fat 20000 and change
                    // -2000 give 2000*100/18000, about 11. The guard avoids dividing by zero when
                    // both sum to 0.
                    if ((plan.getFatWeight() + plan.getFatWeightChange()) != 0) {
                        totalPercent = NumUtil.getPreFloat((-plan.getFatWeightChange()) * 100 / (plan.getFatWeight() + plan.getFatWeightChange())) + "%";
                    } else {
                        totalPercent = "0%";
                    }

                    // The three pieces, each ending with a full-width comma except the percent,
                    // are put into the my_plan_loss_s template.
                    String total = String.format(mContext.getResources().getString(R.string.my_plan_loss_s), totalCall, totalWeight, totalPercent);

                    // 计算每个颜色的起始位置和内容的长度
                    int indexCall = total.indexOf(totalCall);
                    // Each search starts where the previous piece ended, so two identical pieces
                    // (for example both showing 0.0) match in order, not twice at the first place.
                    // Ending at length - 1 leaves the trailing comma uncolored: a piece "2.5kg，"
                    // found at 4 spans 4 to 9, covering "2.5kg". The percent has no comma, so its
                    // span covers the whole piece.
                    int indexCallLen = indexCall + totalCall.length() - 1;
                    int indexWeight = total.indexOf(totalWeight, indexCallLen);
                    int indexWeightLen = indexWeight + totalWeight.length() - 1;
                    int indexPercent = total.indexOf(totalPercent, indexWeightLen);
                    int indexPercentLen = indexPercent + totalPercent.length();

                    // 颜色
                    int color = ContextCompat.getColor(mContext, R.color.colorBlackFont);

                    SpannableString strSp = new SpannableString(total);
                    strSp.setSpan(new ForegroundColorSpan(color), indexCall, indexCallLen, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    strSp.setSpan(new ForegroundColorSpan(color), indexWeight, indexWeightLen, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    strSp.setSpan(new ForegroundColorSpan(color), indexPercent, indexPercentLen, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                    tv_plan_text.setText(strSp);


                    // The card is shown only after every field is filled, so a failed or empty
                    // lookup never shows a half-filled plan.
                    cons_plan.setVisibility(View.VISIBLE);
                }
            }
        });

        // 查询教练
        new HttpCoachUtil().postGetCoachListById(mCoachAccountId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                // As with the plan, only the first coach in the reply is used, and an empty list
                // leaves cons_coach hidden.
                HttpCoachGetListBean bean = (HttpCoachGetListBean) response;
                if (bean.getData().getList().size() > 0) {
                    HttpCoachGetListBean.DataBean.ListBean dbBean = bean.getData().getList().get(0);

                    CoachBean coach = new CoachBean();
                    coach.setId(dbBean.getId());
                    coach.setNick(dbBean.getNickName());
                    coach.setHelp(dbBean.getHelpUserNum());
                    // The coach's fat-loss figure is scaled down by 1000 like the plan values; its
                    // sign later chooses between the gain and loss wording.
                    coach.setLose(NumUtil.getPreFloat(dbBean.getFatLossWeight() / 1000.0f));
                    coach.setImgUrl(dbBean.getCoachAvatarUrl());

                    // 教练的 accountId
                    coach.setAccountCoachId(dbBean.getId());

                    // The address always starts with the fixed "中国" prefix, then adds province,
                    // city and county with no separator, skipping any that are null.
                    StringBuilder address = new StringBuilder("中国");
                    if (dbBean.getProvinceName() != null) {
                        address.append(dbBean.getProvinceName());
                    }
                    if (dbBean.getCityName() != null) {
                        address.append(dbBean.getCityName());
                    }
                    if (dbBean.getCountyName() != null) {
                        address.append(dbBean.getCountyName());
                    }
                    coach.setAddress(address.toString());

                    int scoreTotal = dbBean.getScoreTotal();
                    int socreUserNum = dbBean.getSocreUserNum();
                    // The score is the average of the total over the number of raters; e.g. 23
                    // points from 5 raters gives 4.6. With no raters it is 0, which avoids
                    // dividing by zero.
                    float score = socreUserNum == 0 ? 0 : NumUtil.getPreFloat((scoreTotal * 1.0f) / socreUserNum);
                    coach.setScore(score);

                    /**
                     * 赋值
                     */
                    // 昵称
                    tv_coach_nick_1.setText(coach.getNick());
                    // The same nickname fills two separate labels in the layout.
                    tv_coach_nick_2.setText(coach.getNick());


                    // 头像
                    if (coach.getImgUrl() != null) {
                        // post delays the load until the view has been laid out, so the measured
                        // width and height passed to override are the real size. The image is
                        // center-cropped first and then given rounded corners of radius 20.
                        iv_coach_img.post(() -> {
                            Glide.with(mContext).load(coach.getImgUrl())
                                    .override(iv_coach_img.getMeasuredWidth(), iv_coach_img.getMeasuredHeight())
                                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(20)))
                                    .into(iv_coach_img);
                        });
                    }

                    // 地址
                    tv_coach_address.setText(coach.getAddress());

                    // 帮助
                    if (coach.getHelp() != 0) {
                        // The amount is shown as an absolute value because the template's wording
                        // carries the direction: a positive value picks help_add_fat, and zero or
                        // negative picks help_lose_fat.
                        String loseFat = UnitUtil.getWeightUnitStr(Math.abs(coach.getLose()), SP.getScaleDecimal());
                        if (coach.getLose() > 0) {
                            // 增脂
                            String help = String.format(mContext.getResources().getString(R.string.help_add_fat), coach.getHelp(), loseFat);
                            // Spans are placed by finding the first occurrence of the "help" and
                            // "add fat" words in the formatted string, and those words are drawn
                            // in gray.
                            int start1 = help.indexOf(getResources().getString(R.string.help));
                            int end1 = start1 + getResources().getString(R.string.help).length();
                            int start2 = help.indexOf(getResources().getString(R.string.add_fat));
                            int end2 = start2 + getResources().getString(R.string.add_fat).length();
                            SpannableString sps = new SpannableString(help);

                            sps.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorGrayFont)), start1, end1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            sps.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorGrayFont)), start2, end2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            tv_coach_help.setText(sps);
                        } else {
                            // 减脂
                            String help = String.format(mContext.getResources().getString(R.string.help_lose_fat), coach.getHelp(), loseFat);
                            // Same highlighting as the gain branch, but the second word looked up
                            // is lose_fat.
                            int start1 = help.indexOf(getResources().getString(R.string.help));
                            int end1 = start1 + getResources().getString(R.string.help).length();
                            int start2 = help.indexOf(getResources().getString(R.string.lose_fat));
                            int end2 = start2 + getResources().getString(R.string.lose_fat).length();
                            SpannableString sps = new SpannableString(help);

                            sps.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorGrayFont)), start1, end1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            sps.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorGrayFont)), start2, end2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            tv_coach_help.setText(sps);
                        }
                    } else {
                        // A help count of 0 shows the "no data" text instead of a fat-change
                        // sentence.
                        tv_coach_help.setText(getResources().getString(R.string.now_no_data));
                    }

                    // 评分
                    if (coach.getScore() == 0) {
                        // A score of 0 (no raters, or an average that rounds to 0) shows the "no
                        // score" text instead of a number.
                        tv_coach_score.setText(getResources().getString(R.string.now_no_score));
                    } else {
                        tv_coach_score.setText(String.format(mContext.getResources().getString(R.string.f_score), NumUtil.getPreFloat(coach.getScore())));
                    }

                    // Like the plan card, the coach card is revealed only after all its fields are
                    // set.
                    cons_coach.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
