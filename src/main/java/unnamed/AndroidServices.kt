/*
 * Hands out Android framework objects taken from an application Context, plus the default
 * coroutine dispatcher; each method looks its value up fresh, with no caching.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.os.PowerManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class AndroidServices {
    fun provideResources(applicationContext: Context): Resources {
        return applicationContext.resources
    }

    fun providePowerManager(applicationContext: Context): PowerManager {
        // The non-null cast throws if the service lookup returns null.
        return applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
    }

    fun provideDefaultDispatcher(): CoroutineDispatcher {
        return Dispatchers.Default
    }
}
