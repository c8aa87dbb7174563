/*
 * Shows one coach case, fetched by the id passed in the intent: its title, image pager, text,
 * date, like count, liker avatars, an optional comparison image and, in the "be" mode, a coach
 * panel with a become-student button. onCreate reads the extras and starts the detail request.
 * When the detail arrives, refresh() fills the views and then asks for the liker list and for the
 * current user's own like. Those answers set mMyLikeId and re-enable canLike, and like() reads
 * both to choose between adding and removing a like. The "from" extra picks the mode: "be" adds
 * the coach panel and a coach-list check that can hide it through mHasCoach, and "my" shows the
 * delete button. Each change the user makes here (like, unlike, delete, become student) sends a
 * broadcast so that list screens reload.
 */
package com.callatro.aifit.pro.ui.activity.friend;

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
import com.callatro.aifit.pro.http.bean.coach.HttpGetCoachCaseDetailBean;
import com.callatro.aifit.pro.http.bean.coach.HttpGetCoachCaseLikeListBean;
import com.callatro.aifit.pro.http.bean.coach.HttpGetMyCoachListBean;
import com.callatro.aifit.pro.http.bean.coach.HttpSendNewStudyMsgBean;
import com.callatro.aifit.pro.http.util.HttpCoachUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.adapter.main.CardImgPagerAdapter;
import com.callatro.aifit.pro.ui.bean.friend.FriendCoachBean;
import com.callatro.aifit.pro.ui.bean.main.CardImgPagerBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.callatro.aifit.pro.view.ViewPagerCoachCasePointView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 说明：朋友圈 获胜要点 详情（教练我的案例详情）
 */
