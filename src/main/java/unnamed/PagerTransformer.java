package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks and fades the detail pages beside the current one: a page one page away shows at 90%
 * size and half opacity, the current page in full.
 */
public class PagerTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;
    private static final float MIN_ALPHA = 0.5f;

    public final ViewPager viewPager;

    public PagerTransformer(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }

    /**
     * Applies the transform to the pages of the given fragments, left and right of the current
     * page at the given distance in pages. Fragments without a view are skipped.
     */
    public void transformPages(int distance, Fragment left, Fragment center, Fragment right) {
        transform(left, -distance);
        transform(center, 0);
        transform(right, distance);
    }

    private void transform(Fragment fragment, float position) {
        if (fragment != null && fragment.getView() != null) {
            transformPage(fragment.getView(), position);
        }
    }
}
