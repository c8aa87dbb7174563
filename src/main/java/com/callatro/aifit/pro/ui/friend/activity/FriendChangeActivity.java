/*
 * Shows another user's profile and lets the current user set a remark, a relationship and whether
 * that user may view their data. The "from" intent extra picks the mode: "add", "change" or "be".
 * In "change" mode the screen fetches the server's view permission, mirrors it into the local
 * friend table, and saves edits through changeFriend when the user leaves; the delete icon removes
 * the friendship. In "be" mode the confirm button accepts an incoming request and then follows the
 * user. Results go back to the caller through setResult codes and app broadcasts.
 */
package com.callatro.aifit.pro.ui.friend.activity;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.FriendBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.friend.HttpGetRivalFriend;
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

public class FriendChangeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_setting;
    private HeadPicView head_pic;
    private TextView tv_nick;
    private TextView tv_user_id;
    private EditText et_remark;
    private ConstraintLayout cons_relationship;
    private ConstraintLayout cons_allow_view;
    private TextView tv_relationship_val;
    private TextView tv_confirm;
    private Switch switch_allow_view;
    private String mNick;
    private String mRemark;
    /**
     * Avatar URL from the intent; null or empty shows the default avatar and makes the avatar tap
     * do nothing only when null.
     */
    String mHeadPic;
    private String mFrom;
    private String mAccountNo;
    private long mAccountId;
    private long mRivalAccountFriendId;
    private long mFriendshipId;
    /**
     * Stays -1 until a cached friend record or the relationship dialog supplies a value, and is
     * sent to the server as it stands.
     */
    private int mRelationship = -1;
    private int mSendType;
    /**
     * Starts true, then is overwritten in order by the cached record, the server response in
     * "change" mode and user taps on the switch.
     */
    private boolean mAllowView = true;
    /**
     * Raised by remark edits, relationship picks and switch taps; in "change" mode it makes
     * onBackPressed submit the edits instead of closing.
     */
    private boolean mNeedSaveChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_change);
        initView();
    }

    private void initView() {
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

        // Pushes the back icon down by the status bar height so it sits below the status bar.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);

        iv_back.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        cons_relationship.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        // A click listener, not a checked-change listener, so the setChecked calls made while
        // loading the cached and server values do not mark the screen as changed.
        switch_allow_view.setOnClickListener(v -> {
            mAllowView = switch_allow_view.isChecked();
            mNeedSaveChange = true;
        });

        // Without a mode the screen cannot choose its confirm action, so it closes at once; an
        // unknown mode keeps the layout's default button text.
        mFrom = getIntent().getStringExtra("from");
        if (mFrom != null) {
            if (mFrom.equals("add")) {
                tv_confirm.setText(mContext.getResources().getString(R.string.confirm_add));
            } else if (mFrom.equals("change")) {
                tv_confirm.setText(mContext.getResources().getString(R.string.change_setting));
                // In "change" mode the confirm button is hidden and the settings icon, which opens
                // the delete dialog, is shown; saving happens on back instead.
                iv_setting.setVisibility(View.VISIBLE);
                tv_confirm.setVisibility(View.INVISIBLE);
            } else if (mFrom.equals("be")) {
                tv_confirm.setText(getResources().getString(R.string.add_friend));
            }
        } else {
            finish();
            return;
        }

        mAccountId = getIntent().getLongExtra("accountId", -1L);
        mAccountNo = getIntent().getStringExtra("accountNo");
        // At least one identifier is needed: the account id for the local lookup and requests, or
        // the account number for display.
        if (mAccountNo == null && mAccountId == -1L) {
            finish();
            return;
        }
        if (mAccountId != -1L) {
            // Prefills relationship, permission and alias from the locally stored friend; the
            // alias set here is replaced below by the remark extra or the nickname.
            FriendBean friendBean = DBHelper.getFriendHelper().getFriendById(mAccountId);
            if (friendBean != null) {
                mFriendshipId = friendBean.getFriendId();
                mRelationship = friendBean.getRelation();
                mAllowView = friendBean.getAllowView();
                if (friendBean.getAlias() != null) {
                    et_remark.setText(TextUtil.deUnicode(friendBean.getAlias()));
                }
                tv_relationship_val.setText(EnumUtil.getRelationshipStr(mRelationship));
                switch_allow_view.setChecked(mAllowView);
            }
        }
        // Defaults to 0 when the caller passes no id; the value is sent to every friend request.
        mRivalAccountFriendId = getIntent().getLongExtra("rivalAccountFriendId", 0L);
        if (mFrom.equals("change")) {
            HttpFriendUtil httpFriendUtil = new HttpFriendUtil();
            // The response arrives later and sets the switch to whatever the server holds:
            // viewDataStatus 0 means not allowed, any other value means allowed; the cached friend
            // is then rewritten so the local table matches.
            httpFriendUtil.getGetRivalFriend(mRivalAccountFriendId, new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T t) {
                    super.onSuccess(t);
                    HttpGetRivalFriend httpGetRivalFriend = (HttpGetRivalFriend) t;
                    if (httpGetRivalFriend != null && httpGetRivalFriend.getData() != null) {
                        mAllowView = httpGetRivalFriend.getData().getViewDataStatus() != 0;
                        switch_allow_view.setChecked(mAllowView);
                        FriendBean friendBean = DBHelper.getFriendHelper().getFriendById(mAccountId);
                        if (friendBean != null) {
                            friendBean.setAllowView(mAllowView);
                            DBHelper.getFriendHelper().addFriend(friendBean);
                        }
                    }
                }
            });
        }
        tv_user_id.setText(String.format(mContext.getResources().getString(R.string.id_s), mAccountNo));
        mNick = getIntent().getStringExtra("nick");
        // A missing nickname becomes empty so it can serve as the remark fallback below.
        if (mNick == null) {
            mNick = "";
        }
        tv_nick.setText(TextUtil.deUnicode(mNick));

        mRemark = getIntent().getStringExtra("remark");
        // A non-empty remark is decoded, except one equal to the fixed sentinel string, which
        // shows an empty field; a missing or empty remark falls back to the nickname, e.g. nick
        // "Amy" with no remark shows "Amy".
        if (!TextUtils.isEmpty(mRemark)) {
            mRemark = TextUtil.deUnicode(mRemark);
            if (mRemark.equals("1111111111111111111111111111111111111111")) {
                et_remark.setText("");
            } else {
                et_remark.setText(TextUtil.deUnicode(mRemark));
            }
        } else {
            mRemark = mNick;
            et_remark.setText(TextUtil.deUnicode(mRemark));
        }

        mHeadPic = getIntent().getStringExtra("headPic");
        refreshHeadPic();

        // Stored for the add flow; absent extras default to the search send type.
        mSendType = getIntent().getIntExtra("sendType", EnumConfig.ADD_FRIEND_SEND_TYPE_SEARCH);

        // Added after all setText calls above, so only user typing marks the screen as changed.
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

        // Opens the full-screen image list with the avatar as its only entry; with no URL there is
        // nothing to show.
        head_pic.setOnSelectListener(() -> {
            if (mHeadPic == null) {
                return;
            }
            Intent intent = new Intent(mContext, ImgListActivity.class);
            // The type token gives Gson the List<String> type, so the anonymous ArrayList subclass
            // is written as a plain JSON string array.
            Type type = new TypeToken<List<String>>() {
            }.getType();
            intent.putExtra("imgList", new Gson().toJson(new ArrayList<String>() {{
                this.add(mHeadPic);
            }}, type));
            startActivity(intent);
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Routing the back icon through onBackPressed lets pending edits in "change" mode
                // be submitted; other modes just close.
                if (mFrom.equals("change")) {
                    onBackPressed();
                } else {
                    finish();
                }
                break;
            case R.id.iv_setting:
                showDeleteDialog();
                break;
            case R.id.cons_relationship:
                showSelectRelationshipDialog();
                break;
            case R.id.tv_confirm:
                // "change" submits edits and "be" accepts the request; any other mode, "add"
                // included, closes the screen without a request.
                if (mFrom.equals("change")) {
                    changeFriend();
                } else if (mFrom.equals("be")) {
                    beAddFriend();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Unchanged "change" screens and all other modes close normally.
        if (mNeedSaveChange && mFrom.equals("change")) {
            changeFriend();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends the remark, relationship and view permission to the server under a loading dialog; on
     * success the same values are written to the local friend row, friend views are told to
     * reload, and the encoded alias is returned with result code 1. On failure only the dialog is
     * dismissed and the screen stays open.
     */
    private void changeFriend() {
        String realAlias;
        // An empty field is sent as ""; otherwise the text is encoded with enUnicodeDisable before
        // it is sent and stored.
        if (!et_remark.getText().toString().isEmpty()) {
            realAlias = TextUtil.enUnicodeDisable(et_remark.getText().toString());
        } else {
            realAlias = "";
        }
        DialogUtil.showLoadingDialog(FriendChangeActivity.this);
        HttpFriendUtil httpFriendUtil = new HttpFriendUtil();
        // Effectively final copy, needed because the anonymous listener below captures it.
        String alias = realAlias;
        httpFriendUtil.postChangeFriend(mFriendshipId, mAccountId, realAlias, mRelationship, mAllowView, mRivalAccountFriendId,
                new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        DialogUtil.dismissAllDialog();
                        DBHelper.getFriendHelper().changeFriendById(mAccountId, alias, mRelationship, mAllowView);
                        MyToast.s(getResources().getString(R.string.change_friend_success));
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_FRIEND_SCALE_DATA, new ArrayList()));
                        Intent intent = new Intent();
                        intent.putExtra("alias", alias);
                        // Callers read "alias" from this intent to update their own display
                        // without reloading.
                        setResult(1, intent);
                        finish();
                    }

                    @Override
                    public <T> void onFail(T t) {
                        super.onFail(t);
                        DialogUtil.dismissAllDialog();
                    }
                });
    }

    /**
     * Accepts an incoming friend request using ids passed in by the opener, each defaulting to -1
     * when absent.
     */
    private void beAddFriend() {
        long contentId = getIntent().getLongExtra("contentId", -1L);
        long msgId = getIntent().getLongExtra("msgId", -1L);
        long addedAccountId = getIntent().getLongExtra("addedAccountId", -1L);
        String realAlias = TextUtil.enUnicodeDisable(et_remark.getText().toString());
        // Guards against enUnicodeDisable returning null, so the request always gets a string.
        if (realAlias == null || realAlias.isEmpty()) {
            realAlias = "";
        }
        // The current user's own avatar URL from the stored user detail; it is sent together with
        // the other user's avatar from mHeadPic.
        String addadHeadPic = DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl();
        String addedHeadPic = mHeadPic;

        DialogUtil.showLoadingDialog(FriendChangeActivity.this);
        HttpFriendUtil httpFriendUtil = new HttpFriendUtil();
        httpFriendUtil.postAcceptFriend(contentId, msgId, addedAccountId, mRivalAccountFriendId, mAllowView,
                mRelationship, realAlias, addedHeadPic, addadHeadPic,
                new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        DialogUtil.dismissAllDialog();
                        // Both the friend list and the friend data views are asked to reload,
                        // since a new friend was added.
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_FRIEND, new ArrayList<>()));
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_FRIEND_SCALE_DATA, new ArrayList<>()));
                        MyToast.s(getResources().getString(R.string.add_friend_success));
                        setResult(1);
                        // The screen closes before the follow request; the callback below still
                        // runs and only touches shared preferences and broadcasts.
                        finish();
                        HttpCommunityUtil httpCommunityUtil = new HttpCommunityUtil();
                        // Follows the new friend with op 1; on success the id is recorded in the
                        // local attention list and listeners get a userId and op pair so that
                        // person's dynamics refresh.
                        httpCommunityUtil.postAttention(addedAccountId, 1, new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T t) {
                                super.onSuccess(t);
                                SP.addMyAttention(addedAccountId);
                                sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_COMMUNITY_DYNAMIC_IN_PERSON, new ArrayList<Pair<String, Object>>() {{
                                    this.add(new Pair<>("userId", addedAccountId));
                                    this.add(new Pair<>("op", 1));
                                }}));
                            }
                        });
                    }

                    @Override
                    public <T> void onFail(T t) {
                        super.onFail(t);
                        DialogUtil.dismissAllDialog();
                    }
                });
    }

    private void showSelectRelationshipDialog() {
        // The dialog opens with the current relationship preselected; a pick updates the label and
        // marks the screen as changed without saving.
        DialogUtil.showSelectRelationshipDialog(this, mRelationship, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int number) {
                mRelationship = number;
                tv_relationship_val.setText(EnumUtil.getRelationshipStr(number));
                mNeedSaveChange = true;
            }
        });
    }

    private void refreshHeadPic() {
        // No URL means the bundled default avatar, set synchronously.
        if (mHeadPic == null || mHeadPic.isEmpty()) {
            head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
            head_pic.refresh();
            return;
        }
        // The signature ties Glide's cache key to the stored last refresh value, so a new value
        // forces a reload instead of a cached image.
        Glide.with(mContext).load(mHeadPic).signature(new ObjectKey(SP.getLastRefreshHeadPic())).into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                head_pic.setHeadPic(resource);
                head_pic.refresh();
            }
        });
    }

    private void showDeleteDialog() {
        // The confirm dialog is dismissed before the request; on success friend views reload and
        // the caller receives RESULT_DELETE_SUCCESS.
        DialogUtil.showDeleteFriendDialog2(this, new DialogUtil.DialogListener() {
            @Override
            public void onConfirm() {
                DialogUtil.dismissAllDialog();
                HttpFriendUtil httpFriendUtil = new HttpFriendUtil();
                httpFriendUtil.postDeleteFriend(mAccountId, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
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
