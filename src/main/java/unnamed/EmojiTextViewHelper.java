/*
 * Wraps the emoji2 views-integration helper for one TextView. It reads the emojiCompatEnabled
 * attribute from AppCompatTextView styling, defaulting to enabled, and it forwards enablement,
 * transformation-method wrapping and input filters to the emoji2 helper. The constructor must run
 * first, because every other method uses the helper it creates.
 */
package unnamed;

import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;

public class EmojiTextViewHelper {
  public void loadAttributes(AttributeSet attrs, int defStyleAttr) {

    // Stays true when neither the XML nor the style sets the attribute.
    boolean enabled = true;
    TypedArray a = textView.getContext()
    .obtainStyledAttributes(attrs, R.styleable.AppCompatTextView, defStyleAttr, 0);
    try {
      int id = R.styleable.AppCompatTextView_emojiCompatEnabled;
      if (a.hasValue(id)) {
        enabled = a.getBoolean(id, true);
      }
    } finally {
      // Recycling in finally releases the TypedArray even if a read throws; the array must not be
      // used after this call.
      a.recycle();
    }
    // The attribute value goes through helper.setEnabled, as does setEnabled.
    applyEnabled(enabled);
  }

  public void applyEnabled(boolean enabled) {
      helper.setEnabled(enabled);
  }

  public EmojiTextViewHelper(@NonNull TextView textView) {
    this.textView = textView;
    // emoji2's helper is created once per TextView and lives as long as this helper.
    helper = new androidx.emoji2.viewsintegration.EmojiTextViewHelper(textView, false);
  }

  public void setEnabled(boolean enabled) {
      helper.setEnabled(enabled);
  }

  public boolean isEnabled() {
      return helper.isEnabled();
  }

  public TransformationMethod wrapTransformationMethod(
      @Nullable TransformationMethod transformationMethod) {
    // Returns whatever the emoji2 helper gives back for this method.
    return helper.wrapTransformationMethod(transformationMethod);
  }

  public InputFilter[] filterInputs(InputFilter[] filters) {
    return helper.getFilters(filters);
  }

  public final androidx.emoji2.viewsintegration.EmojiTextViewHelper helper;
  /**
   * Kept so that loadAttributes can reach the view's Context to read styled attributes.
   */
  public final TextView textView;
}
