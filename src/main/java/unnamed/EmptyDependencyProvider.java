/*
 * Supplies Glide with an empty set of descendant request managers.
 */
package unnamed;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.util.Collections;
import java.util.Set;

public final class EmptyDependencyProvider implements RequestManagerTreeNode {
    @Override
    public final Set<RequestManager> getDescendants() {
        return Collections.emptySet();
    }
}
