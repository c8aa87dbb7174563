/*
 * Shows one coach's profile, built from a coach JSON string passed in the intent, with three
 * tabbed fragments and a bottom action bar. onCreate parses that JSON into mFriendCoachBean, loads
 * the coach image and hands the coach data to the fragments. When opened with from set to "be", it
 * checks the user's own coach list to decide whether to show the apply bar. Clicks go through
 * onClick to the cert card, the image viewer, the introduction page or confirm(), which sends the
 * study request. refreshBean fills the header texts and stores the fetched self-introduction back
 * into the shared bean, which the introduction click later reads.
 */
package com.callatro.aifit.pro.ui.activity.friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BaseViewPagerAdapter;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachGetCertInfoBean;
import com.callatro.aifit.pro.http.bean.coach.HttpGetMyCoachListBean;
import com.callatro.aifit.pro.http.bean.coach.HttpSendNewStudyMsgBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.http.util.HttpCoachUtil;
import com.callatro.aifit.pro.ui.bean.friend.FriendCoachBean;
import com.callatro.aifit.pro.ui.friend.fragment.coach.FriendCoachHelpStudyFragment;
import com.callatro.aifit.pro.ui.friend.fragment.coach.FriendCoachStudyEvaFragment;
import com.callatro.aifit.pro.ui.friend.fragment.coach.FriendCoachTasCaseFragment;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.MyTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FriendCoachActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_img;
    private TextView tv_nick, tv_address, tv_help;
    private TextView tv_score, tv_info, tv_cert_card, tv_online_ask, tv_more;
    private MyTabLayout tab_layout;
    private ViewPager view_pager;
    private TextView tv_confirm;
    private ConstraintLayout cons_bottom, cons_info;
    /**
     * The "from" extra: "my" and "be" only change the confirm label here, while "be" also hides
     * the bottom bar until the coach-list check finishes.
     */
    private String mFrom;
    /**
     * Parsed once in onCreate; later handlers use it without null checks because onCreate finishes
     * the activity when it stays null.
     */
    public FriendCoachBean mFriendCoachBean;
    private BaseViewPagerAdapter mViewPagerAdapter;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private FriendCoachHelpStudyFragment mFriendCoachHelpStudyFragment;
    private FriendCoachTasCaseFragment mFriendCoachTasCaseFragment;
    private FriendCoachStudyEvaFragment mFriendCoachStudyEvaFragment;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_coach);

        iv_back = findViewById(R.id.iv_back);
        tv_nick = findViewById(R.id.tv_nick);
        tv_address = findViewById(R.id.tv_address);
        tv_help = findViewById(R.id.tv_help);
        tv_score = findViewById(R.id.tv_score);
        tv_info = findViewById(R.id.tv_info);
        tv_cert_card = findViewById(R.id.tv_cert_card);
        tv_online_ask = findViewById(R.id.tv_online_ask);
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);
        tv_confirm = findViewById(R.id.tv_confirm);
        iv_img = findViewById(R.id.iv_img);
        cons_bottom = findViewById(R.id.cons_bottom);
        cons_info = findViewById(R.id.cons_info);
        tv_more = findViewById(R.id.tv_more);

        //状态栏高度
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams);

        iv_back.setOnClickListener(this);
        tv_cert_card.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        iv_img.setOnClickListener(this);
        tv_more.setOnClickListener(this);

        mFrom = getIntent().getStringExtra("from");
        // A switch on a null String throws NullPointerException, hence the guard; any other value
        // keeps the label set in the layout.
        if (mFrom != null) {
            switch (mFrom) {
                case "my":
                    tv_confirm.setText(getResources().getString(R.string.to_eva));
                    break;
                case "be":
                    tv_confirm.setText(getResources().getString(R.string.request_be_study));
                    break;
            }
        }

        String coach = getIntent().getStringExtra("coach");
        if (coach != null) {
            // The raw JSON string stays in the intent and is reused unchanged when opening the
            // cert card screen.
            mFriendCoachBean = new Gson().fromJson(coach, FriendCoachBean.class);

            if (mFriendCoachBean != null &&
                    mFriendCoachBean.getImgUrl() != null) {
                // post defers the load until after layout, so the measured width and height are
                // real sizes rather than zero; the image is centre-cropped, then given 20-pixel
                // rounded corners.
                iv_img.post(() -> Glide.with(mContext)
                        .load(mFriendCoachBean.getImgUrl())
                        .override(iv_img.getMeasuredWidth(), iv_img.getMeasuredHeight())
                        .transform(new MultiTransformation(new CenterCrop(),
                                new RoundedCorners(20)))
                        .into(iv_img));
            }
        }

        // Covers both a missing extra and JSON that parses to null; the fragment setup below
        // dereferences the bean, so it has to stop here.
        if (mFriendCoachBean == null) {
            finish();
            return;
        }

        // The double-brace initializer creates the three fragments and keeps them in fields; the
        // help and evaluation tabs get only the coach id, the case tab gets the whole bean.
        mFragments = new ArrayList<Fragment>() {
            {
                mFriendCoachHelpStudyFragment = new FriendCoachHelpStudyFragment();
                mFriendCoachTasCaseFragment = new FriendCoachTasCaseFragment();
                mFriendCoachStudyEvaFragment = new FriendCoachStudyEvaFragment();
                add(mFriendCoachHelpStudyFragment);
                add(mFriendCoachTasCaseFragment);
                add(mFriendCoachStudyEvaFragment);

                mFriendCoachHelpStudyFragment.setCoachId(mFriendCoachBean.getId());
                mFriendCoachStudyEvaFragment.setCoachId(mFriendCoachBean.getId());
                mFriendCoachTasCaseFragment.setFriendCoachBean(mFriendCoachBean);
            }
        };
        // Titles follow the same order as the fragments above: help, case, evaluation.
        mTitles = new ArrayList<String>() {
            {
                add(mContext.getResources().getString(R.string.help_study));
                add(mContext.getResources().getString(R.string.tas_case));
                add(mContext.getResources().getString(R.string.study_eva));
            }
        };
        mViewPagerAdapter = new BaseViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        view_pager.setAdapter(mViewPagerAdapter);
        // With three pages, a limit of 3 keeps every page alive, so swiping between tabs never
        // rebuilds a fragment.
        view_pager.setOffscreenPageLimit(3);
        tab_layout.setupWithViewPager(view_pager);

        if (mFrom != null && mFrom.equals("be")) {
            // In "be" mode the apply bar starts hidden and is shown only once the coach-list
            // request finds no coach.
            cons_bottom.setVisibility(View.GONE);
            new HttpCoachUtil().postGetMyCoachList(1, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T obj) {
                    super.onSuccess(obj);
                    HttpGetMyCoachListBean bean = (HttpGetMyCoachListBean) obj;
                    if (bean.getData().getList().size() > 0) {
                        cons_bottom.setVisibility(View.GONE);
                    } else {
                        // An empty list is routed into onFail with a non-null obj, so it reveals
                        // the bar just as a failure with a payload does; a failure with a null obj
                        // leaves the bar hidden.
                        onFail(obj);
                    }
                }

                @Override
                public <T> void onFail(T obj) {
                    //还没有教练时才显示申请按钮
                    if (obj != null) {
                        cons_bottom.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cert_card:
                Intent intent = new Intent(mContext, FriendCoachCertCardActivity.class);
                // Forwards the original JSON extra, not the current bean, so an introduction set
                // later by refreshBean is not included.
                intent.putExtra("coach", getIntent().getStringExtra("coach"));
                startActivity(intent);
                break;
            case R.id.tv_confirm:
                confirm();
                break;
            case R.id.iv_img:
                //教练图片
                intent = new Intent(mContext, ImgListActivity.class);
                Type type = new TypeToken<List<String>>() {
                }.getType();
                // ImgListActivity receives a JSON array holding only this coach's image URL; the
                // click stays active even when that URL is null.
                intent.putExtra("imgList", new Gson().toJson(new ArrayList<String>() {
                    {
                        add(mFriendCoachBean.getImgUrl());
                    }
                }, type));
                startActivity(intent);
                // Fade animations replace the default transition when the image viewer opens.
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.tv_more:
                //教练介绍
                intent = new Intent(mContext, FriendCoachDetailActivity.class);
                intent.putExtra("coachName", mFriendCoachBean.getNick());
                // Passes whatever introduction the bean holds at click time; refreshBean replaces
                // it with the cert info's self-introduction once that request succeeds.
                intent.putExtra("coachIntroduction", mFriendCoachBean.getCoachIntroduction());
                startActivity(intent);
                break;
        }
    }

    /**
     * Only "be" does anything. Any other value, such as "my", is ignored. A null mFrom is ignored
     * too.
     */
    private void confirm() {
        if (mFrom == null) return;
        switch (mFrom) {
            case "be":
                //申请成为学员
                if (mFriendCoachBean.getNick() == null) return;
                // Compares the coach id with the logged-in account id, so users cannot apply to
                // study under themselves.
                if (mFriendCoachBean.getId() == DBHelper.getUserHelper().getCurUser().getAccountId()) {
                    MyToast.s(getResources().getString(R.string.cant_be_study_yourself));
                    return;
                }

                ScaleDataBean scaleDataBean = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
                // -1 marks "no reading" for all three values when the user has no saved scale
                // record with body fat; otherwise all three come from the latest such record.
                float weight = -1, fatWeight = -1, romWeight = -1;
                if (scaleDataBean != null) {
                    weight = scaleDataBean.getWeight();
                    fatWeight = scaleDataBean.getFatWeight();
                    romWeight = scaleDataBean.getRomWeight();
                }

                // Both callbacks dismiss the dialog, so it closes whether the request succeeds or
                // fails.
                DialogUtil.showLoadingDialog(mActivity);
                new HttpCoachUtil().postBeStudy(mFriendCoachBean.getId(), mFriendCoachBean.getNick(), weight,
                        fatWeight, romWeight, DBHelper.getUserDetailHelper().getUserDetailBean().getNick(), new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T obj) {
                                super.onSuccess(obj);
                                DialogUtil.dismissAllDialog();
                                MyToast.s(getResources().getString(R.string.be_study_success));
                                // After success, broadcasts tell other screens to reload the coach
                                // list and then the plan list; between them, a message with the
                                // user's nick, avatar URL and account number goes to the coach,
                                // and its result is ignored.
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_COACH_LIST, new ArrayList<>()));

                                HttpSendNewStudyMsgBean httpSendNewStudyMsgBean = new HttpSendNewStudyMsgBean(
                                        DBHelper.getUserDetailHelper().getUserDetailBean().getNick(),
                                        DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl(),
                                        DBHelper.getUserHelper().getCurUser().getAccountNo());
                                new HttpCoachUtil().postSendNewStudyMsg(httpSendNewStudyMsgBean, mFriendCoachBean.getId(), new HttpOnResponseListener());

                                mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_PLAN_LIST, new ArrayList<>()));

                                // Closes the profile once the application has been accepted.
                                finish();
                            }

                            @Override
                            public <T> void onFail(T obj) {
                                super.onFail(obj);
                                DialogUtil.dismissAllDialog();
                            }
                        });

                break;
        }
    }

    /**
     * Fills the header from mFriendCoachBean, then fetches the coach's cert info; it needs
     * onCreate to have set the bean and bound the views first.
     */
    @SuppressLint("SetTextI18n")
    public void refreshBean() {
        tv_nick.setText(TextUtil.deUnicode(mFriendCoachBean.getNick()));
        tv_address.setText(mFriendCoachBean.getAddress());
        // A help count of 0 shows the no-data text. Otherwise the sign of lose picks the message
        // and its absolute value is formatted by UnitUtil: lose = 3 uses help_add_fat, while lose
        // = -2.5 or 0 uses help_lose_fat.
        if (mFriendCoachBean.getHelp() != 0) {
            String lo = UnitUtil.getWeightUnitStr(Math.abs(mFriendCoachBean.getLose()), SP.getScaleDecimal());
            if (mFriendCoachBean.getLose() > 0) {
                tv_help.setText(String.format(mContext.getResources().getString(R.string.help_add_fat),
                        mFriendCoachBean.getHelp(), lo));
            } else {
                tv_help.setText(String.format(mContext.getResources().getString(R.string.help_lose_fat),
                        mFriendCoachBean.getHelp(), lo));
            }
        } else {
            tv_help.setText(getResources().getString(R.string.now_no_data));
        }

        // A score of exactly 0 counts as unrated.
        if (mFriendCoachBean.getScore() == 0) {
            tv_score.setText(getResources().getString(R.string.now_no_score));
        } else {
            tv_score.setText(String.format(mContext.getResources().getString(R.string.f_score),
                    NumUtil.getPreFloat(mFriendCoachBean.getScore())));
        }
        // Posted so widths are measured first; the nick's max width is the info box's right edge
        // minus the image's right edge, the score width and dp2px(50), e.g. 1080 − 300 − 200 − 150
        // = 430 when dp2px(50) returns 150.
        tv_score.post(() -> {
            int w = cons_info.getRight() - iv_img.getRight() - tv_score.getWidth() - dp2px(50);
            tv_nick.setMaxWidth(w);
        });

        // Queried by getCoachId, not the getId used for the fragments and the study request.
        new HttpCertUtil().postGetCoachCertInfo(mFriendCoachBean.getCoachId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T obj) {
                super.onSuccess(obj);
                HttpCoachGetCertInfoBean bean = (HttpCoachGetCertInfoBean) obj;
                // Null data leaves both the introduction text and the bean unchanged.
                if (bean.getData() != null) {
                    mFriendCoachBean.setCoachIntroduction(bean.getData().getSelfIntroduction());
                    tv_info.setText(bean.getData().getSelfIntroduction());

                }
            }
        });

    }
}
