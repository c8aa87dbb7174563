/*
 * Runs a coach's dashboard screen: a profile header (nickname, avatar, average score, help
 * summary, location), four student tabs and shortcut tiles that open other screens. onCreate reads
 * the role flags from the intent and fills the header from the locally stored user detail. It then
 * fetches the coach record, closing the screen when that returns nothing or fails, builds four
 * CoachManagerFragment pages and calls search(""). search sorts the students into the fragments
 * and, unless mSkipAutoFinish is set, starts a background pass that closes expired plans, each
 * close calling search("") again with the flag set. The REFRESH_EARLY_WARNING_STUDY broadcast
 * re-runs search with the current search-box text.
 */
package com.callatro.aifit.pro.ui.activity.manage_coach;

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
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachGetCertBean;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetStudyListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanDetailListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.plan.HttpCoachGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachPlanUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.ui.activity.cert.CertCompanyActivity;
import com.callatro.aifit.pro.ui.activity.cert.CertPersonActivity;
import com.callatro.aifit.pro.ui.activity.manage_nutritionist.NutritionistManagerActivity;
import com.callatro.aifit.pro.ui.activity.study.StudyEarlyWarningActivity;
import com.callatro.aifit.pro.ui.fragment.manage_coach.CoachManagerFragment;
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

