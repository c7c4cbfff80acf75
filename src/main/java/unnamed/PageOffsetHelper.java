package unnamed;

import android.view.View;

/** Places the sized content of a pager page. */
public final class PageOffsetHelper {

    private PageOffsetHelper() {
    }

    /**
     * Centres sizeView in its page by offset. A page left of the current one (pagesFromCurrent
     * below 0) is moved right by the pager's end padding, a page to its right moved left by the
     * start padding, so that neighbouring pages peek in at the pager's padded edges.
     */
    public static void applyOffset(View page, int pagesFromCurrent, int paddingStart, int paddingEnd, View sizeView, float offset) {
        float x = offset;
        if (pagesFromCurrent < 0) {
            x += paddingEnd;
        } else if (pagesFromCurrent > 0) {
            x -= paddingStart;
        }
        sizeView.setX(x);
    }
}
