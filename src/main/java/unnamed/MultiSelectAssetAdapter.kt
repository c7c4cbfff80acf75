package unnamed

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import unnamed.AssetImageLoader.LoadSettings

/** The grid of a multi-select screen: a tap checks or unchecks the asset in [checkedState]. */
class MultiSelectAssetAdapter(
    private val checkedState: CheckedAssetState,
    private val loadSettings: LoadSettings?
) : PagingDataAdapter<AssetItem, AssetAdapter.CellHolder>(AssetAdapter.ItemDiff) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssetAdapter.CellHolder =
        AssetAdapter.CellHolder.create(parent, AssetAdapter.SPAN_COUNT)

    override fun onBindViewHolder(holder: AssetAdapter.CellHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, loadSettings, checked = item?.let { checkedState.isChecked(it.id) } ?: false)
        holder.itemView.setOnClickListener {
            if (item != null) {
                checkedState.toggle(item.id)
                notifyItemChanged(holder.bindingAdapterPosition)
            }
        }
    }
}
