/*
 * Shows face records from the store in a two-column grid, each cropped from its source image, with
 * a caption giving its sync state and whether its model version, model id and processing version
 * all match the current ones. When the view is created, a background task pages through the face
 * table 100 rows at a time, pairs each face with the local asset of its image, and posts the whole
 * list to the main thread. There the list replaces the adapter's items only while the fragment is
 * at least started. Thumbnails load through a Glide request manager created in onCreate, and
 * tapping a cell opens a dialog showing whether an asset exists and the detected rectangle.
 */
package unnamed;


import com.rendania.client.R;
import com.bumptech.glide.RequestManager;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.model.FaceTableItem;
import com.rendania.client.model.LocalAsset;
import com.rendania.client.model.Store;
import com.rendania.client.ui.LoadingFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FaceListFragment extends LoadingFragment {
    /**
     * Created once with the fragment and set on the grid again each time the view is created; its
     * items stay null, and the grid empty, until a load finishes.
     */
    public final FaceAdapter adapter = new FaceAdapter();
    /**
     * Set in onCreate; bind uses it, which works because views and their rows are only created
     * after onCreate has run.
     */
    public RequestManager requestManager;

    /**
     * Grid item pairing a face record with the local asset of its image, which is null when no
     * asset matched; the size and crop getters then fall back to 0 or null.
     */
    public static class FaceWithAsset extends ImageItem {
        public FaceTableItem face;
        public LocalAsset asset;

        public FaceWithAsset(FaceTableItem face, LocalAsset asset) {
            // The image key passed up is the face's asset identifier after
            // DeviceIdUtil.stripDeviceId; the second argument is null.
            super(DeviceIdUtil.stripDeviceId(face.getAssetIdentifier(), false), null);
            this.face = face;
            this.asset = asset;
        }

        public static FaceTableItem getFace(FaceWithAsset item) {
            return item.face;
        }

        @Override
        public int getRotationCw() {
            if (asset == null) {
                return 0;
            }
            return asset.getRotationCw();
        }

        @Override
        public float getWidth() {
            if (asset == null) {
                return 0;
            }
            return AssetUtil.getDisplayWidth(asset);
        }

        @Override
        public float getHeight() {
            if (asset == null) {
                return 0;
            }
            return AssetUtil.getDisplayHeight(asset);
        }

        /**
         * The bounding box holds fractions of the image, so each edge is scaled by the stored
         * asset width or height, not the display size that getWidth returns; for example left 0.25
         * on a 400-pixel-wide asset gives 100. Returns null when the asset or box is missing or a
         * stored size is not positive.
         */
        @Override
        public Rect getCropRect() {
            if (asset == null) {
                return null;
            }
            if (face.getBoundingBox() == null) {
                return null;
            }

            if (asset.getHeight() <= 0 || asset.getWidth() <= 0) {
                return null;
            }

            RectF boxFraction = face.getBoundingBox();

            return new Rect(
                    (int) (boxFraction.left * asset.getWidth()),
                    (int) (boxFraction.top * asset.getHeight()),
                    (int) (boxFraction.right * asset.getWidth()),
                    (int) (boxFraction.bottom * asset.getHeight()));
        }
    }

    /**
     * One grid cell; current remembers the bound face so the click handler, wired once in the
     * constructor, acts on whatever item the recycled view shows now.
     */
    public class FaceViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;

        public final TextView caption;

        public FaceWithAsset current;

        public FaceViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.item_location_thumbnail);
            caption = itemView.findViewById(R.id.item_location_text);
            caption.setAlpha(0.7f);

            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

            itemView.findViewById(R.id.item_location_root).setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // A click before the first bind does nothing.
            if (current != null) {
                showFaceInfo(current);
            }
        }

        public void bind(FaceWithAsset face) {
            current = face;
            // True only when the face's model version equals FaceAligner's for this context and
            // its model id and processing version equal the fixed strings below.
            boolean modelVersionMatches = FaceWithAsset.getFace(face).getModelVersion().equals(
                    FaceAligner.getModelVersion(itemView.getContext())
            )
                    && FaceWithAsset.getFace(face).getModelId().equals(
                    "mobile_feb2021"
            ) && FaceWithAsset.getFace(face).getFaceProcessingVersion().equals(
                    "1.0"
            );

            String caption = "Synced: " + FaceWithAsset.getFace(face).getApiSyncState()
                    + "\nLatest version: " + Boolean.toString(modelVersionMatches);

            this.caption.setText(caption);

            // Passes the crop rectangle, possibly null, together with the item to
            // RectCropTransformation; the load is tied to this fragment through requestManager.
            requestManager.load(face)
                    .transform(new RectCropTransformation(face.getCropRect(), face))
                    .into(thumbnail);

        }
    }

    /**
     * Builds a two-line message: whether the face has a local asset, then the bounding box's
     * string form, which StringBuilder writes as null when there is no box.
     */
    public final void showFaceInfo(FaceWithAsset currentFace) {
        StringBuilder strBuilder = new StringBuilder();

        strBuilder.append("Has local asset: ");
        if (currentFace.asset == null) {
            strBuilder.append("no");
        } else {
            strBuilder.append("yes");
        }
        strBuilder.append("\n");

        strBuilder.append("Detected Face Rect: ").append(currentFace.face.getBoundingBox());
        new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setMessage(strBuilder.toString())
                .setPositiveButton("Ok", null)
                .show();
    }

    public class FaceAdapter extends RecyclerView.Adapter<FaceViewHolder> {
        public List<FaceWithAsset> items;

        @Override
        public void onBindViewHolder(@NonNull FaceViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @NonNull
        @Override
        public FaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FaceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_image_grid_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null list, before the first load, counts as empty.
            return items == null ? 0 : items.size();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestManager = com.bumptech.glide.Glide.with(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_simple_grid, container, false);

        RecyclerView recyclerView = v.findViewById(R.id.items_list);

        recyclerView.setLayoutManager(new GridLayoutManager(v.getContext(), 2));
        recyclerView.setAdapter(adapter);

        // A fresh load starts each time the view is created, on the shared AsyncTask pool; its
        // result reaches the adapter only through the main-thread callback.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new LoadFacesTask());

        return v;
    }

    /**
     * Reads every page off the main thread and hands the combined list over once, so the grid
     * fills in a single update.
     */
    public class LoadFacesTask implements Runnable {
        @Override
        public void run() {
            int offset = 0;
            boolean done = false;

            List<FaceWithAsset> faces = new ArrayList<>();

            while (!done) {
                // Ordering by scores_published_state_at and then _id gives a fixed order, so
                // consecutive OFFSET pages neither repeat nor skip rows.
                String orderLimit = "scores_published_state_at ASC, _id ASC LIMIT " + 100
                        + " OFFSET " + offset;

                Map<String, List<FaceTableItem>> result = FaceTableItem.getListByImage(
                        Store.getInstance(),
                        null,
                        null,
                        orderLimit,
                        null
                );

                // An empty map, meaning no face rows at this offset, ends paging.
                if (result.isEmpty()) {
                    done = true;
                    break;
                }

                // Advances by the page size, so the next round reads rows 100 to 199, then 200 to
                // 299.
                offset += 100;

                // get assets
                Map<String, LocalAsset> localAssetsByKey = AssetQuery.mapByColumn(new ArrayList<>(result.keySet()), "uuid", Store.getInstance());

                // localAssetsByKey comes from one query per page matching the image ids against
                // the uuid column; an image with no match gives null from get, so its faces keep a
                // null asset.
                for (String imageId : result.keySet()) {
                    List<FaceTableItem> results = result.get(imageId);
                    for (FaceTableItem face : results) {
                        LocalAsset fromFace = localAssetsByKey.get(imageId);

                        FaceWithAsset faceWithAsset = new FaceWithAsset(face, fromFace);
                        faces.add(faceWithAsset);
                    }
                }
            }

            // The list is built only on this thread and handed over once it is complete.
            MainThreadUtils.runOnMainThread(() -> onFacesLoaded(faces));
        }

        public final void onFacesLoaded(List<FaceWithAsset> faces) {
            // If the fragment has dropped below STARTED the loaded list is discarded and the grid
            // stays as it was; a later view creation starts a new load.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                setFaces(faces);
            }
        }

        public final void setFaces(List<FaceWithAsset> images) {
            // Replaces the whole list, so a full refresh is signalled rather than ranged changes.
            adapter.items = images;
            adapter.notifyDataSetChanged();
        }
    }
}
