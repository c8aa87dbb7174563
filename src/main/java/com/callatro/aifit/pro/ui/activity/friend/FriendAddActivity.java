/*
 * Sends a friend request to the account whose number arrives in the "accountNo" intent extra,
 * after showing that account's nick, id and avatar. The user can edit a remark, an intro message,
 * a relationship and a view-permission switch before confirming. Confirming posts the add request
 * first, because the ids the next calls need come from its response. On success, a view-state
 * request is chained from those ids, and only its success shows the invite toast and closes the
 * screen. When community features are enabled, a follow request for the added account is sent
 * alongside the view-state request.
 */
package com.callatro.aifit.pro.ui.activity.friend;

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
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.AppConfig;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.friend.HttpAddFriendBean;
import com.callatro.aifit.pro.http.util.HttpCommunityUtil;
import com.callatro.aifit.pro.http.util.HttpFriendUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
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
    private TextView tv_nick, tv_user_id, tv_confirm, tv_relationship_val;
    private EditText et_info, et_remark;
    private ConstraintLayout cons_relationship, cons_allow_view;
    private Switch switch_allow_view;

    private String mHeadPic, mNick, mAccountNo;
    /**
     * mRelationship stays RELATIONSHIP_OTHER until the relationship dialog returns a value.
     * mSendType is read from the intent and defaults to the search send type.
     */
    private int mRelationship = EnumConfig.RELATIONSHIP_OTHER, mSendType;
    private long mFriendshipId, mRivalAccountFriendId;
    /**
     * Changed only by the switch listener, and sent in both the add request and the view-state
     * request.
     */
    private boolean mAllowView = true;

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

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        cons_relationship.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        // Keeps mAllowView in step with the switch, so addFriend() reads the latest choice without
        // querying the view.
        switch_allow_view.setOnCheckedChangeListener((buttonView, isChecked) -> mAllowView = isChecked);

        // The account number is required. Without it the screen closes before any field is filled.
        mAccountNo = getIntent().getStringExtra("accountNo");
        if (mAccountNo == null) {
            finish();
            return;
        }
        mRivalAccountFriendId = getIntent().getLongExtra("rivalAccountFriendId", 0);

        tv_user_id.setText(String.format(mContext.getResources().getString(R.string.id_s), mAccountNo));

        mNick = getIntent().getStringExtra("nick");
        // Replacing null with "" gives deUnicode and the remark field a non-null value.
        if (mNick == null) mNick = "";
        tv_nick.setText(TextUtil.deUnicode(mNick));

        mHeadPic = getIntent().getStringExtra("headPic");
        refreshHeadPic();

        mSendType = getIntent().getIntExtra("sendType", EnumConfig.ADD_FRIEND_SEND_TYPE_SEARCH);

        // Prefills the intro with a fixed prefix followed by the current user's decoded nick. The
        // user may edit it before sending.
        et_info.setText("我是" + TextUtil.deUnicode(DBHelper.getUserDetailHelper().getUserDetailBean().getNick()));

        // The remark defaults to the target's nick and is sent as the request nick.
        et_remark.setText(TextUtil.deUnicode(mNick));

        // Only a non-null avatar URL opens the viewer. The URL is passed as a one-element JSON
        // array serialized as List<String>, under the "imgList" extra.
        head_pic.setOnSelectListener(() -> {
            if (mHeadPic != null) {
                Intent intent = new Intent(mContext, ImgListActivity.class);
                Type type = new TypeToken<List<String>>() {
                }.getType();
                intent.putExtra("imgList", new Gson().toJson(
                        new ArrayList<String>() {{
                            add(mHeadPic);
                        }}, type));
                startActivity(intent);
                mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.cons_relationship) {
            showSelectRelationshipDialog();
        } else if (id == R.id.tv_confirm) {
            addFriend();
        }
    }

    private void addFriend() {
        // The current user's account number is turned into a String with + "" so that it can be
        // compared to the extra as text. A match stops the request before any dialog or network
        // call.
        if (mAccountNo.equals(DBHelper.getUserHelper().getCurUser().getAccountNo() + "")) {
            MyToast.s(getResources().getString(R.string.cant_add_yourself));
            return;
        }
        String reqHead = DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl();
        String resHead = mHeadPic;
        // The remark and intro are passed through TextUtil.enUnicodeDisable before sending, while
        // the display side uses deUnicode.
        String reqNick = TextUtil.enUnicodeDisable(et_remark.getText().toString());
        String reqInfo = TextUtil.enUnicodeDisable(et_info.getText().toString());

        // The loading dialog stays up until a failure path dismisses it or a successful view-state
        // call finishes the activity.
        DialogUtil.showLoadingDialog(this);
        new HttpFriendUtil()
                .postAddFriend(mAccountNo, mSendType, mAllowView, mRelationship, reqNick, reqInfo, reqHead, resHead, DBHelper.getUserHelper().getCurUser().getAccountNo(), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T result) {
                        super.onSuccess(result);
                        // The response carries the new record id, the added account id and the
                        // rival account friend id, and the follow-up calls below use all three.
                        HttpAddFriendBean b = (HttpAddFriendBean) result;
                        long id = b.getData().getId();
                        long addedFriendId = b.getData().getAddedAccountId();
                        long rivalAccountFriendId = b.getData().getRivalAccountFriendId();
                        // This call is nested in the add success, so it runs only after the add
                        // request has succeeded. If it fails, the dialog is dismissed and the
                        // screen stays open for another try.
                        new HttpFriendUtil()
                                .postChangeFriendViewState(id, addedFriendId, mAllowView, rivalAccountFriendId, new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T result) {
                                        super.onSuccess(result);
                                        MyToast.s(FriendAddActivity.this.getResources().getString(R.string.invite_success));

                                        finish();
                                    }

                                    @Override
                                    public <T> void onFail(T e) {
                                        super.onFail(e);
                                        DialogUtil.dismissAllDialog();
                                    }
                                });

                        // The follow request starts right after the view-state call is issued and
                        // does not wait for it, so its outcome never decides whether the screen
                        // finishes. Only its success is handled: the followed id is stored in SP
                        // and a community-attention refresh is broadcast.
                        if (AppConfig.ENABLE_COMMUNITY) {
                            new HttpCommunityUtil()
                                    .postAttention(addedFriendId, 1, new HttpOnResponseListener() {
                                        @Override
                                        public <T> void onSuccess(T result) {
                                            super.onSuccess(result);
                                            SP.addMyAttention(addedFriendId);
                                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_COMMUNITY_ATTENTION,
                                                    new ArrayList<Pair<String, Object>>() {
                                                        {
                                                            add(new Pair<String, Object>("userId", addedFriendId));
                                                            // op 1 matches the 1 passed to postAttention, so
                                                            // receivers get the same operation that was sent to
                                                            // the server.
                                                            add(new Pair<String, Object>("op", 1));
                                                        }
                                                    }
                                            ));
                                        }
                                    });
                        }
                    }

                    @Override
                    public <T> void onFail(T e) {
                        super.onFail(e);
                        DialogUtil.dismissAllDialog();
                        // e may be null, and otherwise it is cast to HttpBaseBean. Only the
                        // ALREADY_FRIEND status adds a toast. Every failure dismisses the dialog
                        // and leaves the form as it was.
                        if (e != null) {
                            if (((HttpBaseBean) e).getStatus().equals(HttpConfig.ALREADY_FRIEND)) {
                                MyToast.s(getResources().getString(R.string.already_friend));
                            }
                        }
                    }
                });
    }

    /**
     * The dialog opens with the current relationship selected. A chosen value is stored and its
     * label is shown, and the stored value is what addFriend() sends.
     */
    private void showSelectRelationshipDialog() {
        DialogUtil.showSelectRelationshipDialog(this, mRelationship,
                new DialogUtil.DialogListener() {
                    @Override
                    public void onInteger(int value) {
                        mRelationship = value;
                        tv_relationship_val.setText(EnumUtil.getRelationshipStr(value));
                    }
                });
    }

    /**
     * A non-empty URL is loaded with Glide, with a signature taken from
     * SP.getLastRefreshHeadPic(), so the cache key changes whenever that stored value changes. A
     * null or empty URL shows the default avatar. In both branches setHeadPic comes before
     * refresh() so that the view redraws with the new drawable.
     */
    private void refreshHeadPic() {
        if (mHeadPic != null && !mHeadPic.isEmpty()) {
            Glide.with(mContext)
                    .load(mHeadPic)
                    .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            head_pic.setHeadPic(resource);
                            head_pic.refresh();
                        }
                    });
        } else {
            head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
            head_pic.refresh();
        }
    }
}
