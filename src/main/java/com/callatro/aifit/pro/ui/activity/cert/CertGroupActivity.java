/*
 * Shows one company's details and lets the user ask to join it. The company arrives as JSON in the
 * "company" extra and is parsed with Gson into mHttpBean; if there is no usable bean, the screen
 * closes at once. refresh() copies the logo, name, texts and phone into the views, and tapping the
 * phone opens the dialer. Joining posts a request through HttpCompanyUtil, then broadcasts
 * REQUEST_COMPANY so other screens reload company data, returns result 1 and closes.
 */
package com.callatro.aifit.pro.ui.activity.cert;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.callatro.aifit.pro.http.bean.company.HttpSearchCompanyBean;
import com.callatro.aifit.pro.http.util.HttpCompanyUtil;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.HeadPicView;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Description: 企业详情界面,可申请加入该企业
 */
public class CertGroupActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private HeadPicView head_pic;
    private TextView tv_company_name;
    private TextView tv_company_introduction;
    private TextView tv_phone;
    private TextView tv_introduction;
    private TextView tv_request_join;

    //企业信息
    private HttpSearchCompanyBean mHttpBean;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_group);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        head_pic = (HeadPicView) findViewById(R.id.head_pic);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_company_introduction = (TextView) findViewById(R.id.tv_company_introduction);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_introduction = (TextView) findViewById(R.id.tv_introduction);
        tv_request_join = (TextView) findViewById(R.id.tv_request_join);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        tv_request_join.setOnClickListener(this);

        // If the extra is missing, or parsing yields null, mHttpBean stays null and the screen
        // finishes. refresh() and the click handlers read through mHttpBean without further null
        // checks.
        String json = getIntent().getStringExtra("company");
        if (json != null) {
            mHttpBean = new Gson().fromJson(json, HttpSearchCompanyBean.class);
        }
        if (mHttpBean == null) {
            finish();
        } else {
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.tv_phone) {
            //如果电话不为null,那么吊起系统拨号盘
            if (mHttpBean.getData().getAccountCustomerDetail().getServerPhone() != null) {
                // The DIAL action opens the dialer with the number filled in but does not place
                // the call. It runs only when a server phone exists.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + mHttpBean.getData().getAccountCustomerDetail().getServerPhone()));
                startActivity(intent);
            }

        } else if (id == R.id.tv_request_join) {
            joinCompany();
        }
    }

    private void refresh() {
        // With no logo URL, the default avatar is set directly and no image load starts.
        if (mHttpBean.getData().getAccountCustomerDetail().getCustomerLogo() != null) {
            // The signature key comes from SP.getLastRefreshHeadPic, so a new stored value changes
            // Glide's cache key and forces a fresh load instead of a cached image. Both success
            // and failure end with head_pic.refresh().
            Glide.with(mContext)
                    .load(mHttpBean.getData().getAccountCustomerDetail().getCustomerLogo())
                    .signature(new ObjectKey(SP.getLastRefreshHeadPic()))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull final Drawable resource, @Nullable final Transition<? super Drawable> transition) {
                            head_pic.setHeadPic(resource);
                            head_pic.refresh();
                        }

                        @Override
                        public void onLoadFailed(@Nullable final Drawable errorDrawable) {
                            head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                            head_pic.refresh();
                        }
                    });
        } else {
            head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
            head_pic.refresh();
        }

        // Null fields are shown as empty text rather than left unchanged.
        if (mHttpBean.getData().getAccountCustomerDetail().getCustomerName() != null) {
            tv_company_name.setText(mHttpBean.getData().getAccountCustomerDetail().getCustomerName());
        } else {
            tv_company_name.setText("");
        }

        // Both text views depend on the introduction being non-null. When it is, the first shows
        // the customer target and the second the introduction; when it is null, both are cleared.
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

    //申请加入企业
    private void joinCompany() {
        DialogUtil.showLoadingDialog(mActivity);
        // Passes -1L, the company record id and its customer id, with a loading dialog shown until
        // a reply arrives.
        new HttpCompanyUtil().postUpdateCompany(
                -1L,
                mHttpBean.getData().getId(),
                mHttpBean.getData().getAccountCustomerDetail().getCustomerId(),
                new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(final T result) {
                        super.onSuccess(result);

                        MyToast.s(mContext.getResources().getString(R.string.submit_and_review));

                        // 通知企业信息已更新
                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_COMPANY, new ArrayList<>()));
                        // Result code 1 tells the calling screen that a join request was submitted
                        // for review.
                        setResult(1);
                        finish();

                        DialogUtil.dismissAllDialog();
                    }

                    @Override
                    public <T> void onFail(final T result) {
                        super.onFail(result);
                        // On failure only the dialog is closed, so the user stays on this screen
                        // and can try again.
                        DialogUtil.dismissAllDialog();
                    }
                });
    }
}
