package unnamed;

import android.view.View;

/**
 * An interface to listen to attach and detach events for some {@link View}.
 */
public interface ViewAttachListener<V extends View> {
    /** Callback called when the view is attached. */
    void onAttach(V view);

    /** Callback called when the view is detached. */
    void onDetach(V view);
}
