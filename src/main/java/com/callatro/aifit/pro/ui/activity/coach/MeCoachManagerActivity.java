/*
 * Builds a coach's management screen that shows the signed-in user's avatar, nickname, coach
 * score, help summary and location, and sorts their students into three tabs. onCreate reads the
 * local user record, requests the coach summary, builds three fragments in a ViewPager, then calls
 * search(""). search fills the fragments from the server list and also starts a chain of requests
 * that completes plans whose end day has passed by server time. Each successful completion calls
 * search("") again. mNewStudyList keeps the unfiltered list from the latest empty-query search and
 * is passed as JSON to the new-student screen, while tapping the coach card opens the
 * certification screen matching the coach's certification type.
 */
package com.callatro.aifit.pro.ui.activity.coach;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BaseApplication;
import com.callatro.aifit.pro.base.BaseViewPagerAdapter;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.cert.HttpGetCoachCertBean;
import com.callatro.aifit.pro.http.bean.coach.HttpGetCoachListBean;
import com.callatro.aifit.pro.http.bean.coach.HttpGetStudyListBean;
import com.callatro.aifit.pro.http.bean.coach.plan.HttpGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.coach.plan.HttpGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.http.util.HttpCoachUtil;
import com.callatro.aifit.pro.http.util.HttpPlanUtil;
import com.callatro.aifit.pro.ui.fragment.coach.MeCoachManagerFragment;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.callatro.aifit.pro.view.MyTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Activity that is its own click listener for every tappable view wired in onCreate, dispatching
 * on view id.
 */
