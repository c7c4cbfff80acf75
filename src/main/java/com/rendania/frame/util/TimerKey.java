/*
 * Pairs a SplitTimer with a name. Equality and hash code use only the name, so two keys with the
 * same name match even when their timers differ.
 */
package com.rendania.frame.util;

public class TimerKey
{
    public final String key;
    public final AppLog.SplitTimer timer;

    public TimerKey(final String name, final AppLog.SplitTimer timer)
    {
        this.key = name;
        this.timer = timer;
    }

    @Override
    public boolean equals(Object object)
    {
        if (!(object instanceof TimerKey))
        {
            return false;
        }

        return key.equals(((TimerKey)object).key);
    }

    @Override
    public int hashCode()
    {
        return key.hashCode();
    }

    @Override
    public String toString()
    {
        return key;
    }
}
