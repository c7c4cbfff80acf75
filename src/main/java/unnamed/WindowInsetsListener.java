package unnamed;

import android.view.View;

public interface WindowInsetsListener {
    /**
     * Gets the view and the incoming value; the returned value is passed on.
     */
    m79 onApplyWindowInsets(View view, m79 insets);
}
