package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import com.rendania.client.R;

/**
 * The gap between the cells of a photo grid, R.dimen.assetGrid_itemSpacing wide: half of it on
 * every side of a cell, so two neighbours add up to one full gap.
 */
public class AssetGridSpacingDecoration extends ItemDecorationBase {
    private final int halfSpacing;

    public AssetGridSpacingDecoration(Resources resources) {
        this.halfSpacing = (int) (resources.getDimension(R.dimen.assetGrid_itemSpacing) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, RecyclerView parent, int itemCount, int position, int spanCount, int column) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
