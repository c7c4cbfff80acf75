/*
 * Casts any object to ViewTranslationCallback, throwing ClassCastException for other types; null
 * passes through.
 */
package unnamed;

import android.view.translation.ViewTranslationCallback;

public final class TranslationCallbackCaster {
  public static ViewTranslationCallback castToTranslationCallback(Object object) {
    return (ViewTranslationCallback) object;
  }
}
