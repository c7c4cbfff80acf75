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

    // Enabled by default when the attribute is not set.
    boolean enabled = true;
    // textView is set in the constructor, so this may only be called afterwards.
    TypedArray a = textView.getContext()
    .obtainStyledAttributes(attrs, R.styleable.AppCompatTextView, defStyleAttr, 0);
    try {
      int id = R.styleable.AppCompatTextView_emojiCompatEnabled;
      if (a.hasValue(id)) {
        enabled = a.getBoolean(id, true);
      }
    } finally {
      // Recycled in finally, so the TypedArray is returned even if reading throws.
      a.recycle();
    }
    // The attribute value goes through helper.d, while setEnabled uses helper.c.
    applyEnabled(enabled);
  }

  public void applyEnabled(boolean enabled) {
      helper.d(enabled);
  }

  public EmojiTextViewHelper(@NonNull TextView textView) {
    this.textView = textView;
    // sa2 is created once per TextView and lives as long as this helper.
    helper = new sa2(textView, false);
  }

  public void setEnabled(boolean enabled) {
      helper.c(enabled);
  }

  public boolean isEnabled() {
      return helper.b();
  }

  public TransformationMethod wrapTransformationMethod(
      @Nullable TransformationMethod transformationMethod) {
    return helper.e(transformationMethod);
  }

  public InputFilter[] filterInputs(InputFilter[] filters) {
    return helper.a(filters);
  }

  public final sa2 helper;
  public final TextView textView;
}
