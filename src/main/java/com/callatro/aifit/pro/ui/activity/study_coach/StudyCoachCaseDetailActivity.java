/*
 * Shows one coach case fetched by the id passed in the starting intent: its title, image pager,
 * text, date, like count, liker avatars and an optional comparison image. Opened with from "be" it
 * also shows a coach card, and with "my" a delete button. onCreate starts the detail request and,
 * for "be", a parallel request for the user's own coach list. The detail reply goes to refresh,
 * which fills the views and then fires requestLikeList and requestMyLike. The like button adds or
 * removes a like depending on mMyLikeId, which requestMyLike keeps current, while canLike and
 * lastLikeMills hold back repeated taps.
 */
package com.callatro.aifit.pro.ui.activity.study_coach;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.manage.HttpSendNewStudyMsgBean;
import com.callatro.aifit.pro.http.bean.manage_case.HttpGetCaseDetailBean;
import com.callatro.aifit.pro.http.bean.manage_case.HttpGetCaseLikeListBean;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetMyListBean;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.adapter.main.CardImgPagerAdapter;
import com.callatro.aifit.pro.ui.bean.main.CardImgPagerBean;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.callatro.aifit.pro.view.ViewPagerCasePointView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @dec 教练案例详情
 */

public class StudyCoachCaseDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private ViewPagerCasePointView view_pager_coach_case_point_view;
    private TextView tv_text;
    private TextView tv_date;
    private TextView tv_like_count;
    private LinearLayout linear_like;
    private ImageView iv_lose_fat_compare;
    private ConstraintLayout cons_lose_fat;
    private ConstraintLayout cons_coach;
    private HeadPicView head_pic;
    private TextView tv_nick;
    private TextView tv_address;
    private TextView tv_help;
    private TextView tv_confirm;
    private TextView tv_score;
    private ImageView iv_like;
    private View view_bottom_padding_2;
    private ImageView iv_delete;
    private ViewPager view_pager;

    /**
     * Pager items rebuilt by refreshCaseImg, one per comma-separated entry of the case's caseImg
     * string.
     */
    private List<CardImgPagerBean> mList;
    private CardImgPagerAdapter mCardImgPagerAdapter;

    /**
     * The "from" extra: "be" shows the coach card and the taller bottom padding, "my" reveals the
     * delete button, and null or any other value shows neither.
     */
    private String mFrom;

    /**
     * Stays -1 when no "id" extra was passed, in which case onCreate finishes at once with
     * RESULT_NO.
     */
    private long mCaseId = -1;
    /**
     * Null until getGetCoachCaseDetail succeeds; refresh, the delete callback and the
     * comparison-image click all read its data.
     */
    private HttpGetCaseDetailBean mHttpGetCaseDetailBean;
    /**
     * Parsed from the "coach" JSON extra and left null when that extra is absent; read by the
     * confirm click and by the "be" branch of refresh.
     */
    private CoachBean mCoachBean;
    /**
     * Seeded from getLikeNum in refresh and then moved by one after each successful like or
     * unlike, not re-read from the server.
     */
    private int mLikeCount;
    /**
     * Id of the current user's like record on this case, or -1 when there is none; like() uses it
     * to choose between adding and deleting.
     */
    private long mMyLikeId = -1;

    /**
     * Cleared when a like tap starts a request and set back to true on that request's failure or
     * when requestMyLike answers, so no second request starts while the like state is unsettled.
     */
    private boolean canLike = true;

    /**
     * Set once the user's own coach list turns out non-empty, so a later refresh keeps the coach
     * card hidden.
     */
    private boolean mHasCoach = false;

    /**
     * Time of the last accepted like tap, used for the 750 ms tap filter; rejected taps leave it
     * unchanged.
     */
    private long lastLikeMills = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_coach_case_detail);

        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        view_pager = findViewById(R.id.view_pager);
        view_pager_coach_case_point_view = findViewById(R.id.view_pager_coach_case_point_view);
        tv_text = findViewById(R.id.tv_text);
        tv_date = findViewById(R.id.tv_date);
        tv_like_count = findViewById(R.id.tv_like_count);
        linear_like = findViewById(R.id.linear_like);
        iv_lose_fat_compare = findViewById(R.id.iv_lose_fat_compare);
        cons_lose_fat = findViewById(R.id.cons_lose_fat);
        cons_coach = findViewById(R.id.cons_coach);
        head_pic = findViewById(R.id.head_pic);
        tv_nick = findViewById(R.id.tv_nick);
        tv_address = findViewById(R.id.tv_address);
        tv_help = findViewById(R.id.tv_help);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_score = findViewById(R.id.tv_score);
        iv_like = findViewById(R.id.iv_like);
        view_bottom_padding_2 = findViewById(R.id.view_bottom_padding_2);
        iv_delete = findViewById(R.id.iv_delete);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        iv_lose_fat_compare.setOnClickListener(this);
        mFrom = getIntent().getStringExtra("from");
        // A case id is required; -1 is the default that marks its absence.
        mCaseId = getIntent().getLongExtra("id", -1);
        if (mCaseId == -1) {
            setResult(CodeConfig.RESULT_NO);
            finish();
            return;
        }
        String coach = getIntent().getStringExtra("coach");
        if (coach != null) {
            mCoachBean = new Gson().fromJson(coach, CoachBean.class);
        }
        // The loading dialog is dismissed in both callbacks; on failure the activity finishes, so
        // the screen is never left showing without detail data.
        DialogUtil.showLoadingDialog(mActivity);
        new HttpCoachUtil().getGetCoachCaseDetail(mCaseId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                DialogUtil.dismissAllDialog();
                mHttpGetCaseDetailBean = (HttpGetCaseDetailBean) t;
                refresh();
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                DialogUtil.dismissAllDialog();
                finish();
            }
        });

        // For "be", the coach card stays hidden until we know whether the user already has a
        // coach. It is shown only when the list is empty (via onFail with a non-null value) or
        // when the request fails with a value. Note that refresh() makes it visible for "be" again
        // once the detail arrives, unless the list has already shown that the user has a coach.
        if (mFrom != null && mFrom.equals("be")) {
            cons_coach.setVisibility(View.GONE);
            new HttpCoachUtil().postGetMyCoachList(1, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T t) {
                    super.onSuccess(t);
                    HttpCoachGetMyListBean httpCoachGetMyListBean = (HttpCoachGetMyListBean) t;
                    if (httpCoachGetMyListBean.getData().getList().size() > 0) {
                        mHasCoach = true;
                        cons_coach.setVisibility(View.GONE);
                    } else {
                        // An empty list is routed to onFail with the non-null reply, which makes
                        // the coach card visible.
                        onFail(t);
                    }
                }

                @Override
                public <T> void onFail(T t) {
                    if (t != null) {
                        cons_coach.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // Only a "my" opening exposes delete; the button stays as laid out otherwise.
        if (mFrom != null && mFrom.equals("my")) {
            iv_delete.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishes directly; unlike onBackPressed, no result code is set on this path.
            case R.id.iv_back: {
                finish();
            }
            break;
            case R.id.iv_like: {
                // Accepts a tap only if the last accepted one was more than 750 ms ago. With the
                // last at 10,000 ms, a tap at 10,600 gives 10,000 < 9,850, false, so it is
                // ignored; a tap at 10,800 gives 10,000 < 10,050, so it is accepted.
                if (lastLikeMills < System.currentTimeMillis() - 750) {
                    lastLikeMills = System.currentTimeMillis();
                } else {
                    break;
                }
                // canLike is false while a like request or the following own-like refresh is
                // pending, so taps in that window do nothing.
                if (canLike) {
                    canLike = false;
                    like();
                }
            }
            break;
            case R.id.tv_confirm: {
                // Without a coach nick, from a missing or incomplete "coach" extra, the tap does
                // nothing.
                if (mCoachBean.getNick() == null) {
                    break;
                }
                // The coach id is compared with the current account id so the user cannot become
                // their own student.
                if (mCoachBean.getId() == DBHelper.getUserHelper().getCurUser().getAccountId()) {
                    MyToast.s(getResources().getString(R.string.cant_be_study_yourself));
                    break;
                }
                // Uses the newest scale record that has body-fat data; when there is none, weight,
                // fat weight and the third value are all sent as -1.
                ScaleDataBean mScaleDataBean = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
                float mWeight = -1;
                float mFatWeight = -1;
                float mRomWeight = -1;
                if (mScaleDataBean != null) {
                    mWeight = mScaleDataBean.getWeight();
                    mFatWeight = mScaleDataBean.getFatWeight();
                    mRomWeight = mScaleDataBean.getRomWeight();
                }
                DialogUtil.showLoadingDialog(mActivity);
                new HttpCoachUtil().postBeStudy(mCoachBean.getId(), mCoachBean.getNick(), mWeight, mFatWeight, mRomWeight, DBHelper.getUserDetailHelper().getUserDetailBean().getNick(), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        DialogUtil.dismissAllDialog();
                        MyToast.s(getResources().getString(R.string.be_study_success));

                        // Broadcasts REQUEST_COACH_LIST with an empty list as payload.
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_COACH_LIST, new ArrayList()));

                        // After signing up, sends the coach a new-student message built from the
                        // user's nick, avatar URL and account number; its reply is given only a
                        // plain listener.
                        HttpSendNewStudyMsgBean httpSendNewStudyMsgBean = new HttpSendNewStudyMsgBean(DBHelper.getUserDetailHelper().getUserDetailBean().getNick(), DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl(), DBHelper.getUserHelper().getCurUser().getAccountNo(), 0);
                        new HttpCoachUtil().postSendNewStudyMsg(httpSendNewStudyMsgBean, mCoachBean.getId(), new HttpOnResponseListener());

                        // RESULT_YES tells the caller the sign-up succeeded before the screen
                        // closes.
                        setResult(CodeConfig.RESULT_YES);
                        finish();
                    }

                    @Override
                    public <T> void onFail(T t) {
                        super.onFail(t);
                        DialogUtil.dismissAllDialog();
                    }
                });
            }
            break;
            case R.id.iv_delete: {
                // Deletes the case on the server; the dialog closes in either callback, and only
                // success finishes the screen.
                DialogUtil.showLoadingDialog(mActivity);
                new HttpCoachUtil().postDeleteCoachCase(mCaseId, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        DialogUtil.dismissAllDialog();
                        finish();
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_CASE, new ArrayList()));
                        // Splits the case image string by commas and hands OssUtil only the
                        // entries that start with "http", so an empty entry is skipped.
                        String imgList = mHttpGetCaseDetailBean.getData().getCaseImg();
                        if (imgList != null) {
                            String[] ss = imgList.split(",");
                            for (String s : ss) {
                                if (s != null && s.startsWith("http")) {
                                    OssUtil.deleteImg(s);
                                }
                            }
                        }
                    }

                    @Override
                    public <T> void onFail(T t) {
                        super.onFail(t);
                        DialogUtil.dismissAllDialog();
                    }
                });
            }
            break;
            case R.id.iv_lose_fat_compare: {
                // Opens the image viewer with a list holding the comparison image, or an empty
                // list when the case has none, passed as JSON under "imgList".
                List<String> imgList = new ArrayList<>();
                if (mHttpGetCaseDetailBean.getData().getCaseOtherContent() != null) {
                    imgList.add(mHttpGetCaseDetailBean.getData().getCaseOtherContent());
                }
                Intent intent = new Intent(mContext, ImgListActivity.class);
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                intent.putExtra("imgList", new Gson().toJson(imgList, listType));
                startActivity(intent);
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation reports RESULT_NO to the caller before the default back handling.
        setResult(CodeConfig.RESULT_NO);
        super.onBackPressed();
    }

    /**
     * Runs once the detail reply arrives; fills every view from mHttpGetCaseDetailBean and
     * mCoachBean, then starts the two like requests.
     */
    private void refresh() {
        tv_title.setText(mHttpGetCaseDetailBean.getData().getCaseTitle());

        refreshCaseImg();

        tv_text.setText(mHttpGetCaseDetailBean.getData().getCaseContent());

        SimpleDateFormat selectedTimeFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        // getCreateTime is read as epoch milliseconds and shown as yyyy/MM/dd; Locale.US keeps the
        // digits ASCII whatever the device locale.
        tv_date.setText(selectedTimeFormat.format(new Date(mHttpGetCaseDetailBean.getData().getCreateTime())));

        mLikeCount = mHttpGetCaseDetailBean.getData().getLikeNum();
        tv_like_count.setText(String.format(getResources().getString(R.string.d_count_like), mLikeCount));

        // Without a comparison image the section is made INVISIBLE, not GONE, so it keeps its
        // space in the layout.
        if (mHttpGetCaseDetailBean.getData().getCaseOtherContent() != null) {
            cons_lose_fat.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(mHttpGetCaseDetailBean.getData().getCaseOtherContent()).into(iv_lose_fat_compare);
        } else {
            cons_lose_fat.setVisibility(View.INVISIBLE);
        }

        if (mFrom != null && mFrom.equals("be")) {
            // The bottom spacer is 150 dp in the "be" layout with the coach card and 20 dp
            // otherwise.
            view_bottom_padding_2.getLayoutParams().height = dp2px(150);
            // If the coach-list reply has not come back yet, mHasCoach is still false and the card
            // shows; that reply's onSuccess hides it later when the list is non-empty.
            cons_coach.setVisibility(mHasCoach ? View.GONE : View.VISIBLE);
            if (mCoachBean.getImgUrl() != null) {
                // The Glide signature is keyed on SP.getLastRefreshHeadPic, so a new value there
                // forces a fresh load instead of the cached image.
                Glide.with(mContext).load(mCoachBean.getImgUrl()).signature(new ObjectKey(SP.getLastRefreshHeadPic())).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        head_pic.setHeadPic(resource);
                        head_pic.refresh();
                    }
                });
            }
            tv_nick.setText(TextUtil.deUnicode(mCoachBean.getNick()));
            tv_address.setText(mCoachBean.getAddress());
            // A help count of zero shows now_no_data. Otherwise the absolute lose value is
            // formatted with its unit and the stored decimal setting: a lose of 2.5 uses
            // help_add_fat, while -2.5 or 0 uses help_lose_fat, both with the magnitude 2.5.
            if (mCoachBean.getHelp() != 0) {
                String loseFatStr = UnitUtil.getWeightUnitStr(Math.abs(mCoachBean.getLose()), SP.getScaleDecimal());
                if (mCoachBean.getLose() > 0f) {
                    tv_help.setText(String.format(mContext.getResources().getString(R.string.help_add_fat), mCoachBean.getHelp(), loseFatStr));
                } else {
                    tv_help.setText(String.format(mContext.getResources().getString(R.string.help_lose_fat), mCoachBean.getHelp(), loseFatStr));
                }
            } else {
                tv_help.setText(getResources().getString(R.string.now_no_data));
            }
            // The score goes through NumUtil.getPreFloat before filling the f_score format.
            tv_score.setText(String.format(mContext.getResources().getString(R.string.f_score), NumUtil.getPreFloat(mCoachBean.getScore())));
        } else {
            view_bottom_padding_2.getLayoutParams().height = dp2px(20);
            cons_coach.setVisibility(View.GONE);
        }

        // Both requests run in parallel; their replies update the avatar row and the like icon
        // independently.
        requestLikeList();
        requestMyLike();
    }

    /**
     * With no like of the user's own on record it posts a new like with the user's nick and
     * avatar; otherwise it deletes the record in mMyLikeId. Each success moves the count by one,
     * reloads both like views and broadcasts REQUEST_CASE. canLike stays false until requestMyLike
     * answers, and each failure restores it.
     */
    private void like() {
        if (mMyLikeId == -1) {
            DialogUtil.showLoadingDialog(mActivity);
            new HttpCoachUtil().postAddCoachCaseLike(mCaseId, DBHelper.getUserDetailHelper().getUserDetailBean().getNick(), DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl(), new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T t) {
                    super.onSuccess(t);
                    canLike = false;
                    DialogUtil.dismissAllDialog();
                    mLikeCount++;
                    tv_like_count.setText(String.format(getResources().getString(R.string.d_count_like), mLikeCount));
                    requestLikeList();
                    requestMyLike();
                    sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_CASE, new ArrayList()));
                }

                @Override
                public <T> void onFail(T t) {
                    super.onFail(t);
                    canLike = true;
                    DialogUtil.dismissAllDialog();
                }
            });
        } else {
            DialogUtil.showLoadingDialog(mActivity);
            new HttpCoachUtil().postDeleteCoachCaseLike(mMyLikeId, mCaseId, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T t) {
                    super.onSuccess(t);
                    canLike = false;
                    DialogUtil.dismissAllDialog();
                    // Unlike turns the icon black at once; after a like, the purple colour is left
                    // to requestMyLike.
                    iv_like.setColorFilter(ContextCompat.getColor(mContext, R.color.colorBlack));
                    mLikeCount--;
                    tv_like_count.setText(String.format(getResources().getString(R.string.d_count_like), mLikeCount));
                    requestLikeList();
                    requestMyLike();
                    sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_CASE, new ArrayList()));
                }

                @Override
                public <T> void onFail(T t) {
                    super.onFail(t);
                    canLike = true;
                    DialogUtil.dismissAllDialog();
                }
            });
        }
    }

    /**
     * Rebuilds the row of liker avatars from the server's like list for this case; a failed
     * request leaves the row as it was.
     */
    private void requestLikeList() {
        new HttpCoachUtil().postGetCoachCaseLikeList(mCaseId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                HttpGetCaseLikeListBean httpGetCaseLikeListBean = (HttpGetCaseLikeListBean) t;

                //显示或隐藏点赞数量
                if (httpGetCaseLikeListBean.getData().getList().size() > 0) {
                    tv_like_count.setVisibility(View.VISIBLE);
                } else {
                    tv_like_count.setVisibility(View.INVISIBLE);
                }

                // With at least one like, the count's left margin is set to 0.
                if (httpGetCaseLikeListBean.getData().getList().size() > 0) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_like_count.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    tv_like_count.setLayoutParams(layoutParams);
                }

                // Clearing first keeps repeated calls after each like or unlike from stacking
                // duplicate avatars.
                linear_like.removeAllViews();
                // Avatars with a URL are added when Glide finishes loading, while those without
                // one are added at once, so the row order can differ from the list order.
                for (HttpGetCaseLikeListBean.DataBean.ListBean listBean : httpGetCaseLikeListBean.getData().getList()) {
                    if (listBean.getCreateUserAvatarUrl() != null) {
                        // Size and corner radius come from the row's measured height, which is 0
                        // if the row has not been laid out yet.
                        Glide.with(mContext).load(listBean.getCreateUserAvatarUrl()).override(linear_like.getMeasuredHeight(), linear_like.getMeasuredHeight()).transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(linear_like.getMeasuredHeight()))).into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                HeadPicView headPicView = new HeadPicView(mContext);
                                // Each avatar is square at the row height minus 17.5 dp, so a 40
                                // dp row gives 22.5 dp; the -3 dp left margin makes neighbours
                                // overlap.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(linear_like.getMeasuredHeight() - dp2px(17.5f), linear_like.getMeasuredHeight() - dp2px(17.5f));
                                layoutParams.setMargins(-dp2px(3f), 0, 0, 0);
                                headPicView.setLayoutParams(layoutParams);
                                headPicView.setHeadPic(resource);
                                headPicView.refresh();
                                linear_like.addView(headPicView);
                            }
                        });
                    } else {
                        // A liker with no avatar URL gets the bundled default_avatar, sized and
                        // overlapped like the loaded ones.
                        HeadPicView headPicView = new HeadPicView(mContext);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(linear_like.getMeasuredHeight() - dp2px(17.5f), linear_like.getMeasuredHeight() - dp2px(17.5f));
                        layoutParams.setMargins(-dp2px(3f), 0, 0, 0);
                        headPicView.setLayoutParams(layoutParams);
                        headPicView.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                        headPicView.refresh();
                        linear_like.addView(headPicView);
                    }
                }
            }
        });
    }

    /**
     * Asks the server for the current account's like on this case. The first record's id becomes
     * mMyLikeId and the icon turns purple; an empty reply resets it to -1 and black. Any reply
     * re-enables canLike, while failure leaves both it and mMyLikeId unchanged.
     */
    private void requestMyLike() {
        new HttpCoachUtil().postGetMyCoachCaseLike(mCaseId, DBHelper.getUserHelper().getCurUser().getAccountId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);

                canLike = true;

                HttpGetCaseLikeListBean httpGetCaseLikeListBean = (HttpGetCaseLikeListBean) t;
                if (httpGetCaseLikeListBean.getData().getList().size() > 0) {
                    mMyLikeId = httpGetCaseLikeListBean.getData().getList().get(0).getId();
                    iv_like.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPurple));
                } else {
                    mMyLikeId = -1;
                    iv_like.setColorFilter(ContextCompat.getColor(mContext, R.color.colorBlack));
                }
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
            }
        });
    }

    /**
     * Builds the image pager from the case image string and wires taps to the full-screen viewer.
     */
    private void refreshCaseImg() {
        List<String> cardImgList = new ArrayList<>();
        mList = new ArrayList<CardImgPagerBean>() {
            {
                String caseImg = mHttpGetCaseDetailBean.getData().getCaseImg();
                // A null caseImg becomes "", and "".split(",") returns one empty string, so the
                // check below always passes and one blank page is added. "a,b" gives two pages.
                String[] ss = (caseImg == null ? "" : caseImg).split(",");
                if (ss.length > 0) {
                    for (String s : ss) {
                        add(new CardImgPagerBean(s, ""));
                        cardImgList.add(s);
                    }
                }
            }
        };
        mCardImgPagerAdapter = new CardImgPagerAdapter(mContext, mList);
        view_pager.setAdapter(mCardImgPagerAdapter);
        view_pager.setPageMargin(dp2px(10));
        // An offscreen limit of 1000 keeps practically every page alive rather than recreating
        // pages while swiping.
        view_pager.setOffscreenPageLimit(1000);
        view_pager.setCurrentItem(0);
        // A page tap opens ImgListActivity with all case images as JSON under "imgList" and the
        // tapped index under "pos".
        mCardImgPagerAdapter.setOnSelectListener(position -> {
            Intent intent = new Intent(mContext, ImgListActivity.class);
            Type listType = new TypeToken<List<String>>() {
            }.getType();
            intent.putExtra("imgList", new Gson().toJson(cardImgList, listType));
            intent.putExtra("pos", position);
            startActivity(intent);
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
        // The indicator is bound to the pager only after the adapter is set, then redrawn.
        view_pager_coach_case_point_view.setViewPager(view_pager);
        view_pager_coach_case_point_view.refresh();
    }

}
