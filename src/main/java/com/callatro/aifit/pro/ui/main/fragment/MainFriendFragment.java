/*
 * Shows a friends area: a tab strip bound to a pager that always holds a friend page and a coach
 * page, plus a third my_study page when a coach certificate request returns an entry with a
 * success status. onViewCreated creates the page and title lists, onLazyLoad wires the add button
 * and calls refresh, and the REQUEST_STUDY_LIST and REFRESH_UNIT broadcasts call refresh again to
 * rebuild the pages. The add button opens a popup menu for scanning, searching, sharing an
 * invitation and showing a QR code. While the popup is showing, the activity window is dimmed by
 * handler messages that step the shared mPopAlpha value.
 */
package com.callatro.aifit.pro.ui.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseLazyFragment;
import com.callatro.aifit.pro.base.BaseViewPagerAdapter;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.cert.HttpGetCoachCertBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.ui.friend.activity.FriendScanActivity;
import com.callatro.aifit.pro.ui.friend.activity.FriendSearchActivity;
import com.callatro.aifit.pro.ui.friend.fragment.FriendFriendFragment;
import com.callatro.aifit.pro.ui.friend.fragment.FriendMyCoachFragment;
import com.callatro.aifit.pro.ui.friend.fragment.FriendMyStudyFragment;
import com.callatro.aifit.pro.ui.main.adapter.PopMenuAdapter;
import com.callatro.aifit.pro.ui.main.bean.PopMenuBean;
import com.callatro.aifit.pro.ui.me.activity.MeMyQrcodeActivity;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.PermissionUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.view.MyTabLayout;
import com.callatro.aifit.pro.view.MyViewPager;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.listener.PlatformActionListener;

import java.util.ArrayList;
import java.util.List;

public class MainFriendFragment extends BaseLazyFragment implements View.OnClickListener, PopMenuAdapter.OnMenuClickListener {

    private TextView tv_title;
    private ImageView iv_add_friend;
    private MyTabLayout tab_layout;
    private MyViewPager view_pager;
    /**
     * mFragments and mTitles are parallel lists, so index i of one belongs to index i of the
     * other; refresh clears and refills both, and each new BaseViewPagerAdapter is built from
     * them.
     */
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private BaseViewPagerAdapter mViewPagerAdapter;

    /**
     * The popup, its entries and its adapter are built once, on the first popMenu call, and are
     * reused after that.
     */
    private List<PopMenuBean> mPopMenuBeanList;
    private PopupWindow mPopupWindow;
    private PopMenuAdapter mPopMenuAdapter;

