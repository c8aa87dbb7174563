/*
 * Glide target that puts a loaded image into a given slot of the activity's image list and
 * refreshes only that row of the image adapter.
 */
package com.callatro.aifit.pro.ui.friend.activity.community

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class FriendCommunityDynamicImageTarget(private val activity: FriendCommunityDynamicActivity, private val index: Int,width: Int, height: Int):
    SimpleTarget<Drawable>(width,height) {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // Skips an index that the list no longer covers.
        if (activity.mDynamicImgList.size > index) {
            activity.mDynamicImgList[index] = resource
            activity.mDynamicImgAdapter.notifyItemChanged(index)
        }
    }
}
