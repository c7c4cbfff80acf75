/*
 * Holds a RecyclerView row whose root view must itself be an ImageView, cast once at construction.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/// An image view holder
internal class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  val imageView: ImageView = itemView as ImageView
}
