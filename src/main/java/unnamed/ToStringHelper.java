/*
 * Builds text of the form className{name=value, ...} from a singly linked chain of ValueHolders.
 * head is an empty sentinel and tail always points at the last holder. Each add method links a new
 * holder after tail and returns this for chaining, and toString walks from head.next in insertion
 * order.
 */
package unnamed;

import java.util.Arrays;

public final class ToStringHelper {

    public final String className;

    public final ValueHolder head = new ValueHolder(null);

    public ValueHolder tail = head;

    public ToStringHelper(String className, AccessMarker valueHolder) {
        this.className = className;
    }


    public final ToStringHelper addFloat(String name, float value) {

        // Primitives are stored as text via String.valueOf, so 1.5f is kept as "1.5".
        return addHolder(name, String.valueOf(value));
    }

    public final ToStringHelper addInt(String name, int value) {

        return addHolder(name, String.valueOf(value));
    }

    public final ToStringHelper addBoolean(String name, boolean value) {

        return addHolder(name, String.valueOf(value));
    }

    public final ToStringHelper addHolder(String name, Object value) {
        // toString prints UnconditionalValueHolder entries the same way as the plain ValueHolder
        // entries made by addValue.
        ValueHolder valueHolder = new UnconditionalValueHolder(null);
        tail.next = valueHolder;
        tail = valueHolder;
        valueHolder.value = value;
        valueHolder.name = name;
        return this;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(32);
        builder.append(className).append('{');
        String separator = "";
        // separator is empty before the first entry and ", " after it.
        for (ValueHolder valueHolder = head.next; valueHolder != null; valueHolder = valueHolder.next) {
            Object value = valueHolder.value;
            builder.append(separator);
            separator = ", ";

            // A null name prints the value alone, without "=".
            if (valueHolder.name != null) {
                builder.append(valueHolder.name).append('=');
            }
            // An array is wrapped in a one-element Object[] so deepToString formats primitive and
            // nested arrays. The extra outer brackets are then cut: an int[] of 1 and 2 gives
            // "[[1, 2]]", printed as "[1, 2]".
            if (value != null && value.getClass().isArray()) {
                Object[] objectArray = {value};
                String arrayString = Arrays.deepToString(objectArray);
                builder.append(arrayString, 1, arrayString.length() - 1);
            } else {
                // A null value is appended as "null".
                builder.append(value);
            }
        }
        return builder.append('}').toString();
    }

    public final ToStringHelper addValue(String name, Object value) {
        ValueHolder valueHolder = new ValueHolder(null);
        tail.next = valueHolder;
        tail = valueHolder;
        valueHolder.value = value;
        valueHolder.name = name;
        return this;
    }
}
