/*
 * Builds the social tab screen: a five-tab strip whose positions match the TAB_ constants, with
 * one child fragment swapped in per tab and a drop-down menu of friend actions. refresh() rebuilds
 * the tabs, hides both student tabs, shows the friend fragment and fires two certificate-list
 * requests. Those requests' callbacks set shared done and success flags, and getCertNext() reveals
 * a student tab only once both requests have answered. Tab selection drives showFragment() and
 * decides whether the add and switch buttons are visible. The menu popup dims the host window by
 * stepping mPopAlpha through handler messages, and the back key closes the popup before the host
 * sees it.
 */
package com.callatro.aifit.pro.ui.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.cert_coach.HttpCoachGetCertBean;
import com.callatro.aifit.pro.http.bean.cert_nutritionist.HttpNutritionistGetCertBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.ui.activity.friend.FriendScanActivity;
import com.callatro.aifit.pro.ui.activity.friend.FriendSearchActivity;
import com.callatro.aifit.pro.ui.activity.me.MeMyQrcodeActivity;
import com.callatro.aifit.pro.ui.adapter.main.PopMenuAdapter;
import com.callatro.aifit.pro.ui.bean.main.PopMenuBean;
import com.callatro.aifit.pro.ui.fragment.friend.FriendFriendFragment;
import com.callatro.aifit.pro.ui.fragment.manage_coach.CoachMyStudyFragment;
import com.callatro.aifit.pro.ui.fragment.manage_nutritionist.NutritionistMyStudyFragment;
import com.callatro.aifit.pro.ui.fragment.study_coach.StudyMyCoachFragment;
import com.callatro.aifit.pro.ui.fragment.study_nutritionist.StudyMyNutritionistFragment;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.view.MyTabLayout;
import com.solretro.modulepermission.permission.CheckCameraPermissionUtils;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.listener.PlatformActionListener;

import java.util.ArrayList;
import java.util.List;

public class MainFriendFragment extends BaseLazyFragment implements View.OnClickListener, PopMenuAdapter.OnMenuClickListener {

    private TextView tv_title;
    private ImageView iv_add_friend;
    private MyTabLayout tab_layout;
    private ImageView iv_change;
    /**
     * Tab labels in position order; created in initView, and refresh() returns early while this is
     * still null.
     */
    private List<String> mTitles;
    /**
     * Child fragment currently on screen; showFragment() hides it before showing the next one.
     */
    private Fragment mCurFragment;
    /**
     * Child fragments are created on first selection and then reused, so each tab keeps its state
     * while hidden.
     */
    private FriendFriendFragment mFragmentFriend;
    private StudyMyCoachFragment mFragmentMyCoach;
    private StudyMyNutritionistFragment mFragmentMyNutritionist;
    private CoachMyStudyFragment mFragmentCoachMyStudy;
    private NutritionistMyStudyFragment mFragmentNutritionistMyStudy;

    /**
     * The popup, its list, its items and its adapter are built on the first popMenu() call and
     * reused afterwards.
     */
    private PopupWindow mPopupWindow;
    private RecyclerView mPopRcl;
    private List<PopMenuBean> mPopMenuBeanList;
    private PopMenuAdapter mPopMenuAdapter;

