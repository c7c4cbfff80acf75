package unnamed

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

/**
 * Pages of an asset list for the detail pager, one full-size page per asset. A tap on a page
 * hands its item to onItemClick.
 */
class AssetDetailAdapter(
    private val loadSettings: AssetImageLoader.LoadSettings? = null,
    private val onItemClick: (AssetItem?) -> Unit
) : PagingDataAdapter<AssetItem, AssetDetailImageViewHolder>(DIFF) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssetDetailImageViewHolder =
        AssetDetailImageViewHolder.create(parent, loadSettings, onItemClick)

    override fun onBindViewHolder(holder: AssetDetailImageViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<AssetItem>() {
            override fun areItemsTheSame(oldItem: AssetItem, newItem: AssetItem) = oldItem.id == newItem.id

            // Assets equal by id, so a saved crop is compared on its own: the page then holds the new one.
            override fun areContentsTheSame(oldItem: AssetItem, newItem: AssetItem) =
                oldItem == newItem && oldItem.asset.cropRectangles == newItem.asset.cropRectangles
        }
    }
}
