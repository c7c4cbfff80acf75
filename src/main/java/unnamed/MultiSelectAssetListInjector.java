package unnamed;

import com.rendania.client.ui.asset_list.multiselect.MultiSelectAssetListFragment;

/**
 * What InjectableFragment finds in its fragment component.
 */
public interface MultiSelectAssetListInjector {
  void injectMultiSelectAssetListFragment(MultiSelectAssetListFragment fragment);
}
