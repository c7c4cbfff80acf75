/*
 * Binds the activity_view_pager layout to typed fields for its root and five child views. inflate
 * inflates without attaching, adds the result to the parent itself when asked, and passes it to
 * bind. bind looks up each required view by id and builds the binding only when all of them are
 * found.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.rendania.client.R;

public final class ViewPagerBinding {
    @NonNull
    public final CoordinatorLayout rootView;

    @NonNull
    public final LinearLayout layoutOne;

    @NonNull
    public final ImageView imageOne;

    @NonNull
    public final ImageView imageTwo;

    @NonNull
    public final LinearLayout layoutTwo;

    @NonNull
    public final ViewPager2 reviewViewPager;

    public ViewPagerBinding(@NonNull CoordinatorLayout rootView,
            @NonNull LinearLayout layoutOne, @NonNull ImageView imageOne,
            @NonNull ImageView imageTwo, @NonNull LinearLayout layoutTwo,
            @NonNull ViewPager2 reviewViewPager) {
        this.rootView = rootView;
        this.layoutOne = layoutOne;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.layoutTwo = layoutTwo;
        this.reviewViewPager = reviewViewPager;
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * With attachToParent true the parent must not be null, since addView is called on it
     * directly.
     */
    @NonNull
    public static ViewPagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_view_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Views are looked up in a fixed order and id holds the one just tried, so the first null
     * lookup exits the labeled block and the exception names that resource. The root itself must
     * be a CoordinatorLayout, or the cast throws.
     */
    @NonNull
    public static ViewPagerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.review_add_dates;
            LinearLayout layoutOne = rootView.findViewById(id);
            if (layoutOne == null) {
                break missingId;
            }

            id = R.id.review_next;
            ImageView imageOne = rootView.findViewById(id);
            if (imageOne == null) {
                break missingId;
            }

            id = R.id.review_prev;
            ImageView imageTwo = rootView.findViewById(id);
            if (imageTwo == null) {
                break missingId;
            }

            id = R.id.review_scan_again;
            LinearLayout layoutTwo = rootView.findViewById(id);
            if (layoutTwo == null) {
                break missingId;
            }

            id = R.id.review_view_pager;
            ViewPager2 reviewViewPager = rootView.findViewById(id);
            if (reviewViewPager == null) {
                break missingId;
            }

            return new ViewPagerBinding((CoordinatorLayout) rootView, layoutOne, imageOne,
                    imageTwo, layoutTwo, reviewViewPager);
        }
        // getResourceName turns the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
