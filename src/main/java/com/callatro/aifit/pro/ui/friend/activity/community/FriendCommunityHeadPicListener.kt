/*
 * Turns a head picture reply into one more avatar in the activity's like row. Each avatar is a
 * square whose side is the row's measured height minus 10 dp. When a URL is present the picture is
 * loaded through Glide. If the URL is empty or the load fails, the default avatar drawable is used
 * instead. A failed request adds nothing to the row.
 */
package com.callatro.aifit.pro.ui.friend.activity.community

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.http.bean.user.HttpGetHeadPicBean
import com.callatro.aifit.pro.http.util.HttpBaseUtil
import com.callatro.aifit.pro.view.HeadPicView

class FriendCommunityHeadPicListener(private val activity: FriendCommunityDynamicActivity):HttpBaseUtil.OnResponseListenerBase {
    override fun <T : Any?> onSuccess(bean: T) {
        val headPicUrl = (bean as HttpGetHeadPicBean).headPicUrl
        // The height is read at this moment, so the row must already be laid out; for example, a
        // 40 dp row gives 30 dp avatars.
        val params =
            LinearLayout.LayoutParams(
                activity.findViewById<LinearLayout>(R.id.linear_like).measuredHeight - activity.dp2px(
                    10f
                ),
                activity.findViewById<LinearLayout>(R.id.linear_like).measuredHeight - activity.dp2px(
                    10f
                )
            )
        if(!TextUtils.isEmpty(headPicUrl)){
            // Returns before Glide is started with the context of an activity that is finishing.
            if (activity.mActivity!!.isFinishing){
                return
            }
            Glide.with(activity.mContext).load(headPicUrl)
                .into(object :SimpleTarget<Drawable>(){
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        val headPicView = HeadPicView(activity.mContext)
                        // The first avatar overlaps less than the following ones
                        if (activity.findViewById<LinearLayout>(R.id.linear_like).childCount==0){
                            params.marginStart = activity.dp2px(-3f)
                        }else {
                            params.marginStart = activity.dp2px(-15f)
                        }
                        // Both callbacks share this one params object, so its margin is set just
                        // before the view is attached.
                        headPicView.layoutParams = params
                        headPicView.setHeadPic(resource)
                        activity.findViewById<LinearLayout>(R.id.linear_like).addView(headPicView)
                    }

                    // A failed load still adds an avatar, using the default drawable and the same
                    // overlap rule, so each reply that reaches this point yields exactly one
                    // avatar.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        val headPicView = HeadPicView(activity.mContext)
                        if (activity.findViewById<LinearLayout>(R.id.linear_like).childCount==0){
                            params.marginStart = activity.dp2px(-3f)
                        }else {
                            params.marginStart = activity.dp2px(-15f)
                        }
                        headPicView.layoutParams = params
                        headPicView.setHeadPic(activity.mContext!!.resources.getDrawable(R.drawable.default_avatar))
                        activity.findViewById<LinearLayout>(R.id.linear_like).addView(headPicView)
                    }

                })
        }else{
            // With no URL, the default avatar is added at once; no start margin is set on these
            // params, so this avatar does not overlap its neighbour.
            val headPicView = HeadPicView(activity.mContext)
            headPicView.layoutParams = params
            headPicView.setHeadPic(activity.mContext!!.resources.getDrawable(R.drawable.default_avatar))
            activity.findViewById<LinearLayout>(R.id.linear_like).addView(headPicView)
        }
    }

    override fun <T : Any?> onFail(bean: T) {
    }
}
