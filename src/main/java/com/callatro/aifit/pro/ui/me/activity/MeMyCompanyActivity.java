/*
 * Shows the user's company membership as one of several panels: not joined, application pending,
 * or joined with the company's details. refresh() fetches the membership record into mHttpBean and
 * picks a panel from its group status. The phone, revoke and exit handlers later read that record.
 * Revoking a pending application and leaving the company send the same delete request and, on
 * success, a REQUEST_COMPANY broadcast that brings the page back through refresh(). Joining opens
 * a search screen for a result, and the help icon opens the first help article in a web view.
 */
package com.callatro.aifit.pro.ui.me.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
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
import com.callatro.aifit.pro.http.bean.company.HttpGetCompanyBean;
import com.callatro.aifit.pro.http.bean.general.HttpGetArticleBean;
import com.callatro.aifit.pro.http.util.HttpCompanyUtil;
import com.callatro.aifit.pro.http.util.HttpGeneralUtil;
import com.callatro.aifit.pro.ui.friend.activity.FriendSearchActivity;
import com.callatro.aifit.pro.ui.main.activity.WebActivity;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.HeadPicView;

import java.util.ArrayList;

public class MeMyCompanyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_help;
    private ConstraintLayout cons_init;
    private ConstraintLayout cons_ing;
    private ConstraintLayout cons_success;
    private ConstraintLayout cons_fail;

    private TextView tv_to_join;

    private TextView tv_ing;
    private TextView tv_ing_revoke;

    private HeadPicView head_pic;
    private TextView tv_company_name;
    private TextView tv_company_introduction;
    private TextView tv_phone;
    private TextView tv_introduction;
    private TextView tv_exit_company;

    /**
     * Last company response; null until the first refresh succeeds, and the phone, revoke and exit
     * handlers dereference it without a check.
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

        ConstraintLayout.LayoutParams lp1 = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        lp1.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(lp1);
        iv_back.setOnClickListener(this);

        iv_help.setOnClickListener(this);

        tv_to_join.setOnClickListener(this);

        tv_ing_revoke.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        tv_exit_company.setOnClickListener(this);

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
                // Opens the search screen in company mode; what it returns is handled in
                // onActivityResult.
                Intent intent = new Intent(mContext, FriendSearchActivity.class);
                intent.putExtra("from", "company");
                startActivityForResult(intent, CodeConfig.REQUEST_JOIN_COMPANY);
                break;
            case R.id.tv_ing_revoke:
                revoke();
                break;
            case R.id.tv_exit_company:
                exitCompany();
                break;
            case R.id.tv_phone:
                // Dials only when the company has a server phone; ACTION_DIAL opens the dialer
                // with the number filled in and leaves placing the call to the user.
                if (mHttpBean.getData().getAccountCustomerDetail().getServerPhone() != null) {
                    Intent intentCall = new Intent();
                    intentCall.setAction(Intent.ACTION_DIAL);
                    intentCall.setData(Uri.parse("tel:" + mHttpBean.getData().getAccountCustomerDetail().getServerPhone()));
                    startActivity(intentCall);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CodeConfig.REQUEST_JOIN_COMPANY) {
            // Result code 1 from the join flow closes this screen; any other result leaves it open
            // as it is.
            if (resultCode == 1) {
                finish();
            }
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int broadcastId) {
        // REQUEST_COMPANY is the broadcast id sent after a successful revoke or exit, so receiving
        // it reloads the membership and switches panels.
        if (broadcastId == BroadcastConfig.REQUEST_COMPANY) {
            refresh();
        }
    }


    private void refresh() {
        // Avoids stacking a second loading dialog when one is already up, as happens when revoke
        // or exit leave theirs open and their broadcast triggers this reload.
        if (!DialogUtil.isDialogShow()) {
            DialogUtil.showLoadingDialog(mActivity);
        }
        // Both callbacks dismiss the loading dialog; failure also closes the screen, since no
        // panel can be chosen without the record.
        new HttpCompanyUtil().postGetCompany(-1L, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                DialogUtil.dismissAllDialog();
                mHttpBean = (HttpGetCompanyBean) t;
                // An id above zero means a membership record exists, and its group status picks
                // the panel; a status matching none of the three cases leaves visibility
                // unchanged. A failed application shows the join panel again.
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
                        default:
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

        // Builds the pending message by inserting the revoke word into the company_ing format,
        // then colors just that word red. If the word starts at index 10 and is 2 characters long,
        // the span covers 10 to 12. The format must contain a placeholder, or indexOf returns -1
        // and setSpan throws.
        String key = mContext.getResources().getString(R.string.company_revoke);
        String value = String.format(mContext.getResources().getString(R.string.company_ing),key);
        SpannableString s = new SpannableString(value);
        int startIndex = value.indexOf(key);
        int endIndex = startIndex + key.length();
        s.setSpan(
                new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorRed)),
                startIndex,endIndex,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_ing.setText(s);
    }

    private void changeToSuccess() {
        cons_init.setVisibility(View.GONE);
        cons_ing.setVisibility(View.GONE);
        cons_success.setVisibility(View.VISIBLE);
        cons_fail.setVisibility(View.GONE);

        // With no logo URL, or when loading fails, the default avatar is shown; head_pic.refresh()
        // is needed after each setHeadPic to redraw.
        if (mHttpBean.getData().getAccountCustomerDetail().getCustomerLogo() != null) {
            Glide.with(mContext)
                    .load(mHttpBean.getData().getAccountCustomerDetail().getCustomerLogo())
                    .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            head_pic.setHeadPic(resource);
                            head_pic.refresh();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
                            head_pic.refresh();
                        }
                    });
        } else {
            head_pic.setHeadPic(mContext.getResources().getDrawable(R.drawable.default_avatar));
            head_pic.refresh();
        }

        // Missing text fields are set to empty strings, so text from an earlier refresh does not
        // stay on screen.
        if (mHttpBean.getData().getAccountCustomerDetail().getCustomerName() != null) {
            tv_company_name.setText(mHttpBean.getData().getAccountCustomerDetail().getCustomerName());
        } else {
            tv_company_name.setText("");
        }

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

    private void revoke() {
        DialogUtil.showTipsDialog(mActivity, "",
                getResources().getString(R.string.confirm_revoke_company),
                getResources().getString(R.string.confirm_revoke),
                getResources().getString(R.string.cancel),
                new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {
                        // On success the loading dialog stays open: the broadcast leads to
                        // refresh(), which skips showing another one and dismisses it when the
                        // reload finishes.
                        DialogUtil.showLoadingDialog(mActivity);
                        // Deletes by group id, membership id and customer id, all read from the
                        // loaded mHttpBean.
                        new HttpCompanyUtil().postDeleteCompany(
                                mHttpBean.getData().getAccountCoachGroup().getId(),
                                mHttpBean.getData().getId(),
                                mHttpBean.getData().getAccountCustomerDetail().getCustomerId(),
                                new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T t) {
                                        super.onSuccess(t);
                                        // Reload happens through the REQUEST_COMPANY broadcast
                                        // handled in myBroadcastReceiver rather than a direct
                                        // refresh() call.
                                        Intent intent = new BroadcastIntent(BroadcastConfig.REQUEST_COMPANY, new ArrayList());
                                        sendBroadcast(intent);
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

    private void exitCompany() {
        DialogUtil.showTipsDialog(mActivity, "",
                getResources().getString(R.string.confirm_exit_company),
                getResources().getString(R.string.confirm_exit),
                getResources().getString(R.string.cancel),
                new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {
                        DialogUtil.showLoadingDialog(mActivity);
                        // Same delete request, arguments and broadcast as revoke(); only the
                        // dialog wording differs.
                        new HttpCompanyUtil().postDeleteCompany(
                                mHttpBean.getData().getAccountCoachGroup().getId(),
                                mHttpBean.getData().getId(),
                                mHttpBean.getData().getAccountCustomerDetail().getCustomerId(),
                                new HttpOnResponseListener() {
                                    @Override
                                    public <T> void onSuccess(T t) {
                                        super.onSuccess(t);
                                        Intent intent = new BroadcastIntent(BroadcastConfig.REQUEST_COMPANY, new ArrayList());
                                        sendBroadcast(intent);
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

    private void useHelp() {
        DialogUtil.showLoadingDialog(mActivity);
        // Fetches articles of type ARTICLE_TYPE_JTH; only the first one is used, and its app
        // content is passed to WebActivity under the url extra.
        new HttpGeneralUtil().postGetArticle(EnumConfig.ARTICLE_TYPE_JTH, new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                DialogUtil.dismissAllDialog();

                HttpGetArticleBean b = (HttpGetArticleBean) t;
                if (b.getData().getList().size() > 0) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", b.getData().getList().get(0).getAppContext());
                    startActivity(intent);
                } else {
                    // An empty article list shows a toast instead of opening the web view.
                    MyToast.s(getResources().getString(R.string.now_no_company_use_help));
                }
            }

            @Override
            public <T> void onFail(T t) {
                super.onFail(t);
                // On failure the dialog is dismissed and nothing else happens, so the user stays
                // on this screen.
                DialogUtil.dismissAllDialog();
            }
        });
    }
}
