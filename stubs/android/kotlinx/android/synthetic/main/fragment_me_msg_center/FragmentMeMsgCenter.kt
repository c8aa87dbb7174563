// Stand-in for what the removed kotlin-android-extensions plugin synthesized for
// res/layout/fragment_me_msg_center.xml (Fragment receivers), used by ui/me/fragment/MeMsgCenterCommentFragment.kt.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_me_msg_center

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.view.DeleteRecyclerView

val Fragment.cons_has_data: ConstraintLayout get() = requireView().findViewById(R.id.cons_has_data)
val Fragment.cons_no_data: ConstraintLayout get() = requireView().findViewById(R.id.cons_no_data)
val Fragment.recycler_view: DeleteRecyclerView get() = requireView().findViewById(R.id.recycler_view)
