/*
 * A RecyclerView adapter that shows each frame in the list as a row with its display name and,
 * when there is one, its representative photo loaded through Glide. Tapping a row builds a
 * FrameSource from that frame and passes it to the listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.RequestManager;
import com.rendania.client.R;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import java.util.List;

/**
 * Lists every frame as a photo source; tapping one picks that frame's photos.
 */
public class FrameGridAdapter extends RecyclerView.Adapter<FrameGridAdapter.Holder> {
    /**
     * The list is stored as given, not copied, and is read on every bind. Changes to it reach the
     * screen only after the adapter is notified.
     */
    public final List<? extends Frame> frames;
    public final RequestManager requestManager;
    public final PhotoSourceList.Listener listener;

    public FrameGridAdapter(List<? extends Frame> frames, RequestManager requestManager, PhotoSourceList.Listener listener) {
        this.frames = frames;
        this.requestManager = requestManager;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_source_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Frame frame = frames.get(position);
        // The title comes from FrameUtil's display name, which is given the row's Resources.
        holder.title.setText(FrameUtil.getFrameDisplayName(frame, holder.itemView.getResources()));
        DisplayableAsset asset = frame.getRepresentativeAsset();
        // With no representative asset the image is set to GONE, so the row shows only its title.
        // VISIBLE restores the image on a recycled holder that an earlier frame had hidden.
        if (asset != null) {
            holder.image.setVisibility(View.VISIBLE);
            requestManager.load(asset).into(holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        // Each bind replaces the click listener, so a recycled row reports its current frame. The
        // FrameSource is built only when the row is tapped.
        holder.itemView.setOnClickListener(v ->
                listener.onPhotoSourceSelected(FrameSource.Companion.fromFrame(v.getResources(), frame)));
    }

    /**
     * Finds its image and title once, when the holder is created, so binds do not repeat the
     * lookups.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;

        public Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.photo_source_item_image);
            title = itemView.findViewById(R.id.photo_source_item_title);
        }
    }
}
