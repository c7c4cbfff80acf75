/*
 * Flag with a String value, read from SharedPreferences under the flag's key; string values are
 * taken as they are.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

public final class StringFlag extends hl9 {

  public StringFlag(FlagConfig cfg, String str, String defValue) {
    super(cfg, str, defValue, null);
  }

  @Override // hl9
  public final Object c(SharedPreferences sharedPreferences) {
    return getStringFromPrefs(sharedPreferences);
  }

  @Override // hl9
  public final Object j(String str) {

    return str;
  }

  public final String getStringFromPrefs(SharedPreferences sharedPreferences) {
    try {
      // With a null default, a missing key yields null.
      return sharedPreferences.getString(this.b, null);
    } catch (ClassCastException e) {
      // Any non-string value stored under the key throws ClassCastException; the read logs it and
      // treats the value as absent instead of failing.
      String valueOf = String.valueOf(this.b);
      Log.e(
          "PhenotypeFlag",
          valueOf.length() != 0 ? "Invalid string value in SharedPreferences for ".concat(valueOf) : new String("Invalid string value in SharedPreferences for "),
          e);
      return null;
    }
  }
}
