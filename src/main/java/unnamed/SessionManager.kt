package unnamed

import android.content.Context
import com.rendania.client.api.AccountAPI

/**
 * The signed-in session as the home screen holds it: the app context and the account endpoints
 * of the backend.
 */
class SessionManager(
    val context: Context,
    val accountApi: AccountAPI,
)
