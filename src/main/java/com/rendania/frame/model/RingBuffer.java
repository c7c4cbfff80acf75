package com.rendania.frame.model;

import com.rendania.frame.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.DeviceType;

/**
 * A list based, thread-safe ring buffer implementation.
 * The ring buffer keeps its own copy of the list given to setList, so in the case that one wants to use the
 * ringbuffer to keep index position in an UNDERLYING collection, be sure to call setList after each structural
 * modification, otherwise external updates are not seen.
 *
 * The user can traverse, jump to matching items, and get views of sub-windows
 */
public class RingBuffer<E> {

    /**
     * Starts uninitialized (null list), not empty; append is ignored until setList is called.
     */
    public RingBuffer() {
        mCurrentIdx = 0;
        setList(null);
    }

    /**
     * Appends an item to the ring buffer
     * If the ring buffer is uninitialized, this call will not have any affect.
     */
    public synchronized void append(E item) {
        if(mList == null) {
            return;
        }
        mList.add(item);
    }

    /**
     * An accessor operation for the current item
     * @return current element or null (if ring buffer is empty)
     */
    public synchronized E current() {
        if(mList == null || mList.isEmpty()) {
            return null;
        }
        if(mCurrentIdx < 0 || mCurrentIdx >= mList.size()) {
            AppLog.assertFail("invalid current index " + mCurrentIdx);
            return null;
        }
        return mList.get(mCurrentIdx);
    }

    /**
     * Retrieve the index of current element
     * @return 0 if the ringbuffer is uninitialized, else idx
     */
    public synchronized int currentIndex() {
        if(mList == null || mList.isEmpty()) {
            return 0;
        }
        if(mCurrentIdx < 0 || mCurrentIdx >= mList.size()) {
            AppLog.assertFail("invalid current index " + mCurrentIdx);
            return 0;
        }
        return mCurrentIdx;
    }

