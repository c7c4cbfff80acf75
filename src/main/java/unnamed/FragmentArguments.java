package unnamed;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.os.BundleCompat;
import androidx.fragment.app.Fragment;

/** Reads a fragment's arguments. */
public final class FragmentArguments {
    private FragmentArguments() {
    }

    /** The Parcelable stored under key in the fragment's arguments; null when it has none. */
    public static <T extends Parcelable> T getArgument(Fragment fragment, String key, Class<T> clazz) {
        Bundle arguments = fragment.getArguments();
        return arguments == null ? null : BundleCompat.getParcelable(arguments, key, clazz);
    }
}
