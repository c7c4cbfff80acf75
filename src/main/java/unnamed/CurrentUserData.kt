package unnamed

import com.rendania.frame.model.User

/**
 * The signed-in user, as the screens that need only to read it see it.
 */
interface CurrentUserData {
    fun getCurrentUser(): User?

    /** The feature flags the server granted the signed-in account; empty when signed out. */
    val featureFlags: Set<User.Feature>
        get() = getCurrentUser()?.getFeatureList() ?: emptySet()
}
