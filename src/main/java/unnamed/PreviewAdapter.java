/*
 * A RecyclerView adapter that shows a capped grid of preview images built from assets, faces or
 * playlists, padded with placeholder tiles. setAssets, setFaces and setPlaylists wrap their input
 * in ListItem subclasses, store the request manager and size, pad the list and redraw.
 * onCreateViewHolder sizes an ImageView by view type, and PreviewViewHolder.bind loads each item's
 * image with Glide, skipping the reload when the same clean item is already shown. startListening2
 * registers two update sources and stopListening2 removes them: rect changes arrive in
 * onRectChanged, and local asset map changes are posted to the main thread and handled by
 * refreshItems. Items that report a change are marked dirty, and one notifyDataSetChanged follows.
 */
package unnamed;

import com.rendania.client.util.ThreadUtil;
import com.rendania.client.R;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.data.AssetChanged;
import com.rendania.client.data.ClientData;
import com.rendania.client.data.LocalAssetListener;
import com.rendania.client.model.LocalAsset;
import com.rendania.frame.model.DisplayableAsset;
import com.rendania.frame.model.Face;
import com.rendania.frame.model.Playlist;
import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder> implements AssetChanged.RectChangeListener {
    /**
     * Set by startListening2 and null until then, which stopListening2 checks before stopping it.
     */
    public AssetChanged assetChanged;
    /**
     * Created once with the adapter, so the same object is both added to and removed from the
     * account's listeners.
     */
    public AssetListener assetListener = new AssetListener();
    public RequestManager requestManager;
    /**
     * Base size passed to the setters; onCreateViewHolder divides it by spanCount or maxItems
     * depending on view type.
     */
    public int imageSize;
    /**
     * Caps getItemCount and is the length fillPlaceholders pads to. The grid constructor sets it
     * to spanCount squared, so 3 spans give 9 tiles.
     */
    public int maxItems;
    public List<ListItem> items;
    /**
     * Stays 0 when the int constructor is used, which makes every position view type 2.
     */
    public int spanCount;

    public PreviewAdapter(GridLayoutManager gridLayoutManager) {
        this.spanCount = gridLayoutManager.getSpanCount();
        this.maxItems = this.spanCount * this.spanCount;
        // Items of view type 1, a lone item, span two columns; all others take one.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return PreviewAdapter.this.getItemViewType(position) != 1 ? 1 : 2;
            }
        });
    }

    public PreviewAdapter(int maxItems) {
        // No layout manager is involved here, so spanCount stays 0.
        this.maxItems = maxItems;
    }

    /**
     * Static entry point that the AssetListener runnable calls on the main thread.
     */
    public static void dispatchAssetUpdate(PreviewAdapter adapter, Map map) {
        adapter.refreshItems(map);
    }

    /**
     * Creates the list when a setter produced null, then appends PlaceholderItem until the size
     * reaches maxItems; a list already at or over the cap gets none. The one exception is a single
     * item in a two-span grid, left unpadded so it keeps view type 1 and fills both columns. With
     * 3 spans, 9 max and 4 items, 5 placeholders are added.
     */
    public final void fillPlaceholders() {
        if (this.items == null) {
            this.items = new ArrayList();
        }

        if (this.items.size() != 1 || this.spanCount != 2) {
            for (int i = this.items.size(); i < this.maxItems; ++i) {
                List<ListItem> items = this.items;
                PlaceholderItem placeholderItem = new PlaceholderItem();
                items.add(placeholderItem);
            }
        }

    }

    /**
     * Returns null for null input and skips null playlists. A FACE playlist becomes one
     * PlaylistItem, and any other adds one AssetItem per representative asset that has a
     * displayable URL, so the result can be longer than the input.
     */
    public static List<ListItem> toItems(List<Playlist> list) {
        if (list == null) {
            return null;
        } else {
            ArrayList<ListItem> arrayList = new ArrayList<>();
            for (Playlist playlist : list) {
                if (playlist != null) {
                    if (playlist.getType().equals(Playlist.Type.FACE)) {
                        arrayList.add(new PlaylistItem(playlist));
                    } else {
                        arrayList.addAll(AssetItem.fromAssets(playlist.getRepresentativeAssets()));
                    }
                }
            }
            return arrayList;
        }
    }

    /**
     * Keeps the first maxItems entries through a subList view, so 12 assets with a max of 9 give
     * 9. Null or shorter lists come back unchanged.
     */
    public final List<?> limitToMax(List<?> items) {
        return (items != null && items.size() > this.maxItems) ? items.subList(0, this.maxItems) : items;
    }

    public static ImageView createImageView(Context context, int w, int h) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * Every item with a changed local copy is refreshed. The grid is redrawn only if something
     * changed.
     */
    public final void refreshItems(Map<String, LocalAsset> map) {
        // Does nothing before a list has been set or when the map is null.
        if (map != null && this.items != null) {
            Iterator<ListItem> it = this.items.iterator();
            boolean anyTrue = false;
            // Every item is visited even after one reports a change, because refreshFromLocal
            // swaps the asset and sets the dirty flag on each match.
            while(true) {
                if(!it.hasNext()) {
                    break;
                }
                if (it.next().refreshFromLocal(map)) {
                    anyTrue = true;
                }
            }

            if (anyTrue) {
                notifyDataSetChanged();
            }
        }

    }

    @Override
    public int getItemCount() {
        // Clamped to maxItems because setFaces and setPlaylists store lists without trimming; a
        // null list counts as 0.
        return Math.min(this.maxItems, this.items == null ? 0 : this.items.size());
    }

    // 2 when no span count is known, 1 for a single item, 0 otherwise
    @Override
    public int getItemViewType(int position) {
        if (this.spanCount <= 0) {
            return 2;
        }
        // The size is read from the full list, placeholders included, so type 1 appears only when
        // padding was skipped or maxItems is 1.
        return this.items.size() != 1 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(PreviewViewHolder previewViewHolder, int position) {
        // Position is below getItemCount, which never exceeds items.size(), so the lookup stays in
        // range.
        ListItem listItem = this.items.get(position);
        previewViewHolder.bind(listItem);
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        // Each branch gives the holder equal width and height. Type 0 divides imageSize by
        // spanCount, so 300 over 3 spans gives 100, and uses that as view height. Type 1 uses
        // imageSize as height at full width. Type 2 divides by maxItems and sets the width
        // instead, at full height. Type 0 occurs only when spanCount is above 0, so its divisor is
        // never zero; type 2 needs a nonzero maxItems.
        ImageView imageView = null;
        int v1;
        int v2;
        int v0 = this.imageSize;
        if (viewType != 0) {
            if (viewType != 2) {
                imageView = createImageView(vg.getContext(), ViewGroup.LayoutParams.MATCH_PARENT, v0);
                v1 = v0;
                v2 = v0;
            } else {
                v2 = v0 / this.maxItems;
                v1 = v0 / this.maxItems;
                imageView = createImageView(vg.getContext(), v2, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } else {
            v1 = v0 / this.spanCount;
            v2 = v0 / this.spanCount;
            imageView = createImageView(vg.getContext(), ViewGroup.LayoutParams.MATCH_PARENT, v1);
        }
        // The holder constructor takes height first and then width, here v2 and then v1.
        return new PreviewViewHolder(imageView, this.requestManager, v2, v1);
    }

    @Override
    public void onRectChanged(DisplayableAsset displayableAsset, boolean wasRotated) {
        // Each item decides whether the changed asset is its own. One notifyDataSetChanged covers
        // all matches, and a null asset or a missing list is ignored.
        if (displayableAsset != null && this.items != null) {
            Iterator<ListItem> iterator = this.items.iterator();

            boolean updated = false;
            while (iterator.hasNext()) {
                ListItem listItem = iterator.next();
                if (!listItem.updateFromAsset(displayableAsset, wasRotated)) continue;
                updated = true;
            }
            if (updated) {
                this.notifyDataSetChanged();
            }
        }
    }

    public void setAssets(RequestManager requestManager, int sizeDp, List<? extends DisplayableAsset> assets) {
        // Trimmed before wrapping, so before padding the new list never exceeds maxItems.
        List<ListItem> items = AssetItem.fromAssets((List<? extends DisplayableAsset>) limitToMax(assets));
        // List equality uses AssetItem.equals, which compares identifiers in order. The stored
        // list is already padded with placeholders, which compare by identity, so the update is
        // skipped only when no padding was added. For example, the same 9 identifiers at the same
        // size with a request manager already set.
        if (!Objects.equals(this.items, items) || this.imageSize != sizeDp || this.requestManager == null) {
            this.requestManager = requestManager;
            this.imageSize = sizeDp;
            this.items = items;
            this.fillPlaceholders();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Unlike setAssets, it always replaces the list and redraws, without trimming; faces without
     * an image URL are dropped.
     */
    public void setFaces(RequestManager requestManager, int sizeDp, List<Face> faces) {
        this.requestManager = requestManager;
        this.imageSize = sizeDp;
        this.items = FaceItem.fromFaces(faces);
        this.fillPlaceholders();
        this.notifyDataSetChanged();
    }

    /**
     * Always redraws. A FACE playlist becomes one tile, and other playlists expand into their
     * representative assets.
     */
    public void setPlaylists(RequestManager requestManager, int sizeDp, List<Playlist> playlists) {
        this.requestManager = requestManager;
        this.imageSize = sizeDp;
        this.items = toItems(playlists);
        this.fillPlaceholders();
        this.notifyDataSetChanged();
    }

    public void startListening2(Context context, androidx.lifecycle.Lifecycle lifecycle) {
        // The adapter itself is the rect-change listener. Pair each call with stopListening2 so
        // the account listener is removed.
        this.assetChanged = AssetChanged.create(context, lifecycle, this);
        ClientData.getInstance().getGoogleAccount().addListener(this.assetListener);
    }

    public void stopListening2(androidx.lifecycle.Lifecycle lifecycle) {
        // Null when startListening2 never ran; the account listener is removed below either way.
        if (this.assetChanged != null) {
            this.assetChanged.stopListening();
            lifecycle.removeObserver(this.assetChanged);
        }
        ClientData.getInstance().getGoogleAccount().removeListener(this.assetListener);
    }

    /**
     * Wraps a Face with no DisplayableAsset, so bind always loads from the face's URL at the
     * holder's size.
     */
    public static class FaceItem extends ListItem {
        /**
         * Set after a rotation of the face's source asset, holding the upright orientation as
         * text.
         */
        public String assetKey;
        public Face face;

        public FaceItem(Face face) {
            this.face = face;
        }

        public static List<ListItem> fromFaces(List<Face> list) {
            // Null input gives null, and faces without an image URL are left out.
            if (list == null) {
                return null;
            } else {
                List<ListItem> arrayList = new ArrayList<ListItem>();
                for (Face face : list) {
                    if (face.getImageUrl() == null) continue;
                    arrayList.add(new FaceItem(face));
                }
                return arrayList;
            }
        }

        @Override
        public DisplayableAsset getAsset() {
            return null;
        }

        @Override
        public String getImageUrl2(int width, int height) {
            return this.face.getImageUrl(width, height).toString();
        }

        @Override
        public boolean refreshFromLocal(Map<String, LocalAsset> map) {
            return false;
        }

        @Override
        public boolean updateFromAsset(DisplayableAsset displayableAsset, boolean wasRotated) {
            // Reacts only to a rotation of the asset the face comes from, comparing the face's
            // asset id as text. The dirty flag makes the next bind reload even though the URL is
            // unchanged.
            if (!wasRotated || this.face.getAssetId() == null || !this.face.getAssetId().toString().equals(displayableAsset.getAssetId())) {
                return false;
            }
            this.assetKey = String.valueOf(AssetUtil.getUprightOrientation(displayableAsset));
            this.setDirty(true);
            return true;
        }
    }

    /**
     * Wraps one DisplayableAsset. Equality and hashing use its identifier, so setAssets can tell
     * when a list is unchanged.
     */
    public static class AssetItem extends ListItem {
        public DisplayableAsset asset;

        public AssetItem(DisplayableAsset displayableAsset) {
            this.asset = displayableAsset;
        }

        /**
         * Null input gives null. Assets without a displayable URL are dropped, so the result may
         * be shorter than the input.
         */
        public static List<ListItem> fromAssets(List<? extends DisplayableAsset> list) {
            if (list == null) {
                return null;
            } else {
                ArrayList<ListItem> arrayList = new ArrayList<ListItem>();
                for (DisplayableAsset displayableAsset : list) {
                    if (AssetUrlsKt.displayableUrl(displayableAsset) == null) continue;
                    arrayList.add(new AssetItem(displayableAsset));
                }
                return arrayList;
            }
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (object == null) return false;
            if (this.getClass() != object.getClass()) return false;
            AssetItem assetItem = (AssetItem)object;
            Object identifier = this.asset;
            Object otherIdentifier = null;
            identifier = identifier == null ? null : ((DisplayableAsset)identifier).getIdentifier();

            object = assetItem.asset;
            if (object != null) {
                otherIdentifier = ((DisplayableAsset)object).getIdentifier();
            }

            return Objects.equals(identifier, otherIdentifier);
        }

        @Override
        public DisplayableAsset getAsset() {
            return this.asset;
        }

        @Override
        public String getImageUrl2(int width, int height) {
            return AssetUrlsKt.displayableUrlForSize(this.asset, width, height);
        }

        @Override
        public int hashCode() {
            Object[] arrobject = new Object[1];
            Object object = this.asset;
            object = object == null ? null : ((DisplayableAsset)object).getIdentifier();
            arrobject[0] = object;
            return Objects.hash(arrobject);
        }

        @Override
        public boolean refreshFromLocal(Map<String, LocalAsset> map) {
            LocalAsset localAsset = map.get(this.asset.getIdentifier());
            if (localAsset == null) {
                return false;
            }
            CharSequence charSequence = new AssetCacheKey(localAsset, null).toString();
            Object object = new AssetCacheKey(this.asset, null);
            if (charSequence.equals(object = object.toString())) {
                return false;
            }
            this.asset = localAsset;
            this.setDirty(true);
            return true;
        }

        @Override
        public boolean updateFromAsset(DisplayableAsset displayableAsset, boolean wasRotated) {
            if (!displayableAsset.getIdentifier().equals(this.asset.getIdentifier())) {
                return false;
            }
            this.asset = displayableAsset;
            this.setDirty(true);
            return true;
        }
    }

    /**
     * Base for grid tiles. The dirty flag is set when an item's image source changes and cleared
     * by PreviewViewHolder.bind after loading, which forces a reload even when the identifier or
     * URL matches.
     */
    public static abstract class ListItem {
        public boolean dirty;

        public ListItem() {
        }

        public abstract DisplayableAsset getAsset();

        public abstract String getImageUrl2(int width, int height);

        public boolean isDirty() {
            return this.dirty;
        }

        public abstract boolean refreshFromLocal(Map<String, LocalAsset> map);

        public final void setDirty(boolean dirty) {
            this.dirty = dirty;
        }

        public abstract boolean updateFromAsset(DisplayableAsset asset, boolean wasRotated);
    }

    /**
     * Filler tile with no asset or URL that never reports a change; bind paints it in the disabled
     * color.
     */
    public static class PlaceholderItem extends ListItem {
        public PlaceholderItem() {
        }

        @Override
        public DisplayableAsset getAsset() {
            return null;
        }

        @Override
        public String getImageUrl2(int width, int height) {
            return null;
        }

        @Override
        public boolean refreshFromLocal(Map<String, LocalAsset> map) {
            return false;
        }

        @Override
        public boolean updateFromAsset(DisplayableAsset displayableAsset, boolean wasRotated) {
            return false;
        }
    }

    /**
     * Tile for a FACE playlist, drawn from the playlist's first representative face.
     */
    public static class PlaylistItem extends ListItem {
        public String assetKey;
        public Playlist playlist;

        public PlaylistItem(Playlist playlist) {
            this.playlist = playlist;
        }

        @Override
        public DisplayableAsset getAsset() {
            return null;
        }

        @Override
        public String getImageUrl2(int width, int height) {
            if (this.playlist.getRepresentativeFaces().isEmpty()) {
                return null;
            }
            return this.playlist.getRepresentativeFaces().get(0).getImageUrl(width, height).toString();
        }

        @Override
        public boolean refreshFromLocal(Map<String, LocalAsset> map) {
            return false;
        }

        @Override
        public boolean updateFromAsset(DisplayableAsset displayableAsset, boolean wasRotated) {
            Face face;
            // Only a rotation of the first representative face's source asset counts. The upright
            // orientation is kept as text in assetKey, and dirty forces a reload.
            if (wasRotated && !this.playlist.getRepresentativeFaces().isEmpty() && (face = this.playlist.getRepresentativeFaces().get(0)).getAssetId() != null && face.getAssetId().toString().equals(displayableAsset.getAssetId())) {
                this.assetKey = String.valueOf(AssetUtil.getUprightOrientation(displayableAsset));
                this.setDirty(true);
                return true;
            }
            return false;
        }
    }

    /**
     * Holds one ImageView and the last item it drew, so binding an unchanged, clean item again
     * starts no new load.
     */
    public static class PreviewViewHolder extends RecyclerView.ViewHolder {

        /**
         * Width and height are the per-type sizes from onCreateViewHolder, and both are passed
         * when building image URLs.
         */
        public final int height;
        public ImageView imageView;
        public ListItem boundItem;
        public RequestManager requestManager;
        public final int width;

        public PreviewViewHolder(ImageView view, RequestManager imageRequestManager, int sizePx, int maxWidth) {
            super(view);
            this.imageView = view;
            this.requestManager = imageRequestManager;
            this.height = sizePx;
            this.width = maxWidth;
        }

        public void bind(ListItem listItem) {
            // Without a request manager the image is cleared and boundItem is left unchanged.
            if (this.requestManager == null) {
                this.imageView.setImageDrawable(null);
                AppLog.assertFail("The image manager is null");
                return;
            }

            // Solid color used for placeholder tiles and as Glide's placeholder while an image
            // loads.
            ColorDrawable placeholderColorDrawable = new ColorDrawable(ColorUtils.getColor(itemView.getContext(), R.color.on_surface_disabled));
            DisplayableAsset asset = listItem.getAsset();
            if (listItem instanceof PlaceholderItem) {
                this.imageView.setImageDrawable(placeholderColorDrawable);
            } else {
                // Assets with positive dimensions load through AssetImageLoader with the asset's
                // crop rect and the holder width. Items without an asset, or with a zero size,
                // fall back to the item's URL.
                if (asset != null && asset.getWidth() > 0.0f && asset.getHeight() > 0.0f) {
                    // A matching identifier and a clean previous item mean the image is already
                    // shown; returning here keeps the old boundItem.
                    if (this.boundItem != null && this.boundItem.getAsset() != null && this.boundItem.getAsset().getIdentifier().equals(asset.getIdentifier()) && !this.boundItem.isDirty()) {
                        return;
                    }
                    AssetImageLoader assetImageLoader = new AssetImageLoader(asset, this.imageView, this.width).withCenterCrop();
                    assetImageLoader.setAdjustBounds(false, false);
                    assetImageLoader.setSmartCropEnabled(false);
                    assetImageLoader.loadImageWithNewSettings(AssetUtil.getCropRect(asset), this.requestManager, new RequestOptions().placeholder(placeholderColorDrawable).dontAnimate(), null);
                } else {
                    String displayableUrl = listItem.getImageUrl2(this.width, this.height);
                    // A null URL only logs a warning, and the item still becomes boundItem below.
                    if (displayableUrl == null) {
                        AppLog.warn("AssetPreviewViewHolder", "Cannot load image, displayable uri is null [asset: " + asset + "]");
                    } else {
                        // Skipped when the URL equals the previous item's URL at this size and
                        // that item is clean.
                        if (this.boundItem != null && displayableUrl.equals(this.boundItem.getImageUrl2(this.width, this.height)) && !this.boundItem.isDirty()) {
                            return;
                        }
                        this.requestManager.load(displayableUrl).transition(DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions().centerCrop().placeholder(placeholderColorDrawable).dontAnimate()).into(this.imageView);
                    }
                }
            }

            // Clearing dirty here means the next bind of this item skips reloading unless a later
            // update sets it again.
            listItem.setDirty(false);
            this.boundItem = listItem;
        }
    }

    /**
     * Receives local asset map changes and posts them to the main thread, where refreshItems
     * updates the items and notifies the adapter.
     */
    public class AssetListener
    extends LocalAssetListener {
        public AssetListener() {
        }

        @Override
        public void onLocalAssetsMapChanged(Map<String, LocalAsset> map) {
            ThreadUtil.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    PreviewAdapter.dispatchAssetUpdate(
                            PreviewAdapter.this, map);
                }
            });
        }
    }

}
