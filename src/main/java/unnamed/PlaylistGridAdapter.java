/*
 * Shows playlists in a RecyclerView grid grouped into sections, flattened into one position list.
 * Each section has an optional title row, its visible cards (a trailing FooterItem is drawn as a
 * show-all tile) and an optional expand/collapse toggle, and a divider comes before the next
 * section. getSpanSize, getItemViewType, onBindViewHolder, getItemCount, computeSectionPosition
 * and replacePlaylist each repeat this walk, so a layout change must be made in all of them.
 * addSection builds sections, the toggle holder expands or collapses one section with range
 * notifications, and an observer registered with the client cache writes updated playlists back in
 * place.
 */
package unnamed;


import com.rendania.client.R;
import com.bumptech.glide.RequestManager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.data.ClientData;
import com.rendania.client.data.PlaylistSubsetListener;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.views.AssetCardView;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.util.AppLog;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlaylistGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; any value
     * not matched there, VIEW_CARD included, gets a PlaylistCardHolder.
     */
    private static final int VIEW_CARD = 0;
    private static final int VIEW_FOOTER = 1;
    private static final int VIEW_HEADER = 11;
    private static final int VIEW_SELECTOR = 12;
    private static final int VIEW_DIVIDER = 13;

    public final Context context;

    // Each section is laid out as: optional title, playlist cards (the last one may be a footer item),
    // optional expand/collapse toggle. Sections are separated by a divider.

    public List<Section> sections;
    /**
     * May be null; every click handler checks it before calling.
     */
    public PlaylistActionListener listener;
    public PlaylistObserver observer;
    /**
     * Columns per grid row, read once from the GridLayoutManager in the constructor; it sizes the
     * collapsed preview (previewRowCount * spanCount) and the full-width rows.
     */
    public int spanCount;
    public final RequestManager imageLoader;
    public final String tag = getClass().getSimpleName();
    /**
     * Held weakly so the adapter does not keep the lifecycle reachable; the attach and detach
     * hooks do nothing once it has been collected.
     */
    public final WeakReference<androidx.lifecycle.Lifecycle> lifecycleOwnerRef;

    public interface PlaylistActionListener {
        void onPlaylistClick(Playlist playlist);
        void onShowAllClick();
        void onPlaylistMenuClick(Playlist playlist);
    }

    /**
     * One group of playlists. When hasFooter is set, its playlists list holds the FooterItem as
     * its last element, so sizes taken from the list count the footer unless adjusted.
     */
    public class Section {
        public String title;
        public int sectionId;
        public List<Playlist> playlists;
        public boolean collapsible;
        public boolean expanded;
        public boolean hasFooter;
        public int previewRowCount;

        /**
         * A null list becomes an empty one; sections start collapsible and collapsed with a
         * two-row preview, and addSection may clear collapsible afterwards.
         */
        public Section(int sectionId, List<Playlist> playlists, String title) {
            this.sectionId = sectionId;
            this.playlists = playlists == null ? new ArrayList<>() : playlists;
            this.collapsible = true;
            this.title = title;
            this.previewRowCount = 2;
            this.hasFooter = false;
        }

        /**
         * Shows all playlists, or only the first previewRowCount * spanCount while collapsed.
         * Example: spanCount 3 and 10 playlists give 6 when collapsed and 10 when expanded.
         */
        public int getVisibleCount() {
            int totalBaseCount = playlists.size();
            final int numPlaylists = previewRowCount * spanCount;
            if (collapsible && !expanded && totalBaseCount > numPlaylists) {
                totalBaseCount = numPlaylists;
            }
            return totalBaseCount;
        }

        public boolean hasTitle() {
            return title != null;
        }

        /**
         * The toggle row exists whenever the list exceeds the preview size, expanded or not, so
         * expanding never removes it.
         */
        public boolean hasToggle() {
            final int numPlaylists = previewRowCount * spanCount;
            return collapsible && playlists.size() > numPlaylists;
        }

        /**
         * Positions this section occupies, not counting the divider after it. With a title, 10
         * playlists collapsed and spanCount 3, the result is 1 + 6 + 1 = 8.
         */
        public int getSlotCount() {
            int total = getVisibleCount();
            if (hasTitle()) {
                total++;
            }
            if (hasToggle()) {
                total++;
            }
            return total;
        }
    }

    /**
     * Marker element appended to a section's playlists so that a show-all tile is rendered.
     * Binding recognizes it by instanceof, and it is never shown as a card.
     */
    public class FooterItem extends Playlist {
        public String label;

        public FooterItem(String label) {
            super();
            this.label = label;
        }

    }

    public PlaylistGridAdapter(Context context,
                               androidx.lifecycle.Lifecycle lifecycleOwner,
                               RequestManager imageLoader,
                               GridLayoutManager gridLayout) {
        // Passes a null tag to the observer.
        this(context, lifecycleOwner, imageLoader, gridLayout, null);
    }

    public PlaylistGridAdapter(Context context,
                               androidx.lifecycle.Lifecycle lifecycleOwner,
                               RequestManager imageLoader,
                               GridLayoutManager gridLayout,
                               String tag) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.spanCount = gridLayout.getSpanCount();
        sections = new ArrayList<>();
        lifecycleOwnerRef = new WeakReference<>(lifecycleOwner);
        // Title, toggle and divider rows span the whole row, the footer tile spans 2 columns and
        // cards span 1; positions past the end fall back to 1.
        gridLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int total = 0;
                for (Section section : sections) {
                    // section header
                    if (total == position && section.hasTitle()) {
                        return spanCount;
                    }
                    // total now points just past this section's slots, so any position below it
                    // belongs to this section.
                    total += section.getSlotCount();
                    if (position < total) {
                        // asset
                        int lastPos = total - 1;
                        // toggle
                        if (position == lastPos && section.hasToggle()) {
                            return spanCount;
                        }
                        // The footer is the last slot when there is no toggle, or the slot before
                        // the toggle when expanded; a collapsed preview cuts it off.
                        if (section.hasFooter && ((position == lastPos && !section.hasToggle()) || (section.expanded && position == total - 2 && section.hasToggle()))) {
                            return 2;
                        }
                        return 1;
                    }
                    // divider
                    if (position == total) {
                        return spanCount;
                    }
                    // Skip the divider that follows this section.
                    total++;
                }
                return 1;
            }
        });
        // Call unregisterObserver when the adapter is discarded to undo this registration.
        observer = new PlaylistObserver(tag);
        ClientData.getInstance().getClientCache().addListener(observer);
    }

    public void unregisterObserver() {
        ClientData.getInstance().getClientCache().removeListener(observer);
    }

    /**
     * Updates and removals are both handled by replacing the entry that has the same key.
     */
    public class PlaylistObserver extends PlaylistSubsetListener {
        public PlaylistObserver(String tag) {
            super(tag);
        }

        @Override
        public void onPlaylistUpdated(Playlist playlist, UUID originUserId) {
            replacePlaylist(playlist);
        }

        @Override
        public void onPlaylistRemoved(Playlist playlist, UUID userId) {
            replacePlaylist(playlist);
        }
    }

    /**
     * Finds the first entry across sections, in order, whose getPlaylistKey equals the new
     * playlist's and swaps it in place; only one match is replaced. i tracks each section's first
     * adapter position (its slots plus one divider), so the changed row is i plus the index, plus
     * one when there is a title. Entries past the visible count are replaced without a
     * notification and show when the section expands. Example: a second section starting at 9 with
     * a title and a match at index 2 gives notifyItemChanged(12).
     */
    public final void replacePlaylist(Playlist newPlaylist) {
        if (sections.isEmpty()) return;

        int i = 0;
        for (Section section : sections) {
            int position = 0;
            for (Playlist playlist : section.playlists) {
                String newId = PlaylistUtilsKt.getPlaylistKey(playlist);
                String newPlaylistId = PlaylistUtilsKt.getPlaylistKey(newPlaylist);
                if (newPlaylistId.equals(newId)) {
                    section.playlists.set(position, newPlaylist);
                    if (position < section.getVisibleCount()) {
                        notifyItemChanged(i + position + (section.hasTitle() ? 1 : 0));
                    }
                    return;
                }
                position++;
            }
            i += section.getSlotCount() + 1;
        }
    }

    public void setListener(PlaylistActionListener listener) {
        this.listener = listener;
    }

    /**
     * Uses section id -1 with no title or footer, so repeated calls replace that one section.
     */
    public void setPlaylists(List<Playlist> playlists) {
        addSection(-1, playlists, null, null);
    }

    /**
     * Adds the section, or replaces the one with the same id at its index. A non-null footerLabel
     * appends a FooterItem to the passed list itself, which changes the caller's list. If the
     * replacement has no label but the old section had a footer, the old last element (its
     * FooterItem) is carried over. A lone section is never collapsible, and adding a second makes
     * the first collapsible again. notifyDataSetChanged redraws everything because later sections'
     * positions shift.
     */
    public void addSection(int sectionId, List<Playlist> playlists, String title, String footerLabel) {

        Section section = new Section(sectionId, playlists, title);
        if (footerLabel != null) {
            playlists.add(new FooterItem(footerLabel));
            section.hasFooter = true;
        }

        Section newSection;
        Section oldSection = null;
        int i = 0;
        // i ends at the matching section's index, or at sections.size() when no section has this
        // id.
        for (; i < sections.size(); i++) {
            if (sections.get(i).sectionId == sectionId) {
                oldSection = sections.get(i);
                break;
            }
        }
        if (oldSection == null) {
            newSection = section;
            sections.add(newSection);
        } else {
            newSection = section;
            sections.set(i, newSection);
            if (oldSection.hasFooter && footerLabel == null) {
                // carry over the previous footer item
                newSection.hasFooter = true;
                newSection.playlists.add(oldSection.playlists.get(oldSection.playlists.size() - 1));
            }
        }

        if (sections.size() == 1) {
            newSection.collapsible = false;
        } else if (sections.size() == 2) {
            sections.get(0).collapsible = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Title row showing the section title and a locale-formatted playlist count.
     */
    public class SectionHeaderHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView countView;

        public SectionHeaderHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.header_tag);
            countView = itemView.findViewById(R.id.tag_count);
        }

        public void bind(String title, int numPlaylists) {
            titleView.setText(title);
            countView.setText(NumberFormat.getInstance().format(numPlaylists));
        }
    }

    /**
     * Expand/collapse row for one section. The arrow sits at 90 degrees when collapsed and 270
     * when expanded, and the expanding and collapsing flags stay set until the rotation animation
     * ends, so taps are ignored during the animation.
     */
    public class SectionToggleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View arrowView;
        public final View toggleView;
        public final TextView label;
        public boolean expanding;
        public boolean collapsing;
        public final float collapsedRotation = 90f;
        public final float expandedRotation = 270f;
        public Section section;

        public SectionToggleHolder(@NonNull View itemView) {
            super(itemView);
            toggleView = itemView.findViewById(R.id.see_more_container);
            label = itemView.findViewById(R.id.see_more);
            arrowView = itemView.findViewById(R.id.arrow_view);
            toggleView.setOnClickListener(this);
            expanding = false;
            collapsing = false;
        }

        public void bind(Section section) {
            this.section = section;
            if (section.expanded) {
                arrowView.setRotation(expandedRotation);
            } else {
                arrowView.setRotation(collapsedRotation);
            }
            updateLabel();
        }

        /**
         * When collapsed, the label counts the hidden playlists and leaves out the footer: 10
         * entries with a footer and a 6-item preview give 10 - 6 - 1 = 3. If the plural text
         * contains the collapse string after its start, the text before that string is colored.
         */
        public void updateLabel() {
            if (section.expanded) {
                label.setText(R.string.label_collapse);
            } else {
                int count = section.previewRowCount * spanCount;
                int theRest = section.playlists.size() - count;
                if (section.hasFooter) {
                    theRest--;
                }
                String collapse = itemView.getResources().getString(R.string.label_collapse);
                String labelStr = itemView.getResources().getQuantityString(R.plurals.label_expand_more, theRest, theRest);
                int offset = labelStr.indexOf(collapse);
                SpannableString span = new SpannableString(labelStr);
                if (offset > 0) {
                    span.setSpan(new ForegroundColorSpan(ColorUtils.getColor(itemView.getContext(), R.color.bluedot_pink)), 0, offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                label.setText(span);
            }
        }

        /**
         * The label and arrow are updated here directly, because the toggle row itself receives no
         * change notification.
         */
        public void animateCollapse() {
            collapsing = true;
            updateLabel();
            arrowView.animate().rotation(collapsedRotation).withEndAction(new Runnable() {
                @Override
                public void run() {
                    collapsing = false;
                }
            });
        }

        public void animateExpand() {
            expanding = true;
            updateLabel();
            arrowView.animate().rotation(expandedRotation).withEndAction(new Runnable() {
                @Override
                public void run() {
                    expanding = false;
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Clicks before bind or during an animation are dropped.
            if (expanding || collapsing || section == null) {
                return;
            }
            final int numPlaylists = section.playlists.size();
            final int numPlaylistPreview = section.previewRowCount * spanCount;
            // caret is the section's first adapter position, title included.
            int caret = computeSectionPosition(section.sectionId);
            if (!section.expanded && numPlaylists > numPlaylistPreview) {
                // delta is the toggle's offset within the section before expanding, so the new
                // cards are inserted there, just ahead of the toggle. Example: a title, 10 entries
                // and spanCount 3 give delta = 8 - 1 = 7; the expanded section has 12 slots, so 4
                // rows are inserted at caret + 7.
                int delta = section.getSlotCount() - 1;
                section.expanded = true;
                int delta1 = (section.getSlotCount() - 1) - delta;
                animateExpand();
                PlaylistGridAdapter.this.notifyItemRangeInserted(caret + delta, delta1);
            } else if (section.expanded && numPlaylists > numPlaylistPreview) {
                // Collapsing reverses it: with the same numbers, delta is 11 and delta1 is 7, so 4
                // rows starting at caret + 7 are removed.
                int delta = section.getSlotCount() - 1;
                section.expanded = false;
                int delta1 = section.getSlotCount() - 1;
                animateCollapse();
                PlaylistGridAdapter.this.notifyItemRangeRemoved(caret + delta1, delta - delta1);
            }
        }
    }

    /**
     * Show-all tile; a tap on its container calls onShowAllClick when a listener is set.
     */
    public class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView labelView;

        public FooterHolder(@NonNull View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.footer_label);
            itemView.findViewById(R.id.footer_container).setOnClickListener(this);
        }

        public void bind(String label) {
            labelView.setText(label);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onShowAllClick();
            }
        }

    }

    public class DividerHolder extends RecyclerView.ViewHolder {
        public final View dividerView;

        public DividerHolder(@NonNull View itemView) {
            super(itemView);
            dividerView = itemView.findViewById(R.id.playlists_divider);
        }

        // the divider is hidden when the flag is set
        public void setVisible(boolean visible) {
            if (visible) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Card for one playlist. Holders are recycled, so bind cancels the load started by the
     * previous bind before reusing the holder.
     */
    public class PlaylistCardHolder extends RecyclerView.ViewHolder {

        public final AssetCardView cardView;
        public Playlist playlist;
        public BucketAssetLoader loadTask;

        public PlaylistCardHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.frame_playlist);
            cardView.showSummary();
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCardClick();
                }
            });
            cardView.setOverflowClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOverflowClick();
                }
            });
        }

        public void bind(Playlist playlist) {
            // destroy old load task, if any
            if (loadTask != null) {
                // Cancelling keeps a late result for an earlier playlist off this card, since
                // onPostExecute checks isCancelled.
                loadTask.cancel(true);
                loadTask = null;
            }

            // Footer items get a FooterHolder through getItemViewType, so reaching here is
            // reported and the card is left unchanged.
            if (playlist instanceof FooterItem) {
                AppLog.assertFail("should use loading view holder instead");
                return;
            }
            this.playlist = playlist;
            cardView.setNotLoading();
            // Face playlists show representative faces and no title; every other type shows its
            // name and assets.
            if (playlist.getType().equals(Playlist.Type.FACE)) {
                bindFaces(playlist);
            } else {
                bindAssets(playlist);
            }
        }

        public final void bindFaces(Playlist playlist) {
            cardView.setActionsVisible(true);
            cardView.setTitle(null);
            cardView.setNumberOfFrames(playlist.getFrameIds().size());
            cardView.setFaces(playlist.getRepresentativeFaces(), imageLoader);
        }

        public final void bindAssets(Playlist playlist) {
            cardView.setActionsVisible(true);
            cardView.setTitle(playlist.getName());
            cardView.setNumberOfFrames(playlist.getFrameIds().size());
            String bucketId;
            // Playlists owned by the current user should resolve to a bucket id. When one does
            // not, AppLog.assertFail reports it and the card falls back to representative assets.
            boolean isLocal = PlaylistUtilsKt.isOwnedByCurrentUser(playlist);
            bucketId = DeviceIdUtil.stripDeviceId(PlaylistUtilsKt.getPlaylistKey(playlist), !isLocal);
            if (isLocal && bucketId == null) {
                AppLog.assertFail("playlists is local, but unable to find its bucket id [identifier: "
                        + PlaylistUtilsKt.getPlaylistKey(playlist) + "]");
            }
            // With a bucket id, the card is cleared first and filled when the thread-pool load
            // finishes. Otherwise the playlist's representative assets are shown, or an empty card
            // when it has none.
            if (bucketId != null) {
                // use async load to not block ui.
                cardView.setDisplayableAssets(null, imageLoader);
                loadTask = new BucketAssetLoader(bucketId);
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (!playlist.getRepresentativeAssets().isEmpty()) {
                    cardView.setAssets(playlist.getRepresentativeAssets(), imageLoader);
                } else {
                    cardView.setDisplayableAssets(null, imageLoader);
                }
            }
        }

        /**
         * A holder never bound to a playlist forwards the tap as show-all.
         */
        public void onCardClick() {
            if (playlist != null && PlaylistGridAdapter.this.listener != null) {
                PlaylistGridAdapter.this.listener.onPlaylistClick(playlist);
            } else if (PlaylistGridAdapter.this.listener != null) {
                PlaylistGridAdapter.this.listener.onShowAllClick();
            }
        }

        public void onOverflowClick() {
            if (playlist != null && PlaylistGridAdapter.this.listener != null) {
                PlaylistGridAdapter.this.listener.onPlaylistMenuClick(playlist);
            }
        }

        /**
         * Lists the bucket's assets through AssetQuery on AsyncTask's thread pool, then hands them
         * to the card on the main thread unless a later bind cancelled the task.
         */
        public class BucketAssetLoader extends AsyncTask<Void, Void, List<LocalAsset>> {
            public String bucketId;

            public BucketAssetLoader(String bucketId) {
                this.bucketId = bucketId;
            }

            @Override
            public List<LocalAsset> doInBackground(Void... voids) {
                int numCols = 4;
                boolean deterministic = false;
                boolean safe = true;
                return AssetQuery.listFolderAssets(context, bucketId, "" + numCols, deterministic, safe);
            }

            @Override
            public void onPostExecute(List<LocalAsset> assets) {
                if (!isCancelled() && PlaylistCardHolder.this.cardView != null) {
                    PlaylistCardHolder.this.cardView.setDisplayableAssets(assets, imageLoader);
                }
            }
        }
    }

    /**
     * Walks the sections with count as the running position: the title is at a section's first
     * slot, then come cards, footer and toggle within its slots, then the divider at count.
     * Positions past the end fall back to VIEW_CARD.
     */
    @Override
    public int getItemViewType(int position) {
        int count = 0;
        for (Section section : sections) {
            if (count == position && section.hasTitle()) {
                return VIEW_HEADER;
            }
            count += section.getSlotCount();
            if (position < count) {
                int lastPos = count - 1;
                // toggle
                if (position == lastPos && section.hasToggle()) {
                    return VIEW_SELECTOR;
                }
                // footer item
                if (section.hasFooter) {
                    if ((position == lastPos && !section.hasToggle()) || (section.expanded && (position == lastPos - 1 && section.hasToggle()))) {
                        return VIEW_FOOTER;
                    }
                }
                return VIEW_CARD;
            }
            if (position == count) {
                return VIEW_DIVIDER;
            }
            count += 1;
        }
        return VIEW_CARD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_SELECTOR) {
            return new SectionToggleHolder(inflater.inflate(R.layout.template_gallery_selector, parent, false));
        } else if (viewType == VIEW_HEADER) {
            return new SectionHeaderHolder(inflater.inflate(R.layout.template_gallery_header, parent, false));
        } else if (viewType == VIEW_DIVIDER) {
            return new DividerHolder(inflater.inflate(R.layout.template_gallery_divider, parent, false));
        } else if (viewType == VIEW_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.template_playlist_footer_grid, parent, false));
        } else {
            return new PlaylistCardHolder(inflater.inflate(R.layout.template_grid_item, parent, false));
        }
    }

    /**
     * Mirrors getItemViewType, so each cast matches the holder created for that position. The
     * header count leaves out the footer entry. Within a section, count is moved back to the
     * toggle position, and count - getVisibleCount() is then the first card position. Example: a
     * title at 0, 10 entries collapsed and spanCount 3 give count 8, which becomes 7; the toggle
     * is at 7, and position 3 maps to index 3 - (7 - 6) = 2.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int count = 0;
        for (Section section : sections) {
            if (count == position && section.hasTitle()) {
                int numPlaylists = section.playlists.size();
                if (section.hasFooter) {
                    numPlaylists -= 1;
                }
                ((SectionHeaderHolder) holder).bind(section.title, numPlaylists);
                return;
            }
            count += section.getSlotCount();
            if (position < count) {
                if (section.hasToggle()) {
                    count -= 1;
                }
                if (position == count && section.hasToggle()) {
                    ((SectionToggleHolder) holder).bind(section);
                } else {
                    int playlistIndex = position - (count - section.getVisibleCount());
                    Playlist playlist = section.playlists.get(playlistIndex);
                    if (playlist instanceof FooterItem) {
                        ((FooterHolder) holder).bind(((FooterItem) playlist).label);
                    } else {
                        ((PlaylistCardHolder) holder).bind(section.playlists.get(playlistIndex));
                    }
                }
                return;
            }
            // The divider below a section that has a toggle gets setVisible(true), which hides it.
            if (position == count) {
                ((DividerHolder) holder).setVisible(section.hasToggle());
                return;
            }
            count += 1;
        }
    }

    /**
     * Cards are bound to the lifecycle only while attached and unbound on detach; both steps are
     * skipped once the lifecycle has been collected.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        androidx.lifecycle.Lifecycle lifecycleOwner = lifecycleOwnerRef.get();
        if (lifecycleOwner == null) {
            return;
        }
        if (holder instanceof PlaylistCardHolder) {
            PlaylistCardHolder cardHolder = (PlaylistCardHolder) holder;
            cardHolder.cardView.bindLifecycle(lifecycleOwner);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        androidx.lifecycle.Lifecycle lifecycleOwner = lifecycleOwnerRef.get();
        if (lifecycleOwner == null) {
            return;
        }
        if (holder instanceof PlaylistCardHolder) {
            PlaylistCardHolder cardHolder = (PlaylistCardHolder) holder;
            cardHolder.cardView.unbindLifecycle(lifecycleOwner);
        }
    }

    /**
     * The slot counts of all sections plus one divider between each pair: sections of 8 and 5
     * slots give 14, and no sections give 0.
     */
    @Override
    public int getItemCount() {
        if (sections.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (Section section : sections) {
            count += section.getSlotCount();
        }
        count += sections.size() - 1;
        return count;
    }

    /**
     * Adapter position of the section's first slot, found by adding each earlier section's slots
     * and divider; -1 if no section has that id.
     */
    public final int computeSectionPosition(int sectionId) {
        int count = 0;
        for (Section section : sections) {
            if (section.sectionId == sectionId) {
                return count;
            }
            count += section.getSlotCount();
            count += 1;
        }
        return -1;
    }
}
