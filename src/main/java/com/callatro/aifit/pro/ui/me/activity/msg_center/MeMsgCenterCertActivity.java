/*
 * Shows the outcome of an identity or coach qualification review, carried in a message-center item
 * that arrives as JSON in the "bean" intent extra. onCreate parses the item and closes the screen
 * when the extra is missing or parses to null; otherwise refresh parses the item's msgContent a
 * second time into a review-result bean. The item's title picks the branch: a title containing 身份
 * selects identity, one containing 教练 selects coach. The review status then picks a success text
 * or a failure text listing the reasons, with the phrase 审核不通过 (failed review) shown in red.
 */
package com.callatro.aifit.pro.ui.me.activity.msg_center;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterBean;
import com.callatro.aifit.pro.http.bean.msg_center.HttpGetMsgCenterSystemContentBean;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.google.gson.Gson;

public class MeMsgCenterCertActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;

    /**
     * Message item parsed from the intent; refresh uses its title and its msgContent.
     */
    private HttpGetMsgCenterBean.DataBean.ListBean mListBean;

    private TextView tv_cert_title;
    private TextView tv_cert_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_msg_center_cert);

        iv_back = findViewById(R.id.iv_back);

        tv_cert_title = findViewById(R.id.tv_cert_title);
        tv_cert_text = findViewById(R.id.tv_cert_text);

        // Uses the status bar height as the back button's top margin; the cast needs a
        // ConstraintLayout parent.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(layoutParams);

        iv_back.setOnClickListener(this);

        String s = getIntent().getStringExtra("bean");

        if (s != null) {
            Gson gson = new Gson();
            mListBean = gson.fromJson(s, HttpGetMsgCenterBean.DataBean.ListBean.class);
            if (mListBean == null) {
                finish();
            }
            else {
                refresh();
            }
        }
        else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
        }
    }

    private void refresh() {
        // msgContent holds a nested JSON document with the edit status, the reason codes and a
        // free-text reason.
        HttpGetMsgCenterSystemContentBean httpBean = new Gson().fromJson(mListBean.getMsgContent(), HttpGetMsgCenterSystemContentBean.class);
        int colorRedFont = mContext.getResources().getColor(R.color.colorRedFont);
        // Titles are matched by substring, and identity is tested first. A title with neither
        // keyword, or a status other than success or fail, leaves both text views as the layout
        // set them.
        if (mListBean.getMsgTitle().contains("身份")) {
            // 身份证信息
            tv_cert_title.setText("身份认证");
            switch (httpBean.getEditStatus()) {
                case EnumConfig.CERT_STATUS_SUCCESS: {
                    // 成功
                    tv_cert_text.setText("恭喜您，身份认证通过审核\n通过身份认证通过后可以进行资质认证");
                    break;
                }
                case EnumConfig.CERT_STATUS_FAIL: {
                    // 失败
                    String s = "很抱歉，你提交的身份认证" + "审核不通过" + "\n原因如下：\n";

                    if (httpBean.getEditType() != null) {
                        // editType is a comma-separated list of reason codes. For example, "1,2"
                        // adds an unclear-certificate bullet and then a wrong-document-information
                        // bullet. Unknown codes are skipped, and a repeated code adds its bullet
                        // again.
                        String[] split = httpBean.getEditType().split(",");
                        for (int i = 0; i < split.length; i++) {
                            switch (split[i]) {
                                case "1": {
                                    s += "\u2022 证书不清晰\n";
                                    break;
                                }
                                case "2": {
                                    s += "\u2022 证件信息有误\n";
                                    break;
                                }
                            }
                        }
                    }

                    if (httpBean.getEditContext() != null) {
                        s += "\u2022 ";
                        s += httpBean.getEditContext();
                    }

                    SpannableString spannableString = new SpannableString(s);
                    // The header always contains the five-character phrase and comes first, so
                    // indexOf finds it there rather than in the free text. In this identity header
                    // it starts at index 12, and end = 12 + 5 = 17 covers exactly the phrase.
                    int t_f_start = spannableString.toString().indexOf("审核不通过");
                    int t_f_end = t_f_start + 5;
                    spannableString.setSpan(new ForegroundColorSpan(colorRedFont), t_f_start, t_f_end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    tv_cert_text.setText(spannableString);

                    break;
                }
            }
        } else if (mListBean.getMsgTitle().contains("教练")) {
            // 教练资质信息
            tv_cert_title.setText("教练资质认证");
            // Mirrors the identity branch with a coach header; the success text here has no second
            // line.
            switch (httpBean.getEditStatus()) {
                case EnumConfig.CERT_STATUS_SUCCESS: {
                    // 成功
                    tv_cert_text.setText("恭喜您，教练资质认证通过审核");
                    break;
                }
                case EnumConfig.CERT_STATUS_FAIL: {
                    // 失败

                    String s = "很抱歉，你提交的教练资质认证" + "审核不通过" + "\n原因如下：\n";

                    if (httpBean.getEditType() != null) {
                        String[] split = httpBean.getEditType().split(",");
                        for (int i = 0; i < split.length; i++) {
                            switch (split[i]) {
                                case "1": {
                                    s += "\u2022 证书不清晰\n";
                                    break;
                                }
                                case "2": {
                                    s += "\u2022 证件信息有误\n";
                                    break;
                                }
                            }
                        }
                    }

                    if (httpBean.getEditContext() != null) {
                        s += "\u2022 ";
                        s += httpBean.getEditContext();
                    }

                    SpannableString spannableString = new SpannableString(s);
                    // Same red-span logic; here the phrase starts at index 14, because the coach
                    // header is two characters longer.
                    int t_f_start = spannableString.toString().indexOf("审核不通过");
                    int t_f_end = t_f_start + 5;
                    spannableString.setSpan(new ForegroundColorSpan(colorRedFont), t_f_start, t_f_end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    tv_cert_text.setText(spannableString);

                    break;
                }
            }
        }
    }
}