public class MeCoachManagerActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_share;
    private ConstraintLayout cons_coach;
    private HeadPicView head_pic;
    private TextView tv_nick, tv_score, tv_location, tv_help;
    private MyTabLayout tab_layout;
    private ViewPager view_pager;
    private BaseViewPagerAdapter mViewPagerAdapter;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    /**
     * All three pages use the same fragment class and differ only in the list search() hands them;
     * tab order is Ing, New, Done, matching mTitles.
     */
    private MeCoachManagerFragment mFragmentIng, mFragmentNew, mFragmentDone;
    private ConstraintLayout cons_my_case, cons_study_eva, cons_new_study, cons_my_program;
    private EditText et_search;
    private ImageView iv_search;
    /**
     * Stays null until a search with an empty query succeeds; filtered searches never overwrite
     * it.
     */
    private List<HttpGetStudyListBean.DataBean.ListBean> mNewStudyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_coach_manager);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        cons_coach = (ConstraintLayout) findViewById(R.id.cons_coach);
        head_pic = (HeadPicView) findViewById(R.id.head_pic);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_help = (TextView) findViewById(R.id.tv_help);
        tab_layout = (MyTabLayout) findViewById(R.id.tab_layout);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        cons_my_case = (ConstraintLayout) findViewById(R.id.cons_my_case);
        cons_study_eva = (ConstraintLayout) findViewById(R.id.cons_study_eva);
        cons_new_study = (ConstraintLayout) findViewById(R.id.cons_new_study);
        cons_my_program = (ConstraintLayout) findViewById(R.id.cons_my_program);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_search = (ImageView) findViewById(R.id.iv_search);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        cons_coach.setOnClickListener(this);
        cons_my_case.setOnClickListener(this);
        cons_study_eva.setOnClickListener(this);
        cons_new_study.setOnClickListener(this);
        cons_my_program.setOnClickListener(this);
        iv_search.setOnClickListener(this);

        // Routes the keyboard's search action through the search icon's click path so both run the
        // same code; returning true consumes the action, other actions fall through.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    iv_search.callOnClick();
                    return true;
                }
                return false;
            }
        });

        iv_share.setColorFilter(ContextCompat.getColor(mContext, R.color.colorBlack));

        // Without a local user detail record the screen stops here: no header data, no coach
        // request, no tabs and no initial search, which leaves mFragments null.
        if (DBHelper.getUserDetailHelper().getUserDetailBean() == null) {
            return;
        }

        String nick = DBHelper.getUserDetailHelper().getUserDetailBean().getNick();
        tv_nick.setText(TextUtil.deUnicode(nick));

        String headUrl = DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl();
        if (headUrl == null || headUrl.isEmpty()) {
            head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
            head_pic.refresh();
        } else {
            // The Glide signature is keyed on SP.getLastRefreshHeadPic(), so a changed value makes
            // the cache treat the same URL as a new image; the custom target hands the drawable to
            // HeadPicView, which needs refresh() to redraw.
            Glide.with(mContext).load(headUrl).signature(new ObjectKey(SP.getLastRefreshHeadPic())).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                    head_pic.setHeadPic(resource);
                    head_pic.refresh();

                }
            });
        }

        // Only the first coach entry for the account is used; an empty list or a failed request
        // closes the activity, so the screen only stays open for accounts with a coach record.
        new HttpCoachUtil().postGetCoachList(DBHelper.getUserHelper().getCurUser().getUserAccount(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T json) {
                super.onSuccess(json);

                HttpGetCoachListBean httpResult = (HttpGetCoachListBean) json;
                if (httpResult.getData().getList().size() > 0) {
                    HttpGetCoachListBean.DataBean.ListBean coachData = httpResult.getData().getList().get(0);

                    int totalScore = coachData.getScoreTotal();
                    int scoreNum = coachData.getSocreUserNum();
                    // A zero rater count shows a placeholder instead of dividing; otherwise the
                    // average is total over raters, e.g. 47 over 10 gives 4.7 before
                    // NumUtil.getPreFloat.
                    if (scoreNum == 0) {
                        tv_score.setText(getResources().getString(R.string.now_no_score));
                    } else {
                        float score = NumUtil.getPreFloat(totalScore * 1F / scoreNum);
                        tv_score.setText(String.format(getResources().getString(R.string.f_score), score));
                    }

                    int personNum = coachData.getHelpUserNum();
                    // The server value is scaled by 1/1000 with its sign kept, e.g. -2500 becomes
                    // -2.5, so changeHelp can choose gain or loss wording.
                    float weight = NumUtil.getPreFloat(coachData.getFatLossWeight() / 1000F);
                    changeHelp(personNum, weight);

                    // Province, city and county are appended to the fixed prefix with no
                    // separators, skipping any that are null.
                    String location = "中国";
                    if (coachData.getProvinceName() != null) {
                        location += coachData.getProvinceName();
                    }
                    if (coachData.getCityName() != null) {
                        location += coachData.getCityName();
                    }
                    if (coachData.getCountyName() != null) {
                        location += coachData.getCountyName();
                    }
                    tv_location.setText(location);

                } else {
                    finish();
                }

            }

            @Override
            public <T> void onFail(T json) {
                super.onFail(json);
                finish();
            }
        });

        // The double-brace initializer assigns the three fragment fields while filling the list,
        // so they exist before the adapter is built and before search() uses them.
        mFragments = new ArrayList<Fragment>() {{
            mFragmentIng = new MeCoachManagerFragment();
            mFragmentNew = new MeCoachManagerFragment();
            mFragmentDone = new MeCoachManagerFragment();
            add(mFragmentIng);
            add(mFragmentNew);
            add(mFragmentDone);
        }};

        mTitles = new ArrayList<String>() {{
            add(mContext.getResources().getString(R.string.lose_fat_ing));
            add(mContext.getResources().getString(R.string.new_study));
            add(mContext.getResources().getString(R.string.lose_fat_done));
        }};

        mViewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        view_pager.setAdapter(mViewPagerAdapter);
        // A limit of 3 keeps every page's fragment attached, so lists pushed by search() to an
        // off-screen tab are not lost when the user swipes away.
        view_pager.setOffscreenPageLimit(3);
        tab_layout.setupWithViewPager(view_pager);


        // The empty query loads the full student list, which is also the only call that fills
        // mNewStudyList.
        search("");

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cons_coach:
                reCert();
                break;
            case R.id.cons_my_case:
                startActivity(new Intent(mContext, MeCoachMyCaseActivity.class));
                break;
            case R.id.cons_study_eva:
                startActivity(new Intent(mContext, MeCoachStudyEvaActivity.class));
                break;
            case R.id.cons_new_study:
                Intent intent = new Intent(mContext, MeCoachNewStudyActivity.class);
                // The TypeToken carries the generic element type so Gson serializes the list of
                // study beans under the "studyList" extra.
                Type type = new TypeToken<List<HttpGetStudyListBean.DataBean.ListBean>>() {
                }.getType();
                intent.putExtra("studyList", new Gson().toJson(mNewStudyList, type));
                startActivity(intent);
                break;
            case R.id.cons_my_program:
                startActivity(new Intent(mContext, MeCoachMyProgramActivity.class));
                break;
            case R.id.iv_search:
                // mFragments is null only when onCreate returned early, in which case the fragment
                // fields were never created and search() must not run.
                if (mFragments != null) {
                    search(et_search.getText().toString());
                }
                break;
        }

    }

    /**
     * Shows the help summary: zero persons or zero weight shows a placeholder; a positive weight
     * uses the gain template and a negative one the loss template, with the absolute value
     * formatted by the user's unit and decimal setting, then two ranges are coloured.
     */
    private void changeHelp(int person, float weight) {

        if (person == 0 || weight == 0) {
            tv_help.setText(getResources().getString(R.string.now_no_data));
            return;
        }

        int colorNum = ContextCompat.getColor(mContext, R.color.colorBlackFont);

        String weightStr = UnitUtil.getWeightUnitStr(Math.abs(weight), SP.getScaleDecimal());
        String source;
        if (weight > 0) {
            source = String.format(mContext.getResources().getString(R.string.help_add_fat), person, weightStr);
        } else {
            source = String.format(mContext.getResources().getString(R.string.help_lose_fat), person, weightStr);
        }

        // The first coloured range runs from the first occurrence of the person count to the first
        // space in the sentence, the second from the first occurrence of the weight text to the
        // end, so the templates are expected to have the count before their first space and the
        // weight last.
        int personFirst = source.indexOf("" + person);
        int personLast = source.indexOf(" ");
        int weightFirst = source.indexOf("" + weightStr);
        int weightLast = source.length();

        SpannableString spanString = new SpannableString(source);
        spanString.setSpan(new ForegroundColorSpan(colorNum), personFirst, personLast, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(colorNum), weightFirst, weightLast, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_help.setText(spanString);
    }

    /**
     * Requests the student list for the query and splits it into the three tabs; every call,
     * including the repeat after each plan completion, also launches the expired-plan chain below.
     */
    final void search(String searchStr) {

        new HttpCoachUtil().postSearchStudyList(searchStr, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T json) {
                super.onSuccess(json);

                HttpGetStudyListBean httpResult = (HttpGetStudyListBean) json;
                // Only the empty query refreshes mNewStudyList, so a filtered search never narrows
                // what the new-student screen receives.
                if (searchStr.equals("")) {
                    mNewStudyList = new ArrayList<>();
                    mNewStudyList.addAll(httpResult.getData().getList());
                }

                List<HttpGetStudyListBean.DataBean.ListBean> studyListIng = new ArrayList<>();
                List<HttpGetStudyListBean.DataBean.ListBean> studyListNew = new ArrayList<>();
                List<HttpGetStudyListBean.DataBean.ListBean> studyListDone = new ArrayList<>();
                for (int i = 0; i < httpResult.getData().getList().size(); i++) {

                    HttpGetStudyListBean.DataBean.ListBean study = httpResult.getData().getList().get(i);

                    // Both times are reduced to the start of their day by DateUtil.getZeroStamp,
                    // so a plan ending today stays in progress for the whole day.
                    long planEndTime = DateUtil.getZeroStamp(study.getPlanEndTime());
                    long now = DateUtil.getZeroStamp(System.currentTimeMillis());

                    // A pending comment status takes priority over dates: such a student lands in
                    // the New tab even if the plan is still running or already over.
                    if (study.getCommentStatus() == EnumConfig.STUDY_COMMENT_STATUS_TODO) {
                        studyListNew.add(study);
                    } else if (planEndTime >= now) {
                        studyListIng.add(study);
                    } else {
                        studyListDone.add(study);
                    }
                }

                // Lists are assigned at once, but refresh is posted to the pager so it runs on the
                // UI thread after the current work there.
                mFragmentNew.setHttpList(studyListNew);
                mFragmentIng.setHttpList(studyListIng);
                mFragmentDone.setHttpList(studyListDone);
                view_pager.post(() -> {
                    mFragmentNew.refresh();
                    mFragmentIng.refresh();
                    mFragmentDone.refresh();
                });
            }

            @Override
            public <T> void onFail(T json) {
                super.onFail(json);
            }
        });

        // Close plans whose end time has passed (by server time), then reload the list
        new Thread(() -> {
            // Used only to print the two timestamps in the log message below.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            // The cutoff is the server-supplied time, not the device clock, truncated to day
            // start; it drives both the ended-plan query and the per-plan check.
            long webMills = DateUtil.getZeroStamp(BaseApplication.getWebMills());
            new HttpCoachUtil().postGetEndPlanStudyList(webMills, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T json) {
                    super.onSuccess(json);

                    HttpGetStudyListBean httpResult = (HttpGetStudyListBean) json;
                    // The coach's in-progress plans are fetched only when the server reports at
                    // least one student with an ended plan.
                    if (httpResult.getData().getList().size() > 0) {
                        new HttpPlanUtil().postGetStudyPlanListByCoachIng(DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T json) {
                                super.onSuccess(json);

                                HttpGetStudyPlanListBean httpResult = (HttpGetStudyPlanListBean) json;
                                for (HttpGetStudyPlanListBean.DataBean.ListBean bean : httpResult.getData().getList()) {
                                    // A plan counts as expired only when its end time is strictly
                                    // before the start of the server day.
                                    if (bean.getPlanEndTime() < webMills) {
                                        new HttpPlanUtil().postGetStudyPlanDetailList(bean.getId(), new HttpOnResponseListener() {
                                            @Override
                                            public <T> void onSuccess(T json) {
                                                super.onSuccess(json);

                                                HttpGetStudyPlanDetailListBean httpResult = (HttpGetStudyPlanDetailListBean) json;

                                                int totalScore = 0;
                                                int totalNum = 0;
                                                // Only details with coach plan type 1 whose
                                                // punch-card JSON parses to a non-empty list
                                                // contribute; each adds its punch status to the
                                                // total and one to the count.
                                                for (HttpGetStudyPlanDetailListBean.DataBean.ListBean detail : httpResult.getData().getList()) {
                                                    if (detail.getCoachPlanType() != 1) {
                                                        continue;
                                                    }
                                                    if (!TextUtils.isEmpty(detail.getPunchCardContent())) {
                                                        Type type3 = new TypeToken<List<HttpPlanUtil.PlanSignIn>>() {
                                                        }.getType();
                                                        List<HttpPlanUtil.PlanSignIn> planSignInList = new Gson().fromJson(detail.getPunchCardContent(), type3);
                                                        if (planSignInList.size() > 0) {
                                                            totalScore += detail.getPushCardStatus();
                                                            totalNum++;
                                                        }
                                                    }
                                                }

                                                // The score stays "0" for a plan with no details;
                                                // otherwise it is the average cast to int, e.g.
                                                // statuses 3, 4 and 5 give 12/3 = 4.
                                                String planScore = "0";
                                                if (httpResult.getData().getList().size() > 0) {
                                                    planScore = "" + (int) NumUtil.getPreFloat(totalScore * 1F / totalNum);
                                                }

                                                MyLog.i("教练帮学员完成计划：计划ID：" + bean.getId() + "，网络时间：" + format.format(webMills) + "；计划结束时间：" + format.format(bean.getPlanEndTime()));

                                                // Completes the plan with the weight, fat and third
                                                // change values from the plan entry plus the
                                                // computed score; on success the tabs are reloaded
                                                // with search(""), once per completed plan.
                                                new HttpPlanUtil().postDoneStudyPlan(bean.getId(), bean.getWeightChange(), bean.getFatWeightChange(), bean.getRomWeightChange(), planScore, new HttpOnResponseListener() {
                                                    @Override
                                                    public <T> void onSuccess(T json) {
                                                        super.onSuccess(json);

                                                        search("");
                                                    }
                                                });

                                            }
                                        });
                                    }
                                }

                            }
                        });
                    }

                }
            });

        }).start();

    }

    /**
     * Shows a loading dialog, reads the coach's certification list and opens the screen for the
     * first entry's type; an unrecognised type opens nothing, an empty list closes this activity,
     * and a failure only dismisses the dialog.
     */
    private void reCert() {

        DialogUtil.showLoadingDialog(mActivity);

        new HttpCertUtil().postGetCoachCertList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T json) {
                super.onSuccess(json);

                // The dialog is dismissed before branching so it never stays up whichever screen,
                // if any, follows.
                DialogUtil.dismissAllDialog();

                HttpGetCoachCertBean certResult = (HttpGetCoachCertBean) json;
                if (certResult.getData().getList().size() > 0) {
                    int authType = certResult.getData().getList().get(0).getAuthenticationType();
                    Intent intent = null;
                    switch (authType) {
                        case EnumConfig.CERT_TYPE_PERSON:
                            intent = new Intent(mContext, MeCertPersonActivity.class);
                            break;
                        case EnumConfig.CERT_TYPE_COMPANY:
                            intent = new Intent(mContext, MeCertCompanyActivity.class);
                            break;
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                } else {
                    finish();
                }

            }

            @Override
            public <T> void onFail(T json) {
                super.onFail(json);

                DialogUtil.dismissAllDialog();

            }
        });

    }

}
