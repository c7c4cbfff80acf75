package unnamed;

import dagger.hilt.internal.GeneratedComponent;

/**
 * Base of the component of a view created inside a fragment.
 */
public abstract class ViewWithFragmentComponent implements dagger.hilt.android.components.ViewWithFragmentComponent,
    GeneratedComponent {
}
