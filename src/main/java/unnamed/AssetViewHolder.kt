/*
 * Binds one asset grid cell. It shows a video indicator, an optional selection checkbox and a
 * selected badge, loads the image sized to the column count, and reports clicks by posting itself
 * to a shared live value. bind drives loadImage, and a null item clears the cell instead.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.rendania.client.R
import com.rendania.frame.model.DisplayableAsset
import unnamed.AssetImageLoader.LoadSettings
import unnamed.AssetSelectionHandler.SelectionState

class AssetViewHolder(
	private val binding: AssetBinding, private val columns: Float, private val clickListener: MutableLiveValue<AssetViewHolder>
) : RecyclerView.ViewHolder(binding.getRoot() ) {
	private var item: AssetItem? = null

	private fun loadImage(asset: DisplayableAsset, imageView: ImageView, itemCount: Float, loadSettings: LoadSettings, requestManager: RequestManager) {
		// Clearing first stops a recycled cell from showing the previous asset while the new one
		// loads.
		imageView.setImageBitmap(null)
		val overrideWidth = AssetGridViewHolder.computeItemWidth(imageView.resources, itemCount)
		val imageLoader = AssetImageLoader(asset, imageView, overrideWidth)
		imageLoader.withFrameAspect()
		imageLoader.setOverrideView(binding.overrideView )
		imageLoader.setAdjustBounds(true, false)
		imageLoader.loadImage(loadSettings, requestManager, RequestOptions(), null)
		// add vertical padding above and below the image
		val padding = itemView.resources.getDimension(R.dimen.margin_large)
		val lp = itemView.layoutParams
		// The height is the override view's height plus the large margin on both sides; for
		// example, a 200px view with a 16px margin gives 232px.
		lp.height = (padding * 2 + binding.overrideView.layoutParams.height).toInt()
		itemView.layoutParams = lp
	}

	fun bind(d: AssetItem?, loadSettings: LoadSettings?, selectionState: SelectionState?) {
		if (d == null) {
			resetImage()
			return
		}
		this.item = d
		val ui = binding
		if (d.asset.isVideo()) {
			ui.videoIndicator.visibility = View.VISIBLE
		} else {
			ui.videoIndicator.visibility = View.GONE
		}
		if (selectionState != null) {
			ui.checkbox.visibility = View.VISIBLE
			ui.checkbox.setState(selectionState)
		} else {
			ui.checkbox.visibility = View.GONE
		}
		loadImage(
			d.asset,
			ui.viewHolderMainImageView,
			columns,
			loadSettings ?: LoadSettings(false, false),
			Glide.with(ui.root.context)
		)
		// The badge shows only when isSelected() is false; true or null hides it.
		if (d.isSelected() == true || d.isSelected() == null) {
			ui.selectedBadge.visibility = View.GONE
		} else {
			ui.selectedBadge.visibility = View.VISIBLE
		}
		// Each click sets the holder itself as the value, so an observer can call getItem() to get
		// the bound item.
		ui.container.setOnClickListener { v: View ->
			clickListener.setValue(this@AssetViewHolder)
		}
	}

	private fun resetImage() {
		item = null
		binding.viewHolderMainImageView.setImageBitmap(null)
	}

	fun getItem() : AssetItem? = item
}
