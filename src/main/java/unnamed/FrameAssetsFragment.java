package unnamed;

import android.os.Bundle;

import com.rendania.client.ui.asset_list.AssetGridFragment;

import java.util.UUID;

/**
 * The asset picker for a frame's photos; it also carries the id of the user who picks them.
 */
public class FrameAssetsFragment extends PhotoPickerFragment {

    public static FrameAssetsFragment newInstance(AssetLoadConfig assetGridConfig, UUID userId) {
        FrameAssetsFragment fragment = new FrameAssetsFragment();
        Bundle args = AssetGridFragment.buildArguments(assetGridConfig.getLoader(), 2520, assetGridConfig.getShowHeaders(), assetGridConfig.getShowDuplicates(), assetGridConfig.getLoadSettings(), assetGridConfig.getScrollInfo());
        args.putSerializable("EXTRA_SERIALIZABLE_USER_ID", userId);
        fragment.setArguments(args);
        return fragment;
    }
}
