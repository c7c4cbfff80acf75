/*
 * Builds its view in code as a vertical LinearLayout instead of inflating a layout. It reads the
 * gift from the last frame result held by the ClientData singleton. A missing result, frame or
 * gift gives an empty layout. Otherwise the photo comes first and the message below it, each only
 * when present.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.rendania.client.data.ClientData;
import com.rendania.client.model.results.RetrieveFrameResult;
import com.rendania.frame.model.FrameGift;

/**
 * Join-frame preview of a gift frame: the giver's message and the photo chosen for the gift, read
 * from the frame result the join screen was opened with.
 */
public class GiftPreviewFragment extends Fragment {

    public static GiftPreviewFragment newInstance() {
        return new GiftPreviewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // The data is read once, when the view is created. Later changes to the stored result do
        // not update this view.
        RetrieveFrameResult result = ClientData.getInstance().getLastFrameResult();
        // A null at any step of the chain gives a null gift instead of throwing.
        FrameGift gift = result == null || result.getFrame() == null ? null : result.getFrame().getFrameGift();
        if (gift == null) {
            return root;
        }
        if (gift.getSelectedAsset() != null) {
            ImageView image = new ImageView(requireContext());
            // With adjustViewBounds and a wrap_content height, the image takes the height that
            // matches its aspect ratio at full width.
            image.setAdjustViewBounds(true);
            root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The RequestManager passed here comes from Glide.with(this), so it is bound to this
            // fragment's lifecycle.
            AssetImageLoader.loadInto(gift.getSelectedAsset(), image, Glide.with(this), null, new AssetImageLoader.LoadSettings());
        }
        if (!BlankStringChecker.isBlank(gift.getGiftMessage())) {
            TextView message = new TextView(requireContext());
            message.setText(gift.getGiftMessage());
            root.addView(message);
        }
        return root;
    }
}
