/*
 * Shows a nutritionist's own profile summary and sorts that nutritionist's students into four
 * tabs: new, ongoing, done and warning. onCreate binds the views and reads the coach and
 * nutritionist role flags from the Intent. It loads the profile from the local database and
 * requests the nutritionist record for the score, help and location lines. It then builds the four
 * tab fragments and calls search(""). Each search posts the student query and splits the result
 * among the fragments. Unless mSkipAutoFinish is set, it also starts a background pass that closes
 * plans whose end date has passed; each closed plan sets that flag and searches again, so the
 * follow-up refresh does not start another pass.
 */
package com.callatro.aifit.pro.ui.activity.manage_nutritionist;

import android.content.Context;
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
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.cert_nutritionist.HttpNutritionistGetCertBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetStudyListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistPlanUtil;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistUtil;
import com.callatro.aifit.pro.ui.activity.cert.CertCompanyActivity;
import com.callatro.aifit.pro.ui.activity.cert.CertPersonActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachManagerActivity;
import com.callatro.aifit.pro.ui.activity.study.StudyEarlyWarningActivity;
import com.callatro.aifit.pro.ui.fragment.manage_nutritionist.NutritionistManagerFragment;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScaleUtil;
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

public class NutritionistManagerActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_share, iv_search, iv_change, iv_early_warning_setting;
    private ConstraintLayout cons_info;
    private HeadPicView head_pic;
    private TextView tv_nick, tv_score, tv_location, tv_help, tv_coach, tv_nutritionist;
    private MyTabLayout tab_layout;
    private ViewPager view_pager;
    /**
     * Four instances of the same fragment class, one per tab; search() fills each with its own
     * list, and the list order in onCreate matches the tab titles.
     */
    private NutritionistManagerFragment mFragmentIng, mFragmentNew, mFragmentDone, mFragmentWarning;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private BaseViewPagerAdapter mViewPagerAdapter;
    private ConstraintLayout cons_my_case, cons_study_eva, cons_new_study, cons_my_program;
    
    private EditText et_search;
    /**
     * Unfiltered student list, replaced only by searches with an empty name, so a filtered search
     * leaves it unchanged; the new-student screen receives it as JSON.
     */
    private List<HttpNutritionistGetStudyListBean.DataBean.ListBean> mNewStudyList;
    /**
     * Both come from the launching Intent; the switch button appears only when both are true, and
     * both are passed on unchanged when switching to the coach screen.
     */
    private boolean mIsCoach = false, mIsNutritionist = false;
    // True while the next search only refreshes the lists, without another auto-close pass.
    private boolean mSkipAutoFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutritionist_manager);

        iv_back = findViewById(R.id.iv_back);
        iv_share = findViewById(R.id.iv_share);
        cons_info = findViewById(R.id.cons_info);
        head_pic = findViewById(R.id.head_pic);
        tv_nick = findViewById(R.id.tv_nick);
        tv_score = findViewById(R.id.tv_score);
        tv_location = findViewById(R.id.tv_location);
        tv_help = findViewById(R.id.tv_help);
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);
        cons_my_case = findViewById(R.id.cons_my_case);
        cons_study_eva = findViewById(R.id.cons_study_eva);
        cons_new_study = findViewById(R.id.cons_new_study);
        cons_my_program = findViewById(R.id.cons_my_program);
        et_search = findViewById(R.id.et_search);
        iv_search = findViewById(R.id.iv_search);
        tv_coach = findViewById(R.id.tv_coach);
        tv_nutritionist = findViewById(R.id.tv_nutritionist);
        iv_change = findViewById(R.id.iv_change);
        iv_early_warning_setting = findViewById(R.id.iv_early_warning_setting);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        cons_info.setOnClickListener(this);

        cons_my_case.setOnClickListener(this);
        cons_study_eva.setOnClickListener(this);
        cons_new_study.setOnClickListener(this);
        cons_my_program.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        iv_change.setOnClickListener(this);
        iv_early_warning_setting.setOnClickListener(this);

        // The keyboard's search action reuses the search button's handler, which reads the current
        // text; returning true consumes the action, and any other action is left to the default
        // handling.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    iv_search.callOnClick();
                    return true;
                } else {
                    return false;
                }
            }
        });

        iv_share.setColorFilter(ContextCompat.getColor(mContext, R.color.colorBlack));

        mIsCoach = getIntent().getBooleanExtra("isCoach", false);
        mIsNutritionist = getIntent().getBooleanExtra("isNutritionist", false);
        if (mIsCoach) {
            tv_coach.setVisibility(View.VISIBLE);
        } else {
            tv_coach.setVisibility(View.GONE);
        }
        if (mIsNutritionist) {
            tv_nutritionist.setVisibility(View.VISIBLE);
        } else {
            tv_nutritionist.setVisibility(View.GONE);
        }
        // Switching roles makes sense only for an account that holds both roles, so the button is
        // hidden otherwise.
        if (mIsCoach && mIsNutritionist) {
            iv_change.setVisibility(View.VISIBLE);
        } else {
            iv_change.setVisibility(View.GONE);
        }

        // Without a cached user detail, onCreate stops here: no profile request, no tabs and no
        // first search, which leaves the fragment fields null (see the check in search()).
        if (DBHelper.getUserDetailHelper().getUserDetailBean() == null) {
            return;
        }
        String nick = DBHelper.getUserDetailHelper().getUserDetailBean().getNick();
        tv_nick.setText(TextUtil.deUnicode(nick));
        String headPicUrl = DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl();
        if (!(headPicUrl == null || headPicUrl.isEmpty())) {
            // The signature value becomes part of Glide's cache key, so when the stored
            // head-picture refresh value changes, the old cached image is not reused.
            Glide.with(mContext)
                    .load(headPicUrl)
                    .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            head_pic.setHeadPic(resource);
                            head_pic.refresh();
                        }
                    });
        } else {
            head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
            head_pic.refresh();
        }

        // Runs asynchronously while the tabs below are built and the first search starts; only the
        // first record in the returned list is used.
        new HttpNutritionistUtil().postGetNutritionistList(DBHelper.getUserHelper().getCurUser().getUserAccount(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                HttpNutritionistGetListBean httpBean = (HttpNutritionistGetListBean) t;
                if (httpBean.getData().getList().size() > 0) {
                    HttpNutritionistGetListBean.DataBean.ListBean listBean = httpBean.getData().getList().get(0);
                    int sum = listBean.getScoreTotal();
                    int num = listBean.getSocreUserNum();
                    // A zero rater count shows a placeholder instead of dividing; otherwise, for
                    // example, a total of 45 from 10 raters gives 4.5, which goes through
                    // NumUtil.getPreFloat before formatting.
                    if (num == 0) {
                        String s = getResources().getString(R.string.now_no_score);
                        tv_score.setText(s);
                    } else {
                        float f = NumUtil.getPreFloat(sum * 1.0f / num);
                        String format = String.format(getResources().getString(R.string.f_score), f);
                        tv_score.setText(format);
                    }

                    int helpNum = listBean.getHelpUserNum();
                    // The fat-loss weight is divided by 1000, so a value of 2500 becomes 2.5
                    // before rounding by NumUtil.getPreFloat; its sign later picks the gain or
                    // loss wording.
                    float tempWeightChange = listBean.getFatLossWeight() / 1000f;
                    float weightChange = NumUtil.getPreFloat(tempWeightChange);
                    changeHelp(helpNum, weightChange);

                    // The province, city and county names are appended in that order after a fixed
                    // prefix, and any null part is skipped.
                    String location = "中国";
                    if (listBean.getProvinceName() != null) {
                        location += listBean.getProvinceName();
                    }
                    if (listBean.getCityName() != null) {
                        location += listBean.getCityName();
                    }
                    if (listBean.getCountyName() != null) {
                        location += listBean.getCountyName();
                    }
                    tv_location.setText(location);
                } else {
                    // An empty record list or a failed request closes the screen.
                    finish();
                }
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                finish();
            }
        });

        // The anonymous subclasses assign the fragment fields while filling the list, so each
        // tab's fragment stays reachable through its own field.
        mFragments = new ArrayList<Fragment>() {{
            mFragmentIng = new NutritionistManagerFragment();
            mFragmentNew = new NutritionistManagerFragment();
            mFragmentDone = new NutritionistManagerFragment();
            mFragmentWarning = new NutritionistManagerFragment();
            add(mFragmentIng);
            add(mFragmentNew);
            add(mFragmentDone);
            add(mFragmentWarning);
        }};

        mTitles = new ArrayList<String>() {{
            add(mContext.getResources().getString(R.string.lose_fat_ing));
            add(mContext.getResources().getString(R.string.new_study));
            add(mContext.getResources().getString(R.string.lose_fat_done));
            add(mContext.getResources().getString(R.string.early_warning_study));
        }};

        mViewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        view_pager.setAdapter(mViewPagerAdapter);
        // The limit is well above the four pages, so the pager keeps every tab fragment alive and
        // each one receives its list and refresh calls.
        view_pager.setOffscreenPageLimit(1000);
        tab_layout.setupWithViewPager(view_pager);

        // An empty name loads the full list, which also fills mNewStudyList and runs the first
        // plan-completion pass.
        search("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cons_my_case:
                Intent intentMyCase = new Intent(mContext, NutritionistMyCaseActivity.class);
                startActivity(intentMyCase);
                break;
            case R.id.cons_study_eva:
                Intent intentStudyEva = new Intent(mContext, NutritionistStudyEvaActivity.class);
                startActivity(intentStudyEva);
                break;
            case R.id.cons_new_study:
                Intent intentNewStudy = new Intent(mContext, NutritionistNewStudyActivity.class);
                // The list is serialized with its element type and passed as the "studyList"
                // extra; it holds whatever the last empty-name search stored.
                Type type = new TypeToken<List<HttpNutritionistGetStudyListBean.DataBean.ListBean>>() {
                }.getType();
                String gsonData = new Gson().toJson(mNewStudyList, type);
                intentNewStudy.putExtra("studyList", gsonData);
                startActivity(intentNewStudy);
                break;
            case R.id.cons_my_program:
                Intent intentMyProgram = new Intent(mContext, NutritionistMyProgramActivity.class);
                startActivity(intentMyProgram);
                break;
            case R.id.iv_search:
                String searchName = et_search.getText().toString();
                search(searchName);
                break;

            case R.id.cons_info:
                reCert();
                break;

            // The coach screen receives the same role flags; this screen then finishes, and
            // transition 0,0 removes the switch animation.
            case R.id.iv_change:
                MyToast.s(getString(R.string.change_to_coach));
                Intent intentCoach = new Intent(mContext, CoachManagerActivity.class);
                intentCoach.putExtra("isCoach", mIsCoach);
                intentCoach.putExtra("isNutritionist", mIsNutritionist);
                startActivity(intentCoach);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.iv_early_warning_setting:
                Intent intentEarlyWarning = new Intent(mContext, StudyEarlyWarningActivity.class);
                startActivity(intentEarlyWarning);
                break;
        }
    }

    /**
     * Builds the help line; a zero count or zero weight change shows the no-data text instead.
     */
    private void changeHelp(int helpNum, float weightChange) {
        if (helpNum == 0 || weightChange == 0) {
            tv_help.setText(getResources().getString(R.string.now_no_data));
            return;
        }

        int colorFontBlack = ContextCompat.getColor(mContext, R.color.colorBlackFont);

        // The absolute value is formatted because the wording already says whether fat was gained
        // or lost.
        String weightStr = UnitUtil.getWeightUnitStr(Math.abs(weightChange), SP.getScaleDecimal());

        String help = "";
        if (weightChange > 0) {
            help = String.format(mContext.getResources().getString(R.string.help_add_fat), helpNum, weightStr);
        } else {
            help = String.format(mContext.getResources().getString(R.string.help_lose_fat), helpNum, weightStr);
        }

        // Black spans cover two parts of the text: from the first occurrence of the count digits
        // up to the first space, and from the first occurrence of the weight text to the end. Both
        // depend on how the format resources lay out the text.
        int numStartIndex = help.indexOf(helpNum + "");
        int numEndIndex = help.indexOf(" ");
        int weightStartIndex = help.indexOf(weightStr + "");
        int weightEndIndex = help.length();

        SpannableString spannableString = new SpannableString(help);
        spannableString.setSpan(new ForegroundColorSpan(colorFontBlack), numStartIndex, numEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(colorFontBlack), weightStartIndex, weightEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_help.setText(spannableString);
    }

    /**
     * Posts the student search, then, unless mSkipAutoFinish was set, starts one background pass
     * that completes expired plans. Both start on every call, so the tab refresh and the
     * completion pass run independently.
     */
    private void search(String name) {
        new HttpNutritionistUtil().postSearchStudyList(name, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                HttpNutritionistGetStudyListBean httpBean = (HttpNutritionistGetStudyListBean) t;
                // Only an empty-name search replaces the cached full list, so filtering by name
                // never shrinks what the new-student screen receives.
                if (name.equals("")) {
                    mNewStudyList = new ArrayList<>();
                    mNewStudyList.addAll(httpBean.getData().getList());
                }

                List<HttpNutritionistGetStudyListBean.DataBean.ListBean> newList = new ArrayList<>();
                List<HttpNutritionistGetStudyListBean.DataBean.ListBean> ingList = new ArrayList<>();
                List<HttpNutritionistGetStudyListBean.DataBean.ListBean> doneList = new ArrayList<>();
                List<HttpNutritionistGetStudyListBean.DataBean.ListBean> warningList = new ArrayList<>();
                for (int i = 0; i < httpBean.getData().getList().size(); i++) {
                    HttpNutritionistGetStudyListBean.DataBean.ListBean listBean = httpBean.getData().getList().get(i);
                    long endTimeLong, curTimeLong;
                    // Both times are reduced to day-start stamps, so a plan that ends later today
                    // still counts as ongoing.
                    endTimeLong = DateUtil.getZeroStamp(listBean.getPlanEndTime());
                    curTimeLong = DateUtil.getZeroStamp(System.currentTimeMillis());

                    // Warning is judged separately from the three other tabs: a warning student
                    // also appears in exactly one of new, ongoing or done.
                    boolean isWarning = ScaleUtil.isWarningStudy(
                            listBean.getWeightResult(),
                            listBean.getBmiResult(),
                            listBean.getBfrResult(),
                            listBean.getRomResult(),
                            listBean.getPpResult(),
                            listBean.getUviResult(),
                            listBean.getBmrResult()
                    );
                    listBean.setWarningStudy(isWarning);
                    if (isWarning) {
                        warningList.add(listBean);
                    }
                    // The order sets priority: a student whose comment status is still to-do goes
                    // to new even if the plan has ended; otherwise an end day of today or later
                    // means ongoing, and an earlier day means done.
                    if (listBean.getCommentStatus() == EnumConfig.STUDY_COMMENT_STATUS_TODO) {
                        newList.add(listBean);
                    } else if (endTimeLong >= curTimeLong) {
                        ingList.add(listBean);
                    } else {
                        doneList.add(listBean);
                    }
                }

                // The fragments are null when onCreate returned early, yet a broadcast can still
                // call search(), so the lists are dropped then.
                if (mFragmentNew == null) {
                    return;
                }
                mFragmentNew.setHttpList(newList);
                mFragmentIng.setHttpList(ingList);
                mFragmentDone.setHttpList(doneList);
                mFragmentWarning.setHttpList(warningList);

                // The four refreshes run as one posted task on the pager's message queue, after
                // all four lists have been set.
                view_pager.post(() -> {
                    mFragmentNew.refresh();
                    mFragmentIng.refresh();
                    mFragmentDone.refresh();
                    mFragmentWarning.refresh();
                });
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);

            }
        });

        // The flag is cleared when read, so it skips only the one search issued after a completed
        // plan; the next search from the user or a broadcast runs the pass again.
        if (mSkipAutoFinish) {
            mSkipAutoFinish = false;
            return;
        }

        // Completes plans of this nutritionist whose end time is before today's network time
        new Thread(() -> {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // Today's start is taken from the application's web time instead of the device clock,
            // and the same stamp is used both for the query and for the per-plan comparison.
            long webZeroStamp = DateUtil.getZeroStamp(BaseApplication.getWebMills());

            // The first request only checks whether any students have ended plans; if the list is
            // empty, nothing further is requested.
            new HttpNutritionistUtil().postGetEndPlanStudyList(webZeroStamp, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T t) {
                    super.onSuccess(t);
                    HttpNutritionistGetStudyListBean bean = (HttpNutritionistGetStudyListBean) t;
                    if (bean.getData().getList().size() > 0) {

                        // Fetches this account's ongoing plans, then handles each plan separately
                        // with its own chain of requests.
                        new HttpNutritionistPlanUtil().postGetStudyPlanListByNutritionistIng(DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T t) {
                                super.onSuccess(t);
                                HttpNutritionistGetStudyPlanListBean httpBean = (HttpNutritionistGetStudyPlanListBean) t;
                                for (HttpNutritionistGetStudyPlanListBean.DataBean.ListBean listBean : httpBean.getData().getList()) {
                                    // A plan is closed only if its end time is before today's
                                    // start in web time; a plan ending today is left open.
                                    if (listBean.getPlanEndTime() < webZeroStamp) {
                                        new HttpNutritionistPlanUtil().postGetStudyPlanDetailList(listBean.getId(), new HttpOnResponseListener() {
                                            @Override
                                            public <T> void onSuccess(T t) {
                                                super.onSuccess(t);
                                                HttpNutritionistGetStudyPlanDetailListBean beanDetail = (HttpNutritionistGetStudyPlanDetailListBean) t;
                                                int sum = 0, length = 0;
                                                for (HttpNutritionistGetStudyPlanDetailListBean.DataBean.ListBean detailListBean : beanDetail.getData().getList()) {
                                                    // Only details of plan type 1 whose punch-card JSON
                                                    // parses to a non-empty list count; each adds its
                                                    // punch status to the sum and one to the count.
                                                    if (detailListBean.getRDPlanType() == 1 && !TextUtils.isEmpty(detailListBean.getPunchCardContent())) {
                                                        Type type = new TypeToken<List<HttpNutritionistPlanUtil.PlanSignIn>>() {
                                                        }.getType();
                                                        List<HttpNutritionistPlanUtil.PlanSignIn> list = new Gson().fromJson(detailListBean.getPunchCardContent(), type);
                                                        if (list.size() > 0) {
                                                            sum += detailListBean.getPushCardStatus();
                                                            length++;
                                                        }
                                                    }
                                                }
                                                // The completion value is the average punch status
                                                // truncated to an int: statuses 100, 50 and 0 give
                                                // 150 / 3 = 50, sent as "50". An empty detail list
                                                // sends "0".
                                                String userEndCompletionScale = "0";
                                                if (beanDetail.getData().getList().size() > 0) {
                                                    userEndCompletionScale = "" + (int) NumUtil.getPreFloat(sum * 1.0f / length);
                                                }

                                                MyLog.i("营养师帮学员完成计划：计划ID：" + listBean.getId()
                                                        + "，网络时间：" + sdf.format(webZeroStamp)
                                                        + "；计划结束时间：" + sdf.format(listBean.getPlanEndTime())
                                                );
                                                // Sends the plan's own weight, fat and ROM changes
                                                // together with the completion value; only a
                                                // successful close triggers the refresh below.
                                                new HttpNutritionistPlanUtil().postDoneStudyPlan(listBean.getId(), listBean.getWeightChange(), listBean.getFatWeightChange(), listBean.getRomWeightChange(), userEndCompletionScale, new HttpOnResponseListener() {
                                                    @Override
                                                    public <T> void onSuccess(T t) {
                                                        super.onSuccess(t);
                                                        // Each completed plan refreshes the tabs only,
                                                        // without starting this completion check again.
                                                        mSkipAutoFinish = true;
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

    private void reCert() {
        // Shows the loading dialog, which both the success and the failure callback dismiss.
        DialogUtil.showLoadingDialog(mActivity);

        new HttpCertUtil().postGetNutritionistCertList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);

                DialogUtil.dismissAllDialog();

                HttpNutritionistGetCertBean bean = (HttpNutritionistGetCertBean) t;
                if (bean.getData().getList().size() > 0) {
                    Intent intent = null;
                    // The first certification's type picks the person or company form, both opened
                    // as nutritionist with isCoach false; any other type opens nothing.
                    switch (bean.getData().getList().get(0).getAuthenticationType()) {
                        case EnumConfig.CERT_TYPE_PERSON:
                            intent = new Intent(mContext, CertPersonActivity.class);
                            intent.putExtra("isCoach", false);
                            break;
                        case EnumConfig.CERT_TYPE_COMPANY:
                            intent = new Intent(mContext, CertCompanyActivity.class);
                            intent.putExtra("isCoach", false);
                            break;
                    }

                    if (intent != null) {
                        startActivity(intent);
                    }
                } else {
                    // An account with no nutritionist certification closes this screen.
                    finish();
                }
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int i) {
        super.myBroadcastReceiver(context, intent, i);

        // Refreshes the tabs with the current search text; the search also runs a plan-completion
        // pass unless mSkipAutoFinish is set.
        if (i == BroadcastConfig.REFRESH_EARLY_WARNING_STUDY) {
            String searchName = et_search.getText().toString();
            search(searchName);
        }
    }
}
