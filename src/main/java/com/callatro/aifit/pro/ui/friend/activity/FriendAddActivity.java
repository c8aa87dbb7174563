/*
 * An add-friend screen for one target account. accountNo is a required intent extra; nick, headPic
 * and sendType are optional. The user edits a greeting and a remark, picks a relationship in a
 * dialog and sets the allow-view switch, and these are kept in fields until addFriend sends them.
 * On success the server response supplies ids for two follow-up calls started together: a
 * view-state change, which toasts and finishes the screen when it succeeds, and a follow request,
 * which records the follow in SP and broadcasts a community refresh. Failures close the loading
 * dialog, and the already-friend status shows its own toast.
 */
package com.callatro.aifit.pro.ui.friend.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.friend.HttpAddFriendBean;
import com.callatro.aifit.pro.http.util.HttpCommunityUtil;
import com.callatro.aifit.pro.http.util.HttpFriendUtil;
import com.callatro.aifit.pro.ui.main.activity.ImgListActivity;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FriendAddActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private HeadPicView head_pic;
    private TextView tv_nick, tv_user_id, tv_relationship_val, tv_confirm;
    private EditText et_info, et_remark;
    private ConstraintLayout cons_relationship, cons_allow_view;
    private Switch switch_allow_view;

    private String mAccountNo, mNick;
    /**
     * Sent unchanged if the relationship dialog is never opened.
     */
    private int mRelationship = EnumConfig.RELATIONSHIP_OTHER;
    /**
     * Updated only by the switch listener, so until the first toggle this default of true is sent
     * whatever the switch shows.
     */
    private boolean mAllowView = true;
    private int mSendType;
    private long mRivalAccountFriendId;
    String mHeadPic;

    private long mFriendshipId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_add);

        iv_back = findViewById(R.id.iv_back);
        head_pic = findViewById(R.id.head_pic);
        tv_nick = findViewById(R.id.tv_nick);
        tv_user_id = findViewById(R.id.tv_user_id);
        et_info = findViewById(R.id.et_info);
        et_remark = findViewById(R.id.et_remark);
        cons_relationship = findViewById(R.id.cons_relationship);
        tv_relationship_val = findViewById(R.id.tv_relationship_val);
        cons_allow_view = findViewById(R.id.cons_allow_view);
        tv_confirm = findViewById(R.id.tv_confirm);
        switch_allow_view = findViewById(R.id.switch_allow_view);

        // Pushes the back button down by the status bar height; the cast requires the button's
        // parent to be a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);

        iv_back.setOnClickListener(this);
        cons_relationship.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        switch_allow_view.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mAllowView = isChecked;
        });

        mAccountNo = getIntent().getStringExtra("accountNo");
        // Without an account number there is nothing to add; return stops the rest of setup from
        // running on a finishing activity.
        if (mAccountNo == null) {
            finish();
            return;
        }
        mRivalAccountFriendId = getIntent().getLongExtra("rivalAccountFriendId", 0);
        // R.string.id_s is used as a format string whose placeholder receives the account number.
        tv_user_id.setText(String.format(mContext.getResources().getString(R.string.id_s), mAccountNo));

        mNick = getIntent().getStringExtra("nick");
        if (mNick == null) {
            mNick = "";
        }
        // mNick keeps the raw extra, and only the displayed copy goes through deUnicode; the
        // remark default below is decoded the same way.
        tv_nick.setText(TextUtil.deUnicode(mNick));

        mHeadPic = getIntent().getStringExtra("headPic");
        refreshHeadPic();

        // Falls back to the search send type when the caller omits the extra.
        mSendType = getIntent().getIntExtra("sendType", EnumConfig.ADD_FRIEND_SEND_TYPE_SEARCH);

        // Prefills the greeting with a fixed Chinese prefix plus the current user's nick, which
        // requires a user detail record to exist.
        et_info.setText("我是" + TextUtil.deUnicode(DBHelper.getUserDetailHelper().getUserDetailBean().getNick()));
        et_remark.setText(TextUtil.deUnicode(mNick));

        head_pic.setOnSelectListener(() -> {
            if (mHeadPic == null){
                return;
            }
            // 查看大图
            Intent intent = new Intent(mContext, ImgListActivity.class);
            // The single URL is sent as a one-element JSON array under "imgList", e.g. one headPic
            // URL becomes a JSON array holding that one string.
            Type type = new TypeToken<List<String>>() {
            }.getType();
            intent.putExtra("imgList", new Gson().toJson(new ArrayList<String>() {{
                add(mHeadPic);
            }}, type));
            startActivity(intent);
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cons_relationship:
                showSelectRelationshipDialog();
                break;
            case R.id.tv_confirm:
                addFriend();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void addFriend() {
        // The current account number is concatenated with "" so the comparison is made between
        // strings, whatever getAccountNo returns.
        if (mAccountNo.equals(DBHelper.getUserHelper().getCurUser().getAccountNo() + "")) {
            MyToast.s(getResources().getString(R.string.cant_add_yourself));
            return;
        }
        String myHeadUrl = DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl();
        String rivalHeadUrl = mHeadPic;
        // Both edited texts pass through TextUtil.enUnicodeDisable before they are sent.
        String remark = TextUtil.enUnicodeDisable(et_remark.getText().toString());
        String reason = TextUtil.enUnicodeDisable(et_info.getText().toString());
        // Failure handlers close this dialog with dismissAllDialog; on the success path the
        // activity finishes instead.
        DialogUtil.showLoadingDialog(this);
        new HttpFriendUtil().postAddFriend(mAccountNo, mSendType, mAllowView, mRelationship,
                remark, reason, myHeadUrl, rivalHeadUrl,
                DBHelper.getUserHelper().getCurUser().getAccountNo(), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T o) {
                        super.onSuccess(o);
                        HttpAddFriendBean httpAddFriendBean = (HttpAddFriendBean) o;
                        // All three ids come from the response, not from the intent extras.
                        long accountFriendId = httpAddFriendBean.getData().getId();
                        long rivalAccountId = httpAddFriendBean.getData().getAddedAccountId();
                        long rivalAccountFriendId = httpAddFriendBean.getData().getRivalAccountFriendId();

                        // Started without waiting for the follow request below; only this call's
                        // success finishes the screen.
                        new HttpFriendUtil().postChangeFriendViewState(accountFriendId, rivalAccountId,
                                mAllowView, rivalAccountFriendId, new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T o) {
                                        super.onSuccess(o);
                                        MyToast.s(FriendAddActivity.this.getResources()
                                                .getString(R.string.invite_success));
                                        finish();
                                    }

                                    @Override
                                    public <T> void onFail(T o) {
                                        super.onFail(o);
                                        DialogUtil.dismissAllDialog();
                                    }
                                });

                        // 添加关注
                        new HttpCommunityUtil().postAttention(rivalAccountId, 1, new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T o) {
                                super.onSuccess(o);
                                SP.addMyAttention(rivalAccountId);
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_PERSON, new ArrayList<Pair<String, Object>>() {{
                                    add(new Pair<>("userId", rivalAccountId));
                                    add(new Pair<>("op", 1));
                                }}));
                            }
                        });
                    }

                    @Override
                    public <T> void onFail(T o) {
                        super.onFail(o);
                        DialogUtil.dismissAllDialog();
                        // o may be null; otherwise it is read as an HttpBaseBean, and statuses
                        // other than ALREADY_FRIEND produce no toast here.
                        if (o != null) {
                            String status = ((HttpBaseBean) o).getStatus();
                            if (status.equals(HttpConfig.ALREADY_FRIEND)){
                                MyToast.s(FriendAddActivity.this.getResources()
                                        .getString(R.string.already_friend));
                            }
                        }
                    }
                });
    }

    private void showSelectRelationshipDialog() {
        // The current relationship is passed as the preselected value; the callback stores the
        // chosen type and shows its label from EnumUtil.
        DialogUtil.showSelectRelationshipDialog(this, mRelationship, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int type) {
                FriendAddActivity.this.mRelationship = type;
                FriendAddActivity.this.tv_relationship_val.setText(EnumUtil.getRelationshipStr(type));
            }
        });
    }

    /**
     * A null or empty URL shows the bundled default avatar; any other value is loaded through
     * Glide. The signature built from SP.getLastRefreshHeadPic makes Glide treat the image as new
     * whenever that stored value changes, instead of reusing a cached copy. In both branches
     * head_pic.refresh() runs after setHeadPic so the view redraws with the new drawable.
     */
    private void refreshHeadPic() {
        // 根据 headPic 加载头像
        if (mHeadPic == null || mHeadPic.isEmpty()) {
            // 设置默认头像
            head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
            head_pic.refresh();
        } else {
            Glide.with(mContext)
                    .load(mHeadPic)
                    .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            head_pic.setHeadPic(resource);
                            head_pic.refresh();
                        }
                    })
            ;
        }
    }
}