    /**
     * Positions in the tab strip: refresh() adds the tabs in exactly this order, and
     * showFragment(), hideTabLayout() and the selection listener index by these values.
     */
    private static final int TAB_FRIEND = 0;
    private static final int TAB_MY_COACH = 1;
    private static final int TAB_MY_NUTRITIONIST = 2;
    private static final int TAB_COACH_MY_STUDY = 3;
    private static final int TAB_NUTRITIONIST_MY_STUDY = 4;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_friend;
    }

    @Override
    protected void initView(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        iv_add_friend = view.findViewById(R.id.iv_add_friend);
        tab_layout = view.findViewById(R.id.tab_layout);
        iv_change = view.findViewById(R.id.iv_change);
        mTitles = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root view must be focusable and hold focus, or the key listener below receives no
        // key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on key release only. A back press with the popup open only dismisses it and
                // returns true, consuming the key; otherwise false lets the host handle back as
                // usual.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mPopupWindow != null && mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        // Pushes the add button down by the status bar height so it sits below the status bar.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_add_friend.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_add_friend.setLayoutParams(layoutParams);
        // Click listeners are attached here, so the buttons ignore taps until this method has run.
        iv_add_friend.setOnClickListener(this);
        iv_change.setOnClickListener(this);
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_friend:
                popMenu();
                break;
            // Both student tabs carry the same label, so the toast is the only hint of which list
            // is now shown; when neither tab is visible the click does nothing.
            case R.id.iv_change:
                //如果显示教练tab，则点击改成显示营养师tab，否则显示教练tab
                if (isShowTabLayout(TAB_COACH_MY_STUDY)) {
                    MyToast.s(getString(R.string.change_to_nutritionist));
                    showTabLayout(TAB_NUTRITIONIST_MY_STUDY);
                    hideTabLayout(TAB_COACH_MY_STUDY);
                    tab_layout.selectTab(tab_layout.getTabAt(TAB_NUTRITIONIST_MY_STUDY));
                } else if (isShowTabLayout(TAB_NUTRITIONIST_MY_STUDY)) {
                    MyToast.s(getString(R.string.change_to_coach));
                    hideTabLayout(TAB_NUTRITIONIST_MY_STUDY);
                    showTabLayout(TAB_COACH_MY_STUDY);
                    tab_layout.selectTab(tab_layout.getTabAt(TAB_COACH_MY_STUDY));
                }
                break;
        }
    }

    @Override
    public void onMenuClick(int position, int menuType) {
        switch (menuType) {
            case 0:
                // Without camera permission, the permission check starts instead; the scan screen
                // is not opened by this call and the menu stays open.
                if (CheckCameraPermissionUtils.checkPermissionIsOk(getContext())) {
                    startActivity(new Intent(getContext(), FriendScanActivity.class));
                    closeMenu();
                } else {
                    CheckCameraPermissionUtils checkCameraPermissionUtils = new CheckCameraPermissionUtils(this);
                    checkCameraPermissionUtils.checkPermissions(null);
                }
                break;
            case 1:
                startActivity(new Intent(getContext(), FriendSearchActivity.class));
                closeMenu();
                break;
            case 2:
                // The invite code is the account number passed through MD5Util.getDesEncrypt and
                // then TextUtil.replaceSlashToReduce; the nickname goes through MD5Util.encodeUrl
                // before both are appended to HttpConfig.HTTP_H5_API as query parameters.
                String code = TextUtil.replaceSlashToReduce(MD5Util.getDesEncrypt(DBHelper.getUserHelper().getCurUser().getAccountNo() + ""));
                String url = HttpConfig.HTTP_H5_API + "?code=" + code + "&name=" + MD5Util.encodeUrl(DBHelper.getUserDetailHelper().getUserDetailBean().getNick());
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                String title = getResources().getString(R.string.invite_link);
                String text = "用户：" + DBHelper.getUserDetailHelper().getUserDetailBean().getNick() + "\n" + "ID：" + DBHelper.getUserHelper().getCurUser().getAccountNo();
                // The listener is set on the shared ThirdLoginShare instance before the share
                // starts, so this share's outcome produces a toast.
                ThirdLoginShare.getInstance().setListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Object data) {
                        MyToast.s(getResources().getString(R.string.share_success));
                    }

                    @Override
                    public void onError(int errCode) {
                        MyToast.s(getResources().getString(R.string.share_fail));
                    }

                    @Override
                    public void onCancel(int cancel) {
                        MyToast.s(getResources().getString(R.string.share_cancel));
                    }
                });

                ThirdLoginShare.getInstance().wxWebShare(bitmap, url, title, text, 0);

                // The menu closes right after the share starts, without waiting for the result.
                closeMenu();
                break;
            case 3:
                startActivity(new Intent(getContext(), MeMyQrcodeActivity.class));
                closeMenu();
                break;
            default:
                break;
        }
    }

    @Override
    protected void myHandleMessage(Message msg) {
        switch (msg.what) {
            // Each MSG_POP_SHOW step lowers the alpha by 0.04 and schedules the next step 2 ms
            // later, so starting from 1 it takes about ten steps to reach 0.6. A value that float
            // rounding pushes below 0.6 is clamped, and the pending step is removed.
            case MSG_POP_SHOW:
                if (mPopAlpha > 0.6f) {
                    mPopAlpha -= 0.04f;
                    mHandler.sendEmptyMessageDelayed(MSG_POP_SHOW, 2);
                }
                if (mPopAlpha < 0.6f) {
                    mPopAlpha = 0.6f;
                    mHandler.removeMessages(MSG_POP_SHOW);
                }
                changeBackgroundAlpha(mPopAlpha);
                break;
            // Mirror of the fade-in: the alpha rises by 0.04 per step until it reaches 1, clamping
            // any overshoot, so a dismissal undoes the dimming from wherever the fade-in had
            // reached.
            case MSG_POP_HIDE:
                if (mPopAlpha < 1f) {
                    mPopAlpha += 0.04f;
                    mHandler.sendEmptyMessageDelayed(MSG_POP_HIDE, 2);
                }
                if (mPopAlpha > 1f) {
                    mPopAlpha = 1f;
                    mHandler.removeMessages(MSG_POP_HIDE);
                }
                changeBackgroundAlpha(mPopAlpha);
                break;
        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int type) {
        switch (type) {
            // Either broadcast rebuilds the tabs and repeats both certificate checks.
            case BroadcastConfig.REQUEST_STUDY_LIST:
            case BroadcastConfig.REFRESH_UNIT:
                refresh();
                break;
        }
    }

    /**
     * Hides the current child, then shows the fragment for the index, adding it to
     * R.id.frame_layout on first use; commitAllowingStateLoss lets this run even after state has
     * been saved. An index outside 0 to 4 leaves showF null, and the method returns with the
     * previous fragment already hidden.
     */
    private void showFragment(int index) {
        if (mCurFragment != null) {
            getChildFragmentManager().beginTransaction().hide(mCurFragment).commitAllowingStateLoss();
        }
        Fragment showF = null;
        switch (index) {
            case TAB_FRIEND:
                if (mFragmentFriend == null) {
                    mFragmentFriend = new FriendFriendFragment();
                }
                showF = mFragmentFriend;
                break;
            case TAB_MY_COACH:
                if (mFragmentMyCoach == null) {
                    mFragmentMyCoach = new StudyMyCoachFragment();
                }
                showF = mFragmentMyCoach;
                break;
            case TAB_MY_NUTRITIONIST:
                if (mFragmentMyNutritionist == null) {
                    mFragmentMyNutritionist = new StudyMyNutritionistFragment();
                }
                showF = mFragmentMyNutritionist;
                break;
            case TAB_COACH_MY_STUDY:
                if (mFragmentCoachMyStudy == null) {
                    mFragmentCoachMyStudy = new CoachMyStudyFragment();
                }
                showF = mFragmentCoachMyStudy;
                break;
            case TAB_NUTRITIONIST_MY_STUDY:
                if (mFragmentNutritionistMyStudy == null) {
                    mFragmentNutritionistMyStudy = new NutritionistMyStudyFragment();
                }
                showF = mFragmentNutritionistMyStudy;
                break;
        }

        if (null == showF) {
            return;
        }

        // A fragment that has already been added is only shown again, so it is never added to the
        // container twice.
        if (showF.isAdded()) {
            getChildFragmentManager().beginTransaction().show(showF).commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().add(R.id.frame_layout, showF).commitAllowingStateLoss();
        }
        mCurFragment = showF;
    }

    /**
     * Runs from onLazyLoad and on both broadcasts, so it is built to repeat: tabs are removed
     * before they are re-added, and old listeners are cleared.
     */
    private void refresh() {
        if (null == mTitles) {
            return;
        }
        //获取是否是教练或营养师
        mTitles.clear();
        mTitles.add(mContext.getResources().getString(R.string.good_friend));
        mTitles.add(mContext.getResources().getString(R.string.coach));
        mTitles.add(mContext.getResources().getString(R.string.nutritionist));
        mTitles.add(mContext.getResources().getString(R.string.student));
        // Positions 3 and 4 share one label; refresh(), getCertNext() and the switch button keep
        // at most one of them visible.
        mTitles.add(mContext.getResources().getString(R.string.student));
        tab_layout.removeAllTabs();
        for (int i = 0; i < mTitles.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.tab_layout_textview, null);
            TextView tv = view.findViewById(R.id.tv_text);
            tv.setText(mTitles.get(i));
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
            // The first tab gets the selected style (bold, 21sp) because the friend tab is shown
            // first; the others get the unselected style (regular, 18sp) that onTabUnselected also
            // applies.
            if (i == 0) {
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setTextSize(21);
            } else {
                tv.setTypeface(Typeface.DEFAULT);
                tv.setTextSize(18);
            }
            tab_layout.addTab(tab_layout.newTab().setCustomView(view));
        }
        //先隐藏教练的学员和营养师的学员
        hideTabLayout(TAB_COACH_MY_STUDY);
        hideTabLayout(TAB_NUTRITIONIST_MY_STUDY);
        // Clearing first stops a repeated refresh() from stacking listeners, which would otherwise
        // each run showFragment() on every selection.
        tab_layout.clearOnTabSelectedListeners();
        tab_layout.addOnTabSelectedListener(new MyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {
                //切换到对应的Fragment
                showFragment(tab.getPosition());

                //根据tab不同，显示隐藏右边按钮
                if (tab.getPosition() == TAB_FRIEND) {
                    iv_add_friend.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the add button's space in the layout.
                    iv_add_friend.setVisibility(View.INVISIBLE);
                }
                //当前显示已报名教练和营养师，且在教练的Tab或营养师的Tab,才显示切换按钮，否则不显示
                boolean isPass = (tab.getPosition() == TAB_COACH_MY_STUDY || tab.getPosition() == TAB_NUTRITIONIST_MY_STUDY) && mIsCoachSuccess && mIsNutritionistSuccess;
                // Example: a user approved as both coach and nutritionist who selects the coach
                // student tab sees iv_change; a user approved only as coach does not, since there
                // is nothing to switch to.
                if (isPass) {
                    iv_change.setVisibility(View.VISIBLE);
                } else {
                    iv_change.setVisibility(View.GONE);
                }

                // Restyles the custom view in place with the selected look; onTabUnselected
                // reverts it, and both must match the initial styling in the loop above.
                View tabView = tab.getCustomView();
                TextView tv = tabView.findViewById(R.id.tv_text);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setTextSize(21);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                tv.setText(mTitles.get(tab.getPosition()));
                tab.setCustomView(tabView);
            }

            @Override
            public void onTabUnselected(MyTabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                TextView tv = tabView.findViewById(R.id.tv_text);
                tv.setTypeface(Typeface.DEFAULT);
                tv.setTextSize(18);
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                tv.setText(mTitles.get(tab.getPosition()));
                tab.setCustomView(tabView);
            }

            @Override
            public void onTabReselected(MyTabLayout.Tab tab) {
            }
        });
        // Shows the friend child fragment directly rather than through the tab listener.
        showFragment(TAB_FRIEND);

        //检查教练证书列表
        new HttpCertUtil().postGetCoachCertList(new HttpOnResponseListener() {
            // Success becomes true as soon as any listed certificate has edit status
            // CERT_STATUS_SUCCESS; an empty list leaves it false.
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                mIsCoachDone = true;
                mIsCoachSuccess = false;
                HttpCoachGetCertBean bean = (HttpCoachGetCertBean) data;
                if (bean.getData().getList().size() > 0) {
                    for (HttpCoachGetCertBean.DataBean.ListBean listBean : bean.getData().getList()) {
                        if (listBean.getEditStatus() == EnumConfig.CERT_STATUS_SUCCESS) {
                            mIsCoachSuccess = true;
                            break;
                        }
                    }
                }
                getCertNext();
            }

            // A failed request counts as done and not approved, so getCertNext() can still proceed
            // once the other request answers.
            @Override
            public <T> void onFail(T data) {
                mIsCoachDone = true;
                mIsCoachSuccess = false;
                getCertNext();
            }
        });

        //检查营养师证书列表
        new HttpCertUtil().postGetNutritionistCertList(new HttpOnResponseListener() {
            // Same rule as the coach request, applied to nutritionist certificates.
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                mIsNutritionistDone = true;
                mIsNutritionistSuccess = false;
                HttpNutritionistGetCertBean bean = (HttpNutritionistGetCertBean) data;
                if (bean.getData().getList().size() > 0) {
                    for (HttpNutritionistGetCertBean.DataBean.ListBean listBean : bean.getData().getList()) {
                        if (listBean.getEditStatus() == EnumConfig.CERT_STATUS_SUCCESS) {
                            mIsNutritionistSuccess = true;
                            break;
                        }
                    }
                }
                getCertNext();
            }

            @Override
            public <T> void onFail(T data) {
                mIsNutritionistDone = true;
                mIsNutritionistSuccess = false;
                getCertNext();
            }
        });
    }

    /**
     * Flags shared by the two asynchronous certificate callbacks: Done means a request has
     * answered, and Success means it found an approved certificate.
     */
    private boolean mIsCoachDone = false;
    private boolean mIsNutritionistDone = false;
    private boolean mIsCoachSuccess = false;
    private boolean mIsNutritionistSuccess = false;

    /**
     * Does nothing until both requests have answered, in whichever order they arrive. Coach takes
     * precedence, so a user approved for both gets the coach student tab, and iv_change then lets
     * them switch.
     */
    private void getCertNext() {
        if (mIsCoachDone && mIsNutritionistDone) {
            if (mIsCoachSuccess) {
                //是教练 显示教练的学员 隐藏营养师的学员
                showTabLayout(TAB_COACH_MY_STUDY);
                hideTabLayout(TAB_NUTRITIONIST_MY_STUDY);
            } else if (mIsNutritionistSuccess) {
                hideTabLayout(TAB_COACH_MY_STUDY);
                showTabLayout(TAB_NUTRITIONIST_MY_STUDY);
            } else {
                //如果不是教练和营养师 则隐藏
                hideTabLayout(TAB_COACH_MY_STUDY);
                hideTabLayout(TAB_NUTRITIONIST_MY_STUDY);
            }
        }
    }

    /**
     * Handler message codes for the menu's dimming and undimming steps; mPopAlpha is the current
     * window alpha, where 1 means not dimmed.
     */
    private static final int MSG_POP_SHOW = 11;
    private static final int MSG_POP_HIDE = 12;
    private float mPopAlpha = 1;

    /**
     * Builds the menu once, as four items whose ids 0 to 3 are the menuType values handled in
     * onMenuClick.
     */
    private void popMenu() {
        if (null == mPopupWindow) {
            mPopupWindow = new PopupWindow(getContext());
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_window, null);
            mPopRcl = view.findViewById(R.id.rcl);
            mPopMenuBeanList = new ArrayList<PopMenuBean>() {
                {
                    PopMenuBean bean = new PopMenuBean(0, ContextCompat.getDrawable(mContext, R.drawable.friend_scan_ic), getContext().getResources().getString(R.string.scan_a_scan));
                    add(bean);
                    PopMenuBean bean1 = new PopMenuBean(1, ContextCompat.getDrawable(mContext, R.drawable.friend_user_ic), getContext().getResources().getString(R.string.search_id_and_account));
                    add(bean1);
                    PopMenuBean bean2 = new PopMenuBean(2, ContextCompat.getDrawable(mContext, R.drawable.friend_connect), getContext().getResources().getString(R.string.send_inv));
                    add(bean2);
                    PopMenuBean bean3 = new PopMenuBean(3, ContextCompat.getDrawable(mContext, R.drawable.friend_code), getContext().getResources().getString(R.string.my_qrcode));
                    add(bean3);
                }
            };
            mPopMenuAdapter = new PopMenuAdapter(getContext(), mPopMenuBeanList);
            mPopRcl.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false));
            mPopRcl.setAdapter(mPopMenuAdapter);
            mPopMenuAdapter.setOnMenuClickListener(this);
            // Measuring with 0 specs, which is MeasureSpec UNSPECIFIED, gives the content's
            // natural size, and that size then fixes the popup's width and height.
            view.measure(0, 0);
            int w = view.getMeasuredWidth();
            int h = view.getMeasuredHeight();
            mPopupWindow = new PopupWindow(view, w, h);
            // A touch outside dismisses the popup, which runs the dismiss listener and fades back
            // to full alpha.
            mPopupWindow.setOutsideTouchable(true);
        }
        mPopupWindow.showAsDropDown(iv_add_friend, -dp2px(10), -dp2px(12), Gravity.END);
        // Cancels any fade-out still running so it cannot fight the fade-in that starts now.
        mHandler.removeMessages(MSG_POP_HIDE);
        mHandler.sendEmptyMessage(MSG_POP_SHOW);
        // Every dismissal, whether by outside touch, back key or closeMenu(), cancels the fade-in
        // and starts the fade-out.
        mPopupWindow.setOnDismissListener(() -> {
            mHandler.removeMessages(MSG_POP_SHOW);
            mHandler.sendEmptyMessage(MSG_POP_HIDE);
        });
    }

    private void closeMenu() {
        // Checks isShowing first so the dismiss listener and fade-out run only for a popup that is
        // open.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Changes the host activity window's alpha, which dims the whole screen rather than just this
     * fragment.
     */
    private void changeBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    /**
     * Treats the first child of tab_layout as the row holding one view per tab in position order,
     * and hides the view at index; GONE also removes its space from the row.
     */
    private void hideTabLayout(int index) {
        ViewGroup viewGroup = (ViewGroup) tab_layout.getChildAt(0);
        View pvg = viewGroup.getChildAt(index);
        pvg.setVisibility(View.GONE);
    }

    /**
     * Same indexing as hideTabLayout, making the tab view at index visible again.
     */
    private void showTabLayout(int index) {
        ViewGroup viewGroup = (ViewGroup) tab_layout.getChildAt(0);
        View pvg = viewGroup.getChildAt(index);
        pvg.setVisibility(View.VISIBLE);
    }

    /**
     * True only when the tab view at index is VISIBLE; GONE and INVISIBLE both count as not shown.
     */
    private boolean isShowTabLayout(int index) {
        ViewGroup viewGroup = (ViewGroup) tab_layout.getChildAt(0);
        View pvg = viewGroup.getChildAt(index);
        return pvg.getVisibility() == View.VISIBLE;
    }
}
