/*
 * Keeps two sets of listeners: strong ones held until removeListener, and weak ones that drop out
 * once their listener is garbage collected. Each set is guarded by locking on itself, and
 * getListeners merges both into a fresh set, pruning dead weak references as it goes. Callers
 * iterate that copy, so listeners can be added or removed during dispatch without disturbing it.
 */
package com.rendania.client.data;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds strong and weak listener registrations.
 *
 */
public abstract class ListenerRegistry<L extends ListenerRegistry.Listener>
{
    public final Set<L> listeners = new HashSet<>();

    public final Set<WeakReference<L>> weakListeners = new HashSet<>();

    public void addListener(L listener)
    {
        synchronized(listeners)
        {
            listeners.add(listener);
        }
    }

    public void addWeakListener(L listener)
    {
        synchronized(weakListeners)
        {
            weakListeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Gets all the listeners. Only the weak ones that are still alive are included; dead ones are dropped.
     */
    public Collection<L> getListeners()
    {
        // copies are made under each lock
        Set<L> result;
        synchronized(listeners)
        {
            // Copying under the lock keeps the result independent of later adds and removes.
            result = new HashSet<>(listeners);
        }

        synchronized(weakListeners)
        {
            Iterator<WeakReference<L>> listenerIterator = weakListeners.iterator();
            while(listenerIterator.hasNext())
            {
                L referenced = listenerIterator.next().get();
                if(referenced == null)
                {
                    listenerIterator.remove();
                }
                else
                {
                    result.add(referenced);
                }
            }
        }

        return result;
    }

    /**
     * Only strong registrations are removed; a weak registration stays until its listener is
     * collected.
     */
    public void removeListener(L listener)
    {
        synchronized(listeners)
        {
            listeners.remove(listener);
        }
    }

    public static abstract class Listener
    {
    }
}
