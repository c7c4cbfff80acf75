package unnamed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Moves a header with the list under it: scrolling down slides the header up out of sight, at
 * most by its own height, and scrolling back up brings it back.
 */
public class ViewScrollListener extends RecyclerView.OnScrollListener {
    private final View header;

    public ViewScrollListener(View header) {
        this.header = header;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        float translation = header.getTranslationY() - dy;
        header.setTranslationY(Math.max(-header.getHeight(), Math.min(0f, translation)));
    }
}
