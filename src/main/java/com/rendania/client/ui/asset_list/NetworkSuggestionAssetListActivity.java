/*
 * Shows photos suggested for a frame. launch starts this screen with the suggest action, the
 * frame's UUID and a parcelled suggestion as extras. createListObject checks the action and the
 * suggestion, marks the suggestion as viewed when the frame is known, builds a
 * SuggestionAssetLoader, shows the grid fragment and returns the list object that the base
 * initContent stores. Tapping an asset opens a bulk-add detail screen that uses the same loader.
 */
package com.rendania.client.ui.asset_list;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.rendania.client.R;
import com.rendania.client.analytics.ClientAnalytics;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.AssetWrapper;
import com.rendania.client.ui.asset_detail.deprecated.BulkAddAssetDetailActivity;
import com.rendania.client.ui.debug.DebugSettings;
import com.rendania.frame.model.Frame;
import com.rendania.frame.util.AppLog;

import java.util.HashSet;
import java.util.UUID;

import unnamed.ActionListObject;
import unnamed.AssetImageLoader;
import unnamed.AssetLoader;
import androidx.core.app.ActivityOptionsCompat;
import unnamed.SuggestionAssetLoader;
import unnamed.SuggestionFinder;

public class NetworkSuggestionAssetListActivity extends InjectedAssetListActivity {

   /**
    * Grid fragment built from the list object's loader, list options and view options, with 3
    * passed to createArguments as is.
    */
   public static class SuggestionListFragment extends AssetGridFragment {
      public static SuggestionListFragment newInstance(ActionListObject actionListObject) {
         SuggestionListFragment fragment = new SuggestionListFragment();
         fragment.setArguments(createArguments(
            actionListObject.getController(), 3,
            actionListObject.getListOptions(), actionListObject.getViewOptions()));
         return fragment;
      }
   }


   public String sourceTag;
   public DebugSettings debugSettings;

   /**
    * Sets the action and the two extras that createListObject reads, and starts the screen with a
    * custom animation pair.
    */
   public static void launch(FragmentActivity activity, UUID deviceId, SuggestionFinder.Suggestion2 selection) {
      Intent intent = new Intent(activity, NetworkSuggestionAssetListActivity.class);
      intent.setAction("ACTION_SUGGEST_PHOTOS");
      Bundle extras = new Bundle();
      extras.putSerializable("EXTRA_SERIALIZABLE_FRAME_ID", deviceId);
      extras.putParcelable("EXTRA_PARCELABLE_SUGGESTION", selection);
      intent.putExtras(extras);
      activity.startActivity(intent,
         ActivityOptionsCompat.makeCustomAnimation(activity,
            2130772013,
            2130772012).toBundle());
   }

   @Override
   public int getLayoutResId() {
      return R.layout.activity_asset_list;
   }

   @Override
   public String getListSource() {
      return "SuggestedLocalAssets";
   }

   @Override
   public ActionListObject createListObject(String action) {
      // Any other action gives null, which makes the base class finish the activity.
      if (!"ACTION_SUGGEST_PHOTOS".equals(action)) {
         return null;
      }

      SuggestionFinder.Suggestion2 assetList = getIntent().getParcelableExtra("EXTRA_PARCELABLE_SUGGESTION");
      if (assetList == null) {
         AppLog.assertFail("ACTION_SUGGEST_PHOTOS but suggestion is null");
         return null;
      }

      String titleString = getString(R.string.suggested_photos_title);
      UUID deviceId = (UUID) getIntent().getSerializableExtra("EXTRA_SERIALIZABLE_FRAME_ID");
      // An unknown frame only logs a failure, and the loader is still built with a null frame.
      Frame device = ClientData.getInstance().getFrameManager().getFrame(deviceId);
      if (device == null) {
         AppLog.assertFail("Unknown frame");
      } else {
         ClientData.getInstance().getFrameManager().markSuggestionViewed(deviceId);
      }
      AssetImageLoader.LoadSettings viewOptions = new AssetImageLoader.LoadSettings(false, false);
      ActionListObject actionListObject
         = new ActionListObject(titleString, new SuggestionAssetLoader(device, assetList), viewOptions, false);

      // The fragment is shown here, during initContent, before the base class reads the returned
      // object.
      showListFragment(SuggestionListFragment.newInstance(actionListObject));

      ClientAnalytics.getInstance().track("LocalSuggestedAssetsView");

      return actionListObject;
   }

   @Override
   public void bindAssetDetail(AssetWrapper clickedAsset, ImageView v, AssetLoader controller,
                                  AssetImageLoader.LoadSettings viewOptions, boolean allowDuplicates,
                                  HashSet<String> disabledAssets) {
      // openAsset always passes allowDuplicates as false, so true is handed on here, together with
      // the adapter's selected identifiers and this screen's list source.
      BulkAddAssetDetailActivity.start(this, controller, clickedAsset, v, viewOptions,
         sourceTag,
         !allowDuplicates,
         disabledAssets, getListSource(), null);
   }

}
