/*
 * Shows a permission-rationale dialog built in code: a text block above an optional Cancel button
 * and a required OK button. Callers chain newInstance, setContent and setOnDialogListener before
 * show, because the text, the flag and the listener live only in fields that are read when the
 * view is built. Each button dismisses the dialog first and then reports to the listener with its
 * own view. Cancelling by the back key or an outside touch goes through onCancel and reports a
 * cancel with a null view.
 */
package com.solretro.modulepermission.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * 权限说明弹窗：显示申请原因，确定/取消通过 OnDialogListener 回调（返回键等同取消）
 */
public class PermissionDialogFragment extends DialogFragment {

    /**
     * Name under which show adds the fragment, so the manager can look it up.
     */
    private static final String TAG = "PermissionDialogFragment";

    private String mContent = "";
    /**
     * Defaults to true, so a caller that never calls setContent gets both buttons and empty text.
     */
    private boolean mShowCancel = true;
    /**
     * May stay null; every callback site checks it, so the dialog then just closes without
     * reporting.
     */
    private OnDialogListener mOnDialogListener;

    public interface OnDialogListener {
        void onSucceedListener(View view);

        void onCancelListener(View view);
    }

    public static PermissionDialogFragment newInstance() {
        return new PermissionDialogFragment();
    }

    /**
     * @param content    说明文字
     * @param showCancel 是否显示取消按钮
     */
    public PermissionDialogFragment setContent(String content, boolean showCancel) {
        mContent = content;
        mShowCancel = showCancel;
        return this;
    }

    public PermissionDialogFragment setOnDialogListener(OnDialogListener listener) {
        mOnDialogListener = listener;
        return this;
    }

    public void show(FragmentManager manager) {
        // 与权限Fragment一样允许状态丢失，避免在onSaveInstanceState之后回调时崩溃
        manager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 系统重建（旋转、进程恢复）后说明文字与回调都已丢失，无法再回报选择，直接关闭
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 20 dp turned into pixels: at a density of 2.0 this gives 40 px on the top and sides and
        // 20 px at the bottom, where the button row sits.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);

        TextView tvContent = new TextView(requireContext());
        tvContent.setText(mContent);
        root.addView(tvContent);

        LinearLayout buttons = new LinearLayout(requireContext());
        buttons.setGravity(Gravity.END);
        // With the flag false only OK is offered, yet the back key still cancels the dialog and
        // reaches onCancel.
        if (mShowCancel) {
            Button btnCancel = new Button(requireContext());
            btnCancel.setText(android.R.string.cancel);
            // A dismiss made in code does not run onCancel, so a button press reports once,
            // through this listener only.
            btnCancel.setOnClickListener(v -> {
                dismissAllowingStateLoss();
                if (mOnDialogListener != null) {
                    mOnDialogListener.onCancelListener(v);
                }
            });
            buttons.addView(btnCancel);
        }
        Button btnOk = new Button(requireContext());
        btnOk.setText(android.R.string.ok);
        btnOk.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (mOnDialogListener != null) {
                mOnDialogListener.onSucceedListener(v);
            }
        });
        buttons.addView(btnOk);
        root.addView(buttons);
        return root;
    }

    /**
     * Runs for a cancel, not for the dismiss the buttons perform; the listener gets null because
     * no button view was involved.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnDialogListener != null) {
            mOnDialogListener.onCancelListener(null);
        }
    }
}
