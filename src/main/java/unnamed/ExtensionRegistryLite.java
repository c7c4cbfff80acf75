/*
 * Holds extension entries in a map. One shared registry is backed by an immutable empty map, and
 * the no-argument constructor creates a mutable one.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ExtensionRegistryLite {
    public static final Class<?> EXTENSION_CLASS = findExtensionClass();
    public static final ExtensionRegistryLite EMPTY_REGISTRY = new ExtensionRegistryLite(true);
    public final Map<Object, Object> extensions;

    /**
     * Returns null instead of throwing when the protobuf Extension class is not on the classpath.
     */
    public static Class<?> findExtensionClass() {
        try {
            return Class.forName("com.google.protobuf.Extension");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static ExtensionRegistryLite getDefaultRegistry() {
        return RegistryFactory.create();
    }

    /**
     * Collections.emptyMap rejects puts, so a registry built this way stays empty.
     */
    public ExtensionRegistryLite(boolean empty) {
        extensions = Collections.emptyMap();
    }

    public ExtensionRegistryLite() {
        extensions = new HashMap<>();
    }
}
