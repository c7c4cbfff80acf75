/*
 * A singleton factory that returns a new default RippleConfiguration on every call; its return
 * type is declared nullable, but it never returns null.
 */
package unnamed

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.RippleConfiguration

@OptIn(ExperimentalMaterial3Api::class)
object RippleConfigDefault : () -> RippleConfiguration? {

    override fun invoke(): RippleConfiguration = RippleConfiguration()
}
