// Stand-in for what the removed kotlin-android-extensions plugin synthesized for
// res/layout/fragment_friend_community_attention.xml (Fragment receivers), used by ui/discovery/fragment/community/FriendCommunityAttentionFragment.kt.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_friend_community_attention

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.view.MySwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout

val Fragment.app_bar_layout: AppBarLayout get() = requireView().findViewById(R.id.app_bar_layout)
val Fragment.cons_recommend: ConstraintLayout get() = requireView().findViewById(R.id.cons_recommend)
val Fragment.rv_dynamic: RecyclerView get() = requireView().findViewById(R.id.rv_dynamic)
val Fragment.rv_recommend: RecyclerView get() = requireView().findViewById(R.id.rv_recommend)
val Fragment.swipe_refresh: MySwipeRefreshLayout get() = requireView().findViewById(R.id.swipe_refresh)
