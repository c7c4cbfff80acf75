package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.rendania.client.model.AssetWrapper;
import com.rendania.client.ui.asset_detail.deprecated.AssetDetailFragment2;
import com.rendania.frame.model.DisplayableAsset;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the detail pager, one AssetDetailFragment2 per asset wrapper. It starts either with the
 * tapped asset alone (not loaded) or with the loaded list; the page at the initial position opens
 * with the enter transition, the others without.
 */
public class DetailPagerAdapter extends FragmentStatePagerAdapter {

    private static final int TRANSITION_ENTER = 0;
    private static final int TRANSITION_NONE = -100;

    private final List<AssetWrapper> wrappers = new ArrayList<>();
    private final SparseArray<AssetDetailFragment2> fragments = new SparseArray<>();
    private final AssetImageLoader.LoadSettings loadSettings;
    private int initPosition;
    private boolean loaded;

    public DetailPagerAdapter(AssetWrapper asset, FragmentManager fragmentManager, AssetImageLoader.LoadSettings loadSettings) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.loadSettings = loadSettings;
        wrappers.add(asset);
        initPosition = 0;
        loaded = false;
    }

    public DetailPagerAdapter(List<AssetWrapper> wrappers, int position, FragmentManager fragmentManager, AssetImageLoader.LoadSettings loadSettings) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.loadSettings = loadSettings;
        this.wrappers.addAll(wrappers);
        initPosition = position;
        loaded = true;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        int transition = position == initPosition ? TRANSITION_ENTER : TRANSITION_NONE;
        return AssetDetailFragment2.newInstance(wrappers.get(position), initPosition, loadSettings, transition);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        AssetDetailFragment2 fragment = (AssetDetailFragment2) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** Pages are rebuilt after the list changes, since their positions may have moved. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return wrappers.size();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The wrapper at the position, or null outside the list. */
    public AssetWrapper getAssetWrapper(int position) {
        return position >= 0 && position < wrappers.size() ? wrappers.get(position) : null;
    }

    public AssetWrapper getAsset(int position) {
        return getAssetWrapper(position);
    }

    public AssetDetailFragment2 getFragment(int position) {
        return fragments.get(position);
    }

    public List<AssetDetailFragment2> getFragments() {
        List<AssetDetailFragment2> result = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            result.add(fragments.valueAt(i));
        }
        return result;
    }

    public void updateAssets(List<AssetWrapper> newWrappers, int position) {
        wrappers.clear();
        wrappers.addAll(newWrappers);
        initPosition = position;
        loaded = true;
        notifyDataSetChanged();
    }

    /**
     * Replaces a wrapper that holds duplicates by one page per duplicate. Returns false when the
     * wrapper at the position is not the given one or has no duplicates.
     */
    public boolean expandAsset(AssetWrapper wrapper, int position) {
        AssetWrapper current = getAssetWrapper(position);
        if (current == null || !current.equals(wrapper) || wrapper.getCount() < 2) {
            return false;
        }
        wrappers.remove(position);
        wrappers.addAll(position, wrapper.expand());
        notifyDataSetChanged();
        return true;
    }

    /** Shows asset on the page at the position in place of what the page showed. */
    public void replaceAsset(DisplayableAsset asset, Context context, PagerTransformer transformer, int position) {
        AssetWrapper wrapper = new AssetWrapper(asset);
        wrappers.set(position, wrapper);
        AssetDetailFragment2 fragment = fragments.get(position);
        if (fragment != null && fragment.updateAsset(wrapper)) {
            transformer.transformPages(1, null, fragment, null);
        } else {
            notifyDataSetChanged();
        }
    }
}