public class CoachManagerActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_share;
    private ConstraintLayout cons_info;
    private HeadPicView head_pic;
    private TextView tv_nick;
    private TextView tv_score;
    private TextView tv_location;
    private TextView tv_help;
    private MyTabLayout tab_layout;
    private ViewPager view_pager;
    private BaseViewPagerAdapter mViewPagerAdapter;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    /**
     * Four pages, all instances of the same fragment class, told apart only by the list that
     * search hands each one. Their order in mFragments must match mTitles.
     */
    private CoachManagerFragment mFragmentIng;
    private CoachManagerFragment mFragmentNew;
    private CoachManagerFragment mFragmentDone;
    private CoachManagerFragment mFragmentWarning;
    private ConstraintLayout cons_my_case;
    private ConstraintLayout cons_study_eva;
    private ConstraintLayout cons_new_study;
    private ConstraintLayout cons_my_program;
    private EditText et_search;
    private ImageView iv_search;
    private TextView tv_coach;
    private TextView tv_nutritionist;
    private ImageView iv_change;
    private ImageView iv_early_warning_setting;

    /**
     * Both role flags come from the intent. They decide which role labels and the switch button
     * show, and are forwarded unchanged when switching to the nutritionist screen.
     */
    private boolean mIsCoach = false;
    private boolean mIsNutritionist = false;
    // True while the next search only refreshes the lists, without another auto-close pass.
    private boolean mSkipAutoFinish;

    /**
     * Unfiltered student list from the last successful search(""). It is the only data serialized
     * for the new-study screen, and it stays null until such a search succeeds.
     */
    private List<HttpCoachGetStudyListBean.DataBean.ListBean> mNewStudyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_manager);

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

        // The keyboard's search action is routed to the search icon's click, so both paths read
        // the same et_search text. Returning true consumes only that action; other actions fall
        // through.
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

        // A missing extra reads as false, so a screen started without extras hides both labels and
        // the switch button.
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

        // The switch button is shown only when the user holds both roles, since it leads to the
        // other role's screen.
        if (mIsCoach && mIsNutritionist) {
            iv_change.setVisibility(View.VISIBLE);
        } else {
            iv_change.setVisibility(View.GONE);
        }

        // Without a stored user detail, onCreate returns here. The header stays empty, no coach
        // fetch runs, the fragments and adapter are never built and the first search never runs,
        // so the mFragment fields stay null.
        if (DBHelper.getUserDetailHelper().getUserDetailBean() == null) {
            return;
        }

        String nick = DBHelper.getUserDetailHelper().getUserDetailBean().getNick();
        tv_nick.setText(TextUtil.deUnicode(nick));

        final String headPicUrl = DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl();
        if (headPicUrl == null || headPicUrl.isEmpty()) {
            head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
            head_pic.refresh();
        } else {
            // The ObjectKey signature is part of Glide's cache key. A new value from
            // SP.getLastRefreshHeadPic makes Glide load the avatar again instead of reusing a
            // cached copy from the same URL.
            Glide.with(mContext).load(headPicUrl)
                    .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            head_pic.setHeadPic(resource);
                            head_pic.refresh();
                        }
                    });
        }

        // Only the first coach in the response is used. An empty list or a failed request closes
        // the screen, so the dashboard shows only for accounts that have a coach record.
        new HttpCoachUtil().postGetCoachList(DBHelper.getUserHelper().getCurUser().getUserAccount(),
                new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T response) {
                        super.onSuccess(response);
                        HttpCoachGetListBean bean = (HttpCoachGetListBean) response;
                        if (bean.getData().getList().size() > 0) {
                            HttpCoachGetListBean.DataBean.ListBean coach = bean.getData().getList().get(0);

                            int scoreTotal = coach.getScoreTotal();
                            int socreUserNum = coach.getSocreUserNum();
                            // The score is scoreTotal / socreUserNum, e.g. 45 over 10 users gives
                            // 4.5 before NumUtil.getPreFloat. Zero users shows the no-score text
                            // instead, which keeps a 0/0 float division (NaN) out of the text.
                            if (socreUserNum == 0) {
                                tv_score.setText(CoachManagerActivity.this.getResources().getString(R.string.now_no_score));
                            } else {
                                float v = ((float) scoreTotal) / ((float) socreUserNum);
                                float preFloat = NumUtil.getPreFloat(v);
                                tv_score.setText(String.format(CoachManagerActivity.this.getResources().getString(R.string.f_score), preFloat));
                            }
                            int helpUserNum = coach.getHelpUserNum();
                            // The raw fat-loss value is divided by 1000 as a float, e.g. 2500
                            // becomes 2.5, before getPreFloat and changeHelp.
                            float w = ((float) coach.getFatLossWeight()) / 1000;
                            float fatLossWeight = NumUtil.getPreFloat(w);
                            changeHelp(helpUserNum, fatLossWeight);

                            // Province, city and county are appended with no separator after a
                            // fixed prefix, and each null part is skipped.
                            String location = "中国";
                            if (coach.getProvinceName() != null) {
                                location += coach.getProvinceName();
                            }
                            if (coach.getCityName() != null) {
                                location += coach.getCityName();
                            }
                            if (coach.getCountyName() != null) {
                                location += coach.getCountyName();
                            }
                            tv_location.setText(location);
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public <T> void onFail(T response) {
                        super.onFail(response);
                        finish();
                    }
                });

        // Double-brace initialization makes anonymous ArrayList subclasses. It also assigns the
        // four fragment fields, which search needs later to push lists.
        mFragments = new ArrayList<Fragment>() {{
            mFragmentIng = new CoachManagerFragment();
            mFragmentNew = new CoachManagerFragment();
            mFragmentDone = new CoachManagerFragment();
            mFragmentWarning = new CoachManagerFragment();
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
        // A limit of 1000 is far above the four pages, so the pager keeps every page created. That
        // lets search refresh tabs that are not on screen.
        view_pager.setOffscreenPageLimit(1000);
        tab_layout.setupWithViewPager(view_pager);

        // The first search uses empty text. That fills mNewStudyList with every student and starts
        // the first auto-close pass.
        search("");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.cons_my_case) {
            startActivity(new Intent(mContext, CoachMyCaseActivity.class));

        } else if (id == R.id.cons_study_eva) {
            startActivity(new Intent(mContext, CoachStudyEvaActivity.class));

        } else if (id == R.id.cons_new_study) {
            // The new-study screen gets mNewStudyList as JSON under "studyList", so it sees the
            // unfiltered list even while the tabs show a filtered search.
            Intent intent = new Intent(mContext, CoachNewStudyActivity.class);
            Type type = new TypeToken<List<HttpCoachGetStudyListBean.DataBean.ListBean>>() {
            }.getType();
            intent.putExtra("studyList", new Gson().toJson(mNewStudyList, type));
            startActivity(intent);

        } else if (id == R.id.cons_my_program) {
            startActivity(new Intent(mContext, CoachMyProgramActivity.class));

        } else if (id == R.id.iv_search) {
            // A non-empty query refreshes the tabs but leaves mNewStudyList unchanged. Unless
            // mSkipAutoFinish is set, it also starts an auto-close pass.
            search(et_search.getText().toString());

        } else if (id == R.id.cons_info) {
            reCert();

        } else if (id == R.id.iv_change) {
            // Both role flags are passed on so the nutritionist screen can offer the switch back.
            // This screen finishes and overridePendingTransition(0, 0) removes the animation, so
            // the change looks like an in-place swap.
            MyToast.s(getString(R.string.change_to_nutritionist));
            Intent intent = new Intent(mContext, NutritionistManagerActivity.class);
            intent.putExtra("isCoach", mIsCoach);
            intent.putExtra("isNutritionist", mIsNutritionist);
            startActivity(intent);

            finish();
            overridePendingTransition(0, 0);

        } else if (id == R.id.iv_early_warning_setting) {
            startActivity(new Intent(mContext, StudyEarlyWarningActivity.class));

        }
    }

    /**
     * Shows the no-data text when either count or weight is zero. A positive weight picks the gain
     * string and a negative one the loss string, and the unit text is always built from the
     * absolute value. The colour spans run from the first occurrence of the count to the first
     * space, and from the first occurrence of the unit text to the end.
     */
    private void changeHelp(int helpUserNum, float fatLossWeight) {
        if (helpUserNum == 0 || fatLossWeight == 0) {
            tv_help.setText(getResources().getString(R.string.now_no_data));
            return;
        }
        int colorFont = ContextCompat.getColor(mContext, R.color.colorBlackFont);
        String unit = UnitUtil.getWeightUnitStr(Math.abs(fatLossWeight), SP.getScaleDecimal());

        String text;
        if (fatLossWeight > 0) {
            text = String.format(mContext.getResources().getString(R.string.help_add_fat), helpUserNum, unit);
        } else {
            text = String.format(mContext.getResources().getString(R.string.help_lose_fat), helpUserNum, unit);
        }
        int numBegin = text.indexOf("" + helpUserNum);
        int numEnd = text.indexOf(" ");
        int unitBegin = text.indexOf("" + unit);
        int unitEnd = text.length();
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(colorFont), numBegin, numEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(colorFont), unitBegin, unitEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_help.setText(spannable);
    }

    /**
     * Loads students matching text and sorts them into the four tabs, then, on a background
     * thread, closes any in-progress plans whose end date is before today by network time. Every
     * successful plan close calls search("") again to refresh the lists only, without starting
     * another auto-close pass.
     */
    private void search(String text) {
        // text is captured by the callback and decides whether mNewStudyList is replaced. The four
        // tab lists are rebuilt from scratch on every response, so a list replaces what a fragment
        // showed before.
        new HttpCoachUtil().postSearchStudyList(text, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                HttpCoachGetStudyListBean bean = (HttpCoachGetStudyListBean) response;
                // Only an empty query replaces mNewStudyList, so a filtered search never narrows
                // what the new-study tile sends.
                if (text.equals("")) {
                    mNewStudyList = new ArrayList<>();
                    mNewStudyList.addAll(bean.getData().getList());
                }

                List<HttpCoachGetStudyListBean.DataBean.ListBean> newStudyList = new ArrayList<>();
                List<HttpCoachGetStudyListBean.DataBean.ListBean> ingStudyList = new ArrayList<>();
                List<HttpCoachGetStudyListBean.DataBean.ListBean> doneStudyList = new ArrayList<>();
                List<HttpCoachGetStudyListBean.DataBean.ListBean> warningStudyList = new ArrayList<>();
                for (int i = 0; i < bean.getData().getList().size(); i++) {
                    HttpCoachGetStudyListBean.DataBean.ListBean item = bean.getData().getList().get(i);
                    // Both stamps are day starts taken from the device clock. A plan ending today
                    // at 18:00 gives planEndZero == todayZero and stays in progress, while one
                    // that ended yesterday goes to done. The auto-close pass below uses network
                    // time instead.
                    long planEndZero = DateUtil.getZeroStamp(item.getPlanEndTime());
                    long todayZero = DateUtil.getZeroStamp(System.currentTimeMillis());

                    // The warning flag is computed from the item's measurement results and stored
                    // on the item. The warning tab is independent, so a student can appear both
                    // there and in one of the other three tabs.
                    item.setWarningStudy(ScaleUtil.isWarningStudy(item.getWeightResult(), item.getBmiResult(),
                            item.getBfrResult(), item.getRomResult(), item.getPpResult(), item.getUviResult(),
                            item.getBmrResult()));
                    if (item.isWarningStudy()) {
                        warningStudyList.add(item);
                    }

                    if (item.getCommentStatus() == EnumConfig.STUDY_COMMENT_STATUS_TODO) {
                        newStudyList.add(item);
                    } else {
                        if (planEndZero >= todayZero) {
                            ingStudyList.add(item);
                        } else {
                            doneStudyList.add(item);
                        }
                    }
                }
                // mFragmentNew is null only when onCreate returned before building the pages. In
                // that case the sorted lists are dropped and only mNewStudyList is kept.
                if (mFragmentNew == null) {
                    return;
                }
                mFragmentNew.setHttpList(newStudyList);
                mFragmentIng.setHttpList(ingStudyList);
                mFragmentDone.setHttpList(doneStudyList);
                mFragmentWarning.setHttpList(warningStudyList);

                // The refreshes are posted to the pager's queue, so they run on the UI thread
                // after the new lists have been set on all four fragments.
                view_pager.post(() -> {
                    mFragmentNew.refresh();
                    mFragmentIng.refresh();
                    mFragmentDone.refresh();
                    mFragmentWarning.refresh();
                });
            }

            @Override
            public <T> void onFail(T response) {
                super.onFail(response);
            }
        });

        // The list request above is already sent, so clearing the flag here affects only this
        // call. Each successful plan close buys exactly one refresh that starts no new pass.
        if (mSkipAutoFinish) {
            mSkipAutoFinish = false;
            return;
        }

        //自动将到时间的正在进行计划结束
        new Thread(() -> {
            // The formatter is used only to write readable times into the close log.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // The start of today by network time is both the request parameter and the cutoff for
            // which plans get closed.
            long webStamp = DateUtil.getZeroStamp(BaseApplication.getWebMills());
            // The coach's in-progress plans are fetched only when this first request returns at
            // least one student, so an empty result skips every later request.
            new HttpCoachUtil().postGetEndPlanStudyList(webStamp, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T response) {
                    super.onSuccess(response);
                    HttpCoachGetStudyListBean bean1 = (HttpCoachGetStudyListBean) response;
                    if (bean1.getData().getList().size() > 0) {
                        new HttpCoachPlanUtil().postGetStudyPlanListByCoachIng(DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T response) {
                                super.onSuccess(response);
                                HttpCoachGetStudyPlanListBean bean = (HttpCoachGetStudyPlanListBean) response;
                                for (HttpCoachGetStudyPlanListBean.DataBean.ListBean item : bean.getData().getList()) {
                                    // Only plans ending strictly before the start of the network
                                    // day are closed. A plan ending at any time today stays open
                                    // until tomorrow's pass.
                                    if (item.getPlanEndTime() < webStamp) {
                                        new HttpCoachPlanUtil().postGetStudyPlanDetailList(item.getId(), new HttpOnResponseListener() {
                                            @Override
                                            public <T> void onSuccess(T response) {
                                                super.onSuccess(response);
                                                HttpCoachGetStudyPlanDetailListBean bean2 = (HttpCoachGetStudyPlanDetailListBean) response;

                                                // Each detail entry with coachPlanType 1 and a
                                                // punch-card JSON that parses to a non-empty list
                                                // adds its getPushCardStatus to spcSignInDays and
                                                // one to allSignInDays. The rate is their ratio
                                                // passed through NumUtil.getPreFloat, and the int
                                                // cast drops any fraction.
                                                int spcSignInDays = 0;
                                                int allSignInDays = 0;
                                                for (HttpCoachGetStudyPlanDetailListBean.DataBean.ListBean item2 : bean2.getData().getList()) {
                                                    if (item2.getCoachPlanType() == 1 && !TextUtils.isEmpty(item2.getPunchCardContent())) {
                                                        Type type = new TypeToken<List<HttpCoachPlanUtil.PlanSignIn>>() {
                                                        }.getType();
                                                        List<HttpCoachPlanUtil.PlanSignIn> signInList = new Gson().fromJson(item2.getPunchCardContent(), type);
                                                        if (signInList.size() > 0) {
                                                            spcSignInDays += item2.getPushCardStatus();
                                                            allSignInDays++;
                                                        }
                                                    }
                                                }
                                                String spcCompleteRate;
                                                // The rate falls back to "0" only when the plan has
                                                // no detail entries at all.
                                                if (bean2.getData().getList().size() > 0) {
                                                    spcCompleteRate = "" + (int) NumUtil.getPreFloat(((float) spcSignInDays) / ((float) allSignInDays));
                                                } else {
                                                    spcCompleteRate = "0";
                                                }

                                                // Logs the plan id, the network day start and the
                                                // plan end time, both formatted with sdf, before the
                                                // close request is sent.
                                                MyLog.i("教练帮学员完成计划：计划ID：" + item.getId() +
                                                        "，网络时间：" + sdf.format(webStamp) +
                                                        "；计划结束时间：" + sdf.format(item.getPlanEndTime()));
                                                // Closes the plan with its own weight, fat-weight
                                                // and rom-weight changes and the computed rate. Each
                                                // plan closes on its own request, so several expired
                                                // plans lead to several refreshes.
                                                new HttpCoachPlanUtil().postDoneStudyPlan(item.getId(),
                                                        item.getWeightChange(),
                                                        item.getFatWeightChange(),
                                                        item.getRomWeightChange(),
                                                        spcCompleteRate,
                                                        new HttpOnResponseListener() {
                                                            @Override
                                                            public <T> void onSuccess(T response) {
                                                                super.onSuccess(response);
                                                                // The flag must be set before calling search so that
                                                                // this refresh returns before starting another
                                                                // thread. Otherwise every close would start a new
                                                                // pass.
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

    /**
     * Fetches the coach's certification list behind a loading dialog that is dismissed on both
     * outcomes. The first entry's authentication type opens the person or company certification
     * screen, and any other type opens nothing. An empty list closes this screen.
     */
    private void reCert() {
        DialogUtil.showLoadingDialog(mActivity);
        new HttpCertUtil().postGetCoachCertList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T response) {
                super.onSuccess(response);
                DialogUtil.dismissAllDialog();
                HttpCoachGetCertBean bean = (HttpCoachGetCertBean) response;

                if (bean.getData().getList().size() > 0) {
                    Intent intent = null;
                    int certType = bean.getData().getList().get(0).getAuthenticationType();
                    switch (certType) {
                        case EnumConfig.CERT_TYPE_PERSON:
                            intent = new Intent(mContext, CertPersonActivity.class);
                            break;
                        case EnumConfig.CERT_TYPE_COMPANY:
                            intent = new Intent(mContext, CertCompanyActivity.class);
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
            public <T> void onFail(T response) {
                super.onFail(response);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        super.myBroadcastReceiver(context, intent, action);
        // Re-runs the search with the current search-box text so the warning tab picks up changed
        // warning settings. Unless mSkipAutoFinish is set, this also starts an auto-close pass.
        if (action == BroadcastConfig.REFRESH_EARLY_WARNING_STUDY) {
            search(et_search.getText().toString());
        }
    }
}
