package unnamed

import android.os.Parcelable
import androidx.fragment.app.Fragment

/** The Parcelable stored under [key] in this fragment's arguments. */
fun <T : Parcelable> Fragment.getParcelableArgument(key: String, clazz: Class<T>): T =
    FragmentArguments.getArgument(this, key, clazz)
