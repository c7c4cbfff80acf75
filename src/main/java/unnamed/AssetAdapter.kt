/*
 * Every holder the adapter creates shares one MutableLiveValue, and clicks reach the adapter
 * through it. selectedItems maps each clicked holder to its item and adapter position. Cells are
 * bound with the adapter's load settings, and the grid always has SPAN_COUNT columns.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.rendania.client.ui.debug.DebugSettings
import unnamed.AssetImageLoader.LoadSettings

/**
 * A grid of an asset list's pages. A tap on a cell is posted to [selectedItems] with the cell's
 * position; a cell whose page is not loaded yet posts a null item.
 */
class AssetAdapter(
    private val loadSettings: LoadSettings?,
    private val debugSettings: DebugSettings
) : PagingDataAdapter<AssetItem, AssetViewHolder>(ItemDiff) {

    data class Selection(val item: AssetItem?, val position: Int)

    private val clicks = MutableLiveValue<AssetViewHolder>()
    /**
     * The position is read from the holder when the click is mapped, not when the holder was
     * bound. A holder that is no longer bound reports RecyclerView.NO_POSITION.
     */
    val selectedItems: LiveData<Selection> = clicks.map { Selection(it.getItem(), it.bindingAdapterPosition) }

    fun spanCount(): Int = SPAN_COUNT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssetViewHolder =
        createHolder(parent, clicks)

    override fun onBindViewHolder(holder: AssetViewHolder, position: Int) {
        // getItem returns null for a placeholder cell whose page has not loaded yet and asks the
        // pager to load it. The holder is bound anyway.
        holder.bind(getItem(position), loadSettings, null)
    }

    object ItemDiff : DiffUtil.ItemCallback<AssetItem>() {
        /**
         * Identity is the id, so an item whose other fields change keeps its cell and is rebound.
         * Contents are compared with equals.
         */
        override fun areItemsTheSame(oldItem: AssetItem, newItem: AssetItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: AssetItem, newItem: AssetItem) = oldItem == newItem
    }

    companion object {
        const val SPAN_COUNT = 3

        /**
         * The cell is inflated unattached because RecyclerView attaches it itself. SPAN_COUNT goes
         * to the holder as a float.
         */
        fun createHolder(parent: ViewGroup, clicks: MutableLiveValue<AssetViewHolder>): AssetViewHolder =
            AssetViewHolder(
                AssetBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                SPAN_COUNT.toFloat(),
                clicks
            )
    }
}
