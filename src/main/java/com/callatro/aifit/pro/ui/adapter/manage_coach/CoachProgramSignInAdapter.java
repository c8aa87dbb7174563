/*
 * Builds the editing list for one program day: the day's sign-in entries first, then action
 * buttons (add, copy previous day, choose a day to copy, rest). The number and order of these
 * buttons depend on mPos and on the bean's type. getItemCount and getItemViewType apply the same
 * rule for how many sign-in rows appear, so they must be changed together or positions will map to
 * the wrong view type. Each view type inflates its own layout and wires its own click callback.
 * The bind methods toggle the top and bottom connector lines so the rows read as one chain.
 */
package com.callatro.aifit.pro.ui.adapter.manage_coach;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.manage_coach.CoachProgramDetailBean;

public class CoachProgramSignInAdapter extends RecyclerView.Adapter<CoachProgramSignInAdapter.ViewHolder> {
    /**
     * These ids double as RecyclerView view types, so the pool never hands a holder of one type to
     * another. TYPE_SIGN_IN being 0 also makes it the value of the base getItemViewType fallback.
     */
    private static final int TYPE_SIGN_IN = 0;
    private static final int TYPE_ADD = 1;
    private static final int TYPE_COPY_PREV = 2;
    private static final int TYPE_COPY_SELECT = 3;
    private static final int TYPE_REST = 4;

    private Context mContext;
    private OnSelectListener mOnSelectListener;

    private CoachProgramDetailBean mBean;
    /**
     * Decides how many action buttons follow the sign-in rows: 0 gives one, 1 gives two, 2 or more
     * gives four, and a negative value gives none.
     */
    private int mPos;

    public interface OnSelectListener {
        void onAdd();

        void onRest(boolean delete);

        void onSelect(int pos);

        void onDelete(int pos);

        void onCopyPrev();

        void onCopySelect();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public CoachProgramSignInAdapter(Context context, CoachProgramDetailBean bean, int pos) {
        mContext = context;
        mBean = bean;
        mPos = pos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder;
        switch (viewType) {
            // COPY_PREV, COPY_SELECT and REST share one circle layout but remain separate view
            // types, so each keeps its own click handler.
            case TYPE_COPY_PREV:
                holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coach_program_circle, parent, false));
                holder.itemView.setOnClickListener(view -> {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                        mOnSelectListener.onCopyPrev();
                    }
                });
                break;

