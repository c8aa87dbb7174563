/*
 * Shows the signed-in user's account number and phone, a single WeChat binding row, and entry
 * points for phone change, password, logout, account deletion and the two legal pages. onCreate
 * wires the views and both lists, then calls refresh, which fills the header from the local user
 * records and asks the server for the third-party bind list. That response rebuilds the WeChat row
 * and may award a score. Tapping the row either unbinds after a confirm dialog or runs a WeChat
 * login whose openId is posted as a new binding; on success both paths call refresh again.
 */
package com.callatro.aifit.pro.ui.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.UserBean;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.auth.HttpGetThirdBindListBean;
import com.callatro.aifit.pro.http.bean.general.HttpGetArticleBean;
import com.callatro.aifit.pro.http.bean.total_score.HttpTotalScoreBean;
import com.callatro.aifit.pro.http.util.HttpAuthUtil;
import com.callatro.aifit.pro.http.util.HttpGeneralUtil;
import com.callatro.aifit.pro.http.util.HttpTotalScoreUtil;
import com.callatro.aifit.pro.ui.activity.device.DeviceActivity;
import com.callatro.aifit.pro.ui.activity.main.WebActivity;
import com.callatro.aifit.pro.ui.activity.me.account_safe.MeAccountSafeDeleteWhyActivity;
import com.callatro.aifit.pro.ui.activity.me.account_safe.MeAccountSafePwdActivity;
import com.callatro.aifit.pro.ui.activity.me.account_safe.MeAccountSafeVerifyOldPhoneByCodeActivity;
import com.callatro.aifit.pro.ui.adapter.main.TabViewAdapter;
import com.callatro.aifit.pro.ui.adapter.me.MeAccountSafeThreePartyAdapter;
import com.callatro.aifit.pro.ui.bean.main.TabViewBean;
import com.callatro.aifit.pro.ui.bean.me.MeAccountSafeThreePartyBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.listener.PlatformActionListener;
import com.normevik.modulethird.utils.ThirdBean;

import java.util.ArrayList;
import java.util.List;

public class MeAccountSafeActivity extends BaseActivity implements View.OnClickListener, TabViewAdapter.OnTabClick {

