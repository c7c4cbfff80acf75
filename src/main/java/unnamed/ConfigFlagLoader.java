/*
 * Reads key/value flag rows from a content provider URI into a map the first time a value is
 * requested, and answers later lookups from that cached map. getInstance keeps at most one loader
 * per URI in a shared static map, and each loader registers a content observer when constructed;
 * unregisterAll detaches every observer and empties that map. invalidate drops the cached map so
 * the next getValue queries the provider again, then calls the listeners. The static factory and
 * unregisterAll both lock on the class, while loading and invalidation share the per-instance lock
 * object.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads flag values from the class' Uri on demand and caches them. The cache is invalidated when
 * changes to the underlying content provider are detected via a {@link ContentObserver}.
 */
public final class ConfigFlagLoader implements FlagLoader {
    //supports public static instance caching
    public static final Map<Uri, ConfigFlagLoader> instances = new SmallArrayMap();
    /**
     * Column order matters: getValue reads the key from column 0 and the value from column 1.
     */
    public static final String[] PROJECTION = {"key", "value"};
    public final ContentResolver resolver;
    public final Uri uri;
    public final ContentObserver observer;
    public final Runnable onChange;
    public final Object lock = new Object();
    /**
     * Volatile so the unlocked first read in getValue sees a map published by another thread; null
     * means not loaded yet or the last load failed.
     */
    public volatile Map<String, String> flagValues;
    public final List<FlagChangeListener> listeners;
    public ConfigFlagLoader(ContentResolver resolver, Uri uri, Runnable onChange) {
        this.observer = new FlagContentObserver(this, null);
        this.listeners = new ArrayList();
        // These calls throw NullPointerException for a null resolver or URI before any field is
        // set or the observer is registered.
        resolver.getClass();
        uri.getClass();
        this.resolver = resolver;
        this.uri = uri;
        this.onChange = onChange;
        // With notifyForDescendants false, only changes reported for this exact URI reach the
        // observer.
        resolver.registerContentObserver(uri, false, this.observer);
    }

    public static ConfigFlagLoader getInstance(ContentResolver resolver, Uri uri, Runnable onChange) {
        synchronized(ConfigFlagLoader.class) {
            Map<Uri, ConfigFlagLoader> instances = ConfigFlagLoader.instances;

            ConfigFlagLoader ldr = instances.get(uri);
            if (ldr == null) {
                // If the constructor throws SecurityException, nothing is cached and null is
                // returned, so a later call tries again.
                try {
                    ldr = new ConfigFlagLoader(resolver, uri, onChange);
                    try {
                        instances.put(uri, ldr);
                    } catch (SecurityException x) {
                    }
                } catch (SecurityException x) {
                }
            }
            return ldr;
        }
    }

    public static synchronized void unregisterAll() {
        for (ConfigFlagLoader e : ConfigFlagLoader.instances.values()){
            e.resolver.unregisterContentObserver(e.observer);
        }
        instances.clear();
    }

    @Override
    public final Object getValue(String key) {
        Map<String, String> flagValues = this.flagValues;
        if (flagValues == null) {
            synchronized (this.lock) {
                flagValues = this.flagValues;
                if (flagValues == null) {
                    // The provider query reads from disk, so StrictMode is relaxed for this thread
                    // and the old policy is restored in the finally block even when loading
                    // throws.
                    StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
                    try {
                        flagValues = (Map) FlagLoaderHelper.execute(() -> {
                                Cursor query = this.resolver.query(this.uri, PROJECTION, (String) null, (String[])null, (String)null);
                                if (query == null) {
                                    return Collections.emptyMap();
                                } else {
                                    try {
                                        int count = query.getCount();
                                        if (count == 0) {
                                            return Collections.emptyMap();
                                        } else {
                                            Map overrides;
                                            // Up to 256 rows go into the compact array map; larger
                                            // results use a HashMap sized to the row count with
                                            // load factor 1.0, so filling it with that many rows
                                            // does not resize it.
                                            if (count <= 256) {
                                                overrides = new SmallArrayMap(count);
                                            } else {
                                                overrides = new HashMap(count, 1.0F);
                                            }

                                            while (query.moveToNext()) {
                                                overrides.put(query.getString(0), query.getString(1));
                                            }

                                            return overrides;
                                        }
                                    } finally {
                                        query.close();
                                    }
                                }
                            });
                    } catch (SecurityException | IllegalStateException | SQLiteException ex) {
                        // A failed load leaves the cache null, so the next getValue retries the
                        // query rather than keeping an empty result; this call answers from an
                        // empty map.
                        flagValues = null;
                        Log.e("ConfigurationContentLdr", "PhenotypeFlag unable to load ContentProvider, using default values");
                    } finally {
                        StrictMode.setThreadPolicy(oldPolicy);
                    }
                    this.flagValues = flagValues;
                }

            }
        }
        if (flagValues == null) {
            flagValues = Collections.emptyMap();
        }
        return (String) flagValues.get(key);
    }

    public final void invalidate() {
        synchronized (this.lock) {
            // Cleared under the same lock that getValue loads under, so a load already in progress
            // finishes first and its result is then dropped.
            this.flagValues = null;
            FlagCache.invalidateAll();
        }
        // The load lock is released before listeners run, so a listener may call getValue and
        // trigger a fresh load.
        synchronized (this) {
            for (FlagChangeListener e : (List<FlagChangeListener>) this.listeners) {
                e.onFlagsChanged();
            }
        }
    }

}
