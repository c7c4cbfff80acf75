/*
 * Shows a list of Frame items in a RecyclerView, with each row inflated from one layout that holds
 * a frame preview and a display name. ListAdapter diffs each submitted list through
 * FrameDiffCallback, which matches rows by id and redraws a row when the old and new objects
 * differ by equals. A row tap passes the Frame at the tapped position to the constructor's
 * callback.
 */
package unnamed


import com.rendania.client.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.rendania.client.views.FrameView
import com.rendania.frame.model.Frame

class FrameAdapter(private val onFrameClicked: (Frame) -> Unit) : ListAdapter<Frame, FrameAdapter.FrameViewHolder>(
    FrameDiffCallback()
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.fviews_frame_select, parent, false)
        return FrameViewHolder(view)
    }

    override fun onBindViewHolder(holder: FrameViewHolder, position: Int) {
        val frame = getItem(position)
        holder.bind(frame)
    }

    class FrameDiffCallback : DiffUtil.ItemCallback<Frame>() {
        override fun areItemsTheSame(oldItem: Frame, newItem: Frame): Boolean {
            // The same id means the same row, even if other fields changed.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Frame, newItem: Frame): Boolean {
            return oldItem == newItem
        }
    }

    inner class FrameViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val frameView: FrameView = itemView.findViewById<View>(R.id.frameView) as FrameView
        val titleView: TextView = itemView.findViewById<View>(R.id.txtFrameName) as TextView

        init {
            itemView.setOnClickListener {
                // The listener is set once per holder, so the position is read when the tap
                // happens; a row that is being removed reports NO_POSITION, and the tap is
                // dropped.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onFrameClicked(getItem(position))
            }
        }

        fun bind(frame: Frame) {
            frameView.bindFrame(frame, Glide.with(frameView))
            titleView.text = FrameUtil.getFrameDisplayName(frame, frameView.resources)
        }
    }
}
