/*
 * Holds the signed-in user as a single instance registered in the companion, mirroring it to the
 * OS account store, analytics and Config. The init block stores the instance and throws if one
 * already exists, so construction must happen once. The companion's static accessors lock the
 * companion and forward to that instance, returning false or null when there is none. Until a user
 * has been set, getCurrentUser falls back to reading the OS account with a 600 ms timeout and
 * adopts the result through setUser, which applies stored feature flags, publishes credentials and
 * notifies listeners.
 */
package unnamed

import android.accounts.Account
import android.content.Context
import android.os.Looper
import com.rendania.client.analytics.ClientAnalytics
import com.rendania.client.data.ListenerRegistry
import com.rendania.frame.model.User
import com.rendania.frame.util.AppLog
import com.rendania.frame.util.Config
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout

class UserAccountRepo @JvmOverloads constructor(
    private val context: Context,
    private val analytics: ClientAnalytics,
    private val accountManager: AccountStore = AccountStore(context)
) {

    open class UserChangeListener : ListenerRegistry.Listener() {
        open fun onUserChanged(user: User?) {}
    }

    companion object {

        private val TAG = UserAccountRepo::class.simpleName

        private var INSTANCE: UserAccountRepo? = null

        val instance: UserAccountRepo?
            get() = INSTANCE

        val isReady: Boolean
            @Synchronized  get() = instance?.isReady() ?: false

        fun isSmartAlbumsOn(): Boolean = synchronized(this) {
            instance?.areSmartAlbumsOn() ?: false
        }

        fun logout() {
            synchronized(this) {
                instance?.logout()
            }
        }

        fun accountType(context: Context): String = AccountTypes.accountType(context)

        val account: Account?
            get() = synchronized(this) { instance?.accountManager?.account() }

        val currentSourceId: UUID?
            get() = synchronized(this) { instance?.getCurrentUser()?.getCurrentSourceId() }

        val currentUser: User?
            get() = synchronized(this) { instance?.getCurrentUser() }

        val currentUserId: UUID?
            get() = instance?.getCurrentUser()?.userId

        val userFromAccount: User?
            @Synchronized get() {
                // Off the main thread the account store is read directly; on the main thread an
                // assertion failure is logged and the read goes through userFromAccountBlocking,
                // which gives up after 600 ms.
                if (Looper.getMainLooper().thread != Thread.currentThread()) {
                    return instance?.let { it.accountManager.userFromAccount() }
                }

                AppLog.assertFail("getUserFromAccount should not be called from the main thread")
                return userFromAccountBlocking
            }

        private val userFromAccountBlocking: User?
            get() {
                return try {
                    // withTimeout cancels after 600 ms and runInterruptible interrupts the
                    // blocking read; the timeout surfaces as a CancellationException and yields
                    // null, while an interrupt of the calling thread surfaces from runBlocking as
                    // InterruptedException and also yields null.
                    runBlocking(DispatcherProvider.io) {
                        try {
                            withTimeout(600L) {
                                runInterruptible {
                                    instance?.let { it.accountManager.userFromAccount() }
                                }
                            }
                        } catch (e: CancellationException) {
                            AppLog.assertFail("timeout reading account from OS account manager")
                            null
                        }
                    }
                } catch (e: InterruptedException) {
                    AppLog.warnThrowable(TAG, "interrupted while reading account from OS account manager.", e)
                    null
                }
            }

        val isUserSet: Boolean
            @Synchronized get() = instance?.userSet?.get() ?: false

        fun isCurrentUser(userId: UUID?): Boolean = synchronized(this) {
            if (userId == null) false else instance?.isCurrentUser(userId) ?: false
        }

        val isLoggedIn: Boolean
            @Synchronized get() = instance?.hasValidAccount() ?: false

        fun hasAuthToken(): Boolean = synchronized(this) {
            instance?.hasAuthToken() ?: false
        }

        fun setUser(user: User) {
            synchronized(this) {
                instance?.setUser(user)
            }
        }

        fun replaceUser(user: User) {
            synchronized(this) {
                // Unlike setUser, this uses !! and throws NullPointerException when no instance
                // exists.
                instance!!.replaceUser(user)
            }
        }
    }

    private val listeners: MutableSet<UserChangeListener> = HashSet()

    /**
     * Becomes true on the first setUser and is not reset by logout; resolveCurrentUser consults
     * the OS account only while it is false.
     */
    val userSet = AtomicBoolean(false)

    // Feature flags: true adds the feature to the user, false removes it
    private val featureFlags = LinkedHashMap<User.Feature, Boolean>()

    /**
     * Null until setUser and again after logout; only before the first setUser can getCurrentUser
     * restore it from the account.
     */
    private var currentUser: User? = null

    init {
        // Locks the companion object, the same monitor used by the companion's synchronized blocks
        // and @Synchronized getters, so registration cannot interleave with them.
        synchronized(UserAccountRepo.Companion) {
            if (INSTANCE != null) {
                throw IllegalStateException("INSTANCE already created")
            }
            INSTANCE = this
        }
    }

    fun setFeature(feature: User.Feature, value: Boolean) {
        featureFlags[feature] = value
    }

    /**
     * Replays every recorded flag in insertion order; with a null user nothing changes.
     */
    fun applyFeatures(user: User?) {
        featureFlags.forEach {
            (key, value) ->
                when (value) {
                    true -> user?.addFeature(key)
                    false -> user?.removeFeature(key)
                }
        }
    }

    fun isReady(): Boolean {
        return false
    }

    fun areSmartAlbumsOn(): Boolean = getCurrentUser()?.let {!it.areSmartAlbumsOff()} ?: false

    fun logout() {
        // The email is saved before currentUser is cleared, because saveLastLoggedInEmail reads it
        // through getCurrentUser.
        saveLastLoggedInEmail()

        currentUser = null

        accountManager.clear()
    }

    fun updateUser(edit: (user: User) -> Unit) {
        getCurrentUser()?.let {
            edit(it)

            accountManager.save(it)

            saveLastLoggedInEmail()
        }
    }

    fun getCurrentUser(): User? {
        return resolveCurrentUser(currentUser)
    }

    fun hasValidAccount(): Boolean = accountManager.hasAccount()

    fun hasAuthToken(): Boolean  = !getCurrentUser()?.getAuthToken().isNullOrEmpty()

    fun isCurrentUser(id: UUID): Boolean {
        return getCurrentUser()?.id == id
    }

    fun notifyListeners() {
        for (l in listeners) {
            l.onUserChanged(getCurrentUser())
        }
    }

    // Before any user was set, restores the user from the OS account if one exists
    fun resolveCurrentUser(user: User?): User? {
        var cu = user

        // account is the companion property; once a user is adopted through setUser, userSet is
        // true and later calls skip this lookup.
        if (cu == null && !userSet.get()) {
            account?.let {
                AppLog.warn(TAG, "Current user needed before app initialization.")
                cu = userFromAccountBlocking
                cu?.let { setUser(it) }
            }
        }
        return cu
    }

    fun saveLastLoggedInEmail() {
        val cu = getCurrentUser() ?: return

        cu.getEmail()?.let {
            AppPrefs.getPrefs(context).edit().putString("PREFERENCE_STRING_LAST_LOGGED_IN_EMAIL", it).apply()
        }
    }

    fun setUser(user: User) {
        // Flags are applied before the user becomes current and before analytics and Config see
        // it, so listeners receive the adjusted user.
        applyFeatures(user)

        userSet.set(true)

        currentUser = user
        analytics.updateUserProperties(user)
        publishUserCredentials(user)
        saveLastLoggedInEmail()

        notifyListeners()
    }

    fun replaceUser(user: User) {
        // Flags are applied before the save so the stored user carries them; setUser then applies
        // them a second time.
        applyFeatures(user)

        accountManager.clear()

        accountManager.save(user)

        setUser(user)
    }

    fun publishUserCredentials(user: User?) {
        Config.getInstance().setAuthToken(user?.getAuthToken())
        // When user is null, user?.id.toString() produces the string "null", since toString is
        // defined on nullable receivers.
        Config.getInstance().setUserId(user?.id.toString())
    }
}
