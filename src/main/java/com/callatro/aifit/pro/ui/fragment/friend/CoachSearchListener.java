/*
 * Handles the reply to a coach list request made for a search by id. It scans the list for coaches
 * whose user account or account number equals the searched id. Each match is copied into a
 * CoachBean, turned into JSON with Gson and passed to StudyCoachInfoActivity, started from the
 * owning fragment. Open dialogs are closed on success and on failure, and a reply with no match is
 * passed to onFail so it ends the same way as a failed request.
 */
package com.callatro.aifit.pro.ui.fragment.friend;

import android.content.Intent;

import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.http.bean.manage_coach.HttpCoachGetListBean;
import com.callatro.aifit.pro.ui.activity.study_coach.StudyCoachInfoActivity;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachBean;
import com.callatro.aifit.pro.ui.friend.fragment.friend.FriendComprehensiveFragment;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.NumUtil;
import com.google.gson.Gson;

import java.util.List;

class CoachSearchListener extends HttpOnResponseListener {

    /**
     * The fragment whose context builds the Intent and which starts the coach screen for each
     * match.
     */
    final FriendComprehensiveFragment fragment;
    /**
     * Search text, compared both with the user account and with the numeric account number turned
     * into a string.
     */
    final String id;

    CoachSearchListener(FriendComprehensiveFragment fragment, String id) {
        this.fragment = fragment;
        this.id = id;
    }

    @Override
    public <T> void onSuccess(T result) {
        super.onSuccess(result);
        DialogUtil.dismissAllDialog();

        // Stays true unless at least one entry matches, so an empty list is also handled as a
        // failure.
        boolean hasError = true;
        List<HttpCoachGetListBean.DataBean.ListBean> dataList = ((HttpCoachGetListBean) result).getData().getList();
        for (HttpCoachGetListBean.DataBean.ListBean item : dataList) {
            // The account number is joined with "" so that an id such as "1024" matches account
            // number 1024 as text.
            if (!(item.getUserAccount().equals(id) || (item.getAccountNo() + "").equals(id))) {
                continue;
            }
            hasError = false;
            //设置教练数据，跳转
            CoachBean coachBean = new CoachBean();
            coachBean.setId(item.getId());
            coachBean.setNick(item.getNickName());
            coachBean.setHelp(item.getHelpUserNum());
            // Fat loss is divided by 1000 before rounding, so 2500 becomes 2.5 and is then passed
            // through NumUtil.getPreFloat.
            coachBean.setLose(NumUtil.getPreFloat(item.getFatLossWeight() / 1000.0f));
            coachBean.setImgUrl(item.getCoachAvatarUrl());
            coachBean.setCoachId(item.getAuthenticationCoachId());
            // The address starts with the country text and adds province, city and county in that
            // order with no separator, skipping any that are null.
            String address = "中国";
            if (item.getProvinceName() != null) {
                address += item.getProvinceName();
            }
            if (item.getCityName() != null) {
                address += item.getCityName();
            }
            if (item.getCountyName() != null) {
                address += item.getCountyName();
            }
            coachBean.setAddress(address);
            int sumScore = item.getScoreTotal();
            int scoreNums = item.getSocreUserNum();
            // The average is total score over the number of raters, and zero raters gives 0.0
            // instead of dividing by zero; for example 47 from 10 raters gives 4.7 before
            // getPreFloat.
            coachBean.setScore(scoreNums == 0 ? 0.0f : NumUtil.getPreFloat(sumScore * 1.0f / scoreNums));

            Intent intent = new Intent(fragment.getContext(), StudyCoachInfoActivity.class);
            // The coach screen reads both the "from" marker and the coach JSON from these extras.
            intent.putExtra("from", "be");
            intent.putExtra("coach", new Gson().toJson(coachBean));
            fragment.startActivity(intent);
        }

        if (hasError) {
            onFail(result);
        }
    }

    @Override
    public <T> void onFail(T result) {
        super.onFail(result);
        DialogUtil.dismissAllDialog();
    }
}
