/*
 * Lets the user type an ID and, depending on the "from" intent extra, looks up a friend, a coach,
 * a nutritionist or a company over HTTP, then opens the matching profile, add or join screen.
 * onCreate binds the views and sets the title and hint for the mode. The search button, or the
 * keyboard's search key, sends the raw text through onClick to one of four search methods. Each
 * method shows a loading dialog before its request and dismisses it in the callbacks. A company
 * search opens a child screen for a result, and onActivityResult closes this screen when that
 * child reports a join.
 */
package com.callatro.aifit.pro.ui.activity.friend;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.FriendBean;
import com.callatro.aifit.pro.greendao.bean.FriendScaleDataBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.company.HttpSearchCompanyBean;
import com.callatro.aifit.pro.http.bean.friend.HttpGetFriendListBean;
import com.callatro.aifit.pro.http.bean.friend.HttpSearchUserBean;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetListBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.HttpNutritionistGetListBean;
import com.callatro.aifit.pro.http.util.HttpCompanyUtil;
import com.callatro.aifit.pro.http.util.HttpFriendUtil;
import com.callatro.aifit.pro.http.util.manage_coach.HttpCoachUtil;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistUtil;
import com.callatro.aifit.pro.ui.activity.cert.CertGroupActivity;
import com.callatro.aifit.pro.ui.activity.study_coach.StudyCoachInfoActivity;
import com.callatro.aifit.pro.ui.activity.study_nutritionist.StudyNutritionistInfoActivity;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachBean;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.google.gson.Gson;

import java.util.List;

/**
 * One screen serves all four search modes; the mode is read once in onCreate and never changes, so
 * each search method always runs in the same mode for the life of this activity.
 */
