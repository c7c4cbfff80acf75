/*
 * Pager adapter over a session's scans. setPages swaps in the list and redraws every page. Each
 * page is a full-size ImageView that Glide fills from the scan's content uri, fitted inside the
 * page without cropping.
 */
package unnamed

import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * One page per scanned image of the session, showing the saved scan.
 */
class ScannerReviewAdapter : RecyclerView.Adapter<ScannerReviewAdapter.PageHolder>() {
    private var pages: List<ScannedImage> = emptyList()

    class PageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    fun setPages(pages: List<ScannedImage>) {
        // The given list is held as is, and both the count and each bind read it directly.
        this.pages = pages
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        return PageHolder(imageView)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // Glide ties the load to the view, so a recycled holder drops its earlier request before
        // the new page loads.
        Glide.with(holder.imageView).load(Uri.parse(pages[position].contentUri)).into(holder.imageView)
    }
}
