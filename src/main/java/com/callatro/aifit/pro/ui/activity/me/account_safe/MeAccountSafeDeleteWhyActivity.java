/*
 * Asks the user why they are deleting the account, then starts code verification. The reasons come
 * from EnumUtil as a list of unchecked beans; the adapter reports which row is selected, and
 * choosing the other reason shows a free-text field. Next either reuses a code sent within the
 * last two minutes or requests a new one. After a new request it also uploads logs and posts the
 * feedback. The verify screen is opened for a result, and this screen closes only when that result
 * is 1.
 */
package com.callatro.aifit.pro.ui.activity.me.account_safe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.auth.HttpVerifyBean;
import com.callatro.aifit.pro.http.util.HttpAuthUtil;
import com.callatro.aifit.pro.http.util.HttpFeedbackUtil;
import com.callatro.aifit.pro.ui.adapter.me.MeAccountSafeDeleteAdapter;
import com.callatro.aifit.pro.ui.bean.me.MeAccountSafeDeleteBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MeAccountSafeDeleteWhyActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private RecyclerView rv_reason;
    private EditText et_other;
    private TextView tv_next_step;

    private MeAccountSafeDeleteAdapter mAdapter;

    private List<MeAccountSafeDeleteBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_account_safe_delete_why);

        iv_back = findViewById(R.id.iv_back);
        rv_reason = findViewById(R.id.rv_reason);
        et_other = findViewById(R.id.et_other);
        tv_next_step = findViewById(R.id.tv_next_step);

        ScreenUtil.setStateBar(iv_back);

        setOnClickListener();

        // Double-brace initialisation: an anonymous ArrayList subclass whose initializer adds one
        // unselected bean per reason, in the order EnumUtil returns them.
        mList = new ArrayList<MeAccountSafeDeleteBean>() {
            {
                for(int reason : EnumUtil.getDeleteReasonList()){
                    add(new MeAccountSafeDeleteBean(false, reason));
                }
            }
        };

        mAdapter = new MeAccountSafeDeleteAdapter(mContext, mList);
        mAdapter.setOnCheckListener((int pos) -> {
            // reason 15: "other", shows the free-text field
            if(mList.get(pos).getReason() == EnumConfig.DELETE_REASON_OTHER){
                et_other.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the field's space in the layout, so the list
                // does not shift when the selection changes. Any text typed in the field is kept
                // and still sent with the feedback.
                et_other.setVisibility(View.INVISIBLE);
            }
        });
        rv_reason.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_reason.setAdapter(mAdapter);
    }

    private void setOnClickListener(){
        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next_step:
                next();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case CodeConfig.REQUEST_DELETE_VERIFY:
                // Only a result code of 1 from the verify screen closes this one; any other result
                // leaves the reason list open.
                if (resultCode == 1) {
                    finish();
                }
                break;
        }
    }

    private void next(){
        int select = mAdapter.getCurSelect();
        // -1 from the adapter means no reason has been chosen yet.
        if(select == -1){
            MyToast.s(getResources().getString(R.string.must_select));
            return;
        }

        //判断距离上一次获取验证码是否还在有效期内
        if(SP.getLastVerifySendStamp() != 0 &&
                SP.getLastVerifySendStamp() + 120000L > System.currentTimeMillis()){
            //在有效期内则直接进入验证页面
            startVerifyActivity();
        }else{
            // Reached when no send stamp is stored (0) or more than 120000 ms have passed since
            // it. For example, a stamp of T with now at T+130000 lands here, while now at T+90000
            // reuses the earlier code. Log upload and feedback happen only in this branch.
            DialogUtil.showLoadingDialog(mActivity);
            new HttpAuthUtil().postSendVerify(DBHelper.getUserHelper().getCurUser().getUserAccount(),
                    2, 4,
                    new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T object) {
                    super.onSuccess(object);

                    DialogUtil.dismissAllDialog();

                    HttpVerifyBean bean = (HttpVerifyBean) object;

                    // The verify screen reads this uuid back from SP when it submits the code, so
                    // it must be stored before startVerifyActivity below.
                    SP.setSmsUuid(bean.getData());

                    sendBroadcast(new BroadcastIntent(BroadcastConfig.VERIFY_REFRESH_START, new ArrayList<>()));

                    MyToast.s(getResources().getString(R.string.mms_send_success));

                    //进入校验验证码页面
                    startVerifyActivity();

                    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                    MyLog.e("开始上传Log日志：" + time);

                    //上传日志
                    String url = OssUtil.uploadLog(DBHelper.getUserHelper().getCurUser().getAccountId(),
                            DBHelper.getUserDetailHelper().getUserDetailBean().getNick());
                    // select was checked against -1 before the request and is read here when the
                    // response arrives; mList is not changed in between.
                    int reason = mList.get(select).getReason();
                    // The other-reason text is sent whatever reason was selected. The feedback
                    // listener is a plain HttpOnResponseListener with no overrides.
                    new HttpFeedbackUtil().postFeedback(mContext, reason, et_other.getText().toString(),
                            url, "",
                            new HttpOnResponseListener());
                }

                @Override
                public <T> void onFail(T object) {
                    super.onFail(object);

                    DialogUtil.dismissAllDialog();
                }
            });
        }
    }

    /**
     * Opened for a result under REQUEST_DELETE_VERIFY, which onActivityResult matches to decide
     * whether to finish.
     */
    private void startVerifyActivity(){
        Intent intent = new Intent(mContext, MeAccountSafeDeleteVerifyActivity.class);
        startActivityForResult(intent, CodeConfig.REQUEST_DELETE_VERIFY);
    }
}
