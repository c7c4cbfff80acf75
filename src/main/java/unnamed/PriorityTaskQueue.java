/*
 * Items sit in an ArrayList kept sorted by priority, and a single ReentrantLock guards it. offer
 * inserts by scanning from the tail and trims the tail past maxSize. poll and take remove from the
 * head. Callbacks run after the lock is released. Each constructor sets only one of
 * EvictionListener and Listener, so a queue reports either drops or removals, never both. Inserts
 * never block: put and the timed offer return at once.
 */
package unnamed;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A bounded work queue that hands out the most urgent item first, as the Prioritizer ranks them
 * (a lower rank comes first; equal ranks keep their arrival order). When a new item arrives at a
 * full queue, the least urgent item is dropped and the EvictionListener is told. A Listener is
 * told each time an item leaves the queue to be worked on.
 */
public class PriorityTaskQueue<E, P> extends AbstractQueue<E> implements BlockingQueue<E> {

    /**
     * getPriority is called for the new item and again for each item it is compared against during
     * the insertion scan.
     */
    public interface Prioritizer<E, P> {
        P getPriority(E item);

        int compare(P lhs, P rhs);
    }

    public interface EvictionListener<E> {
        void onItemEvacuated(E item);
    }

    public interface Listener<E> {
        void onTaskDone(E item);
    }

    private final int maxSize;
    private final Prioritizer<E, P> prioritizer;
    private final EvictionListener<E> evictionListener;
    private final Listener<E> listener;
    private final List<E> items = new ArrayList<>();
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition notEmpty = lock.newCondition();

    public PriorityTaskQueue(int maxSize, Prioritizer<E, P> prioritizer, EvictionListener<E> evictionListener) {
        this.maxSize = maxSize;
        this.prioritizer = prioritizer;
        this.evictionListener = evictionListener;
        this.listener = null;
    }

    public PriorityTaskQueue(int maxSize, Prioritizer<E, P> prioritizer, Listener<E> listener) {
        this.maxSize = maxSize;
        this.prioritizer = prioritizer;
        this.evictionListener = null;
        this.listener = listener;
    }

    @Override
    public boolean offer(E item) {
        E evicted = null;
        lock.lock();
        try {
            P priority = prioritizer.getPriority(item);
            int index = items.size();
            // Walking back from the tail past strictly greater ranks only puts a new item after
            // all equal ones, which keeps arrival order. Example: ranks [1,2,2,5] plus a new 2
            // stop at index 3, giving [1,2,2,2,5].
            while (index > 0 && prioritizer.compare(prioritizer.getPriority(items.get(index - 1)), priority) > 0) {
                index--;
            }
            items.add(index, item);
            // The tail is the least urgent item, so a full queue drops it. When the new item ranks
            // last, the new item itself is dropped.
            if (items.size() > maxSize) {
                evicted = items.remove(items.size() - 1);
            }
            // Wakes one thread waiting in take or the timed poll.
            notEmpty.signal();
        } finally {
            lock.unlock();
        }
        // The listener runs outside the lock, so it can call back into the queue without blocking
        // other threads.
        if (evicted != null && evictionListener != null) {
            evictionListener.onItemEvacuated(evicted);
        }
        // Returns false only when the item just offered is the one that was dropped.
        return evicted != item;
    }

    @Override
    public E poll() {
        E item;
        lock.lock();
        try {
            item = items.isEmpty() ? null : items.remove(0);
        } finally {
            lock.unlock();
        }
        // Only non-null items reach the Listener, so an empty poll reports nothing.
        taken(item);
        return item;
    }

    @Override
    public E poll(long timeout, TimeUnit unit) throws InterruptedException {
        long nanos = unit.toNanos(timeout);
        E item;
        lock.lockInterruptibly();
        try {
            // awaitNanos returns the time left, so an early wakeup waits again only for the
            // remainder. A value of zero or less means the timeout has run out.
            while (items.isEmpty()) {
                if (nanos <= 0) {
                    return null;
                }
                nanos = notEmpty.awaitNanos(nanos);
            }
            item = items.remove(0);
        } finally {
            lock.unlock();
        }
        taken(item);
        return item;
    }

    @Override
    public E take() throws InterruptedException {
        E item;
        lock.lockInterruptibly();
        try {
            while (items.isEmpty()) {
                notEmpty.await();
            }
            item = items.remove(0);
        } finally {
            lock.unlock();
        }
        taken(item);
        return item;
    }

    private void taken(E item) {
        if (item != null && listener != null) {
            listener.onTaskDone(item);
        }
    }

    @Override
    public E peek() {
        lock.lock();
        try {
            return items.isEmpty() ? null : items.get(0);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void put(E item) {
        offer(item);
    }

    @Override
    public boolean offer(E item, long timeout, TimeUnit unit) {
        return offer(item);
    }

    @Override
    public int remainingCapacity() {
        lock.lock();
        try {
            return Math.max(0, maxSize - items.size());
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean remove(Object o) {
        lock.lock();
        try {
            // Removal by equality sends nothing to either listener.
            return items.remove(o);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int drainTo(Collection<? super E> target) {
        return drainTo(target, Integer.MAX_VALUE);
    }

    @Override
    public int drainTo(Collection<? super E> target, int maxElements) {
        lock.lock();
        try {
            // Moves items from the head, so the target receives them in priority order. Neither
            // listener hears about drained items.
            int n = Math.min(maxElements, items.size());
            for (int i = 0; i < n; i++) {
                target.add(items.remove(0));
            }
            return n;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Iterator<E> iterator() {
        lock.lock();
        try {
            // Iterates over a snapshot copy, so the iterator sees no later changes, and its remove
            // affects only the copy.
            return new ArrayList<>(items).iterator();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int size() {
        lock.lock();
        try {
            return items.size();
        } finally {
            lock.unlock();
        }
    }
}
