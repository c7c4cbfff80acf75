/*
 * Fragment whose whole view is one centred TextView built in code with the no-photos string. It
 * takes no arguments and keeps no state.
 */
package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rendania.client.R;

/** Join-frame preview of a frame that has no photos yet. */
public class EmptyPreviewFragment extends Fragment {

    public static EmptyPreviewFragment newInstance() {
        return new EmptyPreviewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requireContext throws if the fragment is detached; in onCreateView it is attached.
        TextView text = new TextView(requireContext());
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.join_frame_no_photos_yet);
        return text;
    }
}
