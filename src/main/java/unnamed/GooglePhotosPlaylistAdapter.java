/*
 * Binds one inflated photo_source_item row to each playlist in the list it was given, by position.
 * Each row hides its image, shows the name from PlaylistRepository.getDisplayName, and passes the
 * playlist to listener.onPlaylistSelected when tapped.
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
import com.rendania.frame.model.Playlist;
import java.util.List;

/**
 * Lists every Google Photos album of a category; tapping one hands it to the listener.
 */
public class GooglePhotosPlaylistAdapter extends RecyclerView.Adapter<GooglePhotosPlaylistAdapter.Holder> {
    public final List<Playlist> playlists;
    public final RequestManager requestManager;
    public final PhotoSourceList.Listener listener;

    public GooglePhotosPlaylistAdapter(List<Playlist> playlists, RequestManager requestManager, PhotoSourceList.Listener listener) {
        this.playlists = playlists;
        this.requestManager = requestManager;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_source_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Playlist playlist = playlists.get(position);
        // The image is hidden on every bind because holders are reused, and album rows show no
        // picture.
        holder.image.setVisibility(View.GONE);
        holder.title.setText(PlaylistRepository.getDisplayName(playlist));
        // The lambda captures the playlist bound at this moment, so a recycled row reports the
        // playlist it shows now.
        holder.itemView.setOnClickListener(v -> listener.onPlaylistSelected(playlist));
    }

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
