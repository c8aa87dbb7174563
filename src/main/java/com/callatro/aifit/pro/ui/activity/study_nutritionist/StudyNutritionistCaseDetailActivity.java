/*
 * Shows one nutritionist case fetched by the id passed in the launching Intent: its title, a pager
 * of comma-separated images, its text, date and like count, the avatars of users who liked it, and
 * an optional comparison image. onCreate reads the extras and starts the detail request. On
 * success, the response goes into mHttpGetCaseDetailBean and refresh is called, which fills the
 * views and then starts the like-list and my-like requests. The "from" extra picks a mode: "be"
 * shows a nutritionist card whose confirm button sends a study request, and "my" shows a delete
 * button. Like state is shared between like() and the two like requests through mMyLikeId, canLike
 * and mLikeCount.
 */
package com.callatro.aifit.pro.ui.activity.study_nutritionist;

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
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetMyListBean;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.adapter.main.CardImgPagerAdapter;
import com.callatro.aifit.pro.ui.bean.main.CardImgPagerBean;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistBean;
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
 * Registered as the click listener for the back, like, confirm, delete and comparison-image views;
 * onClick dispatches on the view id.
 */
public class StudyNutritionistCaseDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until the detail request succeeds. It is read by refresh, refreshCaseImg and the delete
     * and comparison-image handlers.
     */
    private HttpGetCaseDetailBean mHttpGetCaseDetailBean;
    /**
     * Set only when the "nutritionist" extra is present; otherwise it stays null. Only "be" mode
     * reads it, in refresh and in the confirm handler.
     */
    private NutritionistBean mNutritionistBean;

    private ImageView iv_back;
    private TextView tv_title;
    private ViewPager view_pager;
    private ViewPagerCasePointView view_pager_case_point_view;
    private TextView tv_text;
    private TextView tv_date;
    private View view_bottom_padding_2;
    private TextView tv_like_count;
    private LinearLayout linear_like;
    private ConstraintLayout cons_nutritionist;
    private HeadPicView head_pic;
    private TextView tv_nick;
    private TextView tv_address;
    private TextView tv_help;
    private TextView tv_confirm;
    private TextView tv_score;
    private ImageView iv_like;

    private ImageView iv_lose_fat_compare;
    private ConstraintLayout cons_lose_fat;
    private ImageView iv_delete;
    /**
     * Launch mode from the "from" extra. "be" shows the nutritionist card with a 150 dp bottom
     * padding, and "my" shows the delete button; null or any other value shows neither.
     */
    private String mFrom;
    /**
     * Id of the current user's like on this case, as stored by requestMyLike, or -1 when there is
     * none. like() adds a like on -1 and deletes this id otherwise.
     */
    private long mMyLikeId = -1;
    /**
     * Gate for like taps. It is cleared when a tap starts a request and reset when that request
     * fails. After a success it is set again only in requestMyLike's success handler, so at most
     * one like or unlike runs at a time.
     */
    private boolean canLike = true;
    /**
     * Set when the my-nutritionist list is non-empty. refresh reads it so the card stays hidden
     * whichever of the two requests finishes first.
     */
    private boolean mHasNutritionist = false;

    private CardImgPagerAdapter mCardImgPagerAdapter;
    /**
     * Pager items built by refreshCaseImg, one per comma-separated entry of the case image string.
     */
    private List<CardImgPagerBean> mList;
    private long mCaseId;
    /**
     * Local like count, seeded from the detail's like number. It moves by one as soon as a like or
     * unlike succeeds, without waiting for a re-fetch.
     */
    private int mLikeCount;
    private long lastLikeMills = 0;//上次点击点赞时间 时间戳毫秒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_nutritionist_case_detail);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        view_pager = findViewById(R.id.view_pager);
        view_pager_case_point_view = findViewById(R.id.view_pager_nutritionist_case_point_view);
        tv_text = findViewById(R.id.tv_text);
        tv_date = findViewById(R.id.tv_date);
        tv_like_count = findViewById(R.id.tv_like_count);
        linear_like = findViewById(R.id.linear_like);
        iv_lose_fat_compare = findViewById(R.id.iv_lose_fat_compare);
        cons_lose_fat = findViewById(R.id.cons_lose_fat);
        cons_nutritionist = findViewById(R.id.cons_nutritionist);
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

        // mFrom may be null when the extra is absent, so every mode check tests for null first.
        mFrom = getIntent().getStringExtra("from");

        // The id extra defaults to -1, which marks a missing case. The activity then returns
        // RESULT_NO and finishes before any request or further setup runs.
        mCaseId = getIntent().getLongExtra("id", -1);
        if (mCaseId == -1) {
            setResult(CodeConfig.RESULT_NO );
            finish();
            return;
        }

        String nutritionistJson = getIntent().getStringExtra("nutritionist");
        if (nutritionistJson != null) {
            // Gson maps the JSON extra onto NutritionistBean.
            mNutritionistBean = new Gson().fromJson(nutritionistJson, NutritionistBean.class);
        }

        //请求营养师案例详情
        DialogUtil.showLoadingDialog(mActivity);
        // The loading dialog stays up until this request ends. Success fills the screen through
        // refresh; failure closes the activity, since nothing can be shown without the detail.
        new HttpNutritionistUtil().getGetNutritionistCaseDetail(
                mCaseId,
                new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T requestResultBean) {
                        super.onSuccess(requestResultBean);
                        DialogUtil.dismissAllDialog();
                        mHttpGetCaseDetailBean = (HttpGetCaseDetailBean) requestResultBean;
                        refresh();
                    }

                    @Override
                    public <T> void onFail(T requestResultBean) {
                        super.onFail(requestResultBean);
                        DialogUtil.dismissAllDialog();
                        finish();
                    }
                }
        );

        // Hidden first so the card does not appear before it is known whether the user already has
        // a nutritionist. This request runs alongside the detail request.
        if (mFrom != null && mFrom.equals("be")) {
            cons_nutritionist.setVisibility(View.GONE);

            //若已有营养师则隐藏拜Ta为师
            new HttpNutritionistUtil().postGetMyNutritionistList(
                    1,
                    new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T requestResultBean) {
                            super.onSuccess(requestResultBean);
                            HttpNutritionistGetMyListBean nutritionistListBean = (HttpNutritionistGetMyListBean) requestResultBean;
                            // A non-empty list means the user already has a nutritionist. An empty
                            // list is handed to onFail with the non-null result, which shows the
                            // card.
                            if (nutritionistListBean.getData().getList().size() > 0) {
                                mHasNutritionist = true;
                                cons_nutritionist.setVisibility(View.GONE);
                            } else {
                                onFail(requestResultBean);
                            }
                        }

                        @Override
                        public <T> void onFail(T requestResultBean) {
                            // Only a non-null result shows the card. A null failure leaves it
                            // hidden. refresh() may also set the card to VISIBLE in "be" mode,
                            // unless the list already showed that the user has a nutritionist.
                            if (requestResultBean != null) {
                                cons_nutritionist.setVisibility(View.VISIBLE);
                            }
                        }
                    }
            );
        }

        if (mFrom != null && mFrom.equals("my")) {
            // Only "my" mode shows the delete button, whose handler deletes the case by mCaseId.
            iv_delete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_like:
                // 750 ms debounce. lastLikeMills starts at 0, so the first tap passes. If a tap
                // was accepted at 1000 ms, a tap at 1500 ms fails the test 1000 < 750 and is
                // ignored, while one at 1800 ms passes 1000 < 1050. An ignored tap leaves
                // lastLikeMills unchanged.
                if (lastLikeMills < System.currentTimeMillis() - 750) {
                    lastLikeMills = System.currentTimeMillis();
                    // A tap that passes the debounce is still dropped while a like request, or the
                    // my-like request that follows it, is pending.
                    if (canLike) {
                        canLike = false;
                        like();
                    }
                }
                break;
            case R.id.tv_confirm:
                // A nutritionist without a nick stops the handler without any message.
                if (mNutritionistBean.getNick() == null) {
                    return;
                }

                // Compares the nutritionist id with the current account id, so users cannot send a
                // study request to themselves.
                if (mNutritionistBean.getId() ==
                        DBHelper.getUserHelper().getCurUser().getAccountId().longValue()) {
                    MyToast.s(getResources().getString(R.string.cant_be_study_yourself));
                    return;
                }

                // -1 is sent for all three values when no matching scale record exists.
                float weight = -1;
                float fat = -1;
                float fatFreeWeight = -1;
                // Uses the scale record returned by getLastHasBfrScaleData for the current
                // account. Its weight, its fat weight and the value of getRomWeight are sent as
                // the body data of the request.
                ScaleDataBean lastHasBfrScaleDataBean = DBHelper.getScaleDataHelper().getLastHasBfrScaleData(
                        DBHelper.getUserHelper().getCurUser().getAccountId());
                if (lastHasBfrScaleDataBean != null) {
                    weight = lastHasBfrScaleDataBean.getWeight();
                    fat = lastHasBfrScaleDataBean.getFatWeight();
                    fatFreeWeight = lastHasBfrScaleDataBean.getRomWeight();
                }

                DialogUtil.showLoadingDialog(mActivity);
                new HttpNutritionistUtil().postBeStudy(mNutritionistBean.getId(), mNutritionistBean.getNick(), weight, fat, fatFreeWeight,
                        DBHelper.getUserDetailHelper().getUserDetailBean().getNick(), new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T requestResultBean) {
                                super.onSuccess(requestResultBean);
                                DialogUtil.dismissAllDialog();
                                MyToast.s(getResources().getString(R.string.be_study_success));
                                // Other screens listening for REQUEST_NUTRITIONIST_LIST can reload
                                // their nutritionist lists on this broadcast.
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_NUTRITIONIST_LIST, new ArrayList<>()));

                                HttpSendNewStudyMsgBean httpSendNewStudyMsgBean = new HttpSendNewStudyMsgBean(
                                        DBHelper.getUserDetailHelper().getUserDetailBean().getNick(),
                                        DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl(),
                                        DBHelper.getUserHelper().getCurUser().getAccountNo(),
                                        1);
                                // Sent with a bare listener, so its result is not acted on here,
                                // and the activity finishes without waiting for it.
                                new HttpNutritionistUtil().postSendNewStudyMsg(httpSendNewStudyMsgBean,
                                        mNutritionistBean.getId(), new HttpOnResponseListener());

                                // RESULT_YES tells the caller the study request succeeded;
                                // onBackPressed reports RESULT_NO instead.
                                setResult(CodeConfig.RESULT_YES);
                                finish();
                            }

                            @Override
                            public <T> void onFail(T requestResultBean) {
                                super.onFail(requestResultBean);
                                DialogUtil.dismissAllDialog();
                            }
                        });
                break;
            case R.id.iv_delete:
                DialogUtil.showLoadingDialog(mActivity);
                new HttpNutritionistUtil().postDeleteNutritionistCase(mCaseId, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T requestResultBean) {
                        super.onSuccess(requestResultBean);
                        DialogUtil.dismissAllDialog();
                        // The steps after finish touch no views, so they still run once the finish
                        // has been requested. The REQUEST_CASE broadcast lets case lists reload.
                        finish();
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_CASE, new ArrayList<>()));

                        // After the server-side delete succeeds, each stored case image is removed
                        // through OssUtil.deleteImg. Only comma-separated entries starting with
                        // "http" are deleted. For example, a string of two entries where only the
                        // first starts with "http" deletes just that one.
                        String caseImg = mHttpGetCaseDetailBean.getData().getCaseImg();
                        if (caseImg != null) {
                            String[] s = caseImg.split(",");
                            for (String value : s) {
                                if (value != null) {
                                    if (value.startsWith("http")) {
                                        OssUtil.deleteImg(value);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public <T> void onFail(T requestResultBean) {
                        super.onFail(requestResultBean);
                        DialogUtil.dismissAllDialog();
                    }
                });
                break;
            case R.id.iv_lose_fat_compare:
                List<String> imgUrlList = new ArrayList<>();
                // The viewer gets zero or one image: the comparison image when it is set,
                // otherwise an empty list. No "pos" extra is sent, unlike the pager's page-click
                // handler.
                if (mHttpGetCaseDetailBean.getData().getCaseOtherContent() != null) {
                    imgUrlList.add(mHttpGetCaseDetailBean.getData().getCaseOtherContent());
                }

                Intent intent = new Intent(mContext, ImgListActivity.class);
                // TypeToken captures List<String>, so Gson writes the list as a JSON array of
                // strings for the "imgList" extra.
                Type type = new TypeToken<List<String>>() {
                }.getType();
                intent.putExtra("imgList", new Gson().toJson(imgUrlList, type));
                startActivity(intent);
                // Called right after startActivity so the fade replaces the default transition.
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed so the result is already in place when the activity
        // finishes.
        setResult(CodeConfig.RESULT_NO);
        super.onBackPressed();
    }

    /**
     * Runs only from the detail request's success handler. It fills the case views and sets up the
     * nutritionist card for the mode. Only then does it start the like-list and my-like requests,
     * so the avatars and like tint update after the case is shown.
     */
    private void refresh() {
        tv_title.setText(mHttpGetCaseDetailBean.getData().getCaseTitle());

        refreshCaseImg();

        tv_text.setText(mHttpGetCaseDetailBean.getData().getCaseContent());
        // Locale.US keeps the digits fixed whatever the device locale is. createTime is taken as
        // epoch milliseconds and formatted in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        Date date = new Date(mHttpGetCaseDetailBean.getData().getCreateTime());
        tv_date.setText(sdf.format(date));

        mLikeCount = mHttpGetCaseDetailBean.getData().getLikeNum();
        tv_like_count.setText(String.format(getResources().getString(R.string.d_count_like),
                mLikeCount));

        // Without a comparison image the block is INVISIBLE rather than GONE, so it still keeps
        // its space in the layout.
        if (mHttpGetCaseDetailBean.getData().getCaseOtherContent() != null) {
            cons_lose_fat.setVisibility(View.VISIBLE);
            Glide
                    .with(mContext)
                    .load(mHttpGetCaseDetailBean.getData().getCaseOtherContent())
                    .into(iv_lose_fat_compare);
        } else {
            cons_lose_fat.setVisibility(View.INVISIBLE);
        }

        if (mFrom != null && mFrom.equals("be")) {
            // "be" mode gets the larger bottom padding to make room for the nutritionist card;
            // every other mode uses 20 dp. The new height is written into the view's existing
            // layout params.
            view_bottom_padding_2.getLayoutParams().height = dp2px(150);
            // mHasNutritionist covers the case where the my-nutritionist list came back first. If
            // this line runs first instead, that request's success hides the card later.
            cons_nutritionist.setVisibility(mHasNutritionist ? View.GONE : View.VISIBLE);
            if (mNutritionistBean.getImgUrl() != null) {
                Glide
                        .with(mContext)
                        .load(mNutritionistBean.getImgUrl())
                        .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                head_pic.setHeadPic(resource);
                                head_pic.refresh();
                            }
                        });
            }

            tv_nick.setText(TextUtil.deUnicode(mNutritionistBean.getNick()));
            tv_address.setText(mNutritionistBean.getAddress());
            // A help value of 0 shows the no-data text. Otherwise the sign of getLose picks the
            // string: positive uses help_add_fat, zero or negative uses help_lose_fat. The amount
            // is always formatted as an absolute value, so a lose of -3.5 is shown as 3.5 with
            // help_lose_fat.
            if (mNutritionistBean.getHelp() != 0) {
                //增肌与减脂
                String loseStr = UnitUtil.getWeightUnitStr(Math.abs(mNutritionistBean.getLose()), SP.getScaleDecimal());
                if (mNutritionistBean.getLose() > 0) {
                    tv_help.setText(String.format(mContext.getResources().getString(R.string.help_add_fat),
                            mNutritionistBean.getHelp(), loseStr));
                } else {
                    tv_help.setText(String.format(mContext.getResources().getString(R.string.help_lose_fat),
                            mNutritionistBean.getHelp(), loseStr));
                }
            } else {
                tv_help.setText(getResources().getString(R.string.now_no_data));
            }
            // The score goes through NumUtil.getPreFloat before it fills the f_score format.
            tv_score.setText(String.format(mContext.getResources().getString(R.string.f_score),
                    NumUtil.getPreFloat(mNutritionistBean.getScore())));
        } else {
            view_bottom_padding_2.getLayoutParams().height = dp2px(20);
            cons_nutritionist.setVisibility(View.GONE);
        }

        // The two requests run independently, and their responses may arrive in either order.
        requestLikeList();

        requestMyLike();
    }

    /**
     * Toggles the user's like. With mMyLikeId at -1 it adds a like carrying the user's nick and
     * avatar URL; otherwise it deletes the like with that id. On success, both branches change
     * mLikeCount by one at once, re-fetch the liker list and the my-like state, and broadcast
     * REQUEST_CASE. On failure, canLike is reset so the user can tap again.
     */
    private void like() {
        if (mMyLikeId == -1) {
            DialogUtil.showLoadingDialog(mActivity);
            new HttpNutritionistUtil().postAddNutritionistCaseLike(mCaseId,
                    DBHelper.getUserDetailHelper().getUserDetailBean().getNick(),
                    DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl(),
                    new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T requestResultBean) {
                            super.onSuccess(requestResultBean);
                            // Keeps likes blocked until requestMyLike returns the new like id.
                            // Without it, a quick second tap could add another like while
                            // mMyLikeId is still -1.
                            canLike = false;
                            DialogUtil.dismissAllDialog();
                            mLikeCount++;
                            tv_like_count.setText(String.format(getResources().getString(R.string.d_count_like),
                                    mLikeCount));
                            requestLikeList();

                            requestMyLike();

                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_CASE, new ArrayList<>()));
                        }

                        @Override
                        public <T> void onFail(T requestResultBean) {
                            super.onFail(requestResultBean);
                            canLike = true;
                            DialogUtil.dismissAllDialog();
                        }
                    });
        } else {
            DialogUtil.showLoadingDialog(mActivity);
            new HttpNutritionistUtil().postDeleteNutritionistCaseLike(mMyLikeId, mCaseId,
                    new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T requestResultBean) {
                            super.onSuccess(requestResultBean);
                            canLike = false;
                            DialogUtil.dismissAllDialog();
                            // The tint turns black at once here. The add branch leaves the purple
                            // tint for requestMyLike to set.
                            iv_like.setColorFilter(ContextCompat.getColor(mContext, R.color.colorBlack));
                            mLikeCount--;
                            tv_like_count.setText(String.format(getResources().getString(R.string.d_count_like),
                                    mLikeCount));

                            requestLikeList();

                            requestMyLike();

                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_CASE, new ArrayList<>()));
                        }

                        @Override
                        public <T> void onFail(T requestResultBean) {
                            super.onFail(requestResultBean);
                            canLike = true;
                            DialogUtil.dismissAllDialog();
                        }
                    });
        }
    }

    /**
     * Fetches every user who liked this case and rebuilds linear_like as a row of overlapping
     * avatar views. The like count is shown only when at least one like exists.
     */
    private void requestLikeList() {
        new HttpNutritionistUtil().postGetNutritionistCaseLikeList(mCaseId,
                new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T requestResultBean) {
                        super.onSuccess(requestResultBean);
                        HttpGetCaseLikeListBean httpGetCaseLikeListBean = (HttpGetCaseLikeListBean) requestResultBean;
                        if (httpGetCaseLikeListBean.getData().getList().size() > 0) {
                            tv_like_count.setVisibility(View.VISIBLE);
                        } else {
                            tv_like_count.setVisibility(View.INVISIBLE);
                        }
                        // With likers present, the count's left margin is set to 0 so the count
                        // sits right after the avatar row.
                        if (httpGetCaseLikeListBean.getData().getList().size() > 0) {
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)
                                    tv_like_count.getLayoutParams();
                            layoutParams.leftMargin = 0;
                            tv_like_count.setLayoutParams(layoutParams);
                        }
                        // Clearing first stops repeated calls, such as those after each like
                        // toggle, from stacking duplicate avatars.
                        linear_like.removeAllViews();
                        for (HttpGetCaseLikeListBean.DataBean.ListBean listBean :
                                httpGetCaseLikeListBean.getData().getList()) {
                            if (listBean.getCreateUserAvatarUrl() != null) {
                                // Avatars with a URL load asynchronously and are appended only
                                // when ready. Their order in the row can therefore differ from the
                                // list order, and they can land after the default avatars added
                                // synchronously below. Each image is sized to the row's measured
                                // height, center-cropped, and given a corner radius equal to that
                                // height.
                                Glide
                                        .with(mContext)
                                        .load(listBean.getCreateUserAvatarUrl())
                                        .override(linear_like.getMeasuredHeight(),
                                                linear_like.getMeasuredHeight())
                                        .transform(new MultiTransformation<>(new CenterCrop(),
                                                new RoundedCorners(linear_like.getMeasuredHeight())))
                                        .into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                HeadPicView headPicView = new HeadPicView(mContext);
                                                // Each avatar is a square whose side is the row
                                                // height minus dp2px(17.5f): a 120 px row with a
                                                // dp2px result of 35 gives 85 px. The -3 dp left
                                                // margin overlaps each avatar with the one before
                                                // it.
                                                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(linear_like.getMeasuredHeight() - dp2px(17.5f),
                                                        linear_like.getMeasuredHeight() - dp2px(17.5f));
                                                l.setMargins(-dp2px(3), 0, 0, 0);
                                                headPicView.setLayoutParams(l);
                                                headPicView.setHeadPic(resource);
                                                headPicView.refresh();
                                                linear_like.addView(headPicView);
                                            }
                                        });
                            } else {
                                // A liker with no avatar URL gets the default avatar at once, with
                                // the same size and overlap.
                                HeadPicView headPicView = new HeadPicView(mContext);
                                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(linear_like.getMeasuredHeight() - dp2px(17.5f),
                                        linear_like.getMeasuredHeight() - dp2px(17.5f));
                                l.setMargins(-dp2px(3), 0, 0, 0);
                                headPicView.setLayoutParams(l);
                                headPicView.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                                headPicView.refresh();
                                linear_like.addView(headPicView);
                            }
                        }
                    }
                });
    }

    /**
     * Asks whether the current account has liked this case. If so, the first returned entry's id
     * becomes mMyLikeId and the icon turns purple; an empty list resets mMyLikeId to -1 with a
     * black tint. Success also re-enables like taps.
     */
    private void requestMyLike() {
        new HttpNutritionistUtil().postGetMyNutritionistCaseLike(mCaseId,
                DBHelper.getUserHelper().getCurUser().getAccountId(),
                new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T requestResultBean) {
                        super.onSuccess(requestResultBean);
                        canLike = true;
                        HttpGetCaseLikeListBean httpGetCaseLikeListBean = (HttpGetCaseLikeListBean) requestResultBean;
                        if (httpGetCaseLikeListBean.getData().getList().size() > 0) {
                            mMyLikeId = httpGetCaseLikeListBean.getData().getList().get(0).getId();
                            iv_like.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPurple));
                        } else {
                            mMyLikeId = -1;
                            iv_like.setColorFilter(ContextCompat.getColor(mContext, R.color.colorBlack));
                        }
                    }

                    // A failure leaves mMyLikeId, the tint and canLike as they were.
                    @Override
                    public <T> void onFail(T requestResultBean) {
                        super.onFail(requestResultBean);
                    }
                });
    }

    /**
     * Builds the image pager from the case image string and binds the page-indicator view to it.
     * Two lists are filled side by side from the same split: mList holds the adapter items, and
     * list holds the bare strings handed to the image viewer.
     */
    private void refreshCaseImg() {
        final List<String> list = new ArrayList<>();
        mList = new ArrayList<CardImgPagerBean>() {
            {
                // A null getCaseImg() is split as an empty string. split always returns at least
                // one element, so an empty string gives one empty entry, and the length check is
                // always true.
                String caseImg = mHttpGetCaseDetailBean.getData().getCaseImg();
                String[] ss = (caseImg == null ? "" : caseImg).split(",");
                if (ss.length > 0) {
                    for (String s : ss) {
                        // Every entry, empty ones included, becomes a page; the second argument is
                        // always an empty string.
                        add(new CardImgPagerBean(s, ""));
                        list.add(s);
                    }
                }
            }
        };
        mCardImgPagerAdapter = new CardImgPagerAdapter(mContext, mList);
        view_pager.setAdapter(mCardImgPagerAdapter);
        view_pager.setPageMargin(dp2px(10));
        // A limit of 1000 keeps up to that many pages on each side of the current one alive, so
        // every case image page normally stays created while swiping.
        view_pager.setOffscreenPageLimit(1000);
        view_pager.setCurrentItem(0);
        // Tapping a page opens the image viewer over the full list, starting at the tapped
        // position.
        mCardImgPagerAdapter.setOnSelectListener(position -> {
            Intent intent = new Intent(mContext, ImgListActivity.class);
            Type type = new TypeToken<List<String>>() {
            }.getType();
            intent.putExtra("imgList", new Gson().toJson(list, type));
            intent.putExtra("pos", position);
            startActivity(intent);
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        view_pager_case_point_view.setViewPager(view_pager);
        view_pager_case_point_view.refresh();
    }
}
