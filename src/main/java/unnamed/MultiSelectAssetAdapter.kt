/*
 * Paged grid adapter for multi-select. Holders report taps through clicks; the observer toggles
 * the tapped asset's id in checkedState and rebinds that row, and each bind reads checkedState to
 * draw the asset as selected or not.
 */
package unnamed

import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import unnamed.AssetImageLoader.LoadSettings
import unnamed.AssetSelectionHandler.SelectionState

/** The grid of a multi-select screen: a tap checks or unchecks the asset in [checkedState]. */
class MultiSelectAssetAdapter(
    private val checkedState: CheckedAssetState,
    private val loadSettings: LoadSettings?
) : PagingDataAdapter<AssetItem, AssetViewHolder>(AssetAdapter.ItemDiff) {

    private val clicks = MutableLiveValue<AssetViewHolder>()

    init {
        clicks.observeForever { holder ->
            val item = holder.getItem() ?: return@observeForever
            checkedState.toggle(item.id)
            notifyItemChanged(holder.bindingAdapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssetViewHolder =
        AssetAdapter.createHolder(parent, clicks)

    override fun onBindViewHolder(holder: AssetViewHolder, position: Int) {
        val item = getItem(position)
        // A null item always binds as unselected.
        val state = if (item != null && checkedState.isChecked(item.id)) SelectionState.SELECTED_ACTIVE else SelectionState.UNSELECTED
        holder.bind(item, loadSettings, state)
    }
}
