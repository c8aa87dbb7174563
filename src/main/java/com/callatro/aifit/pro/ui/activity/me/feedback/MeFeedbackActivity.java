/*
 * Collects one feedback report: the user picks a problem category, writes a description, and
 * attaches up to four images that can be previewed, deleted or reordered by dragging. The shared
 * list mUploadImgStrList drives the image grid, the drag handler, the picker limit and the "(n/4)"
 * counter. On submit the inputs are checked, local images and a log are uploaded on a worker
 * thread, and the collected links are posted with the chosen category and text. onResume refreshes
 * the unread-reply badge each time the screen returns to the front.
 */
package com.callatro.aifit.pro.ui.activity.me.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.base.HttpOnResponseListener;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.util.HttpFeedbackUtil;
import com.callatro.aifit.pro.ui.activity.main.ImgListActivity;
import com.callatro.aifit.pro.ui.adapter.main.UploadImgVerticalAdapter;
import com.callatro.aifit.pro.ui.adapter.me.MeFeedbackProblemAdapter;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.GlideEngine;
import com.callatro.aifit.pro.util.MyLog;
import com.callatro.aifit.pro.util.MyToast;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScreenUtil;
import com.callatro.aifit.pro.view.MyItemDecoration;
import com.solretro.modulepermission.permission.CheckCameraAndStoragePermissionUtils;
import com.solretro.modulepermission.permission.OnPermissionListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MeFeedbackActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_pls_select_problem;
    private RecyclerView rv_pls_select_problem;
    /**
     * Category labels in the order EnumUtil.getFeedbackTypeList returns the types; the problem
     * adapter shows and selects from this list.
     */
    private List<String> mProblemList;
    private MeFeedbackProblemAdapter mProblemAdapter;
    private EditText et_feedback;
    private RecyclerView rv_img;
    private UploadImgVerticalAdapter mUploadImgVerticalAdapter;
    /**
     * Holds local compressed file paths from the picker, or entries already starting with "http".
     * Its size is kept at four or fewer by the picker limit, and grid position size() is the add
     * tile, not an image.
     */
    private ArrayList<String> mUploadImgStrList;
    private TextView tv_confirm_submit;
    private ItemTouchHelper mItemTouchHelper;
    private ImageView iv_record;
    /**
     * Badge shown only while the stored unread feedback count is above zero.
     */
    private TextView tv_mail;
    private TextView tv_word;
    private TextView tv_img;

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
        iv_record = findViewById(R.id.iv_record);
        tv_mail = findViewById(R.id.tv_mail);
        tv_word = findViewById(R.id.tv_word);
        tv_img = findViewById(R.id.tv_img);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        tv_confirm_submit.setOnClickListener(this);
        iv_record.setOnClickListener(this);

        // The span covers only index 0 to 1, so just the leading "*" is red and marks the field as
        // required; the hint for the text box below uses the same pattern.
        SpannableString s1 = new SpannableString("* " + mContext.getResources().getString(R.string.pls_select_problem));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorRedFont));
        s1.setSpan(foregroundColorSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_pls_select_problem.setText(s1);

        SpannableString s2 = new SpannableString("* " + mContext.getResources().getString(R.string.pls_detail_description));
        s2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorRedFont)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        et_feedback.setHint(s2);

        // An anonymous ArrayList subclass whose initializer block maps each feedback type to its
        // display string, one label per type.
        mProblemList = new ArrayList<String>() {{
            List<Integer> typeList = EnumUtil.getFeedbackTypeList();
            for (Integer type : typeList) {
                add(EnumUtil.getFeedbackTypeStr(type));
            }
        }};
        mProblemAdapter = new MeFeedbackProblemAdapter(mContext, mProblemList);
        rv_pls_select_problem.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_pls_select_problem.setAdapter(mProblemAdapter);

        mUploadImgStrList = new ArrayList<>();
        // The adapter gets the same limit of four that the picker and the counter label use, so
        // all three must change together.
        mUploadImgVerticalAdapter = new UploadImgVerticalAdapter(mContext, mUploadImgStrList, 4);
        rv_img.setLayoutManager(new GridLayoutManager(mContext, 4));
        rv_img.addItemDecoration(new MyItemDecoration(mContext, 7.5f, 0, 7.5f, 15));
        rv_img.setAdapter(mUploadImgVerticalAdapter);

        mUploadImgVerticalAdapter.setOnSelectListener(new UploadImgVerticalAdapter.OnSelectListener() {
            @Override
            public void onSelect(View view, int pos) {
                // The add tile sits right after the last image; with two images, positions 0 and 1
                // open the preview and position 2 opens the picker.
                if (pos == mUploadImgStrList.size()) {
                    showCameraDialog();
                } else {
                    Intent intent = new Intent(mContext, ImgListActivity.class);
                    // The whole list goes to the preview screen as a JSON string array together
                    // with the tapped index, so it can start at that image.
                    String str = new Gson().toJson(mUploadImgStrList, new TypeToken<List<String>>() {
                    }.getType());
                    intent.putExtra("imgList", str);
                    intent.putExtra("pos", pos);
                    startActivity(intent);
                    mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }

            @Override
            public void onDelete(int pos) {
                DialogUtil.showTipsDialog(mActivity, getResources().getString(R.string.warm_tips), getResources().getString(R.string.confirm_give_up_upload_img), new DialogUtil.DialogListener() {
                    @Override
                    public void onConfirm() {
                        // Removes the entry at the position captured when delete was tapped, then
                        // redraws the whole grid and the counter so the add tile moves back into
                        // place.
                        mUploadImgStrList.remove(pos);
                        mUploadImgVerticalAdapter.notifyDataSetChanged();
                        tv_img.setText(getResources().getString(R.string.upload_img) + "（" + mUploadImgStrList.size() + "/" + 4 + "）");
                    }
                });
            }
        });

        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Dragging is allowed in all four directions, which a grid needs; swiping is
                // disabled with zero flags.
                int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;//支持上下左右移动
                int swipeFlags = 0;//0代表不支持滑动，需要滑动传入ItemTouchHelper.LEFT 或 ItemTouchHelper.RIGHT
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getLayoutPosition();//得到拖动ViewHolder的position
                int toPosition = target.getLayoutPosition();//得到目标ViewHolder的position

                // When either end is the add tile, this returns true without touching the list or
                // the adapter, so an image is never swapped with the add tile and that tile stays
                // last.
                if (fromPosition == mUploadImgStrList.size() || toPosition == mUploadImgStrList.size()) {
                    return true;
                }

                //交换mUploadImgStrList中的数据
                if (fromPosition < toPosition) {
                    // Adjacent swaps move the dragged entry and shift the ones between it by one
                    // place; moving from 0 to 2 swaps (0,1) and then (1,2), so the former first
                    // item ends at index 2. This matches what notifyItemMoved expects.
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mUploadImgStrList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mUploadImgStrList, i, i - 1);
                    }
                }

                //刷新item
                mUploadImgVerticalAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // A long press on any cell starts a drag, so reordering needs no separate handle.
                return true;
            }//是否允许长按拖拽
        });
        mItemTouchHelper.attachToRecyclerView(rv_img);

        et_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Shows the current character count against 500, for example "42/500"; it only
                // updates the label.
                tv_word.setText(s.toString().length() + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_confirm_submit) {
            feedback();
        } else if (id == R.id.iv_record) {
            // Opens the list of earlier feedback, where replies are read; returning from it
            // triggers onResume and the badge check.
            startActivity(new Intent(mContext, MeFeedbackListActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs in onResume rather than onCreate so the badge reflects replies read on the list
        // screen; INVISIBLE keeps the badge's layout space.
        if (SP.getUnreadMsgFeedback() > 0) {
            tv_mail.setVisibility(View.VISIBLE);
        } else {
            tv_mail.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 检查相机和存储权限后打开相册选择图片
     */
    private void showCameraDialog() {
        CheckCameraAndStoragePermissionUtils checkCameraAndStoragePermissionUtils = new CheckCameraAndStoragePermissionUtils(this);
        // The gallery opens only from the success callback, once camera and storage permission are
        // granted.
        checkCameraAndStoragePermissionUtils.checkPermissions(new OnPermissionListener() {
            @Override
            public void onPermissionsSuccess(String[] permissions) {
                //如果有权限，打开相册选择图片
                PictureSelector.create(MeFeedbackActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .isWeChatStyle(true)
                        .maxSelectNum(4 - mUploadImgStrList.size())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isCompress(true)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                // Compression is on, so each picked item adds its compressed path.
                                // The picker limit is four minus the current count, so one
                                // attached image allows three more.
                                for (LocalMedia media : result) {
                                    mUploadImgStrList.add(media.getCompressPath());
                                }
                                mUploadImgVerticalAdapter.notifyDataSetChanged();
                                tv_img.setText(getResources().getString(R.string.upload_img) + "（" + mUploadImgStrList.size() + "/" + 4 + "）");
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });
    }

    /**
     * Validates the category and text, clears old cached feedback image files, then uploads and
     * posts on a background thread.
     */
    private void feedback() {
        int problem = mProblemAdapter.getCurSelect();
        // getCurSelect returns -1 while no category is chosen; the value it returns otherwise is
        // sent as the problem field.
        if (problem == -1) {
            MyToast.s(mContext.getResources().getString(R.string.must_select));
            return;
        }
        String content = et_feedback.getText().toString();
        // Only an empty string is rejected, so text made only of spaces passes this check.
        if (content.isEmpty()) {
            MyToast.s(getResources().getString(R.string.pls_input_feedback));
            return;
        }

        //将图片上传，获取链接，用，分隔
        String str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

        // Deletes AIFIT_PRO_FEEDBACK_IMG0.jpg, IMG1.jpg and so on from the external cache,
        // stopping at the first index whose file does not exist. If files 0 and 1 exist and 2 does
        // not, only 0 and 1 are removed.
        for (int i = 0; ; i++) {
            String path = mContext.getExternalCacheDir().getPath() + File.separator + "AIFIT_PRO_FEEDBACK_IMG" + i + ".jpg";
            File file = new File(path);

            if (file.exists()) {
                file.delete();
            } else {
                break;
            }
        }

        // The uploads block until the object store answers, so they run on a worker thread behind
        // the loading dialog. The request is sent from there and answers on the main thread.
        DialogUtil.showLoadingDialog(this);
        // The worker reads mUploadImgStrList directly, and the loading dialog shown above covers
        // the screen while it runs.
        new Thread(() -> {
            StringBuilder strImgs = new StringBuilder();
            for (int i = 0; i < mUploadImgStrList.size(); i++) {
                String s = mUploadImgStrList.get(i);
                // Entries that already start with "http" are reused as they are. Any other entry,
                // including null, is handed to OssUtil.uploadImgs with its index, and the returned
                // string takes its place.
                if (s == null || !s.startsWith("http")) {
                    MyLog.e("开始意见反馈图片：" + i + "，" + str);
                    s = OssUtil.uploadImgs(mUploadImgStrList.get(i), i);
                }
                // Every item is followed by a comma, so "a,b," ends up as "a,b" after the last
                // character is removed below; with no images the builder stays empty and nothing
                // is deleted.
                strImgs.append(s).append(",");
            }
            if (!TextUtils.isEmpty(strImgs)) {
                strImgs.deleteCharAt(strImgs.length() - 1);
            }

            // The timestamp taken before the thread started is used only to tag these log lines.
            MyLog.e("开始上传Log日志：" + str);
            // The current account id and nickname are passed to the log upload, and its returned
            // string is sent as the log field of the request.
            long userId = DBHelper.getUserHelper().getCurUser().getAccountId();
            String userName = DBHelper.getUserDetailHelper().getUserDetailBean().getNick();
            String urlLog = OssUtil.uploadLog(userId, userName);

            // Category, text, log link and comma-joined image links all go out in one request,
            // which is sent only after every upload in the loop has returned.
            new HttpFeedbackUtil().postFeedback(mContext, problem, content, urlLog, strImgs.toString(), new HttpOnResponseListener() {
                @Override
                public <T> void onSuccess(T data) {
                    super.onSuccess(data);
                    // On success the screen closes right away, and the user's inputs are discarded
                    // with it.
                    MyToast.s(getResources().getString(R.string.feedback_success));
                    finish();
                }

                @Override
                public <T> void onFail(T data) {
                    super.onFail(data);
                    // On failure only the dialogs are closed, so the category, text and images
                    // stay in place and the user can submit again.
                    DialogUtil.dismissAllDialog();
                }
            });
        }).start();
    }
}
