package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.j;

/**
 * Implementations receive the fragment together with the j instance passed with it.
 */
@SuppressWarnings("unused")
public interface FragmentAttachCallback
{
	void attachFragment(j fragmentManager, Fragment fragment);
}
