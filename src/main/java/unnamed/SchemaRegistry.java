/*
 * Caches one schema per message class in a concurrent map, building it through the default creator
 * on first request. Two threads may both build a schema for the same class, but putIfAbsent keeps
 * the first one stored and every caller returns that instance.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Lookup and cache schemas for this runtime.
 */
public final class SchemaRegistry {
    public static final SchemaRegistry DEFAULT = new SchemaRegistry();
    public final SchemaCreator schemaFactory = new DefaultSchemaCreator();

    public final ConcurrentMap schemaCache = new ConcurrentHashMap();

    public SchemaRegistry() {
    }

    public static SchemaRegistry getDefault() {
        return DEFAULT;
    }

    public final TypeSchema schemaFor(Class messageType) {
        ProtoChecks.checkNotNull(messageType, "messageType");
        TypeSchema existing = (TypeSchema) schemaCache.get(messageType);
        if (existing != null)
            return existing;

        TypeSchema schema = schemaFactory.createSchema(messageType);
        ProtoChecks.checkNotNull(messageType, "messageType");
        existing = (TypeSchema) schemaCache.putIfAbsent(messageType, schema);
        if (existing != null) {
            return existing;
        }
        return schema;
    }
}
