/*
 * Binds an activity asset item to an image row in a RecyclerView and reports taps on it. bindItem
 * clears the old image and, when the item has an asset, loads it through AssetImageLoader with
 * Glide. It then stores the item and sets a click handler that posts the holder itself to the
 * shared MutableLiveValue, so an observer calls getItem to learn what was tapped. Equality uses
 * only the binding and that value.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.rendania.client.R
import com.rendania.frame.model.DisplayableAsset
import unnamed.AssetImageLoader.LoadSettings

class ActivityAssetViewHolder(
    private val binding: ActivityAssetBinding,
    private val _clickListener: MutableLiveValue<ActivityAssetViewHolder>
) : RecyclerView.ViewHolder(binding.root) {

    private var item: AssetItem? = null

    fun getItem(): AssetItem? = item

    /**
     * Clearing the bitmap first keeps a recycled holder from showing the previous item's image
     * when the new item is null or has no asset; null settings default to LoadSettings(false,
     * false).
     */
    fun bindItem(item: AssetItem?, loadSettings: LoadSettings?) {
        binding.mainImageView.setImageBitmap(null)

        item?.asset?.let { asset ->
            val ls = loadSettings ?: LoadSettings(false, false)
            val rm = Glide.with(binding.root.context)
            loadAssetImage(asset, binding.mainImageView, ls, rm)
        }

        this.item = item
        binding.mainImageView.setOnClickListener {
            _clickListener.value = this
        }
    }

    fun loadAssetImage(asset: DisplayableAsset, view: ImageView, loadSettings: LoadSettings, rm: RequestManager) {
            view.setImageBitmap(null)
            val loader = AssetImageLoader(
                asset,
                view,
                AssetGridViewHolder.computeItemWidth(view.resources, 1f)
            )
            loader.withFrameAspect()
            loader.setOverrideView(binding.mainImageView)
            loader.setAdjustBounds(false, true)
            loader.loadImage(loadSettings, rm, RequestOptions(), ImageLoadListener())
            // Make the holder as tall as the image plus the spacing above and below it
            val densityResource = itemView.resources.getDimension(R.dimen.activity_cell_spacing)
            // This runs after the loader calls, so it reads whatever height they leave on
            // mainImageView; for example a 300 px image with 8 px spacing gives 300 + 2 * 8 = 316
            // px, truncated by toInt.
            val layoutParams = itemView.layoutParams
            layoutParams.height = (binding.mainImageView.layoutParams.height + 2 * densityResource).toInt()
           itemView.layoutParams = layoutParams
    }

    /**
     * Returning true from onLoadFailed tells Glide the failure is handled, so for image view
     * targets the grey background stands in for Glide's own error handling; other targets get
     * false. onResourceReady returns false so Glide sets the image itself.
     */
    class ImageLoadListener : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            if (target is ImageViewTarget<*>) {
                val placeholderColorBackground = ResourcesCompat.getColor(target.view.resources, R.color.grey_300, null)
                target.view.setBackgroundColor(placeholderColorBackground)
                return true
            }

            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean = false
    }

    /**
     * The bound item is not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivityAssetViewHolder) return false

        if (binding != other.binding) return false
        if (_clickListener != other._clickListener) return false

        return true
    }

    override fun hashCode(): Int {
        var result = binding.hashCode()
        result = 31 * result + _clickListener.hashCode()
        return result
    }

    override fun toString(): String {
        return "ActivityAssetViewHolder(binding=$binding, _clickListener=$_clickListener)"
    }
}
