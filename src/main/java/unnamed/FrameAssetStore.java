package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.rendania.client.model.Store;
import com.rendania.client.model.StoreItem;
import com.rendania.client.model.SuggestionFrame;
import com.rendania.frame.model.DisplayableAsset;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Writes a frame's assets and the user's hidden photo suggestions to the app's SQLite store.
 */
public class FrameAssetStore {

  /**
   * Saves the frame's assets that are kept on this device (those that are store rows); assets
   * that live only on the server have nothing to save here.
   */
  public void storeAssets(UUID frameId, List<? extends DisplayableAsset> assets, Store store) {
    List<StoreItem> rows = new ArrayList<>();
    for (DisplayableAsset asset : assets) {
      if (asset instanceof StoreItem) {
        rows.add((StoreItem) asset);
      }
    }
    if (!rows.isEmpty()) {
      store.save(rows, null);
    }
  }

  /**
   * Records that the suggestion is hidden on the frame, with the reason the user gave.
   */
  public void hideSuggestion(Store store, UUID frameId, long suggestionId, int reason) {
    SuggestionFrame hidden = new SuggestionFrame(suggestionId, frameId);
    hidden.setReasonForHidden(reason);
    store.save(hidden, hidden.getContentValues(), null, SQLiteDatabase.CONFLICT_REPLACE);
  }

  /**
   * Keeps nothing in memory: the rows go with Store.clearData, which clearAllData calls last.
   */
  public void clear(Context context) {
  }
}
