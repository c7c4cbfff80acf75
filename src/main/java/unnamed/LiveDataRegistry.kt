package unnamed

import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.room.RoomTrackingLiveData
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.Callable

/**
 * Creates LiveData instances for database tables and keeps references to the ones being observed.
 */
internal class LiveDataRegistry(
    private val database: RoomDatabase
) {
    /**
     * Registry for active LiveData instances.
     * Used to maintain hard references to LiveData instances while they're being observed.
     */
    private val observers = Collections.newSetFromMap<LiveData<*>>(IdentityHashMap())

    /**
     * Creates LiveData for the given tables and compute function.
     *
     * @param tableNames The names of the tables this LiveData depends on
     * @param inTransaction Whether the compute function should run in a transaction
     * @param computeFunction The function that computes the value of the LiveData
     * @return A new LiveData instance
     */
    fun <T> createLiveData(
        tableNames: Array<String>, inTransaction: Boolean, computeFunction: Callable<T>
    ): LiveData<T> {
        // The LiveData gets this registry, so it can add and remove itself as it becomes active or
        // inactive.
        return RoomTrackingLiveData<T>(
            database,
            this,
            inTransaction,
            computeFunction,
            tableNames
        )
    }

    /**
     * Registers an active LiveData to maintain a reference to it.
     * This prevents the LiveData instance from being garbage collected while it's being observed.
     *
     * @param liveData The LiveData instance to register
     */
    fun addObserver(liveData: LiveData<*>) {
        // Membership is by identity. Re-adding the same instance keeps one entry, and distinct
        // instances that are equal are kept separately.
        observers.add(liveData)
    }

    /**
     * Removes a reference to the LiveData when it's no longer being observed.
     * This allows the LiveData instance to be garbage collected if there are no other references.
     *
     * @param liveData The LiveData instance to unregister
     */
    fun removeObserver(liveData: LiveData<*>) {
        // Removing an instance that was never added has no effect.
        observers.remove(liveData)
    }
}
