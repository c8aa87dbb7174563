/*
 * Shows the current user's company membership in one of three panels (not joined, application
 * pending, or joined) and offers joining, revoking a pending application, leaving, calling the
 * company and reading a help article. refresh fetches the membership into mHttpBean and picks the
 * panel. The click handlers and panel builders read mHttpBean, so they rely on a successful
 * refresh having come first. Revoke and exit send the same delete request and, on success,
 * broadcast REQUEST_COMPANY. myBroadcastReceiver answers that broadcast with refresh, which
 * redraws the panels and closes the loading dialog.
 */
package com.callatro.aifit.pro.ui.activity.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.bean.company.HttpGetCompanyBean;
import com.callatro.aifit.pro.http.bean.general.HttpGetArticleBean;
import com.callatro.aifit.pro.http.util.HttpCompanyUtil;
import com.callatro.aifit.pro.http.util.HttpGeneralUtil;
import com.callatro.aifit.pro.ui.activity.friend.FriendSearchActivity;
import com.callatro.aifit.pro.ui.activity.main.WebActivity;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.HeadPicView;

import java.util.ArrayList;

public class MeMyCompanyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private ImageView iv_help;
    /**
     * The four state panels; each changeTo method makes exactly one of them visible and hides the
     * other three.
     */
    private ConstraintLayout cons_init, cons_ing, cons_success, cons_fail;
    private TextView tv_to_join, tv_ing, tv_ing_revoke, tv_phone, tv_exit_company;
    private HeadPicView head_pic;
    private TextView tv_company_name, tv_company_introduction, tv_introduction;
    /**
     * Last company reply from refresh; null until the first reply arrives.
     */
    private HttpGetCompanyBean mHttpBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_my_company);

        iv_back = findViewById(R.id.iv_back);
        iv_help = findViewById(R.id.iv_help);
        cons_init = findViewById(R.id.cons_init);
        cons_ing = findViewById(R.id.cons_ing);
        cons_success = findViewById(R.id.cons_success);
        cons_fail = findViewById(R.id.cons_fail);
        tv_to_join = findViewById(R.id.tv_to_join);
        tv_ing = findViewById(R.id.tv_ing);
        tv_ing_revoke = findViewById(R.id.tv_ing_revoke);
        head_pic = findViewById(R.id.head_pic);
        tv_company_name = findViewById(R.id.tv_company_name);
        tv_company_introduction = findViewById(R.id.tv_company_introduction);
        tv_phone = findViewById(R.id.tv_phone);
        tv_introduction = findViewById(R.id.tv_introduction);
        tv_exit_company = findViewById(R.id.tv_exit_company);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        tv_to_join.setOnClickListener(this);
        tv_ing_revoke.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        tv_exit_company.setOnClickListener(this);

        // The first fetch decides which panel shows; if it fails, the activity closes.
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_help:
                useHelp();
                break;
            case R.id.tv_to_join:
                // Opens the search screen in company mode; its result is handled in
                // onActivityResult.
                Intent intent1 = new Intent(mContext, FriendSearchActivity.class);
                intent1.putExtra("from", "company");
                startActivityForResult(intent1, CodeConfig.REQUEST_JOIN_COMPANY);
                break;
            case R.id.tv_ing_revoke:
                revoke();
                break;
            case R.id.tv_phone:
                // Dialing reads mHttpBean from refresh, and with no phone number the tap does
                // nothing. ACTION_DIAL only opens the dialer with the number filled in and places
                // no call.
                if (mHttpBean.getData().getAccountCustomerDetail().getServerPhone() == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mHttpBean.getData().getAccountCustomerDetail().getServerPhone());
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.tv_exit_company:
                exitCompany();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from the company search closes this screen too; any other result leaves it
        // open.
        if (requestCode == CodeConfig.REQUEST_JOIN_COMPANY && resultCode == 1) {
            finish();
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent i, int type) {
        switch (type) {
            // REQUEST_COMPANY is sent by revoke and exitCompany after a successful delete, so the
            // panels are rebuilt from the server.
            case BroadcastConfig.REQUEST_COMPANY:
                refresh();
                break;
        }
    }

    private void refresh() {
        // The dialog is shown only if none is up. A dialog left open by revoke or exitCompany is
        // therefore reused, and the dismissAllDialog in the reply closes it.
        if (!DialogUtil.isDialogShow()) {
            DialogUtil.showLoadingDialog(mActivity);
        }
        HttpCompanyUtil httpUtil = new HttpCompanyUtil();
        httpUtil.postGetCompany(-1, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                DialogUtil.dismissAllDialog();
                mHttpBean = (HttpGetCompanyBean) t;
                // An id above 0 means a membership record exists, and its group status picks the
                // panel. Pending shows cons_ing, success shows cons_success, and a failed
                // application falls back to the join panel. Any other status changes no panel. An
                // id of 0 or less shows the join panel.
                if (mHttpBean.getData().getId() > 0) {
                    switch (mHttpBean.getData().getAccountCoachGroup().getStatusX()) {
                        case EnumConfig.COMPANY_STATUS_ING:
                            changeToIng();
                            break;
                        case EnumConfig.COMPANY_STATUS_SUCCESS:
                            changeToSuccess();
                            break;
                        case EnumConfig.COMPANY_STATUS_FAIL:
                            changeToInit();
                            break;
                    }
                } else {
                    changeToInit();
                }
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                DialogUtil.dismissAllDialog();
                // Without the company reply no panel can be chosen, so the screen closes.
                finish();
            }
        });
    }

    private void changeToInit() {
        cons_init.setVisibility(View.VISIBLE);
        cons_ing.setVisibility(View.GONE);
        cons_success.setVisibility(View.GONE);
        cons_fail.setVisibility(View.GONE);
    }

    private void changeToIng() {
        cons_init.setVisibility(View.GONE);
        cons_ing.setVisibility(View.VISIBLE);
        cons_success.setVisibility(View.GONE);
        cons_fail.setVisibility(View.GONE);
        // Builds the pending text by putting the revoke word into the company_ing format and
        // colouring that word red. It relies on the format having a placeholder. start is the
        // word's first index in the result and end is start plus its length, so a 2-character word
        // at index 10 is coloured from 10 to 12.
        String revoke = mContext.getResources().getString(R.string.company_revoke);
        String text = String.format(mContext.getResources().getString(R.string.company_ing),
                revoke);
        SpannableString spannableString = new SpannableString(text);
        int start = text.indexOf(revoke);
        int end = start + revoke.length();
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,
                R.color.colorRed)), start, end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_ing.setText(spannableString);
    }

    private void changeToSuccess() {
        cons_init.setVisibility(View.GONE);
        cons_ing.setVisibility(View.GONE);
        cons_success.setVisibility(View.VISIBLE);
        cons_fail.setVisibility(View.GONE);

        // Loads the logo. The signature SP.getLastRefreshHeadPic() is part of Glide's cache key,
        // so the logo is fetched again when that value changes. The default avatar is used when
        // the logo is null or fails to load.
        if (mHttpBean.getData().getAccountCustomerDetail().getCustomerLogo() != null) {
            Glide.with(mContext)
                    .load(mHttpBean.getData().getAccountCustomerDetail().getCustomerLogo())
                    .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            head_pic.setHeadPic(resource);
                            head_pic.refresh();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                            head_pic.refresh();
                        }
                    });
        } else {
            head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
            head_pic.refresh();
        }
        if (mHttpBean.getData().getAccountCustomerDetail().getCustomerName() != null) {
            tv_company_name.setText(mHttpBean.getData().getAccountCustomerDetail().getCustomerName());
        } else {
            tv_company_name.setText("");
        }

        // Both introduction views are filled only when the introduction is non-null.
        // tv_company_introduction shows the customer target and tv_introduction the introduction
        // itself.
        if (mHttpBean.getData().getAccountCustomerDetail().getCustomerIntroduction() != null) {
            tv_company_introduction.setText(mHttpBean.getData().getAccountCustomerDetail().getCustomerTarget());
            tv_introduction.setText(mHttpBean.getData().getAccountCustomerDetail().getCustomerIntroduction());
        } else {
            tv_company_introduction.setText("");
            tv_introduction.setText("");
        }

        if (mHttpBean.getData().getAccountCustomerDetail().getServerPhone() != null) {
            tv_phone.setText(mHttpBean.getData().getAccountCustomerDetail().getServerPhone());
        } else {
            tv_phone.setText("");
        }
    }

    private void changeToFail() {
        cons_init.setVisibility(View.GONE);
        cons_ing.setVisibility(View.GONE);
        cons_success.setVisibility(View.GONE);
        cons_fail.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for confirmation, then deletes the pending application using the group id, the
     * membership id and the customer id from mHttpBean. On success the loading dialog stays open
     * and the REQUEST_COMPANY broadcast leads to refresh, which closes it. On failure the dialog
     * is closed here.
     */
    private void revoke() {
        DialogUtil.showTipsDialog(mActivity, "",
                getResources().getString(R.string.confirm_revoke_company),
                getResources().getString(R.string.confirm_revoke),
                getResources().getString(R.string.cancel),
                new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {
                        DialogUtil.showLoadingDialog(mActivity);
                        HttpCompanyUtil httpUtil = new HttpCompanyUtil();
                        httpUtil.postDeleteCompany(mHttpBean.getData().getAccountCoachGroup().getId(),
                                mHttpBean.getData().getId(),
                                mHttpBean.getData().getAccountCustomerDetail().getCustomerId(),
                                new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T t) {
                                        super.onSuccess(t);
                                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_COMPANY, new ArrayList<>()));
                                    }

                                    @Override
                                    public <T> void onFail(T t) {
                                        super.onFail(t);
                                        DialogUtil.dismissAllDialog();
                                    }
                                });
                    }
                });
    }

    /**
     * Uses the same confirmation flow and delete request as revoke, with exit wording. The joined
     * panel is replaced by the refresh that the broadcast triggers.
     */
    private void exitCompany() {
        DialogUtil.showTipsDialog(mActivity, "",
                getResources().getString(R.string.confirm_exit_company),
                getResources().getString(R.string.confirm_exit),
                getResources().getString(R.string.cancel),
                new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {
                        DialogUtil.showLoadingDialog(mActivity);
                        HttpCompanyUtil httpUtil = new HttpCompanyUtil();
                        httpUtil.postDeleteCompany(mHttpBean.getData().getAccountCoachGroup().getId(),
                                mHttpBean.getData().getId(),
                                mHttpBean.getData().getAccountCustomerDetail().getCustomerId(),
                                new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T t) {
                                        super.onSuccess(t);
                                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_COMPANY, new ArrayList<>()));
                                    }

                                    @Override
                                    public <T> void onFail(T t) {
                                        super.onFail(t);
                                        DialogUtil.dismissAllDialog();
                                    }
                                });
                    }
                });
    }

    /**
     * Fetches the articles of type ARTICLE_TYPE_JTH and opens the first one's getAppContext value
     * as the url of WebActivity. An empty list only shows a toast, and the loading dialog is
     * closed on either reply.
     */
    private void useHelp() {
        DialogUtil.showLoadingDialog(mActivity);
        HttpGeneralUtil httpUtil = new HttpGeneralUtil();
        httpUtil.postGetArticle(EnumConfig.ARTICLE_TYPE_JTH, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                DialogUtil.dismissAllDialog();
                HttpGetArticleBean httpBean = (HttpGetArticleBean) t;
                if (httpBean.getData().getList().size() > 0) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", httpBean.getData().getList().get(0).getAppContext());
                    startActivity(intent);
                } else {
                    MyToast.s(getResources().getString(R.string.now_no_company_use_help));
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