public class FriendSearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private EditText et_search;
    private ImageView iv_delete, iv_search;
    /**
     * tv_user_not_exists is a single label reused for several messages: user not found, user is
     * not a coach, user is not a nutritionist, and company not found. input() hides it on every
     * text change.
     */
    private TextView tv_user_not_exists, tv_title;

    // 好友，教练，营养师
    private String mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friend_search);

        iv_back = findViewById(R.id.iv_back);
        et_search = findViewById(R.id.et_search);
        iv_delete = findViewById(R.id.iv_delete);
        iv_search = findViewById(R.id.iv_search);
        tv_user_not_exists = findViewById(R.id.tv_user_not_exists);
        tv_title = findViewById(R.id.tv_title);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        iv_search.setOnClickListener(this);

        // Only onTextChanged does work. Each keystroke, paste or clear calls input(), which
        // updates the clear button and hides any old result message as soon as the text differs
        // from what was searched.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                input();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        et_search.addTextChangedListener(textWatcher);
        // The keyboard's search key goes through iv_search.callOnClick(), so it runs exactly the
        // same onClick path as tapping the search icon. Returning true consumes that action; any
        // other action returns false and keeps its default handling.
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

        // A null extra means friend search, and the layout's own title and hint stay. "coach",
        // "nutritionist" and "company" swap the title and hint. Any other value keeps the defaults
        // and also makes the search button do nothing in onClick.
        mFrom = getIntent().getStringExtra("from");
        if (mFrom != null) {
            if (mFrom.equals("coach")) {
                tv_title.setText(getResources().getString(R.string.add_coach));
                et_search.setHint(getResources().getString(R.string.pls_input_coach_id));
            } else if (mFrom.equals("nutritionist")) {
                tv_title.setText(getResources().getString(R.string.add_nutritionist));
                et_search.setHint(getResources().getString(R.string.pls_input_nutritionist_id));
            } else if (mFrom.equals("company")) {
                tv_title.setText(getResources().getString(R.string.join_company));
                et_search.setHint(getResources().getString(R.string.pls_input_company_num));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_delete:
                // Clearing the text fires the TextWatcher, so input() then hides both this clear
                // icon and the result label.
                et_search.setText("");
                break;

            case R.id.iv_search:
                // The text is passed untrimmed, so " 123" will not match an account "123". Each
                // search method returns at once on empty input, with no dialog and no request.
                String inputStr = et_search.getText().toString();
                if (mFrom == null) {
                    searchFriend(inputStr);
                } else {
                    if (mFrom.equals("coach")) {
                        searchCoach(inputStr);
                    } else if (mFrom.equals("nutritionist")) {
                        searchNutritionist(inputStr);
                    } else if (mFrom.equals("company")) {
                        searchCompany(inputStr);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 加入公司
        if (requestCode == CodeConfig.REQUEST_JOIN_COMPANY && resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /**
     * The clear icon is shown only while there is text: "a" shows it, "" hides it. The result
     * label is always hidden here.
     */
    private void input() {
        String inputStr = et_search.getText().toString();
        if (inputStr.length() > 0) {
            iv_delete.setVisibility(View.VISIBLE);
        } else {
            iv_delete.setVisibility(View.GONE);
        }
        tv_user_not_exists.setVisibility(View.GONE);
    }

    // 搜索用户
    private void searchFriend(String id) {
        // A null or empty ID returns before the loading dialog, so no dialog is left open with no
        // request behind it.
        if (id == null || id.isEmpty()) {
            return;
        }
        // The dialog stays up until one of the listener callbacks calls
        // DialogUtil.dismissAllDialog().
        DialogUtil.showLoadingDialog(this, mContext.getResources().getString(R.string.loading), false, null);

        new HttpFriendUtil().postSearchUser(id, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);

                DialogUtil.dismissAllDialog();

                // b stays true until some returned user matches the typed ID exactly. A response
                // that holds only partial matches is treated as not found.
                boolean b = true;
                HttpSearchUserBean httpSearchUserBean = (HttpSearchUserBean) t;
                // An entry matches if its account number, turned into a decimal string, equals the
                // ID, or if its userAccount equals it. For example, "10086" matches accountNo
                // 10086 or userAccount "10086". id.equals(userAccount) yields false rather than
                // throwing when userAccount is null.
                for (HttpSearchUserBean.DataBean friendBean : httpSearchUserBean.getData()) {
                    String accountNo = "" + friendBean.getAccountNo();
                    String userAccount = friendBean.getUserAccount();
                    if (accountNo.equals(id) || id.equals(userAccount)) {
                        b = false;
                        // Whether the user is already stored as a friend is decided from the local
                        // database only. The server is asked only when a local record exists.
                        FriendBean fb = DBHelper.getFriendHelper().getFriendByNo(friendBean.getAccountNo());
                        //该用户是否是好友
                        if (fb != null) {
                            long accountId = fb.getAddedAccountId();
                            // A non-empty list from this request means both sides have each other,
                            // per the comment below. An empty list means only the local side has
                            // the friend.
                            new HttpFriendUtil().postGetFriendListById(accountId, new HttpOnResponseListener() {
                                @Override
                                public <T> void onSuccess(T t) {
                                    super.onSuccess(t);
                                    HttpGetFriendListBean httpGetFriendListBean = (HttpGetFriendListBean) t;
                                    List<HttpGetFriendListBean.DataBean.ListBean> list = httpGetFriendListBean.getData().getList();
                                    if (list.size() > 0)//双方互有对方
                                    {
                                        //跳转（备注,设置权限等）查看好友个人资料页面
                                        Intent intent = new Intent(mContext, FriendChangeActivity.class);
                                        intent.putExtra("from", "change");
                                        // The profile screen gets the stored added-account id plus
                                        // the nickname, account number and avatar from the search
                                        // result. The remark is added only when local scale data
                                        // exists for that friend.
                                        intent.putExtra("accountId", fb.getAddedAccountId());
                                        intent.putExtra("accountNo", "" + friendBean.getAccountNo());
                                        intent.putExtra("nick", friendBean.getNickName());
                                        FriendScaleDataBean friendScaleDataBean = DBHelper.getFriendScaleDataHelper().getFriendScaleDataBeanById(fb.getAddedAccountId());
                                        if (friendScaleDataBean != null) {
                                            intent.putExtra("remark", friendScaleDataBean.getAlias());
                                        }
                                        intent.putExtra("headPic", friendBean.getAvatarUrl());
                                        // The rival id is looked up before finish(), while the
                                        // local friend record is still present.
                                        intent.putExtra("rivalAccountFriendId", DBHelper.getFriendHelper().getRivalIdByAccountId(fb.getAddedAccountId().longValue()));
                                        startActivity(intent);
                                        finish();
                                    } else//只有自己有对方 （再发一次添加好友申请）
                                    {
                                        //再次跳转添加好友页面
                                        Intent intent = new Intent(mContext, FriendAddActivity.class);
                                        // The stale one-sided local record is deleted before the
                                        // add page opens, so the friend is no longer treated as
                                        // existing while the request is sent again. accountNo is
                                        // parsed back to a long from the string built above.
                                        DBHelper.getFriendHelper().deleteFriendByNo(Long.parseLong(accountNo));
                                        intent.putExtra("sendType", EnumConfig.ADD_FRIEND_SEND_TYPE_SEARCH);
                                        intent.putExtra("accountNo", accountNo);
                                        intent.putExtra("headPic", friendBean.getAvatarUrl());
                                        intent.putExtra("nick", friendBean.getNickName());
                                        startActivity(intent);
                                        finish();
                                    }
                                }

                                @Override
                                public <T> void onFail(T t) {
                                    super.onFail(t);
                                    // If the friend-list request fails, the screen just closes,
                                    // with no message and no navigation.
                                    finish();
                                }
                            });
                            //不是好友跳转添加好友页面
                        } else {
                            Intent intent = new Intent(mContext, FriendAddActivity.class);
                            intent.putExtra("sendType", EnumConfig.ADD_FRIEND_SEND_TYPE_SEARCH);
                            intent.putExtra("accountNo", accountNo);
                            intent.putExtra("headPic", friendBean.getAvatarUrl());
                            intent.putExtra("nick", friendBean.getNickName());
                            startActivity(intent);
                            finish();
                        }
                    }
                }

                // No exact match: the label is shown with its layout text, since friend mode never
                // changes it. The success bean is then passed to this listener's own onFail, which
                // dismisses the dialog.
                if (b) {
                    tv_user_not_exists.setVisibility(View.VISIBLE);
                    onFail(t);
                }
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);

                DialogUtil.dismissAllDialog();
            }
        });
    }

    // 搜索教练
    private void searchCoach(String id) {
        // Same guard as searchFriend: empty input makes no request.
        if (id == null || id.isEmpty()) {
            return;
        }
        DialogUtil.showLoadingDialog(this, mContext.getResources().getString(R.string.loading), false, null);

        new HttpCoachUtil().postGetCoachList(id, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);

                DialogUtil.dismissAllDialog();

                boolean b = true;
                HttpCoachGetListBean httpBean = (HttpCoachGetListBean) t;
                // The whole coach list is checked for an exact ID match. Here equals is called on
                // getUserAccount(), unlike the friend search, which calls it on the ID.
                List<HttpCoachGetListBean.DataBean.ListBean> list = httpBean.getData().getList();
                for (HttpCoachGetListBean.DataBean.ListBean bean : list) {
                    if (bean.getUserAccount().equals(id) || ("" + bean.getAccountNo()).equals(id)) {
                        b = false;
                        // The matched entry is copied into a CoachBean, which is sent to
                        // StudyCoachInfoActivity as a JSON string under "coach" with from "be".
                        CoachBean coachBean = new CoachBean();
                        coachBean.setId(bean.getId());
                        coachBean.setNick(bean.getNickName());
                        coachBean.setHelp(bean.getHelpUserNum());
                        // The fat-loss value is divided by 1000 before rounding by
                        // NumUtil.getPreFloat; for example, 2500 becomes 2.5.
                        coachBean.setLose(NumUtil.getPreFloat(bean.getFatLossWeight() / 1000f));
                        coachBean.setImgUrl(bean.getCoachAvatarUrl());
                        coachBean.setCoachId(bean.getAuthenticationCoachId());

                        // The address starts with the literal "中国", and each non-null province,
                        // city and county is appended with no separator. For example, province
                        // "广东省", city null and county "南山区" give "中国广东省南山区".
                        String address = "中国";
                        if (bean.getProvinceName() != null) {
                            address = address + bean.getProvinceName();
                        }
                        if (bean.getCityName() != null) {
                            address = address + bean.getCityName();
                        }
                        if (bean.getCountyName() != null) {
                            address = address + bean.getCountyName();
                        }
                        coachBean.setAddress(address);

                        int scoreTotal = bean.getScoreTotal();
                        int socreUserNum = bean.getSocreUserNum();
                        // The average score is the total divided by the number of raters, as a
                        // float. For example, 47 over 10 gives 4.7 before rounding. Zero raters
                        // gives 0 instead of the NaN or Infinity a float division by zero would
                        // produce.
                        float score = (socreUserNum == 0) ? 0 : NumUtil.getPreFloat(scoreTotal * 1.f / socreUserNum);
                        coachBean.setScore(score);

                        Intent intent = new Intent(mContext, StudyCoachInfoActivity.class);
                        intent.putExtra("from", "be");
                        intent.putExtra("coach", new Gson().toJson(coachBean));
                        startActivity(intent);
                        finish();
                    }
                }

                if (b) {
                    // No coach matched, so the non-null success bean goes to onFail. That starts
                    // the user-search fallback below to decide which message to show.
                    onFail(t);
                }
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);

                // A null t only dismisses the dialog. A non-null t keeps the dialog open and
                // searches all users, so the message can tell "exists but not a coach" apart from
                // "no such user".
                if (t == null) {
                    DialogUtil.dismissAllDialog();

                } else {
                    new HttpFriendUtil().postSearchUser(id, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T t) {
                            super.onSuccess(t);

                            DialogUtil.dismissAllDialog();

                            boolean b = true;
                            HttpSearchUserBean httpSearchUserBean = (HttpSearchUserBean) t;
                            for (HttpSearchUserBean.DataBean friendBean : httpSearchUserBean.getData()) {
                                String accountNo = "" + friendBean.getAccountNo();
                                String userAccount = friendBean.getUserAccount();
                                if (accountNo.equals(id) || id.equals(userAccount)) {
                                    b = false;
                                    // The ID belongs to a real user who is not in the coach list,
                                    // so the label reads user_not_coach.
                                    tv_user_not_exists.setText(getResources().getString(R.string.user_not_coach));
                                    tv_user_not_exists.setVisibility(View.VISIBLE);
                                }
                            }

                            if (b) {
                                // The ID matches no user at all. The label text is reset to
                                // user_not_exists, because an earlier search may have left the
                                // coach message in it.
                                tv_user_not_exists.setText(getResources().getString(R.string.user_not_exists));
                                tv_user_not_exists.setVisibility(View.VISIBLE);
                                // The success bean is passed to the inner onFail only so that the
                                // dialog is dismissed.
                                onFail(t);
                            }
                        }

                        @Override
                        public <T> void onFail(T t) {
                            super.onFail(t);

                            // A failed fallback request dismisses the dialog and shows no message.
                            DialogUtil.dismissAllDialog();
                        }
                    });
                }
            }
        });
    }

    // 搜索营养师
    private void searchNutritionist(String id) {
        if (id == null || id.isEmpty()) {
            return;
        }
        DialogUtil.showLoadingDialog(this, mContext.getResources().getString(R.string.loading), false, null);

        // Mirrors searchCoach step by step: exact-match check, bean building, score averaging, and
        // a user-search fallback on no match.
        new HttpNutritionistUtil().postGetNutritionistList(id, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);

                DialogUtil.dismissAllDialog();

                boolean b = true;
                HttpNutritionistGetListBean httpBean = (HttpNutritionistGetListBean) t;
                List<HttpNutritionistGetListBean.DataBean.ListBean> list = httpBean.getData().getList();
                for (HttpNutritionistGetListBean.DataBean.ListBean bean : list) {
                    if (bean.getUserAccount().equals(id) || ("" + bean.getAccountNo()).equals(id)) {
                        b = false;

                        NutritionistBean nutritionistBean = new NutritionistBean();
                        nutritionistBean.setId(bean.getId());
                        nutritionistBean.setNick(bean.getNickName());
                        nutritionistBean.setHelp(bean.getHelpUserNum());
                        nutritionistBean.setLose(NumUtil.getPreFloat(bean.getFatLossWeight() / 1000f));
                        // The nutritionist fields differ from the coach ones: the avatar comes
                        // from getRDAvatarUrl and the id from getAuthenticationRDId.
                        nutritionistBean.setImgUrl(bean.getRDAvatarUrl());
                        nutritionistBean.setNutritionistId(bean.getAuthenticationRDId());

                        String address = "中国";
                        if (bean.getProvinceName() != null) {
                            address = address + bean.getProvinceName();
                        }
                        if (bean.getCityName() != null) {
                            address = address + bean.getCityName();
                        }
                        if (bean.getCountyName() != null) {
                            address = address + bean.getCountyName();
                        }
                        nutritionistBean.setAddress(address);

                        int scoreTotal = bean.getScoreTotal();
                        int socreUserNum = bean.getSocreUserNum();
                        // Same rule as the coach score: zero raters gives 0; otherwise total over
                        // raters, for example 9/2 gives 4.5.
                        float score = (socreUserNum == 0) ? 0 : NumUtil.getPreFloat(scoreTotal * 1.f / socreUserNum);
                        nutritionistBean.setScore(score);

                        Intent intent = new Intent(mContext, StudyNutritionistInfoActivity.class);
                        intent.putExtra("from", "be");
                        // The JSON goes under the "nutritionist" key, and
                        // StudyNutritionistInfoActivity is opened with from "be".
                        intent.putExtra("nutritionist", new Gson().toJson(nutritionistBean));
                        startActivity(intent);
                        finish();
                    }
                }

                if (b) {
                    onFail(t);
                }
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);

                // Same fallback as the coach search: null t only closes the dialog, and non-null t
                // searches users to choose between user_not_nutritionist and user_not_exists.
                if (t == null) {
                    DialogUtil.dismissAllDialog();

                } else {
                    new HttpFriendUtil().postSearchUser(id, new HttpOnResponseListener() {
                        @Override
                        public <T> void onSuccess(T t) {
                            super.onSuccess(t);

                            DialogUtil.dismissAllDialog();

                            boolean b = true;
                            HttpSearchUserBean httpSearchUserBean = (HttpSearchUserBean) t;
                            for (HttpSearchUserBean.DataBean friendBean : httpSearchUserBean.getData()) {
                                String accountNo = "" + friendBean.getAccountNo();
                                String userAccount = friendBean.getUserAccount();
                                if (accountNo.equals(id) || id.equals(userAccount)) {
                                    b = false;
                                    // The user exists but is not in the nutritionist list.
                                    tv_user_not_exists.setText(getResources().getString(R.string.user_not_nutritionist));
                                    tv_user_not_exists.setVisibility(View.VISIBLE);
                                }
                            }

                            if (b) {
                                // The label text is reset so it shows "not exists" rather than a
                                // message left from an earlier search.
                                tv_user_not_exists.setText(getResources().getString(R.string.user_not_exists));
                                tv_user_not_exists.setVisibility(View.VISIBLE);
                                onFail(t);
                            }
                        }

                        @Override
                        public <T> void onFail(T t) {
                            super.onFail(t);

                            DialogUtil.dismissAllDialog();
                        }
                    });
                }
            }
        });
    }

    // 加入公司
    private void searchCompany(String id) {
        // An empty company number returns before any dialog or request.
        if (id == null || id.isEmpty()) {
            return;
        }
        DialogUtil.showLoadingDialog(this, mContext.getResources().getString(R.string.loading), false, null);

        new HttpCompanyUtil().postSearchCompany(id, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);

                DialogUtil.dismissAllDialog();

                HttpSearchCompanyBean bean = (HttpSearchCompanyBean) t;
                Intent intent = new Intent(mContext, CertGroupActivity.class);
                // The whole response bean is serialized to JSON for CertGroupActivity. It is
                // started for a result with REQUEST_JOIN_COMPANY so that onActivityResult can
                // close this screen once the join succeeds.
                intent.putExtra("company", new Gson().toJson(bean));
                // Unlike the other searches, this screen stays open behind the company screen and
                // does not call finish() here.
                startActivityForResult(intent, CodeConfig.REQUEST_JOIN_COMPANY);
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);

                DialogUtil.dismissAllDialog();
                // t is cast to HttpBaseBean, and a null bean is skipped. Only a status equal to
                // HttpConfig.COMPANY_NOT_EXISTS shows a message; any other failure just closes the
                // dialog with no label.
                HttpBaseBean bean = (HttpBaseBean) t;
                if (bean != null && bean.getStatus().equals(HttpConfig.COMPANY_NOT_EXISTS)) {
                    tv_user_not_exists.setText(getResources().getString(R.string.company_not_exists));
                    tv_user_not_exists.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
