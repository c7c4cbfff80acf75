/*
 * Immutable settings shared by the flags built from it: a Uri source, an optional package name, a
 * name prefix and suffix, and switches for skipping Gservices and allowing direct boot. The with…
 * methods return changed copies. The create… methods hand this config, a flag name and a default
 * value to hl9 factories.
 */
package unnamed;

import android.net.Uri;

public final class FlagConfig {
  public final String packageName;
  public final Uri uri;
  public final String prefix;
  public final String suffix;
  public final boolean skipGservices;
  public final boolean allowDirectBoot;

  /**
   * Shorthand for a config with only a Uri: null package name, empty prefix and suffix, and both
   * switches false.
   */
  public FlagConfig(Uri uri) {
    this(null, uri, "", "", false, false);
  }

  /**
   * The static getters read the same public fields and take the config as an argument.
   */
  public static String getPackageName(FlagConfig config) {
    return config.packageName;
  }

  public static Uri getUri(FlagConfig config) {
    return config.uri;
  }

  public static String getPrefix(FlagConfig config) {
    return config.prefix;
  }

  public static String getSuffix(FlagConfig config) {
    return config.suffix;
  }

  public static boolean isAllowDirectBoot(FlagConfig config) {
    return config.allowDirectBoot;
  }

  public static boolean isSkipGservices(FlagConfig config) {
    return config.skipGservices;
  }

  public FlagConfig(String str, Uri uri, String str2, String str3, boolean z, boolean z2) {
    this.packageName = str;
    this.uri = uri;
    this.prefix = str2;
    this.suffix = str3;
    this.skipGservices = z;
    this.allowDirectBoot = z2;
  }

  public final <T> hl9<T> createFlag(String str, T t, jo9<T> converter) {
    return hl9.k(this, str, t, converter);
  }

  public final hl9<String> createStringFlag(String str, String defaultVal) {
    return hl9.l(this, str, defaultVal);
  }

  public final hl9<Boolean> createBooleanFlag(String str, boolean z) {
    return hl9.m(this, str, z);
  }

  public final FlagConfig withGservicesPrefix(String gservicesPrefix) {
    // A Gservices prefix conflicts with skipping Gservices, so a config built with skipGservices
    // true rejects it.
    if (this.skipGservices) {
      throw new IllegalStateException("Cannot set GServices prefix and skip GServices");
    }
    // The fields are final, so the prefix goes into a new config and this one stays as it was.
    return new FlagConfig(this.packageName, this.uri, gservicesPrefix, this.suffix, this.skipGservices, this.allowDirectBoot);
  }

  public final FlagConfig withSuffix(String str) {
    // Unlike withGservicesPrefix, this does no skipGservices check, because only the suffix
    // changes.
    return new FlagConfig(this.packageName, this.uri, this.prefix, str, this.skipGservices, this.allowDirectBoot);
  }
}