    /**
     * What codes for myHandleMessage: one fades the window toward dim while the popup shows, the
     * other fades it back when the popup is dismissed.
     */
    private static final int MSG_POP_SHOW = 11;
    private static final int MSG_POP_HIDE = 12;
    /**
     * Current window alpha, kept between 0.6 and 1 and moved in steps of 0.04; both fade messages
     * share it, so a fade that starts midway continues from the value already reached.
     */
    private float mPopAlpha = 1f;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_friend;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title = view.findViewById(R.id.tv_title);
        iv_add_friend = view.findViewById(R.id.iv_add_friend);
        tab_layout = view.findViewById(R.id.tab_layout);
        view_pager = view.findViewById(R.id.view_pager);
        // The lists are created here, so a refresh that runs before view creation returns early at
        // its null check.
        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();
        view_pager.setIsScroll(false);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The root view must be focusable and focused to receive key events; the listener consumes
        // Back only to close a showing popup, and returning false lets Back reach the activity
        // otherwise.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        // The top margin equals the status bar height; the cast requires the button's parent to be
        // a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) iv_add_friend.getLayoutParams();
        layoutParams.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_add_friend.setLayoutParams(layoutParams);
        iv_add_friend.setOnClickListener(this);
        refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_friend:
                popMenu();
                break;
        }
    }

    /**
     * clickType selects the action: 0 scans, 1 searches, 2 shares an invitation, 3 shows the
     * user's QR code; position is not read.
     */
    @Override
    public void onMenuClick(int position, int clickType) {

        switch (clickType) {
            case 0:
                // Without camera permission only a request is made and the menu stays open, so the
                // user must tap Scan again after granting it.
                if (PermissionUtil.hasCameraPermission()) {
                    startActivity(new Intent(getContext(), FriendScanActivity.class));
                    closeMenu();
                } else {
                    PermissionUtil.requestCameraPermission(getActivity());
                }

                break;
            case 1:
                startActivity(new Intent(getContext(), FriendSearchActivity.class));
                closeMenu();
                break;
            case 2:
                //分享
                String replaceSlashToReduce = TextUtil.replaceSlashToReduce(MD5Util.getDesEncrypt(DBHelper.getUserHelper().getCurUser().getAccountNo() + ""));
                String url = HttpConfig.HTTP_H5_API + "?code=" + replaceSlashToReduce + "&name=" + MD5Util.encodeUrl(DBHelper.getUserDetailHelper().getUserDetailBean().getNick());

                // The launcher icon is decoded as the share thumbnail.
                Bitmap description = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

                String userName = DBHelper.getUserDetailHelper().getUserDetailBean().getNick();
                long accountNo = DBHelper.getUserHelper().getCurUser().getAccountNo();
                // The result listener is set before wxWebShare starts, so the success, failure and
                // cancel toasts are shown for this share.
                ThirdLoginShare.getInstance().setListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Object platform) {
                        MyToast.s(getResources().getString(R.string.share_success));
                    }

                    @Override
                    public void onError(int errorCode) {
                        MyToast.s(getResources().getString(R.string.share_fail));
                    }

                    @Override
                    public void onCancel(int cancelCode) {
                        MyToast.s(getResources().getString(R.string.share_cancel));
                    }
                });
                ThirdLoginShare.getInstance().wxWebShare(description, url, getResources()
                                .getString(R.string.invite_link),
                        "用户：" + userName + "\nID：" + accountNo, 0);
                // The menu closes as soon as the share is started, without waiting for its result.
                closeMenu();
                break;
            case 3:
                startActivity(new Intent(getContext(), MeMyQrcodeActivity.class));
                closeMenu();
                break;

        }
    }


    @Override
    protected void myHandleMessage(Message msg) {
        // Each show message lowers alpha by 0.04 and reposts itself after 2 ms while alpha is
        // above 0.6; starting from 1 this takes about ten steps, and a step that lands below 0.6
        // is clamped to 0.6 with the pending repost removed.
        switch (msg.what) {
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
            case MSG_POP_HIDE:
                // Mirrors the show fade: raises alpha by 0.04 every 2 ms and clamps at 1, so the
                // window returns to full opacity.
                if (mPopAlpha < 1f) {
                    mPopAlpha += 0.04f;
                    mHandler.sendEmptyMessageDelayed(MSG_POP_HIDE, 2);
                }
                if (mPopAlpha > 1) {
                    mPopAlpha = 1f;
                    mHandler.removeMessages(MSG_POP_HIDE);
                }
                changeBackgroundAlpha(mPopAlpha);
                break;

        }
    }

    @Override
    protected void myBroadcastReceiver(Context context, Intent intent, int action) {
        switch (action) {
            case BroadcastConfig.REQUEST_STUDY_LIST:
                refresh();
                break;
            case BroadcastConfig.REFRESH_UNIT:
                refresh();
                break;
        }
    }

    /**
     * Returns early if onViewCreated has not created the lists yet.
     */
    private void refresh() {
        if (mFragments == null || mTitles == null) {
            return;
        }
        // The old adapter is detached before the lists it was built from are cleared.
        view_pager.setAdapter(null);
        mFragments.clear();
        // Only the friend and coach pages are added here; the my_study page is added later in the
        // certificate callback.
        FriendFriendFragment friendFriendFragment = new FriendFriendFragment();
        mFragments.add(friendFriendFragment);
        mFragments.add(new FriendMyCoachFragment());
        mTitles.clear();
        mTitles.add(mContext.getResources().getString(R.string.good_friend));
        mTitles.add(mContext.getResources().getString(R.string.my_coach));
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Rounds to the page that is more than half visible, for example position 0 with
                // offset 0.7 becomes 1; the add button is visible only when that page's title is
                // the good_friend title.
                position = position + (positionOffset > 0.5f ? 1 : 0);
                if (mTitles != null && mTitles.get(position).equals(getContext().getResources().getString(R.string.good_friend))) {
                    iv_add_friend.setVisibility(View.VISIBLE);
                } else {
                    iv_add_friend.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Earlier tab listeners are cleared first so that repeated refreshes keep only one
        // listener.
        tab_layout.clearOnTabSelectedListeners();
        tab_layout.addOnTabSelectedListener(new MyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {
                // The selected tab gets a centered bold TextView as its custom view;
                // onTabUnselected removes that view again.
                TextView textView = new TextView(getActivity());
                float textSize = 21;
                // Converting with COMPLEX_UNIT_PX returns the number unchanged, so 21 stays 21 and
                // the text ends up at 21sp.
                float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                        textSize, getResources().getDisplayMetrics());
                textView.setGravity(Gravity.CENTER);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
                textView.setTextColor(getResources().getColor(R.color.colorBlackFont));
                textView.setText(mTitles.get(tab.getPosition()));
                tab.setCustomView(textView);
            }

            @Override
            public void onTabUnselected(MyTabLayout.Tab tab) {
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(MyTabLayout.Tab tab) {

            }
        });

        // No adapter is attached until this request answers, so the pager stays empty until the
        // success or failure callback runs.
        HttpCertUtil httpCertUtil = new HttpCertUtil();
        httpCertUtil.postGetCoachCertList(new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T t) {
                super.onSuccess(t);
                // Stops when the fragment is no longer added, before getResources and
                // getChildFragmentManager are used.
                if (!isAdded()) {
                    return;
                }
                HttpGetCoachCertBean httpGetCoachCertBean = (HttpGetCoachCertBean) t;
                // Each entry without a success status sets a new adapter with the current pages.
                // The first success entry adds the my_study page, sets the adapter and returns.
                // For example, a list of [pending, success] first sets two pages and then three. A
                // success entry whose title is already present changes nothing, and an empty list
                // gives two pages.
                if (httpGetCoachCertBean.getData().getList().size() > 0) {
                    for (HttpGetCoachCertBean.DataBean.ListBean data : httpGetCoachCertBean.getData().getList()) {
                        if (data.getEditStatus() == EnumConfig.CERT_STATUS_SUCCESS) {
                            if (mTitles != null && !mTitles.contains(getResources().getString(R.string.my_study))) {
                                mTitles.add(getResources().getString(R.string.my_study));
                                mFragments.add(new FriendMyStudyFragment());
                                mViewPagerAdapter = new BaseViewPagerAdapter(
                                        getChildFragmentManager(), mFragments, mTitles);
                                view_pager.setAdapter(mViewPagerAdapter);
                                // A limit of 10 is above the page count, so every page stays alive
                                // when it is off screen.
                                view_pager.setOffscreenPageLimit(10);
                                tab_layout.setupWithViewPager(view_pager);
                                return;
                            }
                        } else {
                            mViewPagerAdapter = new BaseViewPagerAdapter(
                                    getChildFragmentManager(), mFragments, mTitles);
                            view_pager.setAdapter(mViewPagerAdapter);
                            view_pager.setOffscreenPageLimit(10);
                            tab_layout.setupWithViewPager(view_pager);
                        }
                    }
                } else {
                    mViewPagerAdapter = new BaseViewPagerAdapter(
                            getChildFragmentManager(), mFragments, mTitles);
                    view_pager.setAdapter(mViewPagerAdapter);
                    view_pager.setOffscreenPageLimit(10);
                    tab_layout.setupWithViewPager(view_pager);
                }
            }

            @Override
            public <T> void onFail(T t) {
                if (!isAdded()) {
                    return;
                }

                mViewPagerAdapter = new BaseViewPagerAdapter(
                        getChildFragmentManager(), mFragments, mTitles);
                view_pager.setAdapter(mViewPagerAdapter);
                view_pager.setOffscreenPageLimit(10);
                tab_layout.setupWithViewPager(view_pager);
            }

        });


    }

    /**
     * 弹出弹窗
     */
    private void popMenu() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(getContext());
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_window, null);
            RecyclerView rvCommon = contentView.findViewById(R.id.rv_common);
            // The leading numbers 0 to 3 of the entries match the clickType cases in onMenuClick.
            mPopMenuBeanList = new ArrayList<PopMenuBean>() {{
                add(new PopMenuBean(0, getContext().getResources().getDrawable(R.drawable.friend_scan_ic),
                        getContext().getResources().getString(R.string.scan_a_scan)));
                add(new PopMenuBean(1, getContext().getResources().getDrawable(R.drawable.friend_user_ic),
                        getContext().getResources().getString(R.string.search_id_and_account)));
                add(new PopMenuBean(2, getContext().getResources().getDrawable(R.drawable.friend_connect),
                        getContext().getResources().getString(R.string.send_inv)));
                add(new PopMenuBean(3, getContext().getResources().getDrawable(R.drawable.friend_code),
                        getContext().getResources().getString(R.string.my_qrcode)));
            }};
            mPopMenuAdapter = new PopMenuAdapter(getContext(), mPopMenuBeanList);
            rvCommon.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            rvCommon.setAdapter(mPopMenuAdapter);
            mPopMenuAdapter.setOnMenuClickListener(this);
            // measure(0, 0) passes an unspecified size, so the content reports its natural width
            // and height, and those size the window.
            contentView.measure(0, 0);
            int width = contentView.getMeasuredWidth();
            int height = contentView.getMeasuredHeight();
            mPopupWindow = new PopupWindow(contentView, width, height);
            // Touching outside dismisses the popup, and that dismissal starts the fade back
            // through the dismiss listener.
            mPopupWindow.setOutsideTouchable(true);
        }
        // The popup drops below the add button, aligned to its end, and is shifted 10dp left and
        // 12dp up.
        mPopupWindow.showAsDropDown(iv_add_friend, -dp2px(10), -dp2px(12), Gravity.END);
        // A pending hide fade is cancelled before the show fade starts, so the two fades never run
        // together; the dismiss listener does the reverse.
        mHandler.removeMessages(MSG_POP_HIDE);
        mHandler.sendEmptyMessage(MSG_POP_SHOW);
        mPopupWindow.setOnDismissListener(() -> {
            mHandler.removeMessages(MSG_POP_SHOW);
            mHandler.sendEmptyMessage(MSG_POP_HIDE);
        });
    }

    /**
     * Dismissing only when the popup is showing means the dismiss listener, and with it the fade
     * back, runs once per opening.
     */
    private void closeMenu() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * 更改背景透明度
     */
    private void changeBackgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole host activity window, not only to this fragment.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }




    //******************************************** 用于外部控制的方法 **************************************************************

    /**
     * 滚动至好友模块
     */
    public void scrollToFriend() {
        // After a refresh, page 0 is the friend page; the size check skips the call while no pages
        // exist.
        if (mFragments.size() >= 1) {
            view_pager.setCurrentItem(0);
        }
    }
}
