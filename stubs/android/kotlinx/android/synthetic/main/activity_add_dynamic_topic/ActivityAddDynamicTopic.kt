// Stand-in for what the removed kotlin-android-extensions plugin synthesized for
// res/layout/activity_add_dynamic_topic.xml (Activity receivers), used by ui/main/activity/AddDynamicTopicActivity.kt.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_add_dynamic_topic

import android.app.Activity
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.callatro.aifit.pro.R

val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.recycler_view: RecyclerView get() = findViewById(R.id.recycler_view)
