/*
 * Renders each row of the photo source list from the view model's items and routes taps on those
 * rows. onCreateViewHolder looks up the screen's PhotoSourceList.Listener and hands it to each
 * holder. bind then chooses the row's text, optional thumbnail and tap action by the item's class.
 * Every tap runs the row's own action first and then calls the PhotoSourceHost.Listener's
 * onPhotoSourceSelectedAction. Count and view type are read from the view model on each call, so
 * notifyDataChanged must follow any change to its contents.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.rendania.client.R;
import com.rendania.client.model.GooglePhotosPlaylist;
import com.rendania.client.ui.LoadingFragment;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Frame;
import com.rendania.frame.model.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photo source list's items, one row each, and hands a tapped source to the screen's
 * PhotoSourceList.Listener; the host hears about every pick and handles Google Photos itself.
 */
public class PhotoSourceAdapter extends RecyclerView.Adapter<PhotoSourceAdapter.SourceViewHolder> {
    /**
     * Source of the rows; getItemCount, getItemViewType and onBindViewHolder all read it directly
     * instead of keeping a copy.
     */
    public final PhotoSourceListViewModel items;
    public final RequestManager requestManager;
    /**
     * Receives onPhotoSourceSelectedAction after every tap and handles the Google Photos header
     * row. It is also cast to Context to look up the item listener.
     */
    public final PhotoSourceHost.Listener host;

    public PhotoSourceAdapter(PhotoSourceListViewModel items, RequestManager requestManager,
                              boolean allowPlaylistManagement, PhotoSourceHost.Listener host) {
        this.items = items;
        this.requestManager = requestManager;
        this.host = host;
    }

    /**
     * Rebinds every row at once, because the adapter holds no copy of the items to compare
     * against.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own adapter type becomes the view type, but every type inflates the same
        // photo_source_item layout.
        return items.getItem(position).getAdapterType();
    }

    @NonNull
    @Override
    public SourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_source_item, parent, false);
        // The host screen supplies the listener itself or through a field marked ProvidesTypes.
        PhotoSourceList.Listener listener = LoadingFragment.findCallbackOrFragment(PhotoSourceList.Listener.class, (Context) host, false);
        return new SourceViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull SourceViewHolder holder, int position) {
        holder.bind(items.getItem(position));
    }

    public class SourceViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        public final PhotoSourceList.Listener listener;

        public SourceViewHolder(View itemView, PhotoSourceList.Listener listener) {
            super(itemView);
            this.image = itemView.findViewById(R.id.photo_source_item_image);
            this.title = itemView.findViewById(R.id.photo_source_item_title);
            this.listener = listener;
        }

        /**
         * Hides the image and clears the click listener and clickable flag first, because holders
         * are recycled and could keep the previous item's thumbnail or action. Each branch then
         * sets the title and, for tappable items, an action. SectionHeader and
         * LoadingPlaylistsItem rows get no action and stay unclickable. An item of a class not
         * listed here gets only the reset.
         */
        public void bind(AdapterItem item) {
            Resources res = itemView.getResources();
            image.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
            itemView.setClickable(false);

            if (item instanceof ErrorItem) {
                title.setText(R.string.photo_source_error);
                onTap(() -> listener.onRefreshRequested());
            } else if (item instanceof PhotoSourcesHeaderItem) {
                title.setText(R.string.device_photos);
                onTap(() -> listener.onLocalSelected());
            } else if (item instanceof DefaultSettings) {
                title.setText(R.string.device_scans);
                // The default local source is built from resources inside the lambda, so it is
                // created at tap time rather than at bind time.
                onTap(() -> listener.onPhotoSourceSelected(LocalAssetSource.Companion.createDefault(res)));
            } else if (item instanceof SectionHeader) {
                title.setText(((SectionHeader) item).getTitle());
            } else if (item instanceof FrameItem) {
                Frame frame = ((FrameItem) item).getFrame();
                title.setText(FrameUtil.getFrameDisplayName(frame, res));
                // Only frame rows show a thumbnail, and showAsset leaves the image hidden when the
                // frame has no representative asset.
                showAsset(frame.getRepresentativeAsset());
                onTap(() -> listener.onPhotoSourceSelected(FrameSource.Companion.fromFrame(res, frame)));
            } else if (item instanceof LocalAlbum) {
                Playlist playlist = ((LocalAlbum) item).getPlaylist();
                title.setText(PlaylistRepository.getDisplayName(playlist));
                onTap(() -> listener.onPlaylistSelected(playlist));
            } else if (item instanceof PlaylistItem) {
                Playlist playlist = ((PlaylistItem) item).getPlaylist();
                title.setText(PlaylistRepository.getDisplayName(playlist));
                onTap(() -> listener.onPlaylistSelected(playlist));
            } else if (item instanceof GooglePhotosPlaylistItem) {
                GooglePhotosPlaylist playlist = ((GooglePhotosPlaylistItem) item).getPlaylist();
                title.setText(PlaylistRepository.getDisplayName(playlist));
                onTap(() -> listener.onPlaylistSelected(playlist));
            } else if (item instanceof ViewAll) {
                ViewAllData data = ((ViewAll) item).getViewAllData();
                title.setText(res.getString(R.string.photo_source_view_all, data.getTitle()));
                onTap(() -> openAll(data));
            } else if (item instanceof GooglePhotosPromoItem) {
                title.setText(R.string.photo_source_google_photos_picker);
                onTap(() -> listener.onOpenGooglePhotosPicker());
            } else if (item instanceof LoadingPlaylistsItem) {
                title.setText(R.string.photo_source_loading);
            } else if (item instanceof GooglePhotosHeaderItem) {
                title.setText(R.string.all_google_photos);
                // This row goes to the host rather than the item listener, so the host decides
                // between opening Google Photos and offering to connect.
                onTap(() -> host.onGooglePhotosSourceCheck());
            } else if (item instanceof EmptyGooglePhotosItem) {
                title.setText(R.string.photo_source_connect_google_photos);
                onTap(() -> listener.onConnectGooglePhotos());
            }
        }

