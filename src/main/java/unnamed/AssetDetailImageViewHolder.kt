/*
 * Shows one asset item in a pager page. The click listener is set once in init and reads the item
 * field only when a click happens, so it reports the item bound last, or null. Each bind clears
 * the old picture, shows the play mark for videos, sets the dimming from the frame setting and
 * starts a Glide load through AssetImageLoader.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.rendania.client.R
import com.rendania.client.views.AssetDetailImageViewTouch

/**
 * One page of the detail pager: the asset's zoomable image, and a play mark for videos. An asset
 * the frame leaves out is shown dimmed.
 */
class AssetDetailImageViewHolder(
    view: View,
    private val loadSettings: AssetImageLoader.LoadSettings?,
    private val onItemClick: (AssetItem?) -> Unit
) : RecyclerView.ViewHolder(view) {

    private val imageView: AssetDetailImageViewTouch = view.findViewById(R.id.touch_image)
    private val playIndicator: ImageView = view.findViewById(R.id.play_indicator)

    var item: AssetItem? = null
        private set

    init {
        imageView.setOnClickListener { onItemClick(item) }
    }

    fun bind(item: AssetItem?) {
        this.item = item
        // The old picture is cleared before the null check, so a recycled page shows no earlier
        // asset's picture even when the new item is null.
        imageView.setImageDrawable(null)
        if (item == null) {
            playIndicator.visibility = View.GONE
            return
        }
        playIndicator.visibility = if (item.asset.isVideo) View.VISIBLE else View.GONE
        // A list without a frame setting gives null, and null counts as included, so the page is
        // not dimmed.
        setIncluded(item.isSelected() ?: true)
        AssetImageLoader(item.asset, imageView, itemView.width.toFloat())
            .loadImage(loadSettings ?: AssetImageLoader.LoadSettings(), Glide.with(itemView), null, null)
    }

    fun setIncluded(included: Boolean) {
        imageView.alpha = if (included) 1f else EXCLUDED_ALPHA
    }

    companion object {
        private const val EXCLUDED_ALPHA = 0.4f

        fun create(
            parent: ViewGroup,
            loadSettings: AssetImageLoader.LoadSettings?,
            onItemClick: (AssetItem?) -> Unit
        ): AssetDetailImageViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_asset_detail_image, parent, false)
            return AssetDetailImageViewHolder(view, loadSettings, onItemClick)
        }
    }
}
