/*
 * Runs the medical-history step of the body-status questionnaire as a flat list of radio rows,
 * each tagged with its question index as the group. Earlier answers are read back from the shared
 * MeBodyStatusUtil bean and checked again. On next step every group must have a choice; the chosen
 * indexes and any typed details are then written into that bean, and the next step is opened for a
 * result. A result of 1 from the later steps, or a skip, closes this screen with result 1 so the
 * whole chain unwinds.
 */
package com.callatro.aifit.pro.ui.activity.me.body_status;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.ui.adapter.me.body_status.MeBodyStatusRadioAdapter;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusBean;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusRadioBean;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.MeBodyStatusUtil;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 第四页：医疗史。每个问题一组单选，前四组“有/无”（选“有”可填写内容），最后一组健康状况“健康/一般/较差”。
 * 结果存为 healthStatus（每组选中的下标，逗号分隔）和 healthStatusList（前四组的内容，逗号分隔），
 * 报告页按同样的下标读取。
 */
public class MeBodyStatusActivity4 extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_next_step;
    private RecyclerView recycler_view;
    private TextView tv_title;
    private TextView tv_cur_page;
    private TextView tv_max_page;
    private TextView tv_skip;

    private List<MeBodyStatusRadioBean> mList;
    private MeBodyStatusRadioAdapter mAdapter;
    private int mGroupCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_body_status);

        iv_back = findViewById(R.id.iv_back);
        tv_next_step = findViewById(R.id.tv_next_step);
        recycler_view = findViewById(R.id.recycler_view);
        tv_title = findViewById(R.id.tv_title);
        tv_cur_page = findViewById(R.id.tv_cur_page);
        tv_max_page = findViewById(R.id.tv_max_page);
        tv_skip = findViewById(R.id.tv_skip);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);
        tv_skip.setOnClickListener(this);

        // canSkip is also forwarded to the next step when the user moves on.
        if (getIntent().getBooleanExtra("canSkip", false)) {
            tv_skip.setVisibility(View.VISIBLE);
            SpannableString span = new SpannableString(getResources().getString(R.string.skip));
            // The underline covers the whole skip label.
            span.setSpan(new UnderlineSpan(), 0, getResources().getString(R.string.skip).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_skip.setText(span);
        } else {
            tv_skip.setVisibility(View.GONE);
        }
        tv_title.setText("医疗史");
        tv_cur_page.setText("4");

        // 每个问题一组：组号即问题下标，组内第一行带标题
        final int color = ContextCompat.getColor(mContext, R.color.colorBlackFont);
        final List<String> questions = EnumUtil.getBodyStatus4List();
        mGroupCount = questions.size();
        // Rows are laid out group by group. With five questions, for instance, this gives four
        // yes/no pairs plus three health rows, eleven rows in all, and only the first row of each
        // group carries the question text.
        mList = new ArrayList<MeBodyStatusRadioBean>() {{
            for (int i = 0; i < questions.size(); i++) {
                String[] answers = i < questions.size() - 1 ? new String[]{"有", "无"} : new String[]{"健康", "一般", "较差"};
                for (int j = 0; j < answers.length; j++) {
                    add(new MeBodyStatusRadioBean(i, j == 0 ? questions.get(i) : null, color, answers[j]));
                }
            }
        }};
        mAdapter = new MeBodyStatusRadioAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);

        // 恢复之前的选择
        MeBodyStatusBean bean = MeBodyStatusUtil.getBean();
        if (!TextUtils.isEmpty(bean.getHealthStatus())) {
            String[] status = bean.getHealthStatus().split(",");
            String[] texts = TextUtils.isEmpty(bean.getHealthStatusList()) ? new String[0] : bean.getHealthStatusList().split(",");
            // The loop is bounded by both the number of saved entries and the question count, so a
            // saved string with more entries than questions is not read past the last group.
            for (int group = 0; group < status.length && group < mGroupCount; group++) {
                // getItem returns null for a saved index beyond the group's rows, and that entry
                // is skipped.
                MeBodyStatusRadioBean item = getItem(group, Integer.parseInt(status[group]));
                if (item != null) {
                    item.setCheck(true);
                    // Only a 有 row takes free text, restored from the same position in
                    // healthStatusList as its group.
                    if (item.getText().equals("有") && group < texts.length) {
                        item.setOtherStr(texts[group]);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next_step:
                String status = "";
                String texts = "";
                for (int group = 0; group < mGroupCount; group++) {
                    int index = -1;
                    MeBodyStatusRadioBean checked = null;
                    // getItem returns null after the group's last row, which ends the scan; if
                    // more than one row were checked, the last one would be kept.
                    for (int j = 0; getItem(group, j) != null; j++) {
                        if (getItem(group, j).isCheck()) {
                            index = j;
                            checked = getItem(group, j);
                        }
                    }
                    // 每组都必须选择
                    if (index == -1) {
                        // The first group without a choice stops the step, and nothing is written
                        // to the bean.
                        MyToast.s(getResources().getString(R.string.must_select));
                        return;
                    }
                    // For five groups answered 有, 无, 无, 无, 一般 this builds 0,1,1,1,1, and the
                    // trailing comma is cut when saving.
                    status = status + index + ",";
                    // The last group, the health state, stores only its index, so the text list
                    // has one entry fewer than the index list.
                    if (group < mGroupCount - 1) {
                        String text = checked.getText();
                        if (index == 0 && !TextUtils.isEmpty(checked.getOtherStr())) {
                            // ASCII commas in typed text become full-width ones, so the text
                            // cannot split into extra entries when the list is read back with
                            // split(",").
                            text = checked.getOtherStr().replace(",", "，");
                        }
                        // Without typed text, the answer label itself (有 or 无) is stored as the
                        // entry.
                        texts = texts + text + ",";
                    }
                }
                MeBodyStatusBean bean = MeBodyStatusUtil.getBean();
                bean.setHealthStatus(status.substring(0, status.length() - 1));
                bean.setHealthStatusList(texts.substring(0, texts.length() - 1));

                Intent intent = new Intent(mContext, MeBodyStatusActivity5.class);
                intent.putExtra("canSkip", getIntent().getBooleanExtra("canSkip", false));
                startActivityForResult(intent, CodeConfig.REQUEST_BODY_STATUS);
                break;
            case R.id.tv_skip:
                // Skipping drops every answer gathered so far and reports result 1 to the previous
                // screen.
                MeBodyStatusUtil.setBean(null);
                setResult(1);
                finish();
                break;
        }
    }

    /**
     * 第 group 组的第 index 行，没有则为 null
     */
    private MeBodyStatusRadioBean getItem(int group, int index) {
        int n = 0;
        for (MeBodyStatusRadioBean item : mList) {
            // n counts only rows of the wanted group, so index is a position within that group:
            // getItem(1, 1) passes over group 0's rows and returns group 1's second row.
            if (item.getGroup() == group && n++ == index) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 from the next step means the flow ended there, so this step closes too and
        // passes the same result back.
        if (requestCode == CodeConfig.REQUEST_BODY_STATUS && resultCode == 1) {
            setResult(1);
            finish();
        }
    }
}
