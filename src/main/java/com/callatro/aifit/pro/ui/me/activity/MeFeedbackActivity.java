/*
 * A feedback form: the user picks a problem type, writes a description and attaches up to four
 * images that can be reordered by long-press drag. mUploadImgStrList is shared by the image
 * adapter, the picker (as the previous selection), the drag callback and the submit thread, and it
 * is only changed in place. The adapter position equal to the list size is the trailing plus cell,
 * which opens the picker; the picker's result replaces the list contents in onActivityResult. On
 * submit, local images and the log are uploaded through OssUtil and joined as URLs, then posted
 * through HttpFeedbackUtil. Success closes the screen, and failure keeps the form as it is.
 */
package com.callatro.aifit.pro.ui.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.util.HttpFeedbackUtil;
import com.callatro.aifit.pro.ui.main.activity.ImgListActivity;
import com.callatro.aifit.pro.ui.main.adapter.UploadImgVerticalAdapter;
import com.callatro.aifit.pro.ui.me.adapter.MeFeedbackProblemAdapter;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.GlideLoader;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.MyItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcw.library.imagepicker.ImagePicker;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 意见反馈
 */

public class MeFeedbackActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_confirm_submit;
    private TextView tv_pls_select_problem;
    private RecyclerView rv_pls_select_problem;
    private EditText et_feedback;
    private RecyclerView rv_img;

    /**
     * Display strings, in the order EnumUtil.getFeedbackTypeList() returns the type codes.
     */
    private List<String> mProblemList;
    private MeFeedbackProblemAdapter mProblemAdapter;

    /**
     * 正在使用中的项集合，只会向该List添加/删除，不会整体替换
     */
    private ArrayList<String> mUploadImgStrList;
    /**
     * 适配器：上传图片
     */
    private UploadImgVerticalAdapter mUploadImgVerticalAdapter;
    /**
     * Ties the picker launched in showCameraDialog to the result handled in onActivityResult.
     */
    private static final int REQUEST_SELECT_IMAGES_CODE = 0x02;
    /**
     * 拖动排序的帮助类
     */
    private ItemTouchHelper mItemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_feedback);

        iv_back = findViewById(R.id.iv_back);
        tv_pls_select_problem = findViewById(R.id.tv_pls_select_problem);
        rv_pls_select_problem = findViewById(R.id.rv_pls_select_problem);
        et_feedback = findViewById(R.id.et_feedback);
        rv_img = findViewById(R.id.rv_img);
        tv_confirm_submit = findViewById(R.id.tv_confirm_submit);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) iv_back.getLayoutParams();
        params.topMargin = ScreenUtil.getStatusHeight(mContext);
        iv_back.setLayoutParams(params);

        iv_back.setOnClickListener(this);
        tv_confirm_submit.setOnClickListener(this);

        // The span from 0 to 1 colours only the leading "*" red, marking the field as required,
        // while the rest keeps the default colour.
        SpannableString styledText = new SpannableString("* " + mContext.getResources().getString(R.string.pls_select_problem));
        styledText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorRedFont)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_pls_select_problem.setText(styledText);

        SpannableString styledHint = new SpannableString("* " + mContext.getResources().getString(R.string.pls_detail_description));
        styledHint.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorRedFont)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        et_feedback.setHint(styledHint);

        // The double-brace initializer builds an anonymous ArrayList subclass and fills it with
        // one label per feedback type code.
        mProblemList = new ArrayList<String>() {{
            List<Integer> typeList = EnumUtil.getFeedbackTypeList();
            for (Integer i : typeList) {
                add(EnumUtil.getFeedbackTypeStr(i));
            }
        }};
        mProblemAdapter = new MeFeedbackProblemAdapter(mContext, mProblemList);
        rv_pls_select_problem.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_pls_select_problem.setAdapter(mProblemAdapter);

        mUploadImgStrList = new ArrayList<>();
        // The 4 here matches the grid's span count and the picker's maximum count.
        mUploadImgVerticalAdapter = new UploadImgVerticalAdapter(mContext, mUploadImgStrList, 4);
        rv_img.setLayoutManager(new GridLayoutManager(mContext, 4));
        rv_img.addItemDecoration(new MyItemDecoration(mContext, 7.5f, 0, 7.5f, 15));
        rv_img.setAdapter(mUploadImgVerticalAdapter);
        mUploadImgVerticalAdapter.setOnSelectListener(new UploadImgVerticalAdapter.OnSelectListener() {
            @Override
            public void onDelete(final int pos) {//删除
                DialogUtil.showTipsDialog(mActivity, getResources().getString(R.string.warm_tips), getResources().getString(R.string.confirm_give_up_upload_img), new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {
                        // notifyDataSetChanged rebinds every cell, because the later images and
                        // the plus cell all shift down one position.
                        mUploadImgStrList.remove(pos);
                        mUploadImgVerticalAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onSelect(View view, int pos) {//加号或图片
                // For example, with two images, positions 0 and 1 are images and position 2 is the
                // plus cell that opens the picker.
                if (pos == mUploadImgStrList.size()) {
                    showCameraDialog();
                } else {
                    Intent intent = new Intent(mContext, ImgListActivity.class);
                    // The TypeToken makes Gson write the list as a JSON string array;
                    // ImgListActivity receives it as "imgList" along with the tapped index "pos".
                    Type listType = new TypeToken<List<String>>() {
                    }.getType();
                    String imgStr = new Gson().toJson(mUploadImgStrList, listType);
                    intent.putExtra("imgList", imgStr);
                    intent.putExtra("pos", pos);
                    startActivity(intent);
                    mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });

        /**
         * 拖动排序的帮助类
         */
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            //定义ItemTouchHelper的回调接口
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Drag is allowed in all four directions because the items sit in a grid, and a
                // swipe flag of 0 turns off swipe-to-dismiss.
                int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                int swipeFlag = 0;
                return makeMovementFlags(dragFlag, swipeFlag);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getLayoutPosition();
                int toPosition = target.getLayoutPosition();
                // Returning true without moving anything keeps the plus cell, at index size, fixed
                // in last place.
                if (fromPosition == mUploadImgStrList.size() || toPosition == mUploadImgStrList.size()) {//不可以拖动到最后的加号
                    return true;
                }
                // Adjacent swaps shift the dragged item one slot at a time so the others keep
                // their order; for example, moving from 0 to 2 on [a,b,c] gives [b,a,c] and then
                // [b,c,a].
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mUploadImgStrList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mUploadImgStrList, i, i - 1);
                    }
                }
                // The list already matches the new order, so this only animates the move.
                mUploadImgVerticalAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // A long press on any cell starts a drag, so no separate drag handle is needed.
                return true;
            }
        });

        mItemTouchHelper.attachToRecyclerView(rv_img);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
            }
            break;

            case R.id.tv_confirm_submit: {
                feedback();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_IMAGES_CODE) {
                // The picker returns the whole selection, seeded from setImagePaths, so the result
                // replaces the list rather than adding to it; if no result list comes back, the
                // list is left empty.
                mUploadImgStrList.clear();
                if(data != null && data.getStringArrayListExtra("selectItems") != null) {
                    mUploadImgStrList.addAll(data.getStringArrayListExtra("selectItems"));
                }
                mUploadImgVerticalAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 显示选择 拍照/相册 的Dialog
     */
    private void showCameraDialog() {
        // Passing the current list makes earlier choices show as selected, and together with
        // setMaxCount(4) this keeps the total at four at most.
        ImagePicker.getInstance()
                .setTitle("")//设置标题
                .showCamera(true)//设置是否显示拍照按钮
                .showImage(true)//设置是否展示图片
                .showVideo(false)//设置是否展示视频
                .filterGif(false)//设置是否过滤gif图片
                .setMaxCount(4)//设置最大选择图片数目
                .setSingleType(true)//设置图片视频不能同时选择
                .setImagePaths(mUploadImgStrList)//保存上一次选择图片的状态
                .setImageLoader(new GlideLoader())//设置自定义图片加载器
                .start(mActivity, REQUEST_SELECT_IMAGES_CODE);//REQUEST_SELECT_IMAGES_CODE为Intent调用的requestCode
    }

    /**
     * Checks that a problem is selected and the description is not empty. It then uploads images
     * and the log on a worker thread, behind the loading dialog, before sending the request.
     */
    private void feedback() {
        // The adapter's current selection is sent as the problem type unchanged; -1 means nothing
        // has been chosen.
        int problemType = mProblemAdapter.getCurSelect();
        if (problemType == -1) {
            MyToast.s(mContext.getResources().getString(R.string.must_select));
            return;
        }

        String detailDesc = et_feedback.getText().toString();
        // Only a zero-length description is rejected.
        if (detailDesc.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pls_input_feedback));
            return;
        }

        // The time stamp appears only in the log lines written during upload.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

        // Deletes AIFIT_PRO_FEEDBACK_IMG0.jpg, IMG1.jpg and so on in order, stopping at the first
        // index with no file; for example, if files 0, 1 and 3 exist, 0 and 1 are deleted and 3 is
        // left.
        for (int i = 0; ; i++) {
            File file = new File(mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_FEEDBACK_IMG" + i + ".jpg");
            if (file.exists()) {
                file.delete();
            } else {
                break;
            }
        }

        // The uploads block until the object store answers, so they run on a worker thread behind
        // the loading dialog. The request is sent from there and answers on the main thread.
        DialogUtil.showLoadingDialog(this);
        new Thread(() -> {
            StringBuilder imgsStr = new StringBuilder();
            for (int i = 0; i < mUploadImgStrList.size(); i++) {
                String imgPath = mUploadImgStrList.get(i);
                // An entry that already starts with "http" is sent as it is; a local path or null
                // is uploaded with its index i, and the returned path takes its place.
                if (imgPath == null || !imgPath.startsWith("http")) {
                    MyLog.e("开始上传教练案例图片：" + i + "，" + time);
                    imgPath = OssUtil.uploadImgs(mUploadImgStrList.get(i), i);
                }
                imgsStr.append(imgPath);
                imgsStr.append(",");
            }
            // Drops the trailing comma, so "u1,u2," becomes "u1,u2"; with no images the string
            // stays empty and is sent as "".
            if (!TextUtils.isEmpty(imgsStr)) {
                imgsStr.deleteCharAt(imgsStr.length() - 1);
            }
            MyLog.e("开始上传Log日志：" + time);
            // The log upload is labelled with the current user's account id and nickname, both
            // read from the local database.
            String logPath = OssUtil.uploadLog(DBHelper.getUserHelper().getCurUser().getAccountId(), DBHelper.getUserDetailHelper().getUserDetailBean().getNick());

            // problemType and detailDesc are the values already validated before the thread
            // started.
            new HttpFeedbackUtil().postFeedback(mContext, problemType, detailDesc, logPath, imgsStr.toString(), new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T data) {
                    super.onSuccess(data);
                    MyToast.s(getResources().getString(R.string.feedback_success));
                    // On success the screen closes, and the entered form goes with it.
                    finish();
                }

                @Override
                public <T> void onFail(T data) {
                    super.onFail(data);
                    // Failure only closes the loading dialog, leaving the selection, text and
                    // images in place for another submit.
                    DialogUtil.dismissAllDialog();
                }
            });
        }).start();
    }
}
