@file:JvmName("TypedExtras")

package unnamed

import android.app.Activity
import android.os.Bundle

/**
 * The value stored under [key] when it is a [clazz], else null.
 */
fun <T> Bundle.getTypedValue(key: String, clazz: Class<T>): T? {
    @Suppress("DEPRECATION")
    val value = get(key)
    return if (clazz.isInstance(value)) clazz.cast(value) else null
}

/**
 * The extra of this activity's intent stored under [key] when it is a [clazz], else null.
 */
fun <T> Activity.getTypedExtra(key: String, clazz: Class<T>): T? = intent?.extras?.getTypedValue(key, clazz)
