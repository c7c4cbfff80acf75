package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Implementations receive the fragment together with the FragmentManager passed with it.
 */
@SuppressWarnings("unused")
public interface FragmentAttachCallback
{
	void attachFragment(FragmentManager fragmentManager, Fragment fragment);
}
