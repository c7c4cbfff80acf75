/*
 * Base fragment that shows and hides a view with id progressLayout in its own layout through
 * ViewUtils, and clears its view cache each time its view is destroyed.
 */
package unnamed

import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.zynksoftware.documentscanner.R

abstract class BaseProgressFragment : Fragment() {

    private val viewCache = mutableMapOf<Int, View>()

    protected open fun clearViewCache() {
        viewCache.clear()
    }

    protected fun showProgress() {
        // Does nothing when the view does not exist yet or has no progressLayout.
        view?.findViewById<RelativeLayout>(R.id.progressLayout)?.let {
            ViewUtils.show(it)
        }
    }

    protected fun hideProgress() {
        view?.findViewById<RelativeLayout>(R.id.progressLayout)?.let {
            ViewUtils.hide(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
