/*
 * JSON object node whose members live in an OrderedMap from name to element. Equality and hash
 * code depend only on those members.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

public final class JsonObject extends JsonElement {
    public final OrderedMap<String, JsonElement> members = new OrderedMap<>();

    @Override
    public boolean equals(Object other) {
        return other == this || (other instanceof JsonObject && ((JsonObject) other).members.equals(this.members));
    }

    @Override
    public int hashCode() {
        return this.members.hashCode();
    }

    public void add(String name, JsonElement jsonElement) {
        // A null element is stored as JsonNull.INSTANCE, so a member added with null reads back as
        // JsonNull.INSTANCE rather than as null.
        this.members.put(name, jsonElement == null ? JsonNull.INSTANCE : jsonElement);
    }

    public Set<Map.Entry<String, JsonElement>> entrySet() {
        return this.members.entrySet();
    }

    public JsonElement get(String memberName) {
        return this.members.get(memberName);
    }
}
