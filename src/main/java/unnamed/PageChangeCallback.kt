package unnamed

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.rendania.client.R

/**
 * Follows the photo permission pager. The privacy link is left out on the last page, which
 * carries its own learn-more link.
 */
class PageChangeCallback(private val root: View) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        val pager = root.requireViewById<ViewPager2>(R.id.permissionsPager)
        val lastPage = (pager.adapter?.itemCount ?: 0) - 1
        root.requireViewById<View>(R.id.privacyLink).visibility =
            if (position == lastPage) View.INVISIBLE else View.VISIBLE
    }
}
