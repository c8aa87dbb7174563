/*
 * Builds a list of sign-in entries followed by a tail of action items (add, copy previous, copy
 * select, rest). The number and order of the tail items depend on the position passed to the
 * constructor and on the bean's type. getItemCount and getItemViewType derive the sign-in count
 * the same way. Each click handler reads the adapter position at tap time and forwards it, or just
 * the event, to one listener. Each view type binds its own text, tints, and top and bottom
 * connector lines, whose visibility follows where that item sits in the tail.
 */
package com.callatro.aifit.pro.ui.adapter.manage_nutritionist;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.callatro.aifit.pro.ui.bean.manage_nutritionist.NutritionistProgramDetailBean;

public class NutritionistProgramSignInAdapter extends RecyclerView.Adapter<NutritionistProgramSignInAdapter.ViewHolder> {
    /**
     * These values are returned by getItemViewType. RecyclerView recycles holders per type, so
     * settings made for one type never carry into another, even where two types share a layout.
     */
    private static final int TYPE_SIGN_IN = 0;
    private static final int TYPE_ADD = 1;
    private static final int TYPE_COPY_PREV = 2;
    private static final int TYPE_COPY_SELECT = 3;
    private static final int TYPE_REST = 4;

    private Context mContext;
    private NutritionistProgramDetailBean mBean;
    /**
     * Sets the tail length: 0 gives only the add item, 1 adds copy previous, and 2 or more also
     * adds copy select and rest.
     */
    private int mPos;
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public NutritionistProgramSignInAdapter(Context context, NutritionistProgramDetailBean bean, int position) {
        mContext = context;
        mBean = bean;
        mPos = position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All types share one holder class. Any field whose id the inflated layout lacks is null,
        // so each bind method must use only the views of its own type's layout.
        ViewHolder holder;
        if (viewType == TYPE_SIGN_IN) {
            holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nutritionist_program_sign_in, parent, false));
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                    mOnSelectListener.onSelect(position);
                }
            });
            // Delete has its own listener on the row's cons_delete view, so a tap there reports
            // onDelete instead of onSelect.
            holder.cons_delete.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                    mOnSelectListener.onDelete(position);
                }
            });
        } else if (viewType == TYPE_COPY_PREV) {
            holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nutritionist_program_circle, parent, false));
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                    mOnSelectListener.onCopyPrev();
                }
            });
        } else if (viewType == TYPE_COPY_SELECT) {
            holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nutritionist_program_circle, parent, false));
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                    mOnSelectListener.onCopySelect();
                }
            });
        } else if (viewType == TYPE_REST) {
            holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nutritionist_program_circle, parent, false));
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                    // With type 0, rest opens the tail at position 0 and sends false. With type 1,
                    // rest follows add, copy previous and copy select, so its position is at least
                    // 3 and it sends true. For example, with type 0 and mPos 2 the positions are
                    // rest 0, add 1, copy previous 2 and copy select 3.
                    mOnSelectListener.onRest(position != 0);
                }
            });
        } else {
            holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_nutritionist_program_add, parent, false));
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && mOnSelectListener != null) {
                    mOnSelectListener.onAdd();
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_SIGN_IN:
                holder.bindSignIn(position);
                break;
            case TYPE_ADD:
                holder.bindAdd();
                break;
            case TYPE_COPY_PREV:
                holder.bindCopyPrev();
                break;
            case TYPE_COPY_SELECT:
                holder.bindCopySelect();
                break;
            case TYPE_REST:
                holder.bindRest();
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Sign-ins count only when the bean lists them and its type is not 0; type 0 hides them.
        // The tail adds 1 item for mPos 0, 2 for mPos 1 and 4 from 2 on, and a negative mPos adds
        // nothing. Example: type 1, 3 sign-ins and mPos 5 gives 3 + 4 = 7 items.
        int signInCount = 0;
        if (mBean != null && mBean.getSignInList() != null) {
            signInCount = mBean.getSignInList().size();
        }
        int count = signInCount;
        if (mBean != null && mBean.getType() == 0) {
            count = 0;
        }

        if (mPos == 0) {
            count += 1;
        } else if (mPos == 1) {
            count += 2;
        } else if (mPos >= 2) {
            count += 4;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // This must compute count exactly as getItemCount does, or positions and types fall out of
        // step.
        int signInCount = 0;
        if (mBean != null && mBean.getSignInList() != null) {
            signInCount = mBean.getSignInList().size();
        }
        int count = signInCount;
        if (mBean != null && mBean.getType() == 0) {
            count = 0;
        }

        // Type 1, or a null bean, orders the four-item tail as add, copy previous, copy select,
        // rest; any other type puts rest first. Example: type 1, 2 sign-ins and mPos 3 gives
        // sign-ins at 0 and 1, add 2, copy previous 3, copy select 4 and rest 5.
        if (position < count) {
            return TYPE_SIGN_IN;
        } else {
            if (mPos == 0) {
                return TYPE_ADD;
            } else if (mPos == 1) {
                if (position == count) {
                    return TYPE_ADD;
                } else {
                    return TYPE_COPY_PREV;
                }
            } else if (mBean != null && mBean.getType() != 1) {
                if (position == count) {
                    return TYPE_REST;
                } else if (position == count + 1) {
                    return TYPE_ADD;
                } else if (position == count + 2) {
                    return TYPE_COPY_PREV;
                } else if (position == count + 3) {
                    return TYPE_COPY_SELECT;
                }
            } else {
                if (position == count) {
                    return TYPE_ADD;
                } else if (position == count + 1) {
                    return TYPE_COPY_PREV;
                } else if (position == count + 2) {
                    return TYPE_COPY_SELECT;
                } else if (position == count + 3) {
                    return TYPE_REST;
                }
            }
        }
        // Reached only for positions past the tail, which getItemCount never produces. The base
        // method returns 0, which is TYPE_SIGN_IN.
        return super.getItemViewType(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout cons_delete;
        private TextView tv_time;
        private TextView tv_text;
        private ImageView iv_img;
        private ImageView iv_add;
        private ImageView iv_add_2;
        private View view_line_top;
        private View view_line_bottom;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cons_delete = itemView.findViewById(R.id.cons_delete);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_text = itemView.findViewById(R.id.tv_text);
            iv_img = itemView.findViewById(R.id.iv_img);
            iv_add = itemView.findViewById(R.id.iv_add);
            iv_add_2 = itemView.findViewById(R.id.iv_add_2);
            view_line_top = itemView.findViewById(R.id.view_line_top);
            view_line_bottom = itemView.findViewById(R.id.view_line_bottom);
        }

        /**
         * Sign-ins come first, so the adapter position equals the list index.
         */
        private void bindSignIn(int position) {
            tv_time.setText(mBean.getSignInList().get(position).getCardTime());
            String text = mBean.getSignInList().get(position).getTypeName();
            String extra = mBean.getSignInList().get(position).getCardRemark();
            // A non-empty remark is appended in full-width brackets and coloured. With typeName
            // "Breakfast" and remark "oats" the text is "Breakfast（oats）", and the span covers
            // indices 9 to 15.
            if (extra != null && extra.length() > 0) {
                String tmp = "（" + extra + "）";
                text += tmp;
                int start = text.indexOf(tmp);
                int end = text.length();
                SpannableString ss = new SpannableString(text);
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorTransFont2)),
                        start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tv_text.setText(ss);
            } else {
                tv_text.setText(text);
            }
        }

        private void bindAdd() {
            tv_text.setText(mContext.getResources().getString(R.string.add_one));
            iv_add.setColorFilter(ContextCompat.getColor(mContext, R.color.colorWhite));
            iv_add_2.setColorFilter(ContextCompat.getColor(mContext, R.color.colorGreen2));

            // With type 1 the top line depends on whether any sign-ins precede add. With any other
            // type it shows only when mPos is above 1, when rest comes before add. The bottom line
            // shows from mPos 1 on, when more tail items follow.
            if (mBean != null) {
                if (mBean.getType() == 1) {
                    if (mBean.getSignInList() != null && mBean.getSignInList().size() > 0) {
                        view_line_top.setVisibility(View.VISIBLE);
                    } else {
                        view_line_top.setVisibility(View.INVISIBLE);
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
            // Copy previous is last in the tail when mPos is 1, so its bottom line hides; from 2
            // on, copy select follows it.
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
            // Copy select is last unless the tail order puts rest after it, which happens for type
            // 1 or a null bean.
            if (mBean != null) {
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

            // This follows the tail order. For type 1 or a null bean, rest is last, so only the
            // top line and the add icon show. Otherwise rest opens the tail, so only the bottom
            // line shows and the icon is hidden. Every branch sets all three views.
            if (mBean != null) {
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

    public interface OnSelectListener {
        void onSelect(int position);

        void onDelete(int position);

        void onAdd();

        void onCopyPrev();

        void onCopySelect();

        void onRest(boolean isCopy);
    }
}
