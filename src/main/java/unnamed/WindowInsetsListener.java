/*
 * Callback that takes a View and its WindowInsetsCompat and returns insets.
 */
package unnamed;

import androidx.core.view.WindowInsetsCompat;

import android.view.View;

public interface WindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
