/*
 * Wraps an inflated promo row so callers reach its prompt, title, message and three buttons
 * through typed fields instead of repeated lookups. bind looks each view up once by id under the
 * given root and passes them to the private constructor, and getRoot hands back that root for
 * attaching or showing the row.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.rendania.client.R;

/**
 * Holds the views of a promo row in the activity list: a prompt, a title, the message and three
 * buttons.
 */
public final class PromoViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView promptText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final TextView primaryButton;
    @NonNull
    public final TextView learnMoreButton;
    @NonNull
    public final TextView secondaryButton;

    /**
     * Private, so bind is the one way to build an instance.
     */
    private PromoViewBinding(@NonNull View rootView, @NonNull TextView promptText,
            @NonNull TextView titleText, @NonNull TextView messageText,
            @NonNull TextView primaryButton, @NonNull TextView learnMoreButton,
            @NonNull TextView secondaryButton) {
        this.rootView = rootView;
        this.promptText = promptText;
        this.titleText = titleText;
        this.messageText = messageText;
        this.primaryButton = primaryButton;
        this.learnMoreButton = learnMoreButton;
        this.secondaryButton = secondaryButton;
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PromoViewBinding bind(@NonNull View rootView) {
        return new PromoViewBinding(rootView,
                rootView.findViewById(R.id.prompt_text),
                rootView.findViewById(R.id.title_text),
                rootView.findViewById(R.id.message_text),
                rootView.findViewById(R.id.primary_button),
                rootView.findViewById(R.id.learn_more_button),
                rootView.findViewById(R.id.secondary_button));
    }
}
