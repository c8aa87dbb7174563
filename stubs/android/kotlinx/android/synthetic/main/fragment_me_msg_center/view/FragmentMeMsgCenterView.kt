// Stand-in for what the removed kotlin-android-extensions plugin synthesized for
// res/layout/fragment_me_msg_center.xml (View receivers), used by ui/me/fragment/MeMsgCenterCommentFragment.kt.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_me_msg_center.view

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.view.DeleteRecyclerView

val View.cons_has_data: ConstraintLayout get() = findViewById(R.id.cons_has_data)
val View.cons_no_data: ConstraintLayout get() = findViewById(R.id.cons_no_data)
val View.recycler_view: DeleteRecyclerView get() = findViewById(R.id.recycler_view)
