/*
 * Raw ArrayList created holding exactly one asset; the presenter uses it to pass a single asset to
 * the label formatter.
 */
package unnamed;

import com.rendania.frame.model.DisplayableAsset;

import java.util.ArrayList;

public class SingleAssetList extends ArrayList {

    public final PhotoSelectionPresenter owner;
    public final DisplayableAsset asset;

    public SingleAssetList(PhotoSelectionPresenter presenter, DisplayableAsset displayableAsset) {
        this.owner = presenter;
        this.asset = displayableAsset;
        add(displayableAsset);

    }
}