    private ConstraintLayout cons_phone;
    private TextView tv_three_party_bind;
    private RecyclerView rv_three_party;
    private ConstraintLayout cons_pwd_set;
    private TextView tv_exit_account;
    private TextView tv_dont_want;
    private TextView tv_delete_account;
    private TextView tv_change_phone;
    private ImageView iv_back;
    private TextView tv_user_id_val;
    private TextView tv_phone_val;
    private RecyclerView rv_safe;
    private List<TabViewBean> mSafeList;
    private TabViewAdapter mSafeAdapter;
    /**
     * Holds at most one entry, the WeChat row, and is the same list instance the adapter reads.
     * refresh clears it and re-adds the row on each successful bind-list response.
     */
    private List<MeAccountSafeThreePartyBean> mThreeList;
    private MeAccountSafeThreePartyAdapter mThreeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_safe);
        iv_back = findViewById(R.id.iv_back);
        tv_user_id_val = findViewById(R.id.tv_user_id_val);
        cons_phone = findViewById(R.id.cons_phone);
        tv_phone_val = findViewById(R.id.tv_phone_val);
        tv_change_phone = findViewById(R.id.tv_change_phone);
        cons_pwd_set = findViewById(R.id.cons_pwd_set);
        tv_three_party_bind = findViewById(R.id.tv_three_party_bind);
        rv_three_party = findViewById(R.id.rv_three_party);
        tv_exit_account = findViewById(R.id.tv_exit_account);
        tv_dont_want = findViewById(R.id.tv_dont_want);
        tv_delete_account = findViewById(R.id.tv_delete_account);
        rv_safe = findViewById(R.id.rv_safe);
        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        tv_change_phone.setOnClickListener(this);
        cons_pwd_set.setOnClickListener(this);
        tv_exit_account.setOnClickListener(this);
        tv_delete_account.setOnClickListener(this);
        // The dont_want_use_app string is used as a format pattern, and its placeholder is filled
        // with app_name.
        tv_dont_want.setText(String.format(mContext.getResources().getString(R.string.dont_want_use_app), mContext.getResources().getString(R.string.app_name)));
        mThreeList = new ArrayList<>();
        mThreeAdapter = new MeAccountSafeThreePartyAdapter(mContext, mThreeList);
        // pos indexes mThreeList. A bound row asks for confirmation and then unbinds by the server
        // id stored on the row in refresh. An unbound row goes to threeParty, which checks the
        // server again before starting a login.
        mThreeAdapter.setOnSelectListener(pos -> {
            if (mThreeList.get(pos).isBind()) {
                DialogUtil.showTipsDialog(mActivity, getResources().getString(R.string.warm_tips), getResources().getString(R.string.unbind_wechat_tips), new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {
                        threeUnbind(mThreeList.get(pos).getId());
                    }
                });
            } else {
                threeParty();
            }
        });
        rv_three_party.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_three_party.setAdapter(mThreeAdapter);

        // Anonymous ArrayList subclass with an instance initializer that adds the two fixed rows,
        // user agreement and privacy policy.
        mSafeList = new ArrayList<TabViewBean>() {
            {
                add(new TabViewBean(0, null, getResources().getString(R.string.user_agreement), null, true));
                add(new TabViewBean(1, null, getResources().getString(R.string.privacy_policy), null, true));
            }
        };
        mSafeAdapter = new TabViewAdapter(mContext, mSafeList);
        rv_safe.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_safe.setAdapter(mSafeAdapter);
        // Row taps arrive in onTabClick.
        mSafeAdapter.setOnTabClick(this);
        // Fills the header and starts the bind-list request. The bind title and list are set
        // visible only in that request's success callback.
        refresh();
    }

    @Override
    public void onClick(View v) {
        // Only the five views given this listener in onCreate reach this dispatch.
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_change_phone) {
            startActivity(new Intent(mContext, MeAccountSafeVerifyOldPhoneByCodeActivity.class));
        } else if (i == R.id.cons_pwd_set) {
            startActivity(new Intent(mContext, MeAccountSafePwdActivity.class));
        } else if (i == R.id.tv_exit_account) {
            showLogoutDialog();
        } else if (i == R.id.tv_delete_account) {
            showUnbindDialog();
        }
    }

    @Override
    public void onTabClick(int pos, int type) {
        // Type 0 opens the user agreement and type 1 the privacy policy; any other type is
        // ignored.
        switch (type) {
            case 0:
                userAgreement();
                break;
            case 1:
                privacyPolicy();
                break;
            default:
                break;
        }
    }

    /**
     * The header is written only when both the user record and the user detail record exist
     * locally, although only the user record's values are shown; otherwise the old text stays.
     * onFail of the bind-list request is empty, so on failure the WeChat row and its visibility
     * stay as they were.
     */
    private void refresh() {
        UserBean userBean = DBHelper.getUserHelper().getCurUser();
        UserDetailBean userDetailBean = DBHelper.getUserDetailHelper().getUserDetailBean();
        if (userBean != null && userDetailBean != null) {
            // The string concatenation turns the account number into a String, so setText receives
            // text and never a number.
            tv_user_id_val.setText("" + DBHelper.getUserHelper().getCurUser().getAccountNo());
            tv_phone_val.setText(TextUtil.getMobilePhonePwd(userBean.getUserAccount()));
        }

        new HttpAuthUtil().postGetThirdBindList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T bean) {
                super.onSuccess(bean);
                tv_three_party_bind.setVisibility(View.VISIBLE);
                rv_three_party.setVisibility(View.VISIBLE);
                HttpGetThirdBindListBean httpGetThirdBindListBean = (HttpGetThirdBindListBean) bean;
                MeAccountSafeThreePartyBean mMeAccountSafeThreePartyBeanWechat = new MeAccountSafeThreePartyBean();
                mMeAccountSafeThreePartyBeanWechat.setName(getResources().getString(R.string.three_party_wechat));
                mMeAccountSafeThreePartyBeanWechat.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.me_account_wechat_ic));
                // Bound means the server list has any entry. For example, a list with one binding
                // gives isBind true and takes the id from entry 0; an empty list gives an unbound
                // row with no id set.
                mMeAccountSafeThreePartyBeanWechat.setBind(httpGetThirdBindListBean.getData().getList().size() > 0);
                // Clearing before the add keeps exactly one row, however often refresh runs.
                mThreeList.clear();
                //如果绑定了第三方，则给予积分
                if (httpGetThirdBindListBean.getData().getList().size() > 0) {
                    mMeAccountSafeThreePartyBeanWechat.setId(httpGetThirdBindListBean.getData().getList().get(0).getId());
                    if (DBHelper.getUserHelper().getCurUser() != null) {
                        // The score request is sent only while the local score store has no
                        // WeChat-source entry for the current account. On success the returned
                        // record is saved locally and REFRESH_TOTAL_SCORE is broadcast. The row
                        // update below does not wait for this request.
                        if (!DBHelper.getTotalScoreHelper().hasSourceType(DBHelper.getUserHelper().getCurUser().getAccountId(), EnumConfig.SCORE_SOURCE_WECHAT)) {
                            new HttpTotalScoreUtil().postAddTotalScore(EnumConfig.SCORE_SOURCE_WECHAT, EnumConfig.SCORE_DISPLAY_NEWBIE, EnumConfig.SCORE_WECHAT, new HttpOnResponseListener() {
                                @Override
                                public <T> void onSuccess(T bean) {
                                    super.onSuccess(bean);
                                    HttpTotalScoreBean httpTotalScoreBean = (HttpTotalScoreBean) bean;
                                    DBHelper.getTotalScoreHelper().addScoreByHttp(httpTotalScoreBean);
                                    sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_TOTAL_SCORE, new ArrayList()));
                                }
                            });
                        }
                    }
                }
                mThreeList.add(mMeAccountSafeThreePartyBeanWechat);
                mThreeAdapter.notifyDataSetChanged();
            }

            @Override
            public <T> void onFail(T result) {
            }
        });
    }

    /**
     * Gate for account deletion. If any device is stored locally, a tip dialog asks the user to
     * unbind first, and confirming opens DeviceActivity. With zero devices it goes straight to the
     * deletion-reason screen.
     */
    private void showUnbindDialog() {
        if (DBHelper.getDeviceHelper().getDeviceList().size() > 0) {
            DialogUtil.showTipsDialog(this, mContext.getResources().getString(R.string.tips), mContext.getResources().getString(R.string.pls_unbind), new DialogUtil.DialogListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(mContext, DeviceActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            startActivity(new Intent(mContext, MeAccountSafeDeleteWhyActivity.class));
        }
    }

    private void showLogoutDialog() {
        // Confirming only sends the LOGOUT broadcast; nothing in this method clears local data or
        // finishes the screen.
        DialogUtil.showTipsDialog(this, mContext.getResources().getString(R.string.tips), mContext.getResources().getString(R.string.sure_exit_account), new DialogUtil.DialogListener() {
            @Override
            public void onConfirm() {
                sendBroadcast(new BroadcastIntent(BroadcastConfig.LOGOUT, new ArrayList()));
            }
        });
    }


    //用户协议
    private void userAgreement() {
        // 打开web界面
        DialogUtil.showLoadingDialog(mActivity);
        // Requests the YHXY article. When the list is non-empty, entry 0's getAppContext value is
        // passed to WebActivity as the "url" extra; an empty list shows a toast. The loading
        // dialog is dismissed in both callbacks.
        new HttpGeneralUtil().postGetArticle(EnumConfig.ARTICLE_TYPE_YHXY, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T bean) {
                super.onSuccess(bean);
                DialogUtil.dismissAllDialog();
                HttpGetArticleBean httpGetArticleBean = (HttpGetArticleBean) bean;
                if (httpGetArticleBean.getData().getList().size() > 0) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", httpGetArticleBean.getData().getList().get(0).getAppContext());
                    startActivity(intent);
                } else {
                    MyToast.s(getResources().getString(R.string.now_no_user_agreement));
                }
            }

            @Override
            public <T> void onFail(T result) {
                super.onFail(result);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    //隐私政策
    private void privacyPolicy() {
// 打开web界面
        DialogUtil.showLoadingDialog(mActivity);
        // Same flow as userAgreement, but with the YSZC article type and its own empty-list toast.
        new HttpGeneralUtil().postGetArticle(EnumConfig.ARTICLE_TYPE_YSZC, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T bean) {
                super.onSuccess(bean);
                DialogUtil.dismissAllDialog();
                HttpGetArticleBean httpGetArticleBean = (HttpGetArticleBean) bean;
                if (httpGetArticleBean.getData().getList().size() > 0) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", httpGetArticleBean.getData().getList().get(0).getAppContext());
                    startActivity(intent);
                } else {
                    MyToast.s(getResources().getString(R.string.now_no_privacy_policy));
                }
            }

            @Override
            public <T> void onFail(T result) {
                super.onFail(result);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    /**
     * id is the server binding id that refresh stored on the row. On success a toast is shown and
     * refresh rebuilds the row, which shows as unbound once the server list is empty. On failure
     * only the loading dialog is closed, and the row keeps its bound state.
     */
    private void threeUnbind(long id) {
        DialogUtil.showLoadingDialog(mActivity);
        new HttpAuthUtil().postUnbindThirdBind(id, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T bean) {
                super.onSuccess(bean);
                DialogUtil.dismissAllDialog();
                MyToast.s(getResources().getString(R.string.unbind_success));
                refresh();
            }

            @Override
            public <T> void onFail(T result) {
                super.onFail(result);
                DialogUtil.dismissAllDialog();
            }
        });
    }

    /**
     * Fetches the bind list again right before login, so a binding that appeared after the last
     * refresh stops the flow with a toast. The loading dialog stays up through the whole WeChat
     * login. It is dismissed on every way out: already bound, app not installed, login error or
     * cancel, add-bind success or failure, and list failure.
     */
    private void threeParty() {
        DialogUtil.showLoadingDialog(mActivity);
        new HttpAuthUtil().postGetThirdBindList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T bean) {
                super.onSuccess(bean);
                HttpGetThirdBindListBean httpGetThirdBindListBean = (HttpGetThirdBindListBean) bean;
                if (httpGetThirdBindListBean.getData().getList().size() > 0) {
                    DialogUtil.dismissAllDialog();
                    MyToast.s(mContext.getResources().getString(R.string.this_phone_already_bind_wechat));
                } else {
                    //判断app是否安装，如果安装，则进行第三方登录相关操作
                    if (ThirdLoginShare.getInstance().isWXAppInstalled(mContext)) {
                        // The listener must be set on the shared instance before wxLogin is
                        // called, so that this login's result reaches this screen.
                        ThirdLoginShare.getInstance().setListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Object object) {
                                // The callback object is cast to ThirdBean. Its openId is posted
                                // as the new binding, and refresh then shows the row as bound.
                                String openId = ((ThirdBean) object).getOpenId();
                                MyLog.e("微信登录回调：OpenId：" + openId);
                                new HttpAuthUtil().postAddThirdBind(openId, new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T bean) {
                                        super.onSuccess(bean);
                                        DialogUtil.dismissAllDialog();
                                        refresh();
                                    }

                                    @Override
                                    public <T> void onFail(T result) {
                                        super.onFail(result);
                                        DialogUtil.dismissAllDialog();
                                    }
                                });
                            }

                            @Override
                            public void onError(int errorCode) {
                                MyLog.i("第三方登录失败");
                                DialogUtil.dismissAllDialog();
                            }

                            @Override
                            public void onCancel(int errorCode) {
                                MyLog.i("第三方登录取消");
                                DialogUtil.dismissAllDialog();
                            }
                        });
                        ThirdLoginShare.getInstance().wxLogin();
                    } else {
                        MyToast.s(getResources().getString(R.string.not_install_wechat));
                        DialogUtil.dismissAllDialog();
                    }
                }
            }

            @Override
            public <T> void onFail(T result) {
                super.onFail(result);
                DialogUtil.dismissAllDialog();
            }
        });
    }
}