            case TYPE_COPY_SELECT:
                holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coach_program_circle, parent, false));
                holder.itemView.setOnClickListener(view -> {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                        mOnSelectListener.onCopySelect();
                    }
                });
                break;

            case TYPE_REST:
                holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coach_program_circle, parent, false));
                holder.itemView.setOnClickListener(view -> {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                        // The argument is false only when the rest button is the first row. That
                        // happens in the rest-first order with no sign-in rows shown (type 0, or
                        // an empty list). In every other placement it is true.
                        mOnSelectListener.onRest(position != 0);
                    }
                });
                break;

            case TYPE_ADD:
            // TYPE_ADD also catches any unknown view type. The TYPE_SIGN_IN case below is still
            // reached through its own label, because a switch jumps to the matching case
            // regardless of order.
            default:
                holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coach_program_add, parent, false));
                holder.itemView.setOnClickListener(view -> {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                        mOnSelectListener.onAdd();
                    }
                });
                break;

            case TYPE_SIGN_IN:
                holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coach_program_sign_in, parent, false));
                holder.itemView.setOnClickListener(view -> {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                        // Sign-in rows come first, so the adapter position is also the index into
                        // getSignInList.
                        mOnSelectListener.onSelect(position);
                    }
                });

                //删除
                holder.cons_delete.setOnClickListener(view -> {
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                        // Delete reports the same index as selection.
                        mOnSelectListener.onDelete(position);
                    }
                });
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Dispatches on the stored view type instead of recomputing it; only sign-in rows need the
        // position.
        switch (holder.getItemViewType()) {
            case TYPE_COPY_PREV:
                holder.bindCopyPrev();
                break;

            case TYPE_COPY_SELECT:
                holder.bindCopySelect();
                break;

            case TYPE_REST:
                holder.bindRest();
                break;

            case TYPE_ADD:
                holder.bindAdd();
                break;

            case TYPE_SIGN_IN:
                holder.bindSignIn(position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: a type-1 bean with 3 sign-ins and mPos 2 gives 3 + 4 = 7 rows. The same bean
        // with type 0 gives 0 + 4 = 4, because the list size is discarded.
        int count = 0;

        //普通打卡数量
        if (mBean != null && mBean.getSignInList() != null) {
            count += mBean.getSignInList().size();
        }

        //休息日不显示打卡
        if (mBean != null && mBean.getType() == 0) {
            count = 0;
        }

        //不同位置不同数量
        if (mPos == 0) {
            //只显示"增加按钮"
            count += 1;

        } else if (mPos == 1) {
            //只显示"增加按钮"和"复制前一天"
            count += 2;

        } else if (mPos >= 2) {
            //显示"增加按钮""复制前一天""选择复制""休息按钮"
            count += 4;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // rest here counts sign-in rows, not the rest button, and it must equal the count used in
        // getItemCount.
        int rest = 0;
        //普通打卡数量
        if (mBean != null && mBean.getSignInList() != null) {
            rest = mBean.getSignInList().size();
        }
        //休息日不显示打卡
        if (mBean != null && mBean.getType() == 0) {
            rest = 0;
        }

        if (position < rest) {
            return TYPE_SIGN_IN;
        } else {
            if (mPos == 0) {
                return TYPE_ADD;

            } else if (mPos == 1) {
                if (position == rest) {
                    return TYPE_ADD;
                } else {
                    return TYPE_COPY_PREV;
                }
            } else {
                //顺序不同
                if (mBean != null && mBean.getType() != 1) {
                    //休息按钮在前
                    if (position == rest) {
                        // A null bean fails the check above and takes the rest-last order below.
                        // Example with type 0 and mPos 3: positions 0 to 3 are rest, add, copy
                        // previous, copy select.
                        return TYPE_REST;
                    } else if (position == rest +1) {
                        return TYPE_ADD;
                    } else if (position == rest + 2){
                        return TYPE_COPY_PREV;
                    } else if (position == rest + 3) {
                        return TYPE_COPY_SELECT;
                    }
                } else {
                    //休息按钮在后
                    if (position == rest) {
                        return TYPE_ADD;
                    } else if (position == rest +1) {
                        return TYPE_COPY_PREV;
                    } else if (position == rest + 2){
                        return TYPE_COPY_SELECT;
                    } else if (position == rest + 3) {
                        return TYPE_REST;
                    }
                }

            }
        }

        // Reached only when no branch above matched; the base method returns 0, which maps to
        // TYPE_SIGN_IN.
        return super.getItemViewType(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        //删除按钮
        private ConstraintLayout cons_delete;
        //连接线
        private View view_line_top, view_line_bottom;
        //打卡时间
        private TextView tv_time;
        //打卡类型
        private TextView tv_text;
        //打卡图标
        private ImageView iv_img, iv_add, iv_add_2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Every id is looked up for every view type, and findViewById yields null for any id
            // the inflated layout lacks.
            cons_delete = itemView.findViewById(R.id.cons_delete);

            tv_time = itemView.findViewById(R.id.tv_time);
            tv_text = itemView.findViewById(R.id.tv_text);
            iv_img = itemView.findViewById(R.id.iv_img);
            iv_add = itemView.findViewById(R.id.iv_add);
            iv_add_2 = itemView.findViewById(R.id.iv_add_2);

            view_line_top = itemView.findViewById(R.id.view_line_top);
            view_line_bottom = itemView.findViewById(R.id.view_line_bottom);
        }

        private void bindSignIn(int position) {
            // Called only for positions below the sign-in count, so mBean and its list are
            // non-null here.
            tv_time.setText(mBean.getSignInList().get(position).getCardTime());

            String type = mBean.getSignInList().get(position).getTypeName();
            String remark = mBean.getSignInList().get(position).getCardRemark();
            // A null or empty remark shows only the type name.
            if (remark == null || (remark.length() <= 0)) {
                tv_text.setText(type);
            } else {
                //设置样式
                String desc = "（" + remark + "）";

                String allText = type + desc;
                // Example: type "Run" and remark "5km" give "Run（5km）". The span covers indices 3
                // to 8, so only the bracketed remark is coloured.
                int start = allText.indexOf(desc);
                int end = allText.length();

                SpannableString spannableString = new SpannableString(allText);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorTransFont2));
                spannableString.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                tv_text.setText(spannableString);
            }
        }

        private void bindAdd() {
            tv_text.setText(mContext.getResources().getString(R.string.add_one));
            iv_add.setColorFilter(ContextCompat.getColor(mContext, R.color.colorWhite));
            iv_add_2.setColorFilter(ContextCompat.getColor(mContext, R.color.colorGreen2));

            //添加按钮, 上线连接打卡, 下线看位置
            if (mBean != null) {
                // Type 1 places add directly after the sign-in rows, so the top line shows only
                // when at least one sign-in is above it. In other types the top line shows only
                // when mPos is above 1, where the rest button sits above add. A null bean hides
                // it.
                if (mBean.getType() == 1) {
                    if (mBean.getSignInList() == null || mBean.getSignInList().size() <= 0) {
                        view_line_top.setVisibility(View.INVISIBLE);
                    } else {
                        view_line_top.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mPos > 1) {
                        view_line_top.setVisibility(View.VISIBLE);
                    } else {
                        view_line_top.setVisibility(View.INVISIBLE);
                    }
                }

            } else {
                view_line_top.setVisibility(View.INVISIBLE);
            }

            // Any mPos above 0 places copy previous directly below add.
            if (mPos > 0) {
                view_line_bottom.setVisibility(View.VISIBLE);
            } else {
                view_line_bottom.setVisibility(View.INVISIBLE);
            }
        }

        private void bindCopyPrev() {
            tv_text.setText(mContext.getResources().getString(R.string.copy_prev_day));
            iv_add_2.setColorFilter(ContextCompat.getColor(mContext, R.color.colorGreen2));
            view_line_top.setVisibility(View.VISIBLE);
            // Copy select follows only when mPos is 2 or more; with mPos 1, copy previous is the
            // last row.
            if (mPos > 1) {
                view_line_bottom.setVisibility(View.VISIBLE);
            } else {
                view_line_bottom.setVisibility(View.INVISIBLE);
            }
        }

        private void bindCopySelect() {
            tv_text.setText(mContext.getResources().getString(R.string.select_copy));
            iv_add_2.setColorFilter(ContextCompat.getColor(mContext, R.color.colorGreen2));
            view_line_top.setVisibility(View.VISIBLE);
            if (mBean != null) {
                // Copy select is last in the rest-first order, so its bottom line is hidden there.
                // Type 1 and a null bean both use the rest-last order, where the rest button
                // follows.
                if (mBean.getType() == 1) {
                    view_line_bottom.setVisibility(View.VISIBLE);
                } else {
                    view_line_bottom.setVisibility(View.INVISIBLE);
                }
            } else {
                view_line_bottom.setVisibility(View.VISIBLE);
            }
        }

        private void bindRest() {
            tv_text.setText(mContext.getResources().getString(R.string.rest_day));
            iv_add_2.setColorFilter(ContextCompat.getColor(mContext, R.color.colorGreen2));

            //休息按钮, 上下线看类型
            if (mBean != null) {
                // Type 1, like a null bean, puts rest last and links it upward. Other types put it
                // first, link it downward and hide iv_add_2. Every visibility is set on both
                // branches because holders of this type are reused across binds.
                if (mBean.getType() == 1) {
                    view_line_top.setVisibility(View.VISIBLE);
                    view_line_bottom.setVisibility(View.INVISIBLE);
                    iv_add_2.setVisibility(View.VISIBLE);
                } else {
                    view_line_top.setVisibility(View.INVISIBLE);
                    view_line_bottom.setVisibility(View.VISIBLE);
                    iv_add_2.setVisibility(View.INVISIBLE);
                }
            } else {
                view_line_top.setVisibility(View.VISIBLE);
                view_line_bottom.setVisibility(View.INVISIBLE);
                iv_add_2.setVisibility(View.VISIBLE);
            }
        }
    }
}