        public void showAsset(DisplayableAsset asset) {
            if (asset != null) {
                image.setVisibility(View.VISIBLE);
                // Glide loads the asset into the recycled ImageView, and a later load into the
                // same view replaces this request.
                requestManager.load(asset).into(image);
            }
        }

        /**
         * Wrapping fixes the order for every tappable row: the row's action runs before the host
         * is told. setOnClickListener also makes the row clickable again after bind's reset.
         */
        public void onTap(Runnable action) {
            itemView.setOnClickListener(v -> {
                action.run();
                host.onPhotoSourceSelectedAction();
            });
        }

        /** A section's "view all" entry opens the whole section, by the kind of item it lists. */
        public void openAll(ViewAllData data) {
            String sectionTitle = data.getTitle();
            // For a section of FrameItem rows, every entry is cast to Frame and passed to
            // onFramesSelected with no type filter.
            if (data.getItemType().equals(kotlin.jvm.JvmClassMappingKt.getKotlinClass(FrameItem.class))) {
                List<Frame> frames = new ArrayList<>();
                for (Object entry : data.getFrames()) {
                    frames.add((Frame) entry);
                }
                listener.onFramesSelected(frames, sectionTitle);
                return;
            }
            // Other sections keep only entries that are Playlists and skip any other entry. The
            // list then goes to the callback that matches the section's item type.
            List<Playlist> playlists = new ArrayList<>();
            for (Object entry : data.getFrames()) {
                if (entry instanceof Playlist) {
                    playlists.add((Playlist) entry);
                }
            }
            if (data.getItemType().equals(kotlin.jvm.JvmClassMappingKt.getKotlinClass(LocalAlbum.class))) {
                listener.onAlbumsSelected(playlists, sectionTitle);
            } else if (data.getItemType().equals(kotlin.jvm.JvmClassMappingKt.getKotlinClass(PlaylistItem.class))) {
                listener.onCollectionsSelected(playlists, sectionTitle);
            } else {
                // Any item type not matched above, including GooglePhotosPlaylistItem, is handled
                // as a Google Photos section.
                listener.onGooglePhotosPlaylistsSelected(playlists, sectionTitle);
            }
        }
    }
}
