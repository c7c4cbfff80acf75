package unnamed

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import com.rendania.frame.model.User

/**
 * Keeps the signed-in user as the one OS account of the app's type: the user's fields as account
 * user data (User.toBundle) and the API token as the account's auth token.
 */
class AccountStore(private val context: Context) {

    private val manager: AccountManager
        get() = AccountManager.get(context)

    private val accountType: String
        get() = AccountTypes.accountType(context)

    fun account(): Account? = manager.getAccountsByType(accountType).firstOrNull()

    fun hasAccount(): Boolean = account() != null

    fun userFromAccount(): User? {
        val account = account() ?: return null
        return User(manager, account, manager.peekAuthToken(account, accountType))
    }

    fun save(user: User) {
        val bundle = user.toBundle()
        var account = account()
        if (account == null) {
            account = Account(user.getEmail() ?: user.id.toString(), accountType)
            manager.addAccountExplicitly(account, null, null)
        }
        // Set key by key: the bundle holds null values for unknown fields.
        for (key in bundle.keySet()) {
            manager.setUserData(account, key, bundle.getString(key))
        }
        manager.setAuthToken(account, accountType, user.getAuthToken())
    }

    fun clear() {
        for (account in manager.getAccountsByType(accountType)) {
            manager.removeAccountExplicitly(account)
        }
    }
}
