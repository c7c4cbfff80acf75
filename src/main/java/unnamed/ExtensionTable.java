/*
 * Registry of extensions keyed by containing type and field number, so get with the same pair that
 * put took from an extension finds it again.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ExtensionTable {

    // a table that never holds any extension
    public static final ExtensionTable EMPTY = new ExtensionTable(true);

    public final Map map;

    public ExtensionTable() {
        map = new HashMap<>();
    }

    public final RegisteredExtension get(ExtensionContainer type, int id) {
        ExtensionKey key = new ExtensionKey(type, id);
        return (RegisteredExtension) map.get(key);
    }

    public final void put(RegisteredExtension extension) {
        ExtensionKey key = new ExtensionKey(extension.containingType, extension.number);
        // A second put with the same type and number replaces the earlier extension.
        map.put(key, extension);
    }

    public static ExtensionTable create() {
        ProtoRuntime runtime = ProtoRuntime.INSTANCE;
        return new ExtensionTable();
    }

    public ExtensionTable(boolean empty) {
        // Collections.emptyMap is immutable, so put on such a table throws
        // UnsupportedOperationException and get always returns null.
        map = Collections.emptyMap();
    }
}
