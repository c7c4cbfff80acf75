/*
 * setItems swaps in a new album list; onBindViewHolder fills each row, loads its picture through
 * Glide and, from hasAccessToGooglePhotos and the playlist's kind, sets the row's dimming and
 * click listener, which sets the tapped item on the clicks holder behind playlistClicks.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.rendania.client.R

/**
 * One row per album of a frame: its picture, name and photo count. A tap on a row is posted to
 * [playlistClicks]. Without Google Photos access, Google Photos albums are shown dimmed and do not
 * open.
 */
class PhotoAdapter(
    private val glide: RequestManager,
    private val hasAccessToGooglePhotos: Boolean
) : RecyclerView.Adapter<PhotoAdapter.ViewHolder>() {

    private val items = ArrayList<PlaylistUiModel>()

    private val clicks = MutableLiveValue<PlaylistUiModel>()
    val playlistClicks: LiveData<PlaylistUiModel> = clicks

    fun setItems(newItems: List<PlaylistUiModel>) {
        // Replaces rather than merges, and notifyDataSetChanged redraws every row since no diff is
        // computed.
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_frame_playlist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.displayName ?: ""
        // numItems is passed twice: first to pick the plural form, then as the format argument,
        // e.g. 1 gives the singular text with 1.
        holder.count.text = holder.itemView.resources.getQuantityString(R.plurals.n_photos_count, item.numItems, item.numItems)
        val url = item.representativeAsset.displayableUrl()
        if (url != null) {
            glide.load(url).centerCrop().into(holder.thumbnail)
        } else {
            // Clearing stops a pending load for a recycled holder from filling the thumbnail with
            // another album's picture.
            glide.clear(holder.thumbnail)
            holder.thumbnail.setImageDrawable(null)
        }
        val enabled = hasAccessToGooglePhotos || !item.playlist.isGooglePhotos()
        holder.itemView.alpha = if (enabled) 1f else 0.5f
        // A null listener removes the one a recycled row may still hold.
        holder.itemView.setOnClickListener(if (enabled) View.OnClickListener { clicks.value = item } else null)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.requireViewById(R.id.playlist_thumbnail)
        val name: TextView = view.requireViewById(R.id.playlist_name)
        val count: TextView = view.requireViewById(R.id.playlist_count)
    }
}
