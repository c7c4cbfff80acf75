/*
 * Builds Typefaces from resource XML, font families or font info, delegating to a loader chosen
 * once by SDK level: 29 and up, 28, or a base loader. Successful results go into a 16-entry LRU
 * keyed by package name, a string, two ints, the resource id and a style. createFromFontFamily
 * tries a system family named by a provider entry, then a provider fetch, or builds from a font
 * entry, reporting the outcome to an optional callback.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

public class TypefaceCompat {
  public static TypefaceLoader IMPL;
  public static final LruCache<String, Typeface> TYPEFACE_CACHE;

  public static Typeface createWeightStyle(Context context, Typeface base, int weight) {
    if (context == null) {
      throw new IllegalArgumentException("Context cannot be null");
    } else {
      return Typeface.create(base, weight);
    }
  }

  public static Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontLoader.FontInfo[] fonts, int style) {
    return IMPL.buildTypefaceFromFonts(context, cancellationSignal, fonts, style);
  }

  public static Typeface createFromFontFamily(Context context, FontProvider.FamilyEntry name, Resources resources, int id, String text, int loadResult, int fontSize, FontResources.FontCallback fontCallback, Handler handler, boolean isBold) {
    Typeface typeface = null;
    if (name instanceof FontProvider.ProviderEntry) {
      FontProvider.ProviderEntry certs = (FontProvider.ProviderEntry) name;
      Typeface providerTypeface = createFromFamilyName(certs.getSystemFontFamilyName());
      if (providerTypeface != null) {
        if (fontCallback != null) {
          fontCallback.callbackSuccessAsync(providerTypeface, handler);
        }
        return providerTypeface;
      } else {
        // With isBold, the fetch blocks only when the entry's fetch strategy is 0 and uses the
        // entry's timeout; otherwise it blocks exactly when no callback is given, with timeout -1.
        boolean isBlockingFetch = isBold ? certs.getFetchStrategy() == 0 : fontCallback == null;
        int timeout = isBold ? certs.getTimeout() : -1;
        handler = FontResources.FontCallback.getHandler(handler);
        // The wrapper lets fontCallback be null: results are forwarded only when a callback
        // exists.
        TypefaceCompat.FontCallbackWrapper callback = new TypefaceCompat.FontCallbackWrapper(fontCallback);
        typeface = FontLoader.fetchFont(context, certs.getRequest(), fontSize, isBlockingFetch, timeout, handler, callback);
      }
    } else {
      typeface = IMPL.buildTypeface(context, (FontProvider.FontEntry) name, resources, fontSize);
      if (fontCallback != null) {
        if (typeface != null) {
          fontCallback.callbackSuccessAsync(typeface, handler);
        } else {
          // A null build is reported to the callback as failure code -3.
          fontCallback.callbackFailAsync(-3, handler);
        }
      }
    }

    // Only non-null results are cached, and a system-family hit returned early above is never
    // cached.
    if (typeface != null) {
      TYPEFACE_CACHE.put(createCacheKey(resources, id, text, loadResult, fontSize), typeface);
    }

    return typeface;
  }

  public static Typeface createFromResourcesFamilyXml(Context context, Resources resources, int id, String fontCallback, int fontSize, int text) {
    Typeface loadResult = IMPL.createTypeface(context, resources, id, fontCallback, text);
    if (loadResult != null) {
      // A later getCachedTypeface must pass the same values in the same positions to hit this
      // entry.
      String key = createCacheKey(resources, id, fontCallback, fontSize, text);
      TYPEFACE_CACHE.put(key, loadResult);
    }

    return loadResult;
  }

  /**
   * Joins the package name, fontSize, text, id and style with dashes; package p, id 7, string x,
   * ints 2 and 400 give p-x-2-7-400.
   */
  public static String createCacheKey(Resources resources, int id, String fontSize, int text, int style) {
    return resources.getResourcePackageName(id) + "-" + fontSize + "-" + text + "-" + id + "-" + style;
  }

  public static Typeface getCachedTypeface(Resources resources, int id, String fontSize, int text, int style) {
    return TYPEFACE_CACHE.get(createCacheKey(resources, id, fontSize, text, style));
  }

  public static Typeface createFromFamilyName(String name) {
    // Null for a null or empty name, and also when Typeface.create falls back to the default
    // typeface, so a non-null result is a distinct named family.
    if (name != null && !name.isEmpty()) {
      Typeface typeface = Typeface.create(name, 0);
      Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, 0);
      if (typeface != null && !typeface.equals(defaultTypeface)) {
        return typeface;
      } else {
        return null;
      }
    } else {
      return null;
    }
  }

  static {
    // Runs before any static method, so IMPL and TYPEFACE_CACHE are always set when the methods
    // above use them.
    if (Build.VERSION.SDK_INT >= 29) {
      IMPL = new TypefaceLoaderApi29();
    } else if (Build.VERSION.SDK_INT >= 28) {
      IMPL = new TypefaceLoaderApi28();
    } else {
      IMPL = new TypefaceLoaderBase();
    }

    TYPEFACE_CACHE = new LruCache<>(16);
  }

  public static class FontCallbackWrapper extends FontLoader.FontRequestCallback {
    public FontResources.FontCallback callback;

    public FontCallbackWrapper(FontResources.FontCallback callback) {
      this.callback = callback;
    }

    @Override
    public void onFailed(int reason) {
      if (callback != null) {
        callback.onFontRetrievalFailed(reason);
      }
    }

    @Override
    public void onFontRetrieved(Typeface typeface) {
      if (callback != null) {
        callback.onFontRetrieved(typeface);
      }
    }
  }
}
