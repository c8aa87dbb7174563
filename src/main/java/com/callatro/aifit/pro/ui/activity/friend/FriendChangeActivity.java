/*
 * Shows one friend's profile (avatar, nickname, ID, remark, relationship and the allow-view
 * switch) in one of three modes given by the "from" extra: "add", "change" or "be". onCreate fills
 * the form from intent extras and the local friend row. The switch, the remark watcher and the
 * relationship dialog then write the shared fields mRelationship, mAllowView and mNeedSaveChange,
 * which changeFriend and beAddFriend send to the server. In "change" mode the confirm button is
 * hidden, so edits are saved from onBackPressed and the settings icon offers deletion. Each
 * successful request broadcasts refresh events, sets a result and finishes the screen.
 */
package com.callatro.aifit.pro.ui.activity.friend;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.FriendBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.friend.HttpGetRivalFriend;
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

/**
 * 修改家人
 */
public class FriendChangeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_setting;
    private HeadPicView head_pic;
    private TextView tv_nick, tv_user_id, tv_relationship_val;
    private EditText et_remark;
    private ConstraintLayout cons_relationship, cons_allow_view;
    private Switch switch_allow_view;
    private TextView tv_confirm;
    private String mFrom;
    private long mAccountId;
    private String mAccountNo, mRemark, mHeadPic, mNick;
    private int mSendType;
    private long mRivalAccountFriendId;
    /**
     * Stays -1 until a local friend row or the relationship dialog supplies a value; whatever it
     * holds is sent as is by both changeFriend and beAddFriend.
     */
    private int mRelationship = -1;
    private boolean mAllowView = true;
    /**
     * Comes from the local friend row; if no row exists for mAccountId it stays 0 and is sent as 0
     * by changeFriend.
     */
    private long mFriendshipId;

    /**
     * Set only by user actions: a remark keystroke, a relationship pick or a switch tap. In
     * "change" mode onBackPressed saves through changeFriend only while this is true.
     */
    private boolean mNeedSaveChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_change);

        iv_back = findViewById(R.id.iv_back);
        iv_setting = findViewById(R.id.iv_setting);
        head_pic = findViewById(R.id.head_pic);
        tv_nick = findViewById(R.id.tv_nick);
        tv_user_id = findViewById(R.id.tv_user_id);
        et_remark = findViewById(R.id.et_remark);
        cons_relationship = findViewById(R.id.cons_relationship);
        tv_relationship_val = findViewById(R.id.tv_relationship_val);
        cons_allow_view = findViewById(R.id.cons_allow_view);
        tv_confirm = findViewById(R.id.tv_confirm);
        switch_allow_view = findViewById(R.id.switch_allow_view);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        cons_relationship.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        // The click listener runs after the toggle, so isChecked already gives the new state.
        switch_allow_view.setOnClickListener(view -> {
            mAllowView = switch_allow_view.isChecked();
            mNeedSaveChange = true;
        });

        // Without a "from" extra the screen closes at once; an unknown value keeps the layout's
        // button text and, in onClick, confirm just finishes.
        mFrom = getIntent().getStringExtra("from");
        if (mFrom == null) {
            finish();
            return;
        }
        if (mFrom.equals("add")) {
            tv_confirm.setText(mContext.getResources().getString(R.string.confirm_add));
        } else if (mFrom.equals("change")) {
            // INVISIBLE keeps the button's layout space; in this mode saving is done on back
            // navigation instead of by a button.
            tv_confirm.setText(mContext.getResources().getString(R.string.change_setting));
            iv_setting.setVisibility(View.VISIBLE);
            tv_confirm.setVisibility(View.INVISIBLE);
        } else if (mFrom.equals("be")) {
            tv_confirm.setText(getResources().getString(R.string.add_friend));
        }
        // -1 marks a missing account id; the screen needs either the id or the accountNo extra to
        // continue.
        mAccountId = getIntent().getLongExtra("accountId", -1);
        mAccountNo = getIntent().getStringExtra("accountNo");
        if (mAccountNo == null && mAccountId == -1) {
            finish();
            return;
        }

        if (mAccountId != -1) {
            // A stored friend row overrides the default relationship and allow-view values and
            // pre-fills the remark; the "remark" extra handled below can overwrite that text
            // again.
            FriendBean friend = DBHelper.getFriendHelper().getFriendById(mAccountId);
            if (friend != null) {
                mFriendshipId = friend.getFriendId();
                mRelationship = friend.getRelation();
                mAllowView = friend.getAllowView();
                if (friend.getAlias() != null) {
                    et_remark.setText(TextUtil.deUnicode(friend.getAlias()));
                }
                tv_relationship_val.setText(EnumUtil.getRelationshipStr(mRelationship));
                switch_allow_view.setChecked(mAllowView);
            }
        }
        // Defaults to 0 when absent; the value is passed unchanged to the rival-friend lookup, the
        // change request and the accept request.
        mRivalAccountFriendId = getIntent().getLongExtra("rivalAccountFriendId", 0);
        if (mFrom.equals("change")) {
            // The server's view-data status replaces the local value: 0 gives false and any other
            // number, for example 2, gives true. Because the reply is asynchronous, it also
            // replaces a switch tap made before it arrives.
            new HttpFriendUtil().getGetRivalFriend(mRivalAccountFriendId, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T result) {
                    super.onSuccess(result);
                    HttpGetRivalFriend responseBody = (HttpGetRivalFriend) result;
                    if (responseBody == null || responseBody.getData() == null) {
                        return;
                    }
                    mAllowView = responseBody.getData().getViewDataStatus() != 0;
                    switch_allow_view.setChecked(mAllowView);
                    // The local friend row for mAccountId is updated only when one exists.
                    FriendBean friend = DBHelper.getFriendHelper().getFriendById(mAccountId);
                    if (friend != null) {
                        friend.setAllowView(mAllowView);
                        DBHelper.getFriendHelper().addFriend(friend);
                    }
                }
            });
        }
        tv_user_id.setText(String.format(mContext.getResources().getString(R.string.id_s), mAccountNo));
        mNick = getIntent().getStringExtra("nick");
        if (mNick == null) {
            mNick = "";
        }
        tv_nick.setText(TextUtil.deUnicode(mNick));

        // A non-empty remark is decoded first. If it equals the fixed all-ones string, the field
        // is left empty; otherwise it is shown. With no remark, the nickname is used.
        mRemark = getIntent().getStringExtra("remark");
        if (!TextUtils.isEmpty(mRemark)) {
            mRemark = TextUtil.deUnicode(mRemark);
            if (mRemark.equals("1111111111111111111111111111111111111111")) {
                et_remark.setText("");
            } else {
                et_remark.setText(TextUtil.deUnicode(mRemark));
            }
        } else {
            //如果没有备注则默认等于昵称
            mRemark = mNick;
            et_remark.setText(TextUtil.deUnicode(mRemark));
        }
        mHeadPic = getIntent().getStringExtra("headPic");
        refreshHeadPic();
        mSendType = getIntent().getIntExtra("sendType", EnumConfig.ADD_FRIEND_SEND_TYPE_SEARCH);
        // The watcher is attached after every setText above, so pre-filling the remark does not
        // count as an edit; only later typing sets mNeedSaveChange.
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mNeedSaveChange = true;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Tapping the avatar does nothing when no headPic extra was given; otherwise it opens the
        // image viewer with that single picture.
        head_pic.setOnSelectListener(() -> {
            if (mHeadPic == null) {
                return;
            }
            //跳到图片浏览界面
            Intent intent = new Intent(mContext, ImgListActivity.class);
            //将列表对象转成字符串传递给下个页面
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // The one URL is wrapped in a list and serialized, so a URL u becomes the JSON text
            // ["u"] under the "imgList" extra.
            String json = new Gson().toJson(new ArrayList<String>() {{
                add(mHeadPic);
            }}, type);
            intent.putExtra("imgList", json);
            startActivity(intent);
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

    }

    @Override
    public void onClick(View v) {
        // In "change" mode, back goes through onBackPressed so that pending edits are saved first;
        // other modes close directly.
        if (v.getId() == R.id.iv_back) {
            if (mFrom.equals("change")) {
                onBackPressed();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.iv_setting) {
            showDeleteDialog();
        } else if (v.getId() == R.id.cons_relationship) {
            showSelectRelationshipDialog();
        } else if (v.getId() == R.id.tv_confirm) {
            // Confirm saves in "change" mode and accepts the request in "be" mode; "add" or any
            // other mode just closes the screen.
            if (mFrom.equals("change")) {
                changeFriend();
            } else if (mFrom.equals("be")) {
                beAddFriend();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the save fails, the loading dialog is dismissed but the screen stays open with the
        // flag still set, so pressing back again repeats the request.
        if (mNeedSaveChange && mFrom.equals("change")) {
            changeFriend();
        } else {
            super.onBackPressed();
        }
    }

    private void changeFriend() {
        // An empty remark is sent as an empty string without encoding; otherwise the text is
        // encoded with enUnicodeDisable. finalAlias holds a fixed copy for the callback.
        String alias = "";
        if (!et_remark.getText().toString().isEmpty()) {
            alias = TextUtil.enUnicodeDisable(et_remark.getText().toString());
        }
        DialogUtil.showLoadingDialog(this);
        String finalAlias = alias;
        new HttpFriendUtil().postChangeFriend(mFriendshipId, mAccountId, alias, mRelationship, mAllowView, mRivalAccountFriendId, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T result) {
                super.onSuccess(result);

                DialogUtil.dismissAllDialog();

                // The local row is updated only after the server accepts the change, using the
                // same encoded alias. That alias is also returned to the caller with result code
                // 1.
                DBHelper.getFriendHelper().changeFriendById(mAccountId, finalAlias, mRelationship, mAllowView);
                MyToast.s(getResources().getString(R.string.change_friend_success));
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_FRIEND_SCALE_DATA, new ArrayList()));

                //返回修改后的备注
                Intent intent = new Intent();
                intent.putExtra("alias", finalAlias);
                setResult(1, intent);
                finish();
            }

            @Override
            public <T> void onFail(T result) {
                super.onFail(result);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    private void beAddFriend() {
        // Each of these ids falls back to -1 when the caller did not supply it.
        long contentId = getIntent().getLongExtra("contentId", -1);
        long msgId = getIntent().getLongExtra("msgId", -1);
        long addedAccountId = getIntent().getLongExtra("addedAccountId", -1);
        // The remark is encoded before the null and empty check, so a null or empty result is sent
        // as "".
        String alias = TextUtil.enUnicodeDisable(et_remark.getText().toString());
        if (alias == null || alias.isEmpty()) {
            alias = "";
        }
        // The current user's own avatar URL from the stored user detail is sent together with the
        // friend's avatar (mHeadPic).
        String addadHeadPic = DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl();
        String addedHeadPic = mHeadPic;
        DialogUtil.showLoadingDialog(this);
        new HttpFriendUtil().postAcceptFriend(contentId, msgId, addedAccountId, mRivalAccountFriendId, mAllowView, mRelationship, alias, addedHeadPic, addadHeadPic, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T result) {
                super.onSuccess(result);
                DialogUtil.dismissAllDialog();
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_FRIEND, new ArrayList()));
                sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_FRIEND_SCALE_DATA, new ArrayList()));
                MyToast.s(getResources().getString(R.string.add_friend_success));
                // The screen finishes before the follow request starts; that callback still runs
                // afterwards to record the follow and broadcast it.
                setResult(1);
                finish();

                // Only when the community feature is enabled, the new friend is followed with op
                // 1. Success adds the id to the stored follow list and broadcasts the user id and
                // op.
                if (AppConfig.ENABLE_COMMUNITY) {
                    //关注该用户
                    new HttpCommunityUtil().postAttention(addedAccountId, 1, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T attentionResult) {
                            super.onSuccess(attentionResult);
                            SP.addMyAttention(addedAccountId);
                            sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_COMMUNITY_ATTENTION, new ArrayList<Pair<String, Object>>() {{
                                add(new Pair<>("userId", addedAccountId));
                                add(new Pair<>("op", 1));
                            }}));
                        }
                    });
                }
            }

            @Override
            public <T> void onFail(T result) {
                super.onFail(result);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    private void showSelectRelationshipDialog() {
        // The dialog opens with the current relationship preselected; a choice updates the label
        // and marks the form as changed.
        DialogUtil.showSelectRelationshipDialog(this, mRelationship, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int relationship) {
                mRelationship = relationship;
                tv_relationship_val.setText(EnumUtil.getRelationshipStr(relationship));
                mNeedSaveChange = true;
            }
        });
    }

    private void refreshHeadPic() {
        //刷新头像
        if (mHeadPic != null && !mHeadPic.isEmpty()) {
            Glide.with(mContext)
                    .load(mHeadPic)
                    .signature(new ObjectKey(SP.getLastRefreshHeadPic()))//刷新缓存
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            head_pic.setHeadPic(drawable);
                            head_pic.refresh();
                        }
                    });
        } else {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.default_avatar);
            head_pic.setHeadPic(drawable);
            head_pic.refresh();
        }
    }

    private void showDeleteDialog() {
        // On confirm, open dialogs are dismissed and the friend is deleted by mAccountId. Success
        // refreshes the friend list and scale data, then returns RESULT_DELETE_SUCCESS to the
        // caller.
        DialogUtil.showDeleteFriendDialog2(this, new DialogUtil.DialogListener() {
            @Override
            public void onConfirm() {
                DialogUtil.dismissAllDialog();

                new HttpFriendUtil().postDeleteFriend(mAccountId, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T result) {
                        super.onSuccess(result);
                        MyToast.s(getResources().getString(R.string.delete_success));
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_FRIEND, new ArrayList()));
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_FRIEND_SCALE_DATA, new ArrayList()));
                        setResult(CodeConfig.RESULT_DELETE_SUCCESS);
                        finish();
                    }
                });
            }
        });
    }
}
