package listing

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.PagerAdapter

/**
 * Pager adapter that shows a list of fragments with their titles.
 */
class FragmentTabAdapter : PagerAdapter {

    val fragmentManager: FragmentManager

    val behavior: Int = 0
    var transaction: FragmentTransaction? = null
    var primaryFragment: Fragment? = null

    var fragments: MutableList<Fragment>
    var titles: MutableList<CharSequence>

    /**
     * Mode of this pager.
     */
    var mode: Int

    var committing: Boolean = false

    /**
     * Creates a new instance of this adapter with empty lists of fragments and titles.
     * @param fm  Fragment manager needed to manage fragment commits within this implementation.
     */
    constructor(fm: FragmentManager) : super() {
        mode = MODE_PAGES
        this.fragmentManager = fm
        this.fragments = ArrayList()
        this.titles = ArrayList()
    }

    /**
     * Creates a new instance of this adapter based on the given fragments and titles.
     * @param fm  Fragment manager needed to manage fragment commits within this implementation.
     * @param fragmentList  source fragments for this pager.
     * @param fragmentTitleList  titles of the pages.
     */
    constructor(fm: FragmentManager, fragmentList: MutableList<Fragment>, fragmentTitleList: List<CharSequence>) : super() {
        mode = MODE_FRAGMENTS
        this.fragmentManager = fm
        this.fragments = fragmentList
        this.titles = fragmentTitleList.toMutableList()
    }

    /**
     * Detaches the fragment within the pending transaction, starting one if needed.
     */
    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        val fragment = item as Fragment
        // One transaction is created lazily and reused by every call until b commits it.
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction()
        }
        val pending = transaction!!
        @Suppress("DEPRECATION") val attachedManager = fragment.fragmentManager
        // A fragment with no manager (t is null) is accepted. One attached to another manager is
        // rejected.
        if (attachedManager != null && attachedManager !== fragmentManager) {
            throw IllegalStateException("Cannot detach Fragment attached to a different FragmentManager. Fragment "
                    + fragment.toString() + " is already attached to a FragmentManager.")
        }
        pending.detach(fragment)
        // Once detached, a fragment no longer stays the primary one.
        if (fragment == primaryFragment) {
            primaryFragment = null
        }
    }

    /**
     * Commits the pending transaction right away, allowing state loss.
     */
    override fun finishUpdate(container: ViewGroup) {
        val pending = transaction
        if (pending != null) {
            // A call made while a commit is running does not commit again. It only drops the
            // pending reference.
            if (!committing) {
                try {
                    committing = true
                    // Throws when the transaction is already being added to the back stack.
                    pending.commitNowAllowingStateLoss()
                } finally {
                    committing = false
                }
            }
            // The reference is cleared whether or not this call committed, so the next a call
            // starts a fresh transaction.
            transaction = null
        }
    }

    override fun getCount(): Int {
        // Both modes return the same count. Mode only records which constructor was used.
        return when (mode) {
            MODE_FRAGMENTS -> fragments.size
            else -> fragments.size
        }
    }

    /**
     * Returns text title displayed for a page at specified position of this adapter.
     * @param position  position of the page inside this adapter.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (mode) {
            // Titles are indexed by fragment position. Since c counts fragments, a shorter titles
            // list throws IndexOutOfBoundsException for the later pages.
            MODE_FRAGMENTS -> titles[position]
            else -> titles[position]
        }
    }

    override fun startUpdate(container: ViewGroup) {
        if (container.id == View.NO_ID) {
            throw IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id")
        }
    }

    /**
     * Returns fragment for a page at specified position of this adapter.
     * @param position  position of the page inside this adapter.
     */
    fun getFragment(position: Int): Fragment {
        return when (mode) {
            MODE_FRAGMENTS -> fragments[position]
            else -> fragments[position]
        }
    }

    /** Adds the page's fragment, tagged by pager and position, or attaches it again when the manager still holds it. */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pending = transaction ?: fragmentManager.beginTransaction().also { transaction = it }
        val tag = "android:switcher:${container.id}:$position"
        val fragment = fragmentManager.findFragmentByTag(tag)?.also { pending.attach(it) }
            ?: getFragment(position).also { pending.add(container.id, it, tag) }
        if (fragment != primaryFragment) fragment.setMenuVisibility(false)
        return fragment
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        if (item !== primaryFragment) {
            primaryFragment?.setMenuVisibility(false)
            (item as Fragment).setMenuVisibility(true)
            primaryFragment = item
        }
    }

    override fun isViewFromObject(view: View, item: Any) = (item as Fragment).view === view

    private companion object {

        /**
         * Modes of this pager.
         */
        private const val MODE_FRAGMENTS = 0
        private const val MODE_PAGES = 1
    }
}
