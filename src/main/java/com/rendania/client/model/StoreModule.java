package com.rendania.client.model;

import android.content.Context;

/**
 * Hands the app's one SQLite Store to the object graph.
 */
public class StoreModule {
  public Store providesStore(Context appContext) {
    return Store.getInstance(appContext);
  }
}
