package unnamed;

import java.util.Collections;
import java.util.Set;

/**
 * Every call returns the same immutable empty set.
 */
public final class EmptyDependencyProvider implements DependencyProvider {
    @Override
    public final Set<ImageRequestManager> getDependencies() {
        return Collections.emptySet();
    }
}
