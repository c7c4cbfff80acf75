package unnamed;

import java.util.List;

/**
 * Like {@link List}, but has asJavaList()
 */
public interface ImmutableListView extends List {
    List asJavaList();

    ImmutableListView toImmutable();
}
