package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ListJoiner {

    public interface Remover<T> {
        boolean remove(T item);
    }

    /**
     * Each item's text with the separator between them, e.g. ["a", "b"] and ", " give "a, b".
     */
    public static String join(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            first = false;
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * Removes in place every item the remover picks; the others keep their order.
     */
    public static <T> void removeWhere(List<T> items, Remover<T> remover) {
        Iterator<T> it = items.iterator();
        while (it.hasNext()) {
            if (remover.remove(it.next())) {
                it.remove();
            }
        }
    }
}
