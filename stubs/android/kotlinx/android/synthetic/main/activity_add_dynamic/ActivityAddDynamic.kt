// Stand-in for what the removed kotlin-android-extensions plugin synthesized for
// res/layout/activity_add_dynamic.xml (Activity receivers), used by ui/main/activity/AddDynamicActivity.kt.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_add_dynamic

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.callatro.aifit.pro.R
import com.callatro.aifit.pro.view.TextScrollView

val Activity.cons_content_select: ConstraintLayout get() = findViewById(R.id.cons_content_select)
val Activity.cons_scope: ConstraintLayout get() = findViewById(R.id.cons_scope)
val Activity.cons_topic: ConstraintLayout get() = findViewById(R.id.cons_topic)
val Activity.cons_type: ConstraintLayout get() = findViewById(R.id.cons_type)
val Activity.et_dynamic: EditText get() = findViewById(R.id.et_dynamic)
val Activity.iv_arrow_down_content: ImageView get() = findViewById(R.id.iv_arrow_down_content)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.rv_img: RecyclerView get() = findViewById(R.id.rv_img)
val Activity.text_scroll_view_content: TextScrollView get() = findViewById(R.id.text_scroll_view_content)
val Activity.tv_dynamic: TextView get() = findViewById(R.id.tv_dynamic)
val Activity.tv_scope: TextView get() = findViewById(R.id.tv_scope)
val Activity.tv_topic: TextView get() = findViewById(R.id.tv_topic)
val Activity.tv_type: TextView get() = findViewById(R.id.tv_type)
val Activity.view_release: View get() = findViewById(R.id.view_release)
