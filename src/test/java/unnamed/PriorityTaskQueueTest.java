/*
 * Checks a bounded priority queue. A lower priority value is polled first, and an offer past
 * capacity sends the item with the highest value to the eviction listener. Items with equal values
 * leave in arrival order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PriorityTaskQueueTest {
    /**
     * An item's priority is its length, and compare orders by subtraction, so shorter strings are
     * more urgent in these tests.
     */
    private static final PriorityTaskQueue.Prioritizer<String, Integer> BY_LENGTH = new PriorityTaskQueue.Prioritizer<String, Integer>() {
        @Override
        public Integer getPriority(String item) {
            return item.length();
        }

        @Override
        public int compare(Integer lhs, Integer rhs) {
            return lhs - rhs;
        }
    };

    @Test
    public void mostUrgentFirstAndFullQueueDropsTheLeastUrgent() {
        List<String> evicted = new ArrayList<>();
        PriorityTaskQueue.EvictionListener<String> onEvicted = evicted::add;
        PriorityTaskQueue<String, Integer> queue = new PriorityTaskQueue<>(2, BY_LENGTH, onEvicted);

        queue.offer("ccc");
        queue.offer("a");
        // This third offer overfills capacity 2. "ccc", the longest item, goes to the listener and
        // is never returned by poll.
        queue.offer("bb");

        assertEquals(List.of("ccc"), evicted);
        assertEquals("a", queue.poll());
        assertEquals("bb", queue.poll());
        // An empty queue gives null from poll rather than throwing.
        assertNull(queue.poll());
    }

    @Test
    public void equalRanksKeepArrivalOrder() {
        PriorityTaskQueue.EvictionListener<String> ignore = item -> { };
        PriorityTaskQueue<String, Integer> queue = new PriorityTaskQueue<>(10, BY_LENGTH, ignore);
        queue.offer("x1");
        // Both strings have length 2, so only arrival order decides which is polled first.
        queue.offer("x2");
        assertEquals("x1", queue.poll());
        assertEquals("x2", queue.poll());
    }
}
