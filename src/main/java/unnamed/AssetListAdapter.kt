package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * The debug asset list: one text row per asset, its identifier and whether the frame shows it.
 * Rows whose page is not loaded yet stay empty.
 */
class AssetListAdapter : PagingDataAdapter<AssetItem, AssetListAdapter.Holder>(AssetAdapter.ItemDiff) {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(
            LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false) as TextView
        )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.text.text = item?.let { "${it.asset.identifier} selected=${it.isSelected()}" } ?: ""
    }
}
