/*
 * Lets a student unbind from a nutritionist. The screen needs two ids passed in the intent, and
 * shows a list of reasons plus a free-text suggestion. On submit it asks for confirmation in a
 * dialog, then calls the unbind service. Once the unbind succeeds, it fetches the student's plans
 * with that nutritionist and invalidates each plan that is to-do or in progress. At the same time
 * it sends the nutritionist an unbind message and a notice. The screen broadcasts plan and
 * nutritionist list refreshes and closes, either at once when no active plan exists or from the
 * invalidation callbacks.
 */
package com.callatro.aifit.pro.ui.activity.study_nutritionist;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.manage.HttpSendUnbindMsgBean;
import com.callatro.aifit.pro.http.bean.manage_nutritionist.plan.HttpNutritionistGetStudyPlanListBean;
import com.callatro.aifit.pro.http.util.HttpMsgUtil;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistPlanUtil;
import com.callatro.aifit.pro.http.util.manage_nutritionist.HttpNutritionistUtil;
import com.callatro.aifit.pro.ui.adapter.me.MeFeedbackProblemAdapter;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class StudyNutritionistUnbindActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_reason;
    private RecyclerView rv_reason;
    private EditText et_suggest;
    private TextView tv_submit;

    /**
     * Both ids default to -1, which onCreate treats as a missing extra. The account-nutritionist
     * id is the only value the unbind call takes. The nutritionist id addresses the plan lookup,
     * the unbind message and the notice.
     */
    private long mAccountNutritionistId = -1;
    /**
     * Single-select reason rows. The adapter's current selection is -1 until a row is picked; it
     * gates submit and is passed to the reason-string lookup for the message.
     */
    private MeFeedbackProblemAdapter mReasonAdapter;
    private List<String> mReasonList;
    private long mNutritionistId =-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_nutritionist_unbind);

        iv_back = findViewById(R.id.iv_back);
        tv_reason = findViewById(R.id.tv_reason);
        rv_reason = findViewById(R.id.rv_reason);
        et_suggest = findViewById(R.id.et_suggest);
        tv_submit = findViewById(R.id.tv_submit);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        // Both extras are required. If either is absent, the getter returns the -1 default and the
        // activity finishes before the prompt, reason list and adapter are set up.
        mAccountNutritionistId = getIntent().getLongExtra("accountNutritionistId", -1);
        mNutritionistId = getIntent().getLongExtra("nutritionistId", -1);
        if (mAccountNutritionistId == -1 || mNutritionistId == -1) {
            finish();
            return;
        }

        // Prefixes the prompt with "* " and colors only the range 0 to 1, which is the asterisk,
        // in red. The rest of the prompt keeps the view's own color.
        SpannableString stringBuilder = new SpannableString("* " + mContext.getResources().getString(R.string.pls_select_unbind_nutritionist_reason));
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorRedFont));
        stringBuilder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_reason.setText(stringBuilder);

        // Built with an instance initializer on an anonymous ArrayList subclass. Each index from
        // the enum reason list is mapped to its display string, so row order follows that list.
        mReasonList = new ArrayList<String>() {{
            List<Integer> list = EnumUtil.getUnbindNutritionistReasonList();
            for (int index : list) {
                add(EnumUtil.getUnbindNutritionistReasonStr(index));
            }
        }};
        mReasonAdapter = new MeFeedbackProblemAdapter(mContext, mReasonList);
        rv_reason.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_reason.setAdapter(mReasonAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // Nothing is selected yet. The toast reuses the prompt text and no request is made.
        if (mReasonAdapter.getCurSelect() == -1) {
            MyToast.s(mContext.getResources().getString(R.string.pls_select_unbind_nutritionist_reason));
            return;
        }
        DialogUtil.showTipsDialog(mActivity, "",
                getResources().getString(R.string.confirm_unbind_nutritionist),
                getResources().getString(R.string.confirm), getResources().getString(R.string.cancel),
                new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {
                        // The loading dialog and the unbind request start 50 ms after the confirm
                        // callback: the work is posted through mHandler and then run on the UI
                        // thread.
                        mHandler.postDelayed(() -> runOnUiThread(() -> {
                            DialogUtil.showLoadingDialog(mActivity);
                            // Everything inside onSuccess runs only after the unbind call
                            // succeeds; a failure goes to onFail at the end.
                            new HttpNutritionistUtil().postUnbindNutritionist(mAccountNutritionistId, new HttpOnResponseListener() {
                                @Override
                                public <T> void onSuccess(T t) {
                                    super.onSuccess(t);
                                    MyToast.s(getResources().getString(R.string.unbind_success));
                                    // Resets the stored last-reminded nutritionist to null now
                                    // that the binding is gone.
                                    SP.setLastRemindNutritionist(null);
                                    // Looks up the plans between this nutritionist and the current
                                    // user's account. The message and notice below are sent right
                                    // after, without waiting for this lookup.
                                    new HttpNutritionistPlanUtil().postGetStudyPlanListByNutritionistAndStudy(mNutritionistId,
                                            DBHelper.getUserHelper().getCurUser().getAccountId(),
                                            new HttpOnResponseListener() {
                                                @Override
                                                public <T> void onSuccess(T t) {
                                                    super.onSuccess(t);
                                                    HttpNutritionistGetStudyPlanListBean bean = (HttpNutritionistGetStudyPlanListBean) t;
                                                    // A local flag, separate from the sendBroadcast
                                                    // method despite sharing its name. It stays true
                                                    // only when no plan in the list is to-do or in
                                                    // progress, and in that case this callback closes
                                                    // the screen itself.
                                                    boolean sendBroadcast = true;
                                                    for (int i = 0; i < bean.getData().getList().size(); i++) {
                                                        HttpNutritionistGetStudyPlanListBean.DataBean.ListBean listBean =
                                                                bean.getData().getList().get(i);

                                                        // Each active plan gets its own invalidation
                                                        // request, sent in list order without waiting for
                                                        // earlier ones. Their callbacks can therefore arrive
                                                        // in any order.
                                                        if (listBean.getPlanStatus() == EnumConfig.PLAN_STATUS_TODO ||
                                                                listBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING) {
                                                            // The id of the last plan with status 0 or 1 is captured
                                                            // so an invalidation callback can tell it belongs to
                                                            // the final invalidated entry.
                                                            long lastActiveId = listBean.getId();
                                                            // Scans only the entries after i. For the first
                                                            // active plan, lastActiveId ends as the id of the
                                                            // final active plan; for that final plan the loop
                                                            // finds nothing and keeps its own id.
                                                            for (int j = i + 1; j < bean.getData().getList().size(); j++) {
                                                                int status = bean.getData().getList().get(j).getPlanStatus();
                                                                if (status == EnumConfig.PLAN_STATUS_TODO || status == EnumConfig.PLAN_STATUS_ING) {
                                                                    lastActiveId = bean.getData().getList().get(j).getId();
                                                                }
                                                            }
                                                            // Copied into a final local so the anonymous
                                                            // callback can capture it; listBean is captured
                                                            // because it is effectively final.
                                                            final long lastId = lastActiveId;
                                                            new HttpNutritionistPlanUtil().postInvalidStudyPlan(listBean.getId(), new HttpOnResponseListener() {
                                                                @Override
                                                                public <T> void onSuccess(T t) {
                                                                    super.onSuccess(t);
                                                                    // The screen closes on the first successful
                                                                    // invalidation of a status-1 plan, or of the last
                                                                    // plan with status 0 or 1. Example: statuses [0, 2,
                                                                    // 0] close only when the third plan's call succeeds;
                                                                    // [1, 0] may close on the first.
                                                                    if (listBean.getPlanStatus() == EnumConfig.PLAN_STATUS_ING || lastId == listBean.getId()) {
                                                                        DialogUtil.dismissAllDialog();
                                                                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_PLAN_LIST, new ArrayList()));
                                                                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_NUTRITIONIST_LIST, new ArrayList()));
                                                                        finish();
                                                                    }
                                                                }

                                                                @Override
                                                                public <T> void onFail(T t) {
                                                                    // A failed invalidation only dismisses the dialogs.
                                                                    // The screen stays open and no refresh is broadcast,
                                                                    // though another invalidation still in flight may
                                                                    // yet close it.
                                                                    super.onFail(t);
                                                                    DialogUtil.dismissAllDialog();
                                                                }
                                                            });
                                                            // Closing is now left to the invalidation callbacks.
                                                            sendBroadcast = false;
                                                        }
                                                    }
                                                    // Reached with the flag still set when the list is
                                                    // empty or holds only plans in other statuses.
                                                    if (sendBroadcast) {
                                                        DialogUtil.dismissAllDialog();
                                                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_PLAN_LIST, new ArrayList()));
                                                        sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_NUTRITIONIST_LIST, new ArrayList()));
                                                        finish();
                                                    }
                                                }

                                                @Override
                                                public <T> void onFail(T t) {
                                                    // The unbind has already succeeded, so a failed plan
                                                    // lookup still closes the screen. It refreshes only
                                                    // the nutritionist list and leaves plans untouched.
                                                    super.onFail(t);
                                                    DialogUtil.dismissAllDialog();
                                                    sendBroadcast(new BroadcastIntent(BroadcastConfig.REQUEST_NUTRITIONIST_LIST, new ArrayList()));
                                                    finish();
                                                }
                                            });
                                    // The message combines the locally stored nick and head
                                    // picture, the suggestion text and the selected reason's
                                    // string. It and the notice use a plain HttpOnResponseListener
                                    // with no overrides, so nothing here reacts to their outcome.
                                    HttpSendUnbindMsgBean httpSendUnbindMsgBean = new HttpSendUnbindMsgBean();
                                    httpSendUnbindMsgBean.setStudentName(DBHelper.getUserDetailHelper().getUserDetailBean().getNick());
                                    httpSendUnbindMsgBean.setStudentPhoto(DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl());
                                    httpSendUnbindMsgBean.setSuggest(et_suggest.getText().toString());
                                    httpSendUnbindMsgBean.setUnbindReason(EnumUtil.getUnbindNutritionistReasonStr(mReasonAdapter.getCurSelect()));
                                    new HttpNutritionistUtil().postSendRemindUnbindNutritionistMsg(httpSendUnbindMsgBean,
                                            mNutritionistId, new HttpOnResponseListener());
                                    String title = mContext.getResources().getString(R.string.unbind_nutritionist);
                                    // The notice title comes from resources; the content is a
                                    // fixed Chinese sentence with the student's nick inserted.
                                    String content = "学员" + DBHelper.getUserDetailHelper().getUserDetailBean().getNick() + "解绑了营养师";
                                    new HttpMsgUtil().postSendNotice(mNutritionistId, title, content, new HttpOnResponseListener());
                                }

                                @Override
                                public <T> void onFail(T t) {
                                    // A failed unbind only dismisses the loading dialog. The
                                    // screen stays open for another attempt, and no plan, message
                                    // or notice call is made.
                                    super.onFail(t);
                                    DialogUtil.dismissAllDialog();
                                }
                            });
                        }), 50);
                    }
                });
    }
}