    /**
     * Returns an umodifiable view of the Ring Buffer's underlying list
     */
    public synchronized List<E> getList() {
        if(mList == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(mList);
    }

    /**
     * @param num The number of objects forward to retrieve
     * @return a list of the objects ahead of the element at idx
     */
    public synchronized List<E> getNext(int idx, int num) {
        // A non-positive num is reported and returns null; an empty buffer also returns null, not
        // an empty list.
        if(num <= 0) {
            AppLog.assertFail("bad num");
            return null;
        }
        if(mList == null || mList.isEmpty()) {
            return null;
        }
        ArrayList<E> currentList = new ArrayList<E>();
        int count = 0;
        // Collects idx+1 … idx+num with wrap-around, so num above the size repeats elements, e.g.
        // size 3, idx 2, num 4 gives indices 0, 1, 2, 0.
        while (count < num) {
            ++count;
            int nextIdx = adjustedIndex(idx, count);
            currentList.add(mList.get(nextIdx));
        }
        return currentList;
    }

    /**
     * @param num The number of objects backward to retrieve. Indexes toward to front of list, and wraps
     * @return a list of the objects before the element at idx
     */
    public synchronized List<E> getPrev(int idx, int num) {
        if(num <= 0) {
            AppLog.assertFail("bad num");
            return null;
        }
        if(mList == null || mList.isEmpty()) {
            return null;
        }

        ArrayList<E> prevList= new ArrayList<>();
        int count = 0;
        // Nearest first: size 3, idx 0, num 2 gives indices 2 then 1.
        while (count < num) {
            ++count;
            int prevIdx = adjustedIndex(idx, -count);
            prevList.add(mList.get(prevIdx));
        }
        return prevList;
    }

    /**
     *
     * @param radius the RADIUS to look in, so a total window will be 2*RADIUS + 1 elements, centered on the current one
     *
     */
    public synchronized List<E> getWindow(int radius) {
        return getWindow(mCurrentIdx, radius);
    }

    /**
     * Jump to the first item matching the specified matcher
     * @return the found item... if null the backing list is empty OR the matcher does not match any item
     */
    public synchronized E goTo(Matcher<E> matcher) {
        if(mList == null || mList.isEmpty() || matcher == null) {
            return null;
        }
        // Searches in list order from index 0, not from the current position.
        for (int idx = 0; idx < mList.size(); idx++) {
            E item = mList.get(idx);
            if (matcher.matches(item)) {
                mCurrentIdx = idx;
                return item;
            }
        }
        return null;
    }

    /**
     * @return true in the case that the buffer is empty, or uninitialized
     */
    public synchronized boolean isEmpty() {
        return mList == null || mList.isEmpty();
    }

    /**
     * Find out if an item matching the specified matcher is in the underlying list
     * @returns true if the specified matcher matches an item in the list, else false
     */
    public synchronized boolean isInBuffer(Matcher<E> matcher) {
        if(mList == null || mList.isEmpty() || matcher == null) {
            return false;
        }
        for (int idx = 0; idx < mList.size(); idx++) {
            E item = mList.get(idx);
            if (matcher.matches(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Increments rings buffer, and returns new current value
     * @return current element or null (if ring buffer is empty)
     */
    public synchronized E next() {
        return adjustIndex(1);
    }

   /**
    * Peeks at the next item, without actually incrementing the current idx
    * @return the next item or null if one wasnt set
    */
    public synchronized E peekNext() {
        return peekNext(null);
    }

    /**
     * Peeks at the previous item (relative to the current one), without actually incrementing the current index
     * @return the previous item or null if one was not set
     */
    public synchronized E peekPrior() {
        return peekPrior(null);
    }

    /**
     * Peeks at the next item (relative to the current one, or the specified item if one is provided), without actually incrementing the current index
     * @param item The element in the underlying list for which one needs to calculate next
     * @return the next item or null (if the item is not found in the underlying collection)
     */
    public synchronized E peekNext(E item) {
        if(mList == null || mList.isEmpty()) {
            return null;
        }
        if(item == null) {
            int nextIdx = adjustedIndex(mCurrentIdx, 1);
            return mList.get(nextIdx);
        } else {
            // indexOf uses equals and takes the first occurrence.
            int start = mList.indexOf(item);
            if (start < 0) {
                return null;
            }
            return mList.get(adjustedIndex(start, 1));
        }
    }

    /**
     * Peeks at the previous item (relative to the current one, or the specified item if one is provided), without actually incrementing the current index
     * @param item The element in the underlying list for which one needs to calculate prior
     * @return the previous item (or item at a position which is previous to the given one) or null (if one was not set in the case that the item is not found in the underlying collection)
     */
    public synchronized E peekPrior(E item) {
        if(mList == null || mList.isEmpty()) {
            return null;
        }
        if(item == null) {
            int priorIdx = adjustedIndex(-1);
            return mList.get(priorIdx);
        } else {
            int start = mList.indexOf(item);
            if (start < 0) {
                return null;
            }
            int priorIdx = adjustedIndex(start,-1);
            return mList.get(priorIdx);

        }
    }

    /**
     * Decrements ring buffers current index, and returns the item
     * @return The item (after accordingly adjusting the current index (decrementing))
     */
    public synchronized E prior() {
        return adjustIndex(-1);
    }

    /**
     * Removes all items from the underlying list matching the given matcher.
     * The current idx is moved back for every removed item that came before the current item,
     * and wrapped to the new size of the list.
     */
    public synchronized void removeItemsMatching(Matcher<E> matcher) {
        if(mList == null || mList.isEmpty() || matcher == null) {
            return;
        }
        // Items before the current one (by identity) pull the index back one each. If the current
        // item itself is removed, the index stays and then points at its successor. Example:
        // [A,B,C,D] with current C (2), removing A and C leaves [B,D] at index 1, so D becomes
        // current.
        E currentItem = current();
        boolean currentAdjusted = true;
        Iterator<E> iterator = mList.iterator();
        while(iterator.hasNext()) {
            E item = iterator.next();
            if(item == currentItem) {
                currentAdjusted = false;
            }
            if(matcher.matches(item)) {
                iterator.remove();
                if (item != currentItem && currentAdjusted) {
                    --mCurrentIdx;
                }
            }
        }
        // The modulo wraps an index left past the end, e.g. removing the last item C of [A,B,C]
        // moves current to A.
        if(mList == null || mList.isEmpty()) {
            mCurrentIdx = 0;
        } else {
            mCurrentIdx = mCurrentIdx % mList.size();
        }
    }

    /**
     * Replaces every instance equal to the given new object with the given new object
     * If the ring buffer is uninitialized, this call has no effect
     */
    public synchronized void replaceItem(E newObject) {
        if(mList == null) {
            return;
        }
        for (int idx = 0; idx < mList.size(); idx++) {
            E item = mList.get(idx);
            // Matching uses equals, so newObject must not be null. The stored instance is swapped
            // for the new one.
            if (newObject.equals(item)) {
                mList.set(idx, newObject);
            }
        }
    }

    /**
     * Sets the backing list for the ring buffer and resets the current index
     */
    public synchronized void setList(List<E> list) {
        if(list == null) {
            mList = null;
        } else {
            // Copies the list, so later changes by the caller are not seen. The index always
            // resets to 0.
            mList = new ArrayList<>(list);
        }
        mCurrentIdx = 0;
    }

    /**
     * Get a view of the elements within the given radius around a center element.
     * When circular windows are supported, the window is centered on the current element and the radius
     * is limited so that no element appears twice.
     * @return null if the buffer is uninitialized or empty, or the radius is negative, else a list of the adjacent elements
     */
    public synchronized List<E> getWindow(int centerIdx, int radius) {
        if(mList == null || mList.isEmpty() || radius < 0) {
            return null;
        }
        List<E> adjacentElements = new ArrayList<>();
        if(DeviceType.supportsCircularWindow()) {
            int size = mList.size();
            // The radius is capped so no element appears twice, e.g. size 4 gives maxRadius 1 and
            // a window of 3.
            int maxRadius = (size - 1) / 2;
            if(radius > maxRadius) {
                radius = maxRadius;
            }

            int windowSize = radius + 1 + radius;
            // The double modulo keeps the start non-negative, e.g. size 5, index 1, radius 2 gives
            // (-1 % 5 + 5) % 5 = 4, so the window is 4, 0, 1, 2, 3.
            int startingIndex = ((mCurrentIdx - radius) % size + size) % size;
            int currentIndex = startingIndex;
            for(int idx = 0; idx < windowSize; idx++) {
                E currentElement = mList.get(currentIndex);
                adjacentElements.add(currentElement);
                ++currentIndex;
                currentIndex = ((currentIndex)%size + size) % size;
            }
        } else {
            // The radius is not capped here, so elements repeat once 2*radius+1 exceeds the size.
            // The previous elements come nearest first, giving c-1, c-2, c, c+1, c+2 for radius 2.
            // centerIdx must be a valid index.
            if (radius > 0) {
                adjacentElements.addAll(getPrev(centerIdx, radius));
            }
            E currentElement = mList.get(centerIdx);
            adjacentElements.add(currentElement);
            if (radius > 0) {
                adjacentElements.addAll(getNext(centerIdx, radius));
            }
        }
        return adjacentElements;
    }

    public interface Matcher<E> {
        boolean matches(E item);
    }

//---[ Instance data ] ---------------------------

    /**
     * It's backed by a standard ArrayList
     */
    private ArrayList<E> mList;

    /**
     * The pivot idx for 0 based array lists
     */
    private int mCurrentIdx;

//---[ Private funcs] ---------------------------


    /**
     * Adjusts ring buffers current index, and returns the new current item
     * @return Item (after accordingly adjusting the current index)
     */
    private synchronized E adjustIndex(int offset) {
        // An empty or uninitialized buffer resets the index and returns null.
        if(mList == null || mList.isEmpty()) {
            mCurrentIdx = 0;
            return null;
        }
        mCurrentIdx = adjustedIndex(offset);
        return current();
    }

    private int adjustedIndex(int offset) {
        return adjustedIndex(mCurrentIdx, offset);
    }

    /**
     * index calculation method
     * @param index starting position
     * @param delta magnitude (and direction) of change to add to starting position
     */
    private int adjustedIndex(int index, int delta) {
        // An out-of-range start is reported and yields 0. Callers must ensure the list is
        // non-empty, since the modulo below divides by its size.
        if(index < 0 || index > mList.size()) {
            AppLog.assertFail("bad starting Idx");
            return 0;
        }
        // Java's % keeps the dividend's sign, so negatives are shifted up, e.g. size 5, index 0,
        // delta -1 gives -1 and then 4.
        int adjusted = (index + delta) % mList.size();
        if(adjusted < 0) {
            adjusted = adjusted + mList.size();
        }
        return adjusted;
    }
}
