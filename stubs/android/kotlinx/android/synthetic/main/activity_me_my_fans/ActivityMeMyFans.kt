// Stand-in for what the removed kotlin-android-extensions plugin synthesized for
// res/layout/activity_me_my_fans.xml (Activity receivers), used by ui/me/activity/MeMyFansActivity.kt.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_me_my_fans

import android.app.Activity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.view.MySwipeRefreshLayout

val Activity.cons_has_data: ConstraintLayout get() = findViewById(R.id.cons_has_data)
val Activity.cons_no_data: ConstraintLayout get() = findViewById(R.id.cons_no_data)
val Activity.rv_fans: RecyclerView get() = findViewById(R.id.rv_fans)
val Activity.swipe_refresh: MySwipeRefreshLayout get() = findViewById(R.id.swipe_refresh)
