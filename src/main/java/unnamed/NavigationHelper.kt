package unnamed

import android.os.Bundle
import androidx.navigation.NavController

object NavigationHelper {
    /**
     * Runs the action only while the controller is still at currentDestinationId, so a second
     * tap arriving after the first navigation has left that destination is ignored.
     */
    fun NavController.navigateSafe(currentDestinationId: Int, actionId: Int, args: Bundle? = null) {
        if (currentDestination?.id == currentDestinationId) {
            navigate(actionId, args)
        }
    }
}
