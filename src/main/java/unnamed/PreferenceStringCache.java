/*
 * Caches one string preference lazily. The first getValue reads it from SharedPreferences, falling
 * back to the default, and later calls return the cached copy. setValue saves with apply and
 * updates the cache.
 */
package unnamed;

import android.content.SharedPreferences;

public final class PreferenceStringCache {
   public final PreferenceHost storage;
   public final String key;
   public final String defaultValue;
   public String value;
   public boolean loaded;

   public final String getValue() {
      // A flag is used instead of a null check, so a null result is cached too.
      if (!this.loaded) {
         this.loaded = true;
         this.value = this.storage.getPreferences().getString(this.key, this.defaultValue);
      }

      return this.value;
   }

   public final void setValue(String value) {
      SharedPreferences.Editor editor = this.storage.getPreferences().edit();
      editor.putString(this.key, value);
      editor.apply();
      // loaded is not set here, but a later first getValue still sees this value, because apply
      // updates the in-memory preferences immediately.
      this.value = value;
   }

   public PreferenceStringCache(PreferenceHost storage, String key, String defaultValue) {
      super();
      this.storage = storage;
      AnalyticsFactory.checkNotNull(key);
      this.key = key;
      this.defaultValue = defaultValue;
   }
}