public class FriendCoachCaseDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private ViewPager view_pager;
    private ViewPagerCoachCasePointView view_pager_coach_case_point_view;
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
    private CardImgPagerAdapter mCardImgPagerAdapter;
    /**
     * Pager items built in refreshCaseImg, one per comma-separated entry of caseImg.
     */
    private List<CardImgPagerBean> mList;
    /**
     * Stays null until the detail request succeeds; refresh, delete and the comparison-image click
     * all read its data.
     */
    private HttpGetCoachCaseDetailBean mHttpGetCoachCaseDetailBean;

    /**
     * Local like counter, seeded from the server's like number in refresh and moved by one after
     * each successful like or unlike, without fetching the detail again.
     */
    private int mLikeCount;
    /**
     * -1 marks a missing "id" extra; onCreate closes the screen in that case.
     */
    private long mCaseId;
    /**
     * Id of the current user's like record on this case, or -1 when there is none; only
     * requestMyLike sets it.
     */
    private long mMyLikeId = -1;
    /**
     * Parsed from the "coach" JSON extra and left null when that extra is absent; the coach panel
     * and the become-student click read it.
     */
    private FriendCoachBean mFriendCoachBean;
    /**
     * Mode from the "from" extra: "be" adds the coach panel and "my" adds the delete button.
     */
    private String mFrom;
    /**
     * Set once the coach list turns out non-empty, so a detail response that arrives later does
     * not show the panel again in refresh.
     */
    private boolean mHasCoach = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_coach_case_detail);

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

        //适配
        ScreenUtil.setStateBar(iv_back);

        //设置监听
        iv_back.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        iv_lose_fat_compare.setOnClickListener(this);

        mFrom = getIntent().getStringExtra("from");
        // The -1 default is the sentinel for a missing id.
        mCaseId = getIntent().getLongExtra("id", -1);
        // Without an id nothing can be loaded, so the screen reports RESULT_NO and closes; the
        // return keeps any request from starting.
        if (mCaseId == -1) {
            setResult(CodeConfig.RESULT_NO);
            finish();
            return;
        }
        // Optional coach data, passed as JSON text and parsed with Gson into FriendCoachBean.
        String sStudyCoach = getIntent().getStringExtra("coach");
        if (sStudyCoach != null) {
            Gson gson = new Gson();
            mFriendCoachBean = gson.fromJson(sStudyCoach, FriendCoachBean.class);
        }

        //获取数据
        DialogUtil.showLoadingDialog(mActivity);
        new HttpCoachUtil().getGetCoachCaseDetail(mCaseId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                DialogUtil.dismissAllDialog();
                // Stored before refresh() runs, because refresh and its helpers read everything
                // from this field.
                mHttpGetCoachCaseDetailBean = (HttpGetCoachCaseDetailBean) data;
                refresh();
            }

            @Override
            public <T> void onFail(T errData) {
                super.onFail(errData);
                DialogUtil.dismissAllDialog();
                finish();
            }
        });

        // For "be", the panel starts out hidden until the coach-list check answers. refresh()
        // shows it too, unless the list has already shown that the user has a coach.
        if (mFrom != null && mFrom.equals("be")) {
            cons_coach.setVisibility(View.GONE);
            //看是否已经是自己的学员，能不能显示成为学员的按钮
            new HttpCoachUtil().postGetMyCoachList(1, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T data) {
                    super.onSuccess(data);
                    HttpGetMyCoachListBean httpGetMyCoachListBean = (HttpGetMyCoachListBean) data;
                    // A non-empty coach list means the user already has a coach, so the panel
                    // stays hidden and mHasCoach keeps refresh from showing it.
                    if (httpGetMyCoachListBean.getData().getList().size() > 0) {
                        mHasCoach = true;
                        cons_coach.setVisibility(View.GONE);
                        return;
                    }
                    // An empty list falls through to onFail with the non-null response, so the
                    // panel becomes visible.
                    onFail(data);
                }

                @Override
                public <T> void onFail(T errData) {
                    // Only a non-null error object shows the panel; this override does not call
                    // super.onFail.
                    if (errData != null) {
                        cons_coach.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // Deletion is offered only when opened in "my" mode.
        if (mFrom != null && mFrom.equals("my")) {
            iv_delete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_like) { //点赞
            // Taps closer than 750 ms to the last accepted tap are dropped, and only accepted taps
            // move lastLikeMills. Example: taps at 1000, 1500 and 1800 ms. 1000 passes. 1500
            // fails, since 1000 < 750 is false. 1800 passes, since 1000 < 1050.
            if (lastLikeMills < System.currentTimeMillis() - 750) {
                lastLikeMills = System.currentTimeMillis();
            } else {
                return;
            }
            // canLike is cleared before the request. It becomes true again only on request failure
            // or when requestMyLike answers, so one like or unlike is in flight at a time and the
            // next tap sees a fresh mMyLikeId.
            if (canLike) {
                canLike = false;
                like();
            }
        } else if (id == R.id.tv_confirm) { //成为学员（关注）
            // Without a coach nickname the click does nothing.
            if (mFriendCoachBean.getNick() == null) {
                return;
            }
            // Comparing the coach id with the current account id blocks becoming a student of
            // yourself.
            if (mFriendCoachBean.getId() == DBHelper.getUserHelper().getCurUser().getAccountId()) {
                MyToast.s(getResources().getString(R.string.cant_be_study_yourself));
                return;
            }
            // Latest record from getLastHasBfrScaleData for the current account; with no record,
            // -1 is sent for weight, fat weight and the third value.
            ScaleDataBean scaleDataBean = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(DBHelper.getUserHelper().getCurUser().getAccountId());
            float weight;
            float fatWeight;
            float romWeight;
            if (scaleDataBean != null) {
                weight = scaleDataBean.getWeight();
                fatWeight = scaleDataBean.getFatWeight();
                romWeight = scaleDataBean.getRomWeight();
            } else {
                weight = -1;
                fatWeight = -1;
                romWeight = -1;
            }

            DialogUtil.showLoadingDialog(mActivity);
            new HttpCoachUtil().postBeStudy(
                    mFriendCoachBean.getId(),
                    mFriendCoachBean.getNick(),
                    weight,
                    fatWeight,
                    romWeight,
                    DBHelper.getUserDetailHelper().getUserDetailBean().getNick(),
                    new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T data) {
                            super.onSuccess(data);
                            DialogUtil.dismissAllDialog();
                            MyToast.s(getResources().getString(R.string.be_study_success));
                            // Tells coach-list screens to reload now that the user has a coach.
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_COACH_LIST, new ArrayList<>()));

                            //发送消息 成为学员
                            HttpSendNewStudyMsgBean bean = new HttpSendNewStudyMsgBean(
                                    DBHelper.getUserDetailHelper().getUserDetailBean().getNick(),
                                    DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl(),
                                    DBHelper.getUserHelper().getCurUser().getAccountNo()
                            );
                            // The new-student message to the coach is sent with a plain listener,
                            // and its result is not awaited before the screen closes.
                            new HttpCoachUtil().postSendNewStudyMsg(bean, mFriendCoachBean.getId(), new HttpOnResponseListener());

                            // RESULT_YES tells the caller the user became a student.
                            setResult(CodeConfig.RESULT_YES);
                            finish();
                        }

                        @Override
                        public <T> void onFail(T errData) {
                            super.onFail(errData);
                            DialogUtil.dismissAllDialog();
                        }
                    });
        } else if (id == R.id.iv_delete) { //删除
            DialogUtil.showLoadingDialog(mActivity);
            new HttpCoachUtil().postDeleteCoachCase(mCaseId, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T data) {
                    super.onSuccess(data);
                    DialogUtil.dismissAllDialog();
                    //发送广播刷新条目列表 代表修改数据
                    finish();
                    sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_CASE, new ArrayList<>()));

                    //删除图片
                    String str = mHttpGetCoachCaseDetailBean.getData().getCaseImg();
                    if (str != null) {
                        String[] arr = str.split(",");
                        for (String s : arr) {
                            if (s != null && s.startsWith("http")) {
                                OssUtil.deleteImg(s);
                            }
                        }
                    }
                }

                @Override
                public <T> void onFail(T errData) {
                    super.onFail(errData);
                    DialogUtil.dismissAllDialog();
                }
            });
        } else if (id == R.id.iv_lose_fat_compare) { //查看瘦身对比图
            // The viewer gets a list of zero or one image and, unlike the pager click, no "pos"
            // extra.
            List<String> list = new ArrayList<>();
            if (mHttpGetCoachCaseDetailBean.getData().getCaseOtherContent() != null) {
                list.add(mHttpGetCoachCaseDetailBean.getData().getCaseOtherContent());
            }
            Intent intent = new Intent(mContext, ImgListActivity.class);
            Type type = new TypeToken<List<String>>() {
            }.getType();
            intent.putExtra("imgList", new Gson().toJson(list, type));
            startActivity(intent);
            // Replaces the default activity transition with a fade.
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void onBackPressed() {
        // Back press reports RESULT_NO, the same result as a missing id.
        setResult(CodeConfig.RESULT_NO);
        super.onBackPressed();
    }

    /**
     * Fills every view from the detail bean and must run only after mHttpGetCoachCaseDetailBean is
     * set. It ends by starting the two like requests, which set the like state like() depends on.
     */
    private void refresh() {
        tv_title.setText(mHttpGetCoachCaseDetailBean.getData().getCaseTitle());

        refreshCaseImg();

        tv_text.setText(mHttpGetCoachCaseDetailBean.getData().getCaseContent());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        // createTime is read as epoch milliseconds by Date(long) and printed as yyyy/MM/dd, e.g.
        // 2024/03/07; Locale.US keeps the digits ASCII.
        tv_date.setText(simpleDateFormat.format(new Date(mHttpGetCoachCaseDetailBean.getData().getCreateTime())));

        mLikeCount = mHttpGetCoachCaseDetailBean.getData().getLikeNum();
        tv_like_count.setText(String.format(getResources().getString(R.string.d_count_like), mLikeCount));

        if (mHttpGetCoachCaseDetailBean.getData().getCaseOtherContent() != null) {
            cons_lose_fat.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(mHttpGetCoachCaseDetailBean.getData().getCaseOtherContent())
                    .into(iv_lose_fat_compare);
        } else {
            // INVISIBLE rather than GONE, so the comparison block keeps its space in the layout.
            cons_lose_fat.setVisibility(View.INVISIBLE);
        }

        if (mFrom != null && mFrom.equals("be")) {
            // The bottom spacer is 150 dp when the coach panel can show and 20 dp otherwise.
            view_bottom_padding_2.getLayoutParams().height = dp2px(150);
            // Uses mHasCoach, so a coach-list answer that arrived first is not overridden here.
            cons_coach.setVisibility(mHasCoach ? View.GONE : View.VISIBLE);

            //教练信息
            //头像
            if (mFriendCoachBean.getImgUrl() != null) {
                // The signature ties Glide's cache entry to SP.getLastRefreshHeadPic(), so a new
                // value there loads the avatar again instead of reusing the cached image.
                Glide.with(mContext)
                        .load(mFriendCoachBean.getImgUrl())
                        .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                head_pic.setHeadPic(resource);
                                head_pic.refresh();
                            }
                        });
            }
            //昵称
            tv_nick.setText(TextUtil.deUnicode(mFriendCoachBean.getNick()));
            //地址
            tv_address.setText(mFriendCoachBean.getAddress());
            //帮助
            if (mFriendCoachBean.getHelp() != 0) {
                // The size of lose is formatted with the weight unit and the scale's decimal
                // setting. A positive lose picks help_add_fat and anything else picks
                // help_lose_fat. Example: lose -2.5 prints 2.5 in the help_lose_fat sentence.
                String loseStr = UnitUtil.getWeightUnitStr(Math.abs(mFriendCoachBean.getLose()), SP.getScaleDecimal());
                if (mFriendCoachBean.getLose() > 0) {
                    tv_help.setText(String.format(mContext.getResources().getString(R.string.help_add_fat), mFriendCoachBean.getHelp(), loseStr));
                } else {
                    tv_help.setText(String.format(mContext.getResources().getString(R.string.help_lose_fat), mFriendCoachBean.getHelp(), loseStr));
                }
            } else {
                tv_help.setText(getResources().getString(R.string.now_no_data));
            }
            //评分
            tv_score.setText(String.format(mContext.getResources().getString(R.string.f_score), NumUtil.getPreFloat(mFriendCoachBean.getScore())));
        } else {
            view_bottom_padding_2.getLayoutParams().height = dp2px(20);
            cons_coach.setVisibility(View.GONE);
        }

        //喜欢 显示所有人
        requestLikeList();

        //喜欢 判断自己
        requestMyLike();
    }

    /**
     * Time of the last accepted like tap, used by the 750 ms check in onClick.
     */
    private long lastLikeMills = 0;
    /**
     * Gate against overlapping like requests. onClick clears it, and only request failure or
     * requestMyLike's success sets it again.
     */
    private boolean canLike = true;

    /**
     * mMyLikeId of -1 means no like from this user yet, so a like is added; otherwise that like
     * record is deleted by its id.
     */
    private void like() {
        if (mMyLikeId == -1) {
            DialogUtil.showLoadingDialog(mActivity);
            new HttpCoachUtil().postAddCoachCaseLike(
                    mCaseId,
                    DBHelper.getUserDetailHelper().getUserDetailBean().getNick(),
                    DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl(),
                    new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T data) {
                            super.onSuccess(data);
                            // Stays false until requestMyLike answers and records the new like id,
                            // so a quick second tap cannot try to add a second like.
                            canLike = false;
                            DialogUtil.dismissAllDialog();
                            // The count shown moves at once, while the icon color waits for
                            // requestMyLike.
                            mLikeCount++;
                            tv_like_count.setText(String.format(getResources().getString(R.string.d_count_like), mLikeCount));
                            requestLikeList();

                            requestMyLike();

                            //发送广播刷新条目列表 代表修改数据
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_CASE, new ArrayList<>()));
                        }

                        @Override
                        public <T> void onFail(T errData) {
                            super.onFail(errData);
                            canLike = true;
                            DialogUtil.dismissAllDialog();
                        }
                    }
            );
        } else {
            DialogUtil.showLoadingDialog(mActivity);
            new HttpCoachUtil().postDeleteCoachCaseLike(mMyLikeId, mCaseId, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T data) {
                    super.onSuccess(data);
                    canLike = false;
                    DialogUtil.dismissAllDialog();
                    // Unliking turns the icon black at once; purple returns only when
                    // requestMyLike finds a like.
                    iv_like.setColorFilter(ContextCompat.getColor(mContext, R.color.colorBlack));
                    mLikeCount--;
                    tv_like_count.setText(String.format(getResources().getString(R.string.d_count_like), mLikeCount));
                    requestLikeList();

                    requestMyLike();

                    //发送广播刷新条目列表 代表修改数据
                    sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_CASE, new ArrayList<>()));
                }

                @Override
                public <T> void onFail(T errData) {
                    super.onFail(errData);
                    canLike = true;
                    DialogUtil.dismissAllDialog();
                }
            });
        }
    }

    /**
     * Rebuilds the liker avatar row from the server list. Only success is handled; a failed
     * request leaves the row as it was.
     */
    private void requestLikeList() {
        new HttpCoachUtil().postGetCoachCaseLikeList(mCaseId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                HttpGetCoachCaseLikeListBean bean = (HttpGetCoachCaseLikeListBean) data;
                // With no likers the count text is hidden but keeps its space.
                if (bean.getData().getList().size() > 0) {
                    tv_like_count.setVisibility(View.VISIBLE);
                } else {
                    tv_like_count.setVisibility(View.INVISIBLE);
                }
                if (bean.getData().getList().size() > 0) {
                    // With at least one liker the count's left margin is set to 0.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tv_like_count.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    tv_like_count.setLayoutParams(layoutParams);
                }
                // Clearing the row first keeps repeated calls from stacking avatars.
                linear_like.removeAllViews();
                for (HttpGetCoachCaseLikeListBean.DataBean.ListBean listBean : bean.getData().getList()) {
                    if (listBean.getCreateUserAvatarUrl() != null) {
                        // Avatars with a URL are added when their load finishes, and those without
                        // one are added at once, so the row order can differ from the list order.
                        // Example: [A with URL, B without] adds B first, then A.
                        Glide.with(mContext)
                                .load(listBean.getCreateUserAvatarUrl())
                                .override(linear_like.getMeasuredHeight(), linear_like.getMeasuredHeight())
                                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(linear_like.getMeasuredHeight())))
                                .into(new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        HeadPicView headPicView = new HeadPicView(mContext);
                                        // Each avatar is a square 17.5 dp smaller than the row's
                                        // measured height, with a -3 dp left margin so neighbours
                                        // overlap slightly.
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(linear_like.getMeasuredHeight() - dp2px(17.5F), linear_like.getMeasuredHeight() - dp2px(17.5F));
                                        params.setMargins(-dp2px(3), 0, 0, 0);
                                        headPicView.setLayoutParams(params);
                                        headPicView.setHeadPic(resource);
                                        headPicView.refresh();
                                        linear_like.addView(headPicView);
                                    }
                                });
                    } else {
                        HeadPicView headPicView = new HeadPicView(mContext);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(linear_like.getMeasuredHeight() - dp2px(17.5F), linear_like.getMeasuredHeight() - dp2px(17.5F));
                        params.setMargins(-dp2px(3), 0, 0, 0);
                        headPicView.setLayoutParams(params);
                        headPicView.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                        headPicView.refresh();
                        linear_like.addView(headPicView);
                    }
                }
            }
        });
    }

    /**
     * Asks whether the current account liked this case and sets mMyLikeId and the icon color from
     * the first entry found.
     */
    private void requestMyLike() {
        new HttpCoachUtil().postGetMyCoachCaseLike(
                mCaseId,
                DBHelper.getUserHelper().getCurUser().getAccountId(),
                new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T data) {
                        super.onSuccess(data);
                        // Re-enables liking now that mMyLikeId matches the server.
                        canLike = true;
                        HttpGetCoachCaseLikeListBean bean = (HttpGetCoachCaseLikeListBean) data;
                        if (bean.getData().getList().size() > 0) {
                            mMyLikeId = bean.getData().getList().get(0).getId();
                            iv_like.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPurple));
                        } else {
                            mMyLikeId = -1;
                            iv_like.setColorFilter(ContextCompat.getColor(mContext, R.color.colorBlack));
                        }
                    }

                    @Override
                    public <T> void onFail(T errData) {
                        super.onFail(errData);
                    }
                }
        );
    }

    /**
     * Builds the image pager and its indicator from caseImg. cardImgList keeps the same strings in
     * the same order, so a page position maps straight into the list sent to ImgListActivity.
     */
    private void refreshCaseImg() {
        List<String> cardImgList = new ArrayList<>();
        mList = new ArrayList<CardImgPagerBean>() {
            {
                // A null caseImg is split as an empty string. split always gives at least one
                // element, and an empty string gives one empty entry, which still creates a page.
                String caseImg = mHttpGetCoachCaseDetailBean.getData().getCaseImg();
                String[] arr = (caseImg == null ? "" : caseImg).split(",");
                if (arr.length > 0) {
                    for (String s : arr) {
                        add(new CardImgPagerBean(s, ""));
                        cardImgList.add(s);
                    }
                }
            }
        };
        // A new adapter is made on each call, replacing any earlier one.
        mCardImgPagerAdapter = new CardImgPagerAdapter(mContext, mList);
        view_pager.setAdapter(mCardImgPagerAdapter);
        view_pager.setPageMargin(dp2px(10));
        // Keeps two pages on each side of the current page alive.
        view_pager.setOffscreenPageLimit(2);
        view_pager.setCurrentItem(0);
        mCardImgPagerAdapter.setOnSelectListener(pos -> {
            //启动图片列表页
            Intent intent = new Intent(mContext, ImgListActivity.class);
            Type type = new TypeToken<List<String>>() {
            }.getType();
            intent.putExtra("imgList", new Gson().toJson(cardImgList, type));
            // The tapped page index tells the viewer which image to open first.
            intent.putExtra("pos", pos);
            startActivity(intent);
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
        // The indicator is bound to the pager only after the adapter is set, so it can read the
        // page count when refreshed.
        view_pager_coach_case_point_view.setViewPager(view_pager);
        view_pager_coach_case_point_view.refresh();

    }
}
