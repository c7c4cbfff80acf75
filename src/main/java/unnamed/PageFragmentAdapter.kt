/*
 * Supplies ViewPager2 with three pages, and slot 0 can swap between the first and second Page.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class PageFragmentAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    private val firstPage = Page(0L, FirstPageFragment::class.java)
    private val secondPage = Page(1L, SecondPageFragment::class.java)
    private val thirdPage = Page(2L, ThirdPageFragment::class.java)
    private val fourthPage = Page(3L, SmartSuggestionsFragment::class.java)
    /**
     * secondPage starts outside the list. Because ids stay tied to each Page, containsItem lets
     * FragmentStateAdapter drop the swapped-out slot-0 fragment.
     */
    private val pages = mutableListOf(firstPage, thirdPage, fourthPage)

    override fun containsItem(itemId: Long): Boolean {
        return pages.any { it.id == itemId }
    }

    override fun createFragment(position: Int): Fragment {
        return pages[position]
            .clazz
            .newInstance()
    }

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun getItemId(position: Int): Long {
        val itemId = pages[position].id
        return itemId
    }

    data class Page(val id: Long, val clazz: Class<out Fragment>)

    fun showSecondPage() {
        pages[0] = secondPage
        notifyItemChanged(0)
    }

    fun showFirstPage() {
        pages[0] = firstPage
        notifyItemChanged(0)
    }
}
