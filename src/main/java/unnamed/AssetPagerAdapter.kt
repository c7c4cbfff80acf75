package unnamed

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.rendania.client.model.AssetWrapper
import com.rendania.frame.model.DisplayableAsset

/**
 * Pages of a pager of assets, one fragment of type [T] per asset. The page at the start position
 * opens with the enter transition, the others without.
 */
abstract class AssetPagerAdapter<T : Fragment>(
    assets: List<AssetWrapper>,
    private val startPos: Int,
    fm: FragmentManager?,
    val loadingSettings: AssetImageLoader.LoadSettings
) : FragmentStatePagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val assets = ArrayList(assets)
    private val fragments = SparseArray<T>()

    abstract fun createFragment(asset: AssetWrapper, transitionType: Int, position: Int): T

    override fun getItem(position: Int): Fragment =
        createFragment(assets[position], if (position == startPos) TRANSITION_ENTER else TRANSITION_NONE, position)

    @Suppress("UNCHECKED_CAST")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as T
        fragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    /** Pages are rebuilt after the list changes, since their positions may have moved. */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun getCount(): Int = assets.size

    fun getAsset(position: Int): AssetWrapper? = assets.getOrNull(position)

    fun getFragment(position: Int): T? = fragments.get(position)

    /**
     * Takes the page of [asset] out of the pager, then tells [listener] which page is now shown
     * and lays the pages beside it out again.
     */
    fun updateAsset(asset: DisplayableAsset?, listener: ViewPager.OnPageChangeListener, transformer: PagerTransformer, currentItem: Int) {
        val index = assets.indexOfFirst { it.representativeAsset?.identifier == asset?.identifier }
        if (index < 0) return
        assets.removeAt(index)
        notifyDataSetChanged()
        if (assets.isEmpty()) return
        val position = currentItem.coerceAtMost(assets.size - 1)
        listener.onPageSelected(position)
        transformer.transformPages(1, getFragment(position - 1), getFragment(position), getFragment(position + 1))
    }

    companion object {
        const val TRANSITION_ENTER = 0
        const val TRANSITION_NONE = -100
    }
}
