/*
 * Shows the upload queue as a list in two sections. The view model's asset list feeds the adapter,
 * which splits it into unfinished and finished sections with headers and picks a row layout from
 * each asset's state. A pull to refresh and a retry both start the image sync and ask the view
 * model to reload. The reloaded list comes back through the observer, which also ends the refresh
 * spinner. A retry goes from an uploading row's button back to the fragment, which resets the
 * asset's state before queuing it again.
 */
package unnamed

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.rendania.client.R
import com.rendania.client.imagesync.ImageServiceHelper
import com.rendania.client.model.LocalAsset
import com.rendania.client.model.Store

/**
 * Lists the photos being sent or sent lately, unfinished ones first, each with its thumbnail and
 * upload state; the list follows the upload queue as it changes, a pull refreshes it and starts
 * the sync, and a failed upload can be tried again.
 */
class UploadStatusFragment : Fragment() {

    /**
     * Scoped to the fragment rather than its view, so the loaded list outlives view recreation.
     */
    private val viewModel by viewModels<UploadStatusViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_upload_status, container, false)
        val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.upload_refresh_layout)
        val recycler = view.findViewById<RecyclerView>(R.id.upload_status_recycler)
        val adapter = UploadStatusAdapter(Glide.with(this), ::retry)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.adapter = adapter
        // Observed with the view's lifecycle owner, so updates stop when the view is destroyed and
        // a recreated view registers a fresh observer.
        viewModel.assets.observe(viewLifecycleOwner) { assets ->
            adapter.setAssets(assets)
            // Every delivered list ends the pull-to-refresh spinner, the first load included.
            refreshLayout.isRefreshing = false
        }
        refreshLayout.setOnRefreshListener {
            ImageServiceHelper.startImageSync(requireContext())
            viewModel.getLocalAssetData()
        }
        // First load when the view is created; later loads come from refresh and retry.
        viewModel.getLocalAssetData()
        return view
    }

    /** Queues a failed upload again, at the front of the sync. */
    private fun retry(asset: LocalAsset) {
        val context = requireContext()
        // Going back to NEW makes the asset unfinished and not failed, so after the reload at the
        // end its row shows waiting instead of the retry layout.
        asset.saveUploadState(Store.getInstance(context), LocalAsset.UploadState.NEW)
        ImageServiceHelper.prioritizeUploadableAsset(context, asset)
        ImageServiceHelper.startImageSync(context)
        viewModel.getLocalAssetData()
    }

    /**
     * A header row has no asset; an asset row has header false and a non-null asset.
     */
    private class Row(val header: Boolean, val asset: LocalAsset?)

    /**
     * Unfinished uploads under the uploading header, then finished ones (SYNCED or UPLOADED_S3)
     * under the recently uploaded header; a section without assets has no header.
     */
    private class UploadStatusAdapter(
        private val glide: RequestManager,
        private val onRetry: (LocalAsset) -> Unit
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var rows: List<Row> = emptyList()

        fun setAssets(assets: List<LocalAsset>) {
            // partition keeps input order on each side, so [SYNCED a, NEW b, SYNC_FAILED c] gives
            // rows header, b, c, header, a.
            val (done, pending) = assets.partition { isComplete(it) }
            val list = ArrayList<Row>()
            if (pending.isNotEmpty()) {
                list.add(Row(true, null))
                pending.forEach { list.add(Row(false, it)) }
            }
            if (done.isNotEmpty()) {
                list.add(Row(true, null))
                done.forEach { list.add(Row(false, it)) }
            }
            rows = list
            // The whole list is replaced, so every visible row is rebound.
            notifyDataSetChanged()
        }

        override fun getItemCount() = rows.size

        override fun getItemViewType(position: Int): Int {
            val row = rows[position]
            return when {
                row.header -> TYPE_HEADER
                // The !! holds because setAssets gives every non-header row an asset.
                isComplete(row.asset!!) -> TYPE_UPLOADED
                else -> TYPE_UPLOADING
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                TYPE_HEADER -> HeaderHolder(inflater.inflate(R.layout.upload_status_header, parent, false))
                TYPE_UPLOADED -> UploadedHolder(inflater.inflate(R.layout.uploaded_status_item, parent, false))
                else -> UploadingHolder(inflater.inflate(R.layout.upload_status_item, parent, false))
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A header never ends the list, since a section is added only with at least one asset,
            // so the row after a header is an asset row.
            when (holder) {
                // The header before the finished section is the recently uploaded one.
                is HeaderHolder -> holder.bind(position + 1 < rows.size && isComplete(rows[position + 1].asset!!))
                is UploadedHolder -> holder.bind(rows[position].asset!!)
                is UploadingHolder -> holder.bind(rows[position].asset!!)
            }
        }

        inner class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val uploadingHeader: View = view.findViewById(R.id.uploaded_header)
            private val recentlyUploadedHeader: View = view.findViewById(R.id.recently_uploaded_header)

            /**
             * Shows exactly one of the two titles in the shared header layout.
             */
            fun bind(recentlyUploaded: Boolean) {
                uploadingHeader.visibility = if (recentlyUploaded) View.GONE else View.VISIBLE
                recentlyUploadedHeader.visibility = if (recentlyUploaded) View.VISIBLE else View.GONE
            }
        }

        inner class UploadingHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val thumbnail: ImageView = view.findViewById(R.id.upload_asset)
            private val status: TextView = view.findViewById(R.id.upload_status)
            private val progress: ProgressBar = view.findViewById(R.id.upload_progress)
            private val retryLayout: View = view.findViewById(R.id.upload_error_retry_layout)
            private val retryButton: View = view.findViewById(R.id.upload_retry_button)

            fun bind(asset: LocalAsset) {
                glide.load(asset).centerCrop().into(thumbnail)
                // Failure at either the storage upload or the sync step hides status and progress
                // and shows the retry layout instead.
                val failed = asset.uploadedState == LocalAsset.UploadState.UPLOAD_S3_FAILED
                        || asset.uploadedState == LocalAsset.UploadState.SYNC_FAILED
                val uploading = asset.uploadedState == LocalAsset.UploadState.UPLOADING_S3
                val res = itemView.resources
                // Only UPLOADING_S3 shows the progress value with a determinate bar; other
                // unfinished states, such as NEW, read as waiting with an indeterminate bar.
                status.text = if (uploading) res.getString(R.string.upload_status_progress, asset.uploadProgress)
                        else res.getString(R.string.upload_status_waiting)
                status.visibility = if (failed) View.GONE else View.VISIBLE
                progress.isIndeterminate = !uploading
                progress.progress = asset.uploadProgress
                progress.visibility = if (failed) View.GONE else View.VISIBLE
                retryLayout.visibility = if (failed) View.VISIBLE else View.GONE
                // Set on every bind because holders are reused; the lambda captures the asset
                // bound this time.
                retryButton.setOnClickListener { onRetry(asset) }
            }
        }

        inner class UploadedHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val thumbnail: ImageView = view.findViewById(R.id.uploaded_asset)
            private val type: TextView = view.findViewById(R.id.uploaded_type)
            private val date: TextView = view.findViewById(R.id.uploaded_date)

            fun bind(asset: LocalAsset) {
                glide.load(asset).centerCrop().into(thumbnail)
                val res = itemView.resources
                type.text = res.getString(if (asset.isVideo) R.string.upload_status_video else R.string.upload_status_photo)
                // uploadedStateAt is taken as epoch milliseconds and shown as a span relative to
                // now.
                date.text = res.getString(R.string.upload_status_uploaded_date,
                        DateUtils.getRelativeTimeSpanString(asset.uploadedStateAt))
            }
        }

        companion object {
            /**
             * Returned by getItemViewType and matched in onCreateViewHolder.
             */
            const val TYPE_HEADER = 0
            const val TYPE_UPLOADING = 1
            const val TYPE_UPLOADED = 2

            /**
             * Only SYNCED and UPLOADED_S3 count as finished; every other state, failed ones
             * included, goes to the uploading section.
             */
            fun isComplete(asset: LocalAsset) = asset.uploadedState == LocalAsset.UploadState.SYNCED
                    || asset.uploadedState == LocalAsset.UploadState.UPLOADED_S3
        }
    }
}
