/*
 * Builds its view in code rather than from a layout: a horizontal row with one image for each
 * preview asset of the frame result that ClientData kept last, capped at MAX_SHOWN. Each image
 * gets an equal share of the row's width, and its Glide requests are bound to this fragment's
 * lifecycle.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.results.RetrieveFrameResult;
import com.rendania.frame.model.DisplayableAsset;

/**
 * Join-frame preview of the photos already on the frame: the first few preview assets of the
 * frame result, side by side.
 */
public class AssetsPreviewFragment extends Fragment {
    private static final int MAX_SHOWN = 4;

    public static AssetsPreviewFragment newInstance() {
        return new AssetsPreviewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(requireContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        RetrieveFrameResult result = ClientData.getInstance().getLastFrameResult();
        // With no stored result the row is returned empty instead of failing.
        if (result == null) {
            return row;
        }
        RequestManager glide = Glide.with(this);
        int shown = 0;
        for (DisplayableAsset asset : result.getPreviewAssets()) {
            // The post-increment compares the old count, so assets seen at counts 0 to 3 are
            // added. The fifth asset sees 4 and stops the loop, so at most four images show.
            if (shown++ == MAX_SHOWN) {
                break;
            }
            ImageView image = new ImageView(requireContext());
            image.setAdjustViewBounds(true);
            // A zero width with weight 1 splits the row evenly; for example, three images each get
            // a third.
            row.addView(image, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            AssetImageLoader.loadInto(asset, image, glide, null, new AssetImageLoader.LoadSettings());
        }
        return row;
    }
}
