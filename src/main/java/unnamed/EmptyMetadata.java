/*
 * Offers a shared EMPTY instance whose entries map is Collections.emptyMap().
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class EmptyMetadata {
    public static final EmptyMetadata EMPTY = new EmptyMetadata(true);
    public final Map entries = Collections.emptyMap();

    public EmptyMetadata(boolean singleton) {
    }
}
