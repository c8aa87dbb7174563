/*
 * Shows the certificate cards of one nutritionist, who is passed in as a JSON-encoded
 * NutritionistBean; the screen closes if that extra is missing. refresh fetches the nutritionist's
 * certification info, whose content field is itself a JSON array of certificate entries. It fills
 * mList for the adapter and a parallel list of photo URLs. Tapping a card opens ImgListActivity
 * with all the photos and the tapped position.
 */
package com.callatro.aifit.pro.ui.activity.study_nutritionist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.http.bean.cert_nutritionist.HttpNutritionistCertBean;
import com.callatro.aifit.pro.http.bean.cert_nutritionist.HttpNutritionistGetCertInfoBean;
import com.callatro.aifit.pro.http.util.HttpCertUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.adapter.study_nutritionist.StudyNutritionistCertCardAdapter;
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistBean;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StudyNutritionistCertCardActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;

    private RecyclerView recycler_view;

    private StudyNutritionistCertCardAdapter mAdapter;
    private List<HttpNutritionistCertBean> mList;
    /**
     * Kept parallel to mList: index i holds the photo of certificate i, so an adapter position
     * selects the matching image.
     */
    private List<String> mImgList;

    private NutritionistBean mNutritionistBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_nutritionist_cert_card);

        iv_back = findViewById(R.id.iv_back);
        recycler_view = findViewById(R.id.recycler_view);

        ScreenUtil.setStateBar(iv_back);
        iv_back.setOnClickListener(this);

        // A missing extra, or JSON that Gson turns into null, leaves mNutritionistBean null and
        // closes the screen before any views are filled.
        String nutritionist = getIntent().getStringExtra("nutritionist");
        if (nutritionist != null) {
            mNutritionistBean = new Gson().fromJson(nutritionist, NutritionistBean.class);
        }
        if (mNutritionistBean == null) {
            finish();
            return;
        }

        mList = new ArrayList<>();
        mImgList = new ArrayList<>();
        mAdapter = new StudyNutritionistCertCardAdapter(mContext, mList);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recycler_view.setAdapter(mAdapter);
        mAdapter.setOnSelectListener(pos -> {
            //查看大图
            Intent intent = new Intent(mContext, ImgListActivity.class);
            // A TypeToken is needed so Gson serializes the generic List<String> with its element
            // type.
            Type type = new TypeToken<List<String>>() {
            }.getType();
            intent.putExtra("imgList", new Gson().toJson(mImgList, type));
            // The image viewer receives the whole photo list plus the start index rather than a
            // single image.
            intent.putExtra("pos", pos);
            startActivity(intent);
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void refresh() {
        // The request is keyed by the nutritionist id, not the account id.
        new HttpCertUtil().postGetNutritionistCertInfo(mNutritionistBean.getNutritionistId(), new HttpOnResponseListener() {
            @Override
            public <T> void onSuccess(T data) {
                super.onSuccess(data);
                HttpNutritionistGetCertInfoBean bean = (HttpNutritionistGetCertInfoBean) data;
                // A second Gson parse turns this string into certificate beans. Gson returns null
                // for null input, hence the fallback to an empty list.
                String authenticationContent = bean.getData().getAuthenticationContent();

                Type type = new TypeToken<List<HttpNutritionistCertBean>>() {
                }.getType();
                List<HttpNutritionistCertBean> list = new Gson().fromJson(authenticationContent, type);
                if (list == null) {
                    list = new ArrayList<>();
                }

                // Both lists are rebuilt from the same parsed list so their indices stay aligned
                // before the adapter is notified.
                mList.clear();
                mList.addAll(list);

                mImgList.clear();
                for (HttpNutritionistCertBean certBean : list) {
                    mImgList.add(certBean.getPhoto());
                }

                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
