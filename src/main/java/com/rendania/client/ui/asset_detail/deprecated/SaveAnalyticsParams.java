/*
 * Analytics parameters for the save event, taken from the activity's source and type.
 */
package com.rendania.client.ui.asset_detail.deprecated;

import com.rendania.client.analytics.ClientAnalytics;

import java.util.HashMap;

public class SaveAnalyticsParams extends HashMap<String, Object> {

  public SaveAnalyticsParams(BulkAddAssetDetailActivity activity) {
    put(ClientAnalytics.KEY_STRING_SOURCE, activity.getAnalyticsSource());

    // The type key is added only when it is set.
    if (activity.analyticsType != null) {
      put(ClientAnalytics.KEY_TYPE, activity.analyticsType);
    }
  }
}
