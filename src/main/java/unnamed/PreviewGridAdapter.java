/*
 * The constructor divides the layout manager's span count by three and gives every position that
 * span size, so each row holds three tiles. onCreateViewHolder sets each tile's height to a third
 * of the list width. setAssets keeps at most six assets and records how many are left over.
 * onBindViewHolder shows that leftover count as a +N overlay on the last tile only. Each call to
 * applySpacing adds another decoration.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.rendania.frame.model.DisplayableAsset;

import java.util.ArrayList;
import java.util.List;

/**
 * A small square grid previewing a frame's photos: at most MAX_SHOWN tiles in rows of three, the
 * last tile telling how many more the frame holds.
 */
public class PreviewGridAdapter extends RecyclerView.Adapter<PreviewGridAdapter.TileHolder> {
    private static final int MAX_SHOWN = 6;
    private static final int TILES_PER_ROW = 3;

    private final AssetImageLoader.LoadSettings settings;
    private final RequestManager glide;
    private final List<DisplayableAsset> assets = new ArrayList<>();
    private int hiddenCount;

    public PreviewGridAdapter(AssetImageLoader.LoadSettings settings, RequestManager glide, GridLayoutManager layoutManager) {
        this.settings = settings;
        this.glide = glide;
        // Example: a span count of 6 gives span 2, so three tiles fill a row. With a span count of
        // 7 the span is also 2, leaving one column unused.
        final int span = layoutManager.getSpanCount() / TILES_PER_ROW;
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return span;
            }
        });
    }

    /** Keeps spacing px between tiles. */
    public void applySpacing(RecyclerView list, final int spacing) {
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Every side gets the full spacing, so neighbouring tiles end up twice spacing
                // apart and outer edges spacing from the list.
                outRect.set(spacing, spacing, spacing, spacing);
            }
        });
    }

    /** totalCount is how many the frame holds in all; null when only the given assets are known. */
    public void setAssets(List<DisplayableAsset> newAssets, Integer totalCount) {
        assets.clear();
        // addAll copies the subList view, so later changes to newAssets do not reach the grid.
        assets.addAll(newAssets.subList(0, Math.min(MAX_SHOWN, newAssets.size())));
        // Example: 10 assets with totalCount 25 show 6 tiles, and hiddenCount is 19. With
        // totalCount null, hiddenCount is 4. A totalCount below the list size is raised to that
        // size.
        int total = totalCount == null ? newAssets.size() : Math.max(totalCount, newAssets.size());
        hiddenCount = total - assets.size();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout tile = new FrameLayout(parent.getContext());
        // Before the list is laid out its width is 0, so the tile falls back to WRAP_CONTENT
        // instead of getting zero height.
        int size = parent.getWidth() > 0 ? parent.getWidth() / TILES_PER_ROW : ViewGroup.LayoutParams.WRAP_CONTENT;
        tile.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tile.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView more = new TextView(parent.getContext());
        more.setGravity(Gravity.CENTER);
        // Half-transparent black behind white text, laid over the tile's image.
        more.setBackgroundColor(0x80000000);
        more.setTextColor(0xFFFFFFFF);
        tile.addView(more, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new TileHolder(tile, image, more);
    }

    @Override
    public void onBindViewHolder(@NonNull TileHolder holder, int position) {
        AssetImageLoader.loadInto(assets.get(position), holder.image, glide, null, settings);
        boolean last = position == assets.size() - 1;
        holder.more.setVisibility(last && hiddenCount > 0 ? View.VISIBLE : View.GONE);
        // The text is set on every bind, but it is visible only on the last tile and only when
        // hiddenCount is positive.
        holder.more.setText("+" + hiddenCount);
    }

    @Override
    public int getItemCount() {
        return assets.size();
    }

    static final class TileHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView more;

        TileHolder(View itemView, ImageView image, TextView more) {
            super(itemView);
            this.image = image;
            this.more = more;
        }
    }
}
