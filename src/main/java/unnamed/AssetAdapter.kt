package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LiveData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.rendania.client.R
import com.rendania.client.ui.debug.DebugSettings
import unnamed.AssetImageLoader.LoadSettings

/**
 * A grid of an asset list's pages. A tap on a cell is posted to [selectedItems] with the cell's
 * position; a cell whose page is not loaded yet posts a null item.
 */
class AssetAdapter(
    private val loadSettings: LoadSettings?,
    private val debugSettings: DebugSettings
) : PagingDataAdapter<AssetItem, AssetAdapter.CellHolder>(ItemDiff) {

    data class Selection(val item: AssetItem?, val position: Int)

    private val selected = MutableLiveValue<Selection>()
    val selectedItems: LiveData<Selection> = selected

    fun spanCount(): Int = SPAN_COUNT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellHolder =
        CellHolder.create(parent, SPAN_COUNT)

    override fun onBindViewHolder(holder: CellHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, loadSettings, checked = null)
        holder.itemView.setOnClickListener {
            selected.value = Selection(item, holder.bindingAdapterPosition)
        }
    }

    /** A square cell with the asset's picture and, on multi-select screens, its check mark. */
    class CellHolder(view: View, private val spanCount: Int) : RecyclerView.ViewHolder(view) {
        private val image: ImageView = view.requireViewById(R.id.asset_cell_image)
        private val check: ImageView = view.requireViewById(R.id.asset_cell_check)

        fun bind(item: AssetItem?, loadSettings: LoadSettings?, checked: Boolean?) {
            val parentWidth = (itemView.parent as? View)?.width ?: 0
            val size = if (parentWidth > 0) parentWidth / spanCount else itemView.resources.displayMetrics.widthPixels / spanCount
            itemView.layoutParams = itemView.layoutParams.also { it.height = size }
            if (item == null) {
                Glide.with(image).clear(image)
                image.setImageDrawable(null)
            } else {
                AssetImageLoader(item.asset, image, size.toFloat())
                    .withCenterCrop()
                    .loadImage(loadSettings ?: LoadSettings(false, false), Glide.with(image), RequestOptions(), null)
            }
            check.visibility = if (checked == null) View.GONE else View.VISIBLE
            check.setImageResource(if (checked == true) R.drawable.add_edit_selection_on else R.drawable.add_edit_selection_off)
        }

        companion object {
            fun create(parent: ViewGroup, spanCount: Int): CellHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_asset_grid_cell, parent, false)
                return CellHolder(view, spanCount)
            }
        }
    }

    object ItemDiff : DiffUtil.ItemCallback<AssetItem>() {
        override fun areItemsTheSame(oldItem: AssetItem, newItem: AssetItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: AssetItem, newItem: AssetItem) = oldItem == newItem
    }

    companion object {
        const val SPAN_COUNT = 3
    }
}
