package unnamed

import android.os.Parcelable
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment

/**
 * Reads a Parcelable the fragment was created with. The key must match the one its arguments
 * were built with.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Parcelable> Fragment.parcelableArgument(key: String, clazz: Class<T>): T =
    BundleCompat.getParcelable(requireArguments(), key, clazz) as T

/**
 * The same read as a property delegate, done on first use.
 */
inline fun <reified T : Parcelable> Fragment.parcelableArgument(key: String): Lazy<T> =
    lazy { parcelableArgument(key, T::class.java) }
