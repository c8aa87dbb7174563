// Stand-in for what the removed kotlin-android-extensions plugin synthesized for
// res/layout/activity_friend_community_person.xml (Activity receivers), used by ui/activity/community/FriendCommunityPersonActivity.kt, ui/friend/activity/community/FriendCommunityPersonActivity.kt.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_friend_community_person

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.view.HeadPicView
import com.google.android.material.appbar.AppBarLayout

/**
 * Each property runs findViewById on every read. The kotlin-android-extensions plugin instead
 * caches found views per Activity when the property is used inside it.
 */
val Activity.app_bar_layout: AppBarLayout get() = findViewById(R.id.app_bar_layout)
val Activity.cons_coach: ConstraintLayout get() = findViewById(R.id.cons_coach)
val Activity.cons_dynamic: ConstraintLayout get() = findViewById(R.id.cons_dynamic)
val Activity.head_pic: HeadPicView get() = findViewById(R.id.head_pic)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.rv_dynamic: RecyclerView get() = findViewById(R.id.rv_dynamic)
val Activity.swipe_refresh: SwipeRefreshLayout get() = findViewById(R.id.swipe_refresh)
val Activity.tv_attention: TextView get() = findViewById(R.id.tv_attention)
val Activity.tv_attention_val: TextView get() = findViewById(R.id.tv_attention_val)
val Activity.tv_by_hot: TextView get() = findViewById(R.id.tv_by_hot)
val Activity.tv_by_time: TextView get() = findViewById(R.id.tv_by_time)
val Activity.tv_cert_coach: TextView get() = findViewById(R.id.tv_cert_coach)
val Activity.tv_coach_more: TextView get() = findViewById(R.id.tv_coach_more)
val Activity.tv_coach_text: TextView get() = findViewById(R.id.tv_coach_text)
val Activity.tv_dynamic: TextView get() = findViewById(R.id.tv_dynamic)
val Activity.tv_fans_val: TextView get() = findViewById(R.id.tv_fans_val)
val Activity.tv_like_val: TextView get() = findViewById(R.id.tv_like_val)
val Activity.tv_nick: TextView get() = findViewById(R.id.tv_nick)
