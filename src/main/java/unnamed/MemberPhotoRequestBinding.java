/*
 * inflate creates the member_photo_request layout and passes its root to bind, which casts the
 * root to LinearLayout and fetches six child views by id into final fields. Several field names
 * differ from their ids: cancel and send come from photo_request_cancel and photo_request_send,
 * photoRequestEt comes from photo_request_et, and count comes from photo_request_character_tv.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendania.client.R;

/**
 * Holds the views of the member_photo_request layout: the message a person writes to ask a
 * member for photos.
 */
public final class MemberPhotoRequestBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView cancel;
    @NonNull
    public final TextView send;
    @NonNull
    public final ImageView image;
    @NonNull
    public final TextView title;
    @NonNull
    public final EditText photoRequestEt;
    @NonNull
    public final TextView count;

    /**
     * Private, so instances come only from bind or inflate.
     */
    private MemberPhotoRequestBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
            @NonNull TextView send, @NonNull ImageView image, @NonNull TextView title,
            @NonNull EditText photoRequestEt, @NonNull TextView count) {
        this.rootView = rootView;
        this.cancel = cancel;
        this.send = send;
        this.image = image;
        this.title = title;
        this.photoRequestEt = photoRequestEt;
        this.count = count;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MemberPhotoRequestBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds the view by hand when attachToParent is set; parent may be
        // null only when attachToParent is false, because addView is called on it.
        View root = inflater.inflate(R.layout.member_photo_request, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MemberPhotoRequestBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the layout's root is not a LinearLayout. The
        // lookups are passed in constructor order, so swapping two lookups of the same type would
        // still compile but would put the wrong view in each field.
        return new MemberPhotoRequestBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.photo_request_cancel),
                rootView.findViewById(R.id.photo_request_send),
                rootView.findViewById(R.id.image),
                rootView.findViewById(R.id.title),
                rootView.findViewById(R.id.photo_request_et),
                rootView.findViewById(R.id.photo_request_character_tv));
    }
}
