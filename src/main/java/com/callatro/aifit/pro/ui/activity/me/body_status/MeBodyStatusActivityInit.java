/*
 * Entry screen of the body-status flow. It shows the user's birthday, gender, height, fitness
 * target and target weight as editable rows and starts the questionnaire pages. Values are loaded
 * once from the local user-detail record into member fields, and refresh() formats those fields
 * into the rows. Each edit dialog first stores the new value in its field and then posts it to the
 * server. Only on success does it write the server's returned value into the local database and
 * redraw the rows. A result of 1 from the questionnaire closes this screen and passes 1 on to its
 * own caller.
 */
package com.callatro.aifit.pro.ui.activity.me.body_status;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.config.UserConfig;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.bean.user.HttpUserDetailBean;
import com.callatro.aifit.pro.http.util.HttpUserUtil;
import com.callatro.aifit.pro.ui.adapter.main.TabViewAdapter;
import com.callatro.aifit.pro.ui.bean.main.TabViewBean;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;

import java.util.ArrayList;
import java.util.List;

public class MeBodyStatusActivityInit extends BaseActivity implements View.OnClickListener, TabViewAdapter.OnTabClick {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_sub_title;
    private TextView tv_cur_page;
    private TextView tv_max_page;
    private TextView tv_next_step;
    private RecyclerView rv_person;

    private TabViewAdapter mPersonAdapter;
    private List<TabViewBean> mPersonList;

