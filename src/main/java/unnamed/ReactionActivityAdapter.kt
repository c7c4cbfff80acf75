package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.frame.model.User

/**
 * The feed item's reaction list: one activity's reaction bar, reactions and comments. Its header and
 * photos are drawn above the list, so their rows keep their places here as empty views.
 */
class ReactionActivityAdapter(user: User?, layoutManager: GridLayoutManager, val tag: String, analytics: ClientAnalytics) :
  FrameDetailsAdapter(user, null, layoutManager, null, null, analytics) {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
    if (viewType in 4..6) super.onCreateViewHolder(parent, viewType) else object : RecyclerView.ViewHolder(View(parent.context)) {}

  // The reaction bar reports the caller's tag as its analytics source.
  override fun getTrackingName(): String = tag
}
