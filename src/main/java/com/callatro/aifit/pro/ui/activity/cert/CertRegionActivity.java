/*
 * Lets the user pick a region in up to three levels (province, city, area) from lists fetched one
 * level at a time, or by tapping a location text that is resolved name by name into ids. The
 * chosen names and ids are saved, and then the screen closes. Three FriendRegionFragment instances
 * share one container; mCur picks which one is shown, and refresh() hides the other two. Each pick
 * in a list asks the server for the children of the picked id. An empty answer makes that pick
 * final; otherwise the next level is filled and shown. The id fields record the path, and select()
 * joins them, stores both strings through SP, sends a REFRESH_LOCATION broadcast and finishes.
 */
package com.callatro.aifit.pro.ui.activity.cert;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.BaseApplication;
import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.config.BroadcastConfig;
import com.callatro.aifit.pro.http.bean.general.HttpGetCityBean;
import com.callatro.aifit.pro.http.util.HttpGeneralUtil;
import com.callatro.aifit.pro.ui.fragment.friend.FriendRegionFragment;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.PermissionUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;

import java.util.ArrayList;

/**
 * Handles both header buttons itself; the system back key is routed to the same back handling.
 */
public class CertRegionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_close;
    private FrameLayout frame_content;

    /**
     * One fragment per level, all of the same class; they are added to frame_content together, and
     * only the one matching mCur is visible.
     */
    private FriendRegionFragment mFragmentProvince;
    private FriendRegionFragment mFragmentCity;
    private FriendRegionFragment mFragmentArea;

    /**
     * Ids along the chosen path; a value of zero means that level was not chosen, and select()
     * leaves it out of the saved id string.
     */
    private int mCountryId;
    private int mProvinceId;
    private int mCityId;
    private int mAreaId;

    /**
     * Only 0, 1 and 2 are assigned here; back decrements it, and going below 0 closes the screen.
     */
    private int mCur = 0; // 当前显示 0=省 1=市 2=区县

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cert_region);

        iv_back = findViewById(R.id.iv_back);
        iv_close = findViewById(R.id.iv_close);
        frame_content = findViewById(R.id.frame_content);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        // Used as the parent id for the first list and for the province name lookup, and always
        // written first in the saved id string.
        mCountryId = 100000;

        DialogUtil.showLoadingDialog(mActivity);

        // The callback reads mFragmentProvince, which is only assigned further down in onCreate,
        // so this depends on the callback not running before that assignment.
        new HttpGeneralUtil().postGetCity(mCountryId, new HttpOnResponseListener() {

            public <T> void onSuccess(T t) {
                super.onSuccess(t);

                DialogUtil.dismissAllDialog();

                HttpGetCityBean httpGetCityBean = (HttpGetCityBean) t;

                mFragmentProvince.setList(httpGetCityBean.getData().getList());
            }

            public <T> void onFail(T t) {
                super.onFail(t);
                DialogUtil.dismissAllDialog();
                // Without the top-level list there is nothing to choose from, so a failed request
                // closes the screen.
                finish();
            }
        });

        mFragmentProvince = new FriendRegionFragment();
        mFragmentCity = new FriendRegionFragment();
        mFragmentArea = new FriendRegionFragment();

        // Listener wiring is deferred with a post, so it runs after the rest of onCreate,
        // including the fragment transaction below.
        frame_content.post(() -> {

            // Only the province level keeps the tappable location row.
            mFragmentCity.cons_location.setVisibility(View.GONE);
            mFragmentArea.cons_location.setVisibility(View.GONE);

            // Text saved by an earlier select() is shown first; onReLocation can replace it later
            // with a fresh fix.
            if (SP.getLocation() != null) {
                mFragmentProvince.tv_location.setText(SP.getLocation());
            }

            mFragmentProvince.tv_location.setOnClickListener(v -> {

                String location = mFragmentProvince.tv_location.getText().toString();
                // Tokens are split on single spaces; token 0 is skipped and tokens 1 to 3 are
                // looked up as province, city and area names. For "A B C D", B is looked up under
                // the country, C under B's id and D under C's id.
                String[] locations = location.split(" ");

                // Text with one token or none does nothing: no dialog and no request.
                if (locations.length > 1) {

                    DialogUtil.showLoadingDialog(mActivity);

                    new HttpGeneralUtil().postGetIdByCityName(locations[1], mCountryId, new HttpOnResponseListener() {

                        @Override
                        public <T> void onSuccess(T t) {
                            super.onSuccess(t);

                            HttpGetCityBean httpGetCityBean = (HttpGetCityBean) t;

                            // The first match is taken as the id; no match shows a toast and
                            // leaves all fields unchanged.
                            if (httpGetCityBean.getData().getList().size() > 0) {

                                int provinceId = httpGetCityBean.getData().getList().get(0).getId();

                                MyLog.i("\u5b9a\u4f4d\uff1a\u7f51\u7edc\u8bf7\u6c42\u7701ID\u6210\u529f\uff1a" + provinceId);

                                if (locations.length > 2) {

                                    // Each lookup is started only from the previous one's success,
                                    // because it needs the parent id that step returned.
                                    new HttpGeneralUtil().postGetIdByCityName(locations[2], provinceId, new HttpOnResponseListener() {

                                        @Override
                                        public <T> void onSuccess(T t) {
                                            super.onSuccess(t);

                                            HttpGetCityBean httpGetCityBean = (HttpGetCityBean) t;

                                            if (httpGetCityBean.getData().getList().size() > 0) {

                                                int cityId = httpGetCityBean.getData().getList().get(0).getId();

                                                MyLog.i("\u5b9a\u4f4d\uff1a\u7f51\u7edc\u8bf7\u6c42\u5e02ID\u6210\u529f\uff1a" + cityId);

                                                // With exactly three tokens the chain stops at the
                                                // city, and the else branch clears mAreaId.
                                                if (locations.length > 3) {

                                                    new HttpGeneralUtil().postGetIdByCityName(locations[3], cityId, new HttpOnResponseListener() {

                                                        @Override
                                                        public <T> void onSuccess(T t) {
                                                            super.onSuccess(t);

                                                            HttpGetCityBean httpGetCityBean = (HttpGetCityBean) t;

                                                            if (httpGetCityBean.getData().getList().size() > 0) {

                                                                int areaId = httpGetCityBean.getData().getList().get(0).getId();

                                                                MyLog.i("\u5b9a\u4f4d\uff1a\u7f51\u7edc\u8bf7\u6c42\u533aID\u6210\u529f\uff1a" + areaId);

                                                                DialogUtil.dismissAllDialog();

                                                                // Ids are written only after the whole chain
                                                                // succeeds, so a failed step leaves any earlier list
                                                                // picks untouched.
                                                                mProvinceId = provinceId;
                                                                mCityId = cityId;
                                                                mAreaId = areaId;
                                                                // The tapped text is passed as the saved name; it is
                                                                // already space-separated.
                                                                select(location);

                                                            } else {
                                                                DialogUtil.dismissAllDialog();
                                                                MyToast.s(getResources().getString(R.string.analyze_location_fail));
                                                            }
                                                        }

                                                        @Override
                                                        public <T> void onFail(T t) {
                                                            super.onFail(t);
                                                            // A failed request only closes the dialog; the
                                                            // screen stays open so the user can retry or pick
                                                            // from the list.
                                                            DialogUtil.dismissAllDialog();
                                                        }
                                                    });
                                                } else {

                                                    DialogUtil.dismissAllDialog();

                                                    mProvinceId = provinceId;
                                                    mCityId = cityId;
                                                    mAreaId = 0;
                                                    select(location);
                                                }
                                            } else {
                                                DialogUtil.dismissAllDialog();
                                                MyToast.s(getResources().getString(R.string.analyze_location_fail));
                                            }
                                        }

                                        @Override
                                        public <T> void onFail(T t) {
                                            super.onFail(t);
                                            DialogUtil.dismissAllDialog();
                                        }
                                    });
                                } else {
                                    // A two-word location stops at the province; the city and
                                    // area ids of an earlier pick are cleared.
                                    DialogUtil.dismissAllDialog();
                                    mProvinceId = provinceId;
                                    mCityId = 0;
                                    mAreaId = 0;
                                    select(location);
                                }

                            } else {
                                DialogUtil.dismissAllDialog();
                                MyToast.s(getResources().getString(R.string.analyze_location_fail));
                            }
                        }

                        @Override
                        public <T> void onFail(T t) {
                            super.onFail(t);
                            DialogUtil.dismissAllDialog();
                        }
                    });
                }
            });

            mFragmentProvince.mAdapter.setOnSelectListener(pos -> {

                DialogUtil.showLoadingDialog(mActivity);

                // The list is read at the click position, so it must be the same list that was
                // given to the adapter.
                int provinceId = mFragmentProvince.mList.get(pos).getId();

                new HttpGeneralUtil().postGetCity(provinceId, new HttpOnResponseListener() {

                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);

                        DialogUtil.dismissAllDialog();

                        HttpGetCityBean httpGetCityBean = (HttpGetCityBean) t;

                        // Picking a province clears city and area, so ids from an earlier,
                        // abandoned walk (left by pressing back) cannot reach select().
                        mProvinceId = provinceId;
                        mCityId = 0;
                        mAreaId = 0;

                        if (httpGetCityBean.getData().getList().size() == 0) {            // 直接最后一级
                            // Example: a province whose child list comes back empty is saved with
                            // its merger name, and the id string ends at the province id.
                            select(mFragmentProvince.mList.get(pos).getMergerName());
                        } else {
                            mFragmentCity.setList(httpGetCityBean.getData().getList());
                            // The city list is filled before refresh() shows it, so it never shows
                            // stale entries from a previous province.
                            mCur = 1;
                            refresh();
                        }
                    }

                    public <T> void onFail(T t) {
                        super.onFail(t);
                        DialogUtil.dismissAllDialog();
                    }
                });
            });

            mFragmentCity.mAdapter.setOnSelectListener(pos -> {

                DialogUtil.showLoadingDialog(mActivity);

                int cityId = mFragmentCity.mList.get(pos).getId();

                new HttpGeneralUtil().postGetCity(cityId, new HttpOnResponseListener() {

                    public <T> void onSuccess(T t) {
                        super.onSuccess(t);

                        DialogUtil.dismissAllDialog();

                        HttpGetCityBean httpGetCityBean = (HttpGetCityBean) t;

                        // mProvinceId from the province step is kept; only the city and area ids
                        // are overwritten.
                        mCityId = cityId;
                        mAreaId = 0;

                        if (httpGetCityBean.getData().getList().size() == 0) {        // 直接最后一级
                            select(mFragmentCity.mList.get(pos).getMergerName());
                        } else {
                            mFragmentArea.setList(httpGetCityBean.getData().getList());
                            mCur = 2;
                            refresh();
                        }
                    }

                    public <T> void onFail(T t) {
                        super.onFail(t);
                        DialogUtil.dismissAllDialog();
                    }
                });
            });

            // The area level is final: no request is made, and select() finishes the activity.
            mFragmentArea.mAdapter.setOnSelectListener(i -> {

                DialogUtil.showLoadingDialog(mActivity);

                mAreaId = mFragmentArea.mList.get(i).getId();
                select(mFragmentArea.mList.get(i).getMergerName());
            });
        });

        // All three fragments go into one container in a single transaction; refresh() then hides
        // the two not matching mCur.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.add(frame_content.getId(), mFragmentProvince);
        fragmentTransaction.add(frame_content.getId(), mFragmentCity);
        fragmentTransaction.add(frame_content.getId(), mFragmentArea);

        fragmentTransaction.commitAllowingStateLoss();

        // mCur is 0 here, so only the province list shows and the back arrow is hidden.
        refresh();

        // 定位
        BaseApplication.startLocation();

        // Each new location fix overwrites the location row text; select() and leaving through
        // back call stopLocation().
        BaseApplication.setOnReLocationListener(new BaseApplication.OnReLocationListener() {
            @Override
            public void onReLocation(String location) {
                mFragmentProvince.tv_location.setText(location);
            }
        });

        // Location fixes need the permission, so it is requested when missing; the list picks work
        // without it.
        if (!PermissionUtil.hasLocationPermission()) {
            PermissionUtil.requestLocationPermission(mActivity);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                // Back moves up one level; the higher-level lists are kept, so the earlier list
                // reappears unchanged. From the province level, mCur becomes -1 and the screen
                // closes.
                mCur--;
                if (mCur < 0) {
                    BaseApplication.stopLocation();
                    finish();
                } else {
                    refresh();
                }
                break;
            case R.id.iv_close:
                // Close leaves from any level without saving anything.
                finish();
                break;
        }
    }

    public void onBackPressed() {
        // Routes the system back key through the iv_back handler, so it steps up one level instead
        // of closing at once.
        iv_back.callOnClick();
    }

    /**
     * 选定城市
     **/
    private void select(String location) {

        // Merger names are comma-separated; replacing the commas with spaces gives the shape the
        // location row splits on, so "A,B,C" is saved as "A B C".
        String select = location.replace(",", " ");

        // Ids are appended in order (country, province, city, area), each after a space, and zeros
        // are skipped. With province 11, city 1101 and area 0, the result is the country id
        // followed by " 11 1101".
        String selected = "";

        // 国ID
        if (mCountryId > 0) {
            selected += mCountryId;
        }
        // 省ID
        if (mProvinceId > 0) {
            selected += " " + mProvinceId;
        }
        // 市ID
        if (mCityId > 0) {
            selected += " " + mCityId;
        }
        // 区ID
        if (mAreaId > 0) {
            selected += " " + mAreaId;
        }

        MyLog.e("\u9009\u5b9a\u6240\u5728\u57ce\u5e02\uff1a" + select);
        MyLog.e("\u9009\u5b9a\u6240\u5728\u57ce\u5e02ID\uff1a" + selected);

        // Both the name and the id string are stored, so a later visit shows the name in the
        // location row.
        SP.setLocation(select);

        SP.setLocationId(selected);

        // The broadcast carries an empty list; receivers read the new values from SP.
        mContext.sendBroadcast(new BroadcastIntent(BroadcastConfig.REFRESH_LOCATION, new ArrayList()));

        BaseApplication.stopLocation();
        finish();
    }

    /**
     * Brings the views in line with mCur; called after every change to mCur.
     */
    private void refresh() {

        if (mCur == 0) {
            // INVISIBLE keeps the arrow's layout space, so the header does not shift between
            // levels.
            iv_back.setVisibility(View.INVISIBLE);
        } else {
            iv_back.setVisibility(View.VISIBLE);
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // All three are hidden first, so exactly one is shown afterwards; a value outside 0 to 2
        // would leave all of them hidden.
        fragmentTransaction.hide(mFragmentProvince);
        fragmentTransaction.hide(mFragmentCity);
        fragmentTransaction.hide(mFragmentArea);

        switch (mCur) {
            case 0: // 省
                fragmentTransaction.show(mFragmentProvince);
                break;
            case 1: // 市
                fragmentTransaction.show(mFragmentCity);
                break;
            case 2: // 区/县
                fragmentTransaction.show(mFragmentArea);
                break;
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

}