    /**
     * Defaults apply when there is no local user-detail record; height and weight use -1 to mean
     * unset, which the edit dialogs replace with 170 and 50.
     */
    private String mNick = "";
    private int mBirthdayYear = 2000;
    private int mBirthdayMonth = 1;
    private int mBirthdayDay = 1;
    private int mGender = 0;
    private int mTargetType = 0;
    private float mHeight = -1;
    private float mWeight = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_body_status);

        iv_back = findViewById(R.id.iv_back);
        rv_person = findViewById(R.id.recycler_view);
        tv_next_step = findViewById(R.id.tv_next_step);
        tv_title = findViewById(R.id.tv_title);
        tv_sub_title = findViewById(R.id.tv_sub_title);

        tv_cur_page = findViewById(R.id.tv_cur_page);
        tv_max_page = findViewById(R.id.tv_max_page);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        tv_next_step.setOnClickListener(this);

        tv_title.setText(getResources().getString(R.string.body_status_0_title));
        tv_sub_title.setText(getResources().getString(R.string.body_status_0_sub_title));

        tv_cur_page.setVisibility(View.GONE);
        tv_max_page.setVisibility(View.GONE);

        // The first argument of each row is the id that onTabClick receives. The list order is not
        // id order: position 3 holds the target row (id 5) and position 4 holds target weight (id
        // 4). refresh() depends on these positions.
        mPersonList = new ArrayList<TabViewBean>() {{
            String pls_input = mContext.getResources().getString(R.string.pls_input);
            String pls_select = mContext.getResources().getString(R.string.pls_select);
            String pls_set = mContext.getResources().getString(R.string.pls_set);
            add(new TabViewBean(1, null, mContext.getResources().getString(R.string.birthday), pls_select, true));
            add(new TabViewBean(2, null, mContext.getResources().getString(R.string.gender), pls_select, true));
            add(new TabViewBean(3, null, mContext.getResources().getString(R.string.body_height), pls_select, true));
            add(new TabViewBean(5, null, mContext.getResources().getString(R.string.target), pls_set, true, true, true));
            add(new TabViewBean(4, null, mContext.getResources().getString(R.string.target_weight), pls_set, true, true, true));
        }};

        mPersonAdapter = new TabViewAdapter(mContext, mPersonList);
        rv_person.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_person.setAdapter(mPersonAdapter);
        mPersonAdapter.setOnTabClick(this);

        // Without a stored record, refresh() is not called, so the rows keep their placeholder
        // prompts.
        UserDetailBean bean = DBHelper.getUserDetailHelper().getUserDetailBean();
        if (bean != null) {
            mNick = bean.getNick();

            String birthday = bean.getBirthday();
            // An 8-digit all-numeric birthday is first converted by TextUtil.getBirthday. The
            // split below then needs a value with at least three dash-separated numeric parts,
            // read as year, month and day.
            if(birthday.length() == 8 && TextUtil.isNumeric(birthday)){
                birthday = TextUtil.getBirthday(birthday);
            }
            // For example, "1995-07-03" gives year 1995, month 7 and day 3; the leading zeros are
            // dropped by parseInt and restored in refresh().
            mBirthdayYear = Integer.parseInt(birthday.split("-")[0]);
            mBirthdayMonth = Integer.parseInt(birthday.split("-")[1]);
            mBirthdayDay = Integer.parseInt(birthday.split("-")[2]);

            mGender = bean.getSex();
            // intValue() drops any fractional part of the stored height before it is kept as a
            // float.
            mHeight = bean.getHeight().intValue();
            // The stored target weight is divided by 1000 and passed through NumUtil.getPreFloat.
            // This is the inverse of the ×1000 applied when a new target weight is uploaded.
            mWeight = NumUtil.getPreFloat(bean.getTargetWeight().intValue() / 1000f);

            // A missing or zero target type is shown as the lose-weight target, but this value is
            // not written back to the record here.
            if(bean.getTargetType() == null || bean.getTargetType() == 0){
                mTargetType = EnumConfig.FITNESS_TARGET_LOSE_WEIGHT;
            }else {
                mTargetType = bean.getTargetType();
            }
            refresh();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_next_step:
                // The questionnaire starts at page 1 with no canSkip extra, so the pages that read
                // that extra treat it as false.
                Intent intent = new Intent(mContext, MeBodyStatusActivity1.class);
                startActivityForResult(intent, CodeConfig.REQUEST_BODY_STATUS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 means the questionnaire finished or was skipped further down the chain; this
        // screen closes and reports the same result upward.
        if(requestCode == CodeConfig.REQUEST_BODY_STATUS && resultCode == 1){
            setResult(1);
            finish();
        }
    }

    @Override
    public void onTabClick(final int position, int viewId) {
        switch (viewId) {
            case 0:
                showChangeNickDialog();
                break;
            case 1:
                showSelectBirthdayDateDialog();
                break;
            case 2:
                showSelectGenderDialog();
                break;
            case 3:
                showSetHeightDialog();
                break;
            case 4:
                showSetWeightDialog();
                break;
            case 5:
                showSelectTargetTypeDialog();
                break;
        }
    }

    /**
     * Rebuilds every row's text from the member fields and tells the adapter the whole data set
     * changed, so all rows are redrawn.
     */
    private void refresh() {
        String year = "" + mBirthdayYear;
        // Month and day are zero-padded to two digits, so year 2000, month 1, day 5 becomes
        // "2000-01-05".
        String month = mBirthdayMonth < 10 ? "0" + mBirthdayMonth : "" + mBirthdayMonth;
        String day = mBirthdayDay < 10 ? "0" + mBirthdayDay : "" + mBirthdayDay;
        mPersonList.get(0).setText(year + "-" + month + "-" + day);
        mPersonList.get(1).setText(TextUtil.getGenderShortStr(mGender));
        // Height is rounded to a whole number and always labelled with the centimetre unit, e.g.
        // 172.6 shows as 173 plus the cm label.
        mPersonList.get(2).setText(Math.round(mHeight) + TextUtil.getHeightUnitStr(UserConfig.UNIT_CM));
        // Target weight goes to position 4 and target type to position 3, matching the row order
        // set up in onCreate.
        mPersonList.get(4).setText(UnitUtil.getWeightUnitStr(mWeight, 1));
        mPersonList.get(3).setText(TextUtil.getFitnessTypeStr(mTargetType));
        mPersonAdapter.notifyDataSetChanged();
    }

    /**
     * 显示修改昵称弹窗
     */
    private void showChangeNickDialog() {
        // The dialog is prefilled with the decoded current nick, or with the "please input" prompt
        // when the nick is empty.
        DialogUtil.showInputDialog(this, mContext.getResources().getString(R.string.change_nick), mNick.isEmpty() ? mContext.getResources().getString(R.string.pls_input) : TextUtil.deUnicode(mNick), new DialogUtil.DialogListener() {
            @Override
            public void onString(String inputStr) {
                // Blank or whitespace-only input is rejected with a toast, and nothing is stored
                // or sent.
                if (inputStr.trim().isEmpty()) {
                    MyToast.s(getResources().getString(R.string.init_no_nick));
                    return;
                }

                mNick = inputStr;

                // mNick already holds the new text before the request, but the local database is
                // updated only from the server's reply.
                new HttpUserUtil().postUpdateNick(DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(), mNick, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        MyLog.i("修改昵称成功：" + mNick);
                        // 昵称变了，需要更新图片到OSS
                        if (!TextUtils.isEmpty(DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl())) {
                            // The head picture is fetched by its URL. When the image is ready, it
                            // is written as a JPEG into the external cache directory under a name
                            // made from the current time in milliseconds. That file is then
                            // uploaded together with the account id and the nick read from the
                            // database at that moment.
                            Glide.with(mContext).load(DBHelper.getUserDetailHelper().getUserDetailBean().getHeadPicUrl()).into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                    String path = getExternalCacheDir().getPath() + "/" + System.currentTimeMillis() + ".jpg";
                                    drawable2File(drawable, path, Bitmap.CompressFormat.JPEG);
                                    OssUtil.uploadHeadPic(DBHelper.getUserHelper().getCurUser().getAccountId(), DBHelper.getUserDetailHelper().getUserDetailBean().getNick(), path);
                                    MyLog.i("修改昵称：" + mNick);
                                }
                            });
                        }
                        // The reply is cast to HttpUserDetailBean, and its id and nick name are
                        // what get saved locally, not the text typed in the dialog.
                        HttpUserDetailBean bean = (HttpUserDetailBean) t;
                        DBHelper.getUserDetailHelper().updateNick(bean.getData().getId(), bean.getData().getNickName());
                        refresh();
                    }
                });
            }
        });
    }

    private void showSelectBirthdayDateDialog() {
        DialogUtil.showSelectBirthdayDateDialog(this, mBirthdayYear, mBirthdayMonth, mBirthdayDay, new DialogUtil.DialogListener() {
            @Override
            public void onDate(int year, int month, int day) {
                mBirthdayYear = year;
                mBirthdayMonth = month;
                mBirthdayDay = day;

                String mYear = "" + mBirthdayYear;
                String mMonth = mBirthdayMonth < 10 ? "0" + mBirthdayMonth : "" + mBirthdayMonth;
                String mDay = mBirthdayDay < 10 ? "0" + mBirthdayDay : "" + mBirthdayDay;
                // The date sent to the server uses the same zero-padded year-month-day form that
                // refresh() shows.
                final String birthday = mYear + "-" + mMonth + "-" + mDay;

                new HttpUserUtil().postUpdateBirthday(DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(), birthday,
                        new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T t) {
                                super.onSuccess(t);
                                MyLog.i("修改生日成功：" + birthday);
                                // The birthday saved locally is the one returned by the server, so
                                // the local record follows the server even if the server reformats
                                // it.
                                HttpUserDetailBean bean = (HttpUserDetailBean) t;
                                DBHelper.getUserDetailHelper().updateBirthday(bean.getData().getId(), bean.getData().getBirthday());
                                refresh();
                            }
                        });
            }
        });
    }

    private void showSelectGenderDialog() {
        DialogUtil.showSelectGenderDialog(this, mGender, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int type) {
                mGender = type;
                new HttpUserUtil().postUpdateSex(DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(), mGender,
                        new HttpOnResponseListener() {
                            @Override
                            public <T> void onSuccess(T t) {
                                super.onSuccess(t);
                                MyLog.i("修改性别成功：" + mGender);
                                HttpUserDetailBean bean = (HttpUserDetailBean) t;
                                DBHelper.getUserDetailHelper().updateSex(bean.getData().getId(), bean.getData().getSex());
                                refresh();
                            }
                        });
            }
        });
    }

    private void showSetHeightDialog() {
        // An unset height (-1) opens the dialog at 170 so the picker has a sensible start value.
        float curHeight;
        if(mHeight > -1){
            curHeight = mHeight;
        }else {
            curHeight = 170;
        }
        DialogUtil.showSetHeightDialog(this, curHeight, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int height) {
                mHeight = height;
                // The dialog returns a whole number, so the int cast sends exactly the chosen
                // height.
                new HttpUserUtil().postUpdateHeight(DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(), (int) mHeight, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        MyLog.i("修改身高成功：" + mHeight);
                        HttpUserDetailBean bean = (HttpUserDetailBean) t;
                        DBHelper.getUserDetailHelper().updateHeight(bean.getData().getId(), bean.getData().getHeight());
                        refresh();
                    }
                });
            }
        });
    }

    private void showSetWeightDialog() {
        float curWeight;
        // An unset target weight (-1) opens the dialog at 50.
        if(mWeight > -1){
            curWeight = mWeight;
        }else {
            curWeight = 50;
        }
        DialogUtil.showSetWeightDialog(this,mContext.getResources().getString(R.string.set_target_weight), curWeight, new DialogUtil.DialogListener() {
            @Override
            public void onFloat(float value) {
                mWeight = value;
                // The chosen weight is multiplied by 1000 and truncated to an int for the request,
                // so 65.5 is sent as 65500.
                new HttpUserUtil().postUpdateTargetWeight(DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(), (int) (mWeight * 1000), new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        MyLog.i("修改目标体重成功：" + mWeight);
                        HttpUserDetailBean bean = (HttpUserDetailBean) t;
                        // The local target weight is taken from the reply's getPonitWeight and the
                        // local target type from getPointType, in the next dialog; these are the
                        // server's names for those fields.
                        DBHelper.getUserDetailHelper().updateTargetWeight(bean.getData().getId(), bean.getData().getPonitWeight());
                        refresh();
                    }
                });
            }
        });
    }

    private void showSelectTargetTypeDialog() {
        DialogUtil.showSelectTargetTypeDialog(this, mTargetType, new DialogUtil.DialogListener() {
            @Override
            public void onInteger(int type) {
                mTargetType = type;
                // The selected target type is sent as chosen. The local record and the target row
                // change only after the server confirms.
                new HttpUserUtil().postUpdateTargetType(DBHelper.getUserDetailHelper().getUserDetailBean().getDetailId(), mTargetType, new HttpOnResponseListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);
                        MyLog.i("修改健身目标成功：" + mTargetType);
                        HttpUserDetailBean bean = (HttpUserDetailBean) t;
                        DBHelper.getUserDetailHelper().updateTargetType(bean.getData().getId(), bean.getData().getPointType());
                        refresh();
                    }
                });
            }
        });
    }
}
