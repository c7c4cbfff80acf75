package unnamed;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the app's bottom sheets; each names the view that holds its content.
 */
public abstract class BaseSheetFragment extends BottomSheetDialogFragment {

    public abstract View getRootView();
}
