/*
 * Caps each pager fragment's max lifecycle so that only the current page is resumed. b maps the
 * pager's current item to an item id. Then, in one transaction, it caps every other added fragment
 * at STARTED, hides their menus, and lets the current one reach RESUMED. d must be set first, and
 * e keeps the last primary id so repeat calls stop early unless forced.
 */
package j2

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.galveria.vrplay.module.appshop.fragment.AppShopPagerAdapter

/**
 * The pager adapter's max-lifecycle enforcer (ViewPager2's FragmentStateAdapter keeps the same one):
 * the current page's fragment may reach RESUMED, every other page stops at STARTED. [f] is the
 * adapter; [a], [b] and [c] are the page, data and lifecycle callbacks that call [b] (Boolean); [d]
 * the pager; [e] the id of the page last made primary.
 */
class c_2(@JvmField val f: AppShopPagerAdapter) {
    lateinit var a: ViewPager2.OnPageChangeCallback
    lateinit var b: RecyclerView.AdapterDataObserver
    lateinit var c: LifecycleEventObserver
    @JvmField
    var d: ViewPager2? = null
    @JvmField
    var e = RecyclerView.NO_ID

    /** Makes the current page's fragment the resumed one; [dataSetChanged] forces it for the same page. */
    fun b(dataSetChanged: Boolean) {
        val viewPager = d ?: return
        // Skips while the manager's state is saved, since committing then throws, and while the
        // pager is dragging or settling.
        if (f.fragmentManager.isStateSaved || viewPager.scrollState != ViewPager2.SCROLL_STATE_IDLE) return
        if (f.fragments.isEmpty || f.itemCount == 0) return
        val currentItem = viewPager.currentItem
        if (currentItem >= f.itemCount) return
        val currentItemId = f.getItemId(currentItem)
        // Example: with e already 5 and the current item's id 5, a call with false returns here,
        // but a data-change call with true goes on.
        if (currentItemId == e && !dataSetChanged) return
        val current = f.fragments.get(currentItemId)
        if (current == null || !current.isAdded) return
        e = currentItemId
        val transaction = f.fragmentManager.beginTransaction()
        for (i in 0 until f.fragments.size()) {
            val itemId = f.fragments.keyAt(i)
            val fragment = f.fragments.valueAt(i)
            if (!fragment.isAdded) continue
            if (itemId != e) transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            fragment.setMenuVisibility(itemId == e)
        }
        transaction.setMaxLifecycle(current, Lifecycle.State.RESUMED)
        // commitNow runs synchronously, so the lifecycles change before b returns; an empty
        // transaction is not committed.
        if (!transaction.isEmpty) transaction.commitNow()
    }

    companion object {
        /** The ViewPager2 that hosts [recyclerView]. */
        @JvmStatic
        fun a(recyclerView: RecyclerView): ViewPager2 =
            recyclerView.parent as? ViewPager2 ?: throw IllegalStateException("Expected ViewPager2 instance. Got: ${recyclerView.parent}")
    }
}
