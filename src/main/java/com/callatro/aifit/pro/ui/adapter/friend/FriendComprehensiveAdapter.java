/*
 * Lists friends in two row layouts chosen per item. getItemViewType returns type 1 when the bean
 * has an evaluation drawable and type 2 when it does not, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder then routes to bind1 or bind2. Both binders fill the title,
 * avatar and certification/date line in the same way, and bind1 also fills the score, evaluation
 * badge and weight, fat and muscle change values with unit labels. Taps on the row, the person
 * area and the avatar go to three separate listener callbacks, each with the current adapter
 * position.
 */
package com.callatro.aifit.pro.ui.adapter.friend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.ui.bean.friend.FriendComprehensiveBean;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.TextUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.HeadPicView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class FriendComprehensiveAdapter extends RecyclerView.Adapter<FriendComprehensiveAdapter.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {
        private HeadPicView head_pic;
        private TextView tv_nick, tv_remark, tv_day, tv_val, tv_eva_val, tv_weight_val, tv_weight_text, tv_fat_val, tv_fat_text, tv_muscle_val, tv_muscle_text;
        private ImageView iv_status;
        private ConstraintLayout cons_person;

        public ViewHolder(View itemView) {
            super(itemView);
            head_pic = itemView.findViewById(R.id.head_pic);
            tv_nick = itemView.findViewById(R.id.tv_nick);
            tv_remark = itemView.findViewById(R.id.tv_remark);
            tv_day = itemView.findViewById(R.id.tv_day);
            tv_val = itemView.findViewById(R.id.tv_val);
            tv_eva_val = itemView.findViewById(R.id.tv_eva_val);
            tv_weight_val = itemView.findViewById(R.id.tv_weight_val);
            tv_weight_text = itemView.findViewById(R.id.tv_weight_text);
            tv_fat_val = itemView.findViewById(R.id.tv_fat_val);
            tv_fat_text = itemView.findViewById(R.id.tv_fat_text);
            tv_muscle_val = itemView.findViewById(R.id.tv_muscle_val);
            tv_muscle_text = itemView.findViewById(R.id.tv_muscle_text);
            iv_status = itemView.findViewById(R.id.iv_status);
            cons_person = itemView.findViewById(R.id.cons_person);
        }

        /**
         * Fills a type 1 row. If the bean at this position is null, it returns early and leaves
         * the views as the recycled holder last showed them.
         */
        private void bind1(int pos) {
            FriendComprehensiveBean bean = mList.get(pos);
            if (bean == null) {
                return;
            }
            // The title is the decoded remark, unless the remark equals the fixed sentinel below,
            // in which case the decoded nickname is shown. If either the remark or the nickname is
            // null, the title is cleared.
            if (bean.getRemark() != null && bean.getNick() != null) {
                String remark = TextUtil.deUnicode(bean.getRemark());
                String nick = TextUtil.deUnicode(bean.getNick());
                if (remark.equals("1111111111111111111111111111111111111111")) {
                    tv_nick.setText(nick);
                } else {
                    tv_nick.setText(remark);
                }
            } else {
                tv_nick.setText("");
            }
            // The nickname is put in full-width brackets, but the view is set to GONE on both
            // branches, so it never shows from here.
            if (bean.getNick() != null) {
                tv_remark.setText("（" + TextUtil.deUnicode(bean.getNick()) + "）");
                tv_remark.setVisibility(View.GONE);
            } else {
                tv_remark.setVisibility(View.GONE);
            }

            // Glide loads in the background into a plain SimpleTarget, so the holder may be
            // rebound before the image arrives. Tagging the avatar with the bound position lets
            // the callback drop late results: a load started for row 3 is ignored once the holder
            // shows row 9.
            head_pic.setTag(pos);
            if (bean.getImg() != null) {
                Glide.with(mContext).load(bean.getImg()).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        // Compares the view's current tag with the position captured when this
                        // load began.
                        if ((int) head_pic.getTag() != pos) {
                            return;
                        }
                        head_pic.setHeadPic(drawable);
                        head_pic.refresh();
                    }
                });
            } else {
                // Without an image URL, the default avatar is set at once, which replaces any
                // picture left from an earlier row.
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                head_pic.refresh();
            }

            // Auth status 2 shows the certification icon and a date line that starts with a red
            // label.
            if (bean.getAuthStatus() == 2) {
                iv_status.setVisibility(View.VISIBLE);
                tv_day.setVisibility(View.VISIBLE);
                SimpleDateFormat df = new SimpleDateFormat("MM/dd", Locale.US);
                // Takes the first non-zero value of upload, update and create time. For example,
                // an upload time of 0 with a non-zero update time uses the update time. If all
                // three are 0, the fixed no-data text is used instead of a date.
                long time = bean.getUploadTime();
                if (time == 0) {
                    time = bean.getUpdateTime();
                    if (time == 0) {
                        time = bean.getCreateTime();
                    }
                }
                // The long is formatted as epoch milliseconds into month/day with the US locale,
                // so the digits stay ASCII whatever the device language.
                String temp = time != 0 ? "（" + df.format(time) + "）更新" : "（暂无数据）";
                String auth_txt = mContext.getResources().getString(R.string.official_cert);
                String txt = auth_txt + temp;
                // The label is the prefix of txt, so begin is 0 and end is the label's length. For
                // example, a 4-character label colors characters 0 to 3 red and leaves the date
                // suffix in the default color.
                int begin = txt.indexOf(auth_txt);
                int end = begin + auth_txt.length();
                SpannableString span = new SpannableString(txt);
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorRedFont)), begin, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tv_day.setText(span);
            } else {
                // For other statuses, the date line is hidden only when the create time is 0.
                // Otherwise the bean's day text is shown when it is present, and a null day leaves
                // the view as it was last bound.
                iv_status.setVisibility(View.GONE);
                if (bean.getCreateTime() == 0) {
                    tv_day.setVisibility(View.GONE);
                } else if (bean.getDay() != null) {
                    tv_day.setVisibility(View.VISIBLE);
                    tv_day.setText(bean.getDay());
                }
            }

            // The unit labels are rebuilt on every bind from the stored weight unit, so a change
            // of unit shows on the next rebind. All three labels use the weight unit, in the form
            // label/unit.
            String unitStr = TextUtil.getWeightUnitStr(SP.getWeightUnit());
            tv_weight_text.setText(mContext.getResources().getString(R.string.scale_weight) + "/" + unitStr);
            tv_fat_text.setText(mContext.getResources().getString(R.string.scale_fat) + "/" + unitStr);
            tv_muscle_text.setText(mContext.getResources().getString(R.string.scale_muscle_mass) + "/" + unitStr);
            // A create time of 0 marks a row without measurement data. For such a row the score
            // and badge are hidden and the three change values show gray dashes.
            if (bean.getCreateTime() > 0) {
                tv_val.setText(UnitUtil.getWeightUnitStr(bean.getVal(), SP.getScaleDecimal()));
                // Colors and the badge are applied only when both the drawable and the text are
                // present. Type 1 rows already have a non-null drawable, so in practice this
                // depends on the text.
                if (bean.getEvaDrawable() != null && bean.getEvaStr() != null) {
                    tv_val.setTextColor(bean.getValColor());
                    tv_eva_val.setTextColor(bean.getEvaColor());
                    tv_eva_val.setBackground(bean.getEvaDrawable());
                    tv_eva_val.setText(bean.getEvaStr());
                }

                //weight
                String tmpWeight = UnitUtil.getWeightStr(bean.getWeight(), SP.getScaleDecimal());
                // A positive weight change is red with an explicit '+'. Zero or a negative change
                // uses the normal color, with zero given a '-' prefix and a negative value given
                // no added prefix.
                if (bean.getWeight() > 0) {
                    tv_weight_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorRedFont));
                    tv_weight_val.setText("+" + tmpWeight);
                } else {
                    tv_weight_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorScaleEvaNormal));
                    tv_weight_val.setText((bean.getWeight() == 0 ? "-" : "") + tmpWeight);
                }
                //fat
                String tmpFat = UnitUtil.getWeightStr(bean.getFat(), SP.getScaleDecimal());
                // The fat change uses the same coloring and prefix rules as weight.
                if (bean.getFat() > 0) {
                    tv_fat_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorRedFont));
                    tv_fat_val.setText("+" + tmpFat);
                } else {
                    tv_fat_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorScaleEvaNormal));
                    tv_fat_val.setText((bean.getFat() == 0 ? "-" : "") + tmpFat);
                }
                //muscle
                String tmpMuscle = UnitUtil.getWeightStr(bean.getMuscle(), SP.getScaleDecimal());
                // Muscle uses the reverse coloring: zero or a gain is shown in the normal color
                // with '+', and only a loss is red, with no added prefix.
                if (bean.getMuscle() >= 0) {
                    tv_muscle_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorScaleEvaNormal));
                    tv_muscle_val.setText("+" + tmpMuscle);
                } else {
                    tv_muscle_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorRedFont));
                    tv_muscle_val.setText("" + tmpMuscle);
                }

                // Visibility is restored here because the no-data branch hides these views, and
                // this holder may be reused for a row that has data.
                tv_val.setVisibility(View.VISIBLE);
                tv_eva_val.setVisibility(View.VISIBLE);
            } else {
                tv_val.setVisibility(View.GONE);
                tv_eva_val.setVisibility(View.GONE);

                tv_weight_val.setText("--");
                tv_weight_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayFont));

                tv_fat_val.setText("--");
                tv_fat_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayFont));

                tv_muscle_val.setText("--");
                tv_muscle_val.setTextColor(ContextCompat.getColor(mContext, R.color.colorGrayFont));
            }
        }

        /**
         * Fills a type 2 row with the same title, avatar and certification/date logic as bind1. It
         * never touches the score or the change values.
         */
        private void bind2(int pos) {
            FriendComprehensiveBean bean = mList.get(pos);
            if (bean == null) {
                return;
            }
            if (bean.getRemark() != null && bean.getNick() != null) {
                String remark = TextUtil.deUnicode(bean.getRemark());
                String nick = TextUtil.deUnicode(bean.getNick());
                if (remark.equals("1111111111111111111111111111111111111111")) {
                    tv_nick.setText(nick);
                } else {
                    tv_nick.setText(remark);
                }
            } else {
                tv_nick.setText("");
            }
            if (bean.getNick() != null) {
                tv_remark.setText("（" + bean.getNick() + "）");
                tv_remark.setVisibility(View.GONE);
            } else {
                tv_remark.setVisibility(View.GONE);
            }

            head_pic.setTag(pos);
            if (bean.getImg() != null) {
                Glide.with(mContext).load(bean.getImg()).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                        if ((int) head_pic.getTag() != pos) {
                            return;
                        }
                        head_pic.setHeadPic(drawable);
                        head_pic.refresh();
                    }
                });
            } else {
                head_pic.setHeadPic(ContextCompat.getDrawable(mContext, R.drawable.default_avatar));
                head_pic.refresh();
            }

            if (bean.getAuthStatus() == 2) {
                iv_status.setVisibility(View.VISIBLE);
                tv_day.setVisibility(View.VISIBLE);
                SimpleDateFormat df = new SimpleDateFormat("MM/dd", Locale.US);
                long time = bean.getUploadTime();
                if (time == 0) {
                    time = bean.getUpdateTime();
                    if (time == 0) {
                        time = bean.getCreateTime();
                    }
                }
                // With no usable time the date part is empty, so only the red coach label shows,
                // whereas bind1 adds the no-data text.
                String temp = time != 0 ? "（" + df.format(time) + "）更新" : "";
                String auth_txt = mContext.getResources().getString(R.string.cert_coach);
                String txt = auth_txt + temp;
                int begin = txt.indexOf(auth_txt);
                int end = begin + auth_txt.length();
                SpannableString span = new SpannableString(txt);
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorRedFont)), begin, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                tv_day.setText(span);
            } else {
                iv_status.setVisibility(View.GONE);
                if (bean.getCreateTime() == 0) {
                    tv_day.setVisibility(View.GONE);
                } else if (bean.getDay() != null) {
                    tv_day.setVisibility(View.VISIBLE);
                    tv_day.setText(bean.getDay());
                }
            }
        }
    }

    private Context mContext;
    private List<FriendComprehensiveBean> mList;

    public interface OnSelectListener {
        void onSelect(int pos);

        void onSelectPerson(int pos, int authStatus);

        void onSelectHeadPic(int pos);
    }

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public FriendComprehensiveAdapter(Context context, List<FriendComprehensiveBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public FriendComprehensiveAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // View type 2 inflates the second layout, and any other value, which in practice is 1,
        // inflates the first. Both layouts share one ViewHolder class that looks up every id.
        if (viewType == 2) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_friend_comprehensive_2, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_friend_friend_comprehensive_1, parent, false);
        }
        ViewHolder holder = new ViewHolder(view);
        // Each of the three handlers is set once per holder, reads getAdapterPosition at tap time
        // and skips NO_POSITION, so it still works after items move or the holder is recycled.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect(pos);
                }
            }
        });
        // A tap on the person area also passes the item's auth status, read from the list at tap
        // time.
        holder.cons_person.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                if (mOnSelectListener != null) {
                    int authStatus = mList.get(pos).getAuthStatus();
                    mOnSelectListener.onSelectPerson(pos, authStatus);
                }
            }
        });
        // The avatar view's own select callback is forwarded as onSelectHeadPic.
        holder.head_pic.setOnSelectListener(() -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelectHeadPic(pos);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FriendComprehensiveAdapter.ViewHolder holder, int position) {
        // Switches on the holder's view type. getItemViewType only returns 1 or 2, so one of the
        // two binders always runs.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 1:
                holder.bind1(position);
                break;
            case 2:
                holder.bind2(position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        //不同的viewType，返回不同的itemViewLayout
        if (mList.get(position).getEvaDrawable() == null) {
            return 2;
        } else {
            return 1;
        }
    }

}
