/*
 * Casts a Context to ComponentActivity; any other Context throws ClassCastException.
 */
package unnamed

import android.content.Context
import androidx.activity.ComponentActivity

class ContextToActivity {
    fun asActivity(contextButItsAnActivity: Context): ComponentActivity =
        contextButItsAnActivity as ComponentActivity
}
