/*
 * A focus change listener that does nothing when focus changes.
 */
package unnamed;

import android.view.View;

public class EmptyFocusListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }
}
