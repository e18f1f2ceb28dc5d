package listing

import android.view.View
import android.view.ViewGroup

/**
 * Pager adapter that shows a list of fragments with their titles.
 */
class FragmentTabAdapter : h2.a_2 {

    val fragmentManager: n1.g0_2

    val behavior: Int = 0
    var transaction: n1.a_2? = null
    var primaryFragment: n1.r_2? = null

    var fragments: List<n1.r_2>
    var titles: List<CharSequence>

    /**
     * Mode of this pager.
     */
    var mode: Int

    var committing: Boolean = false

    /**
     * Creates a new instance of this adapter with empty lists of fragments and titles.
     * @param fm  Fragment manager needed to manage fragment commits within this implementation.
     */
    constructor(fm: n1.g0_2) : super() {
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
    constructor(fm: n1.g0_2, fragmentList: List<n1.r_2>, fragmentTitleList: List<CharSequence>) : super() {
        mode = MODE_FRAGMENTS
        this.fragmentManager = fm
        this.fragments = fragmentList
        this.titles = fragmentTitleList
    }

    /**
     * Detaches the fragment within the pending transaction, starting one if needed.
     */
    override fun a(fragment: n1.r_2) {
        // One transaction is created lazily and reused by every call until b commits it.
        if (transaction == null) {
            transaction = n1.a_2(fragmentManager)
        }
        val pending = transaction!!
        val attachedManager = fragment.t
        // A fragment with no manager (t is null) is accepted. One attached to another manager is
        // rejected.
        if (attachedManager != null && attachedManager !== pending.q) {
            throw IllegalStateException("Cannot detach Fragment attached to a different FragmentManager. Fragment "
                    + fragment.toString() + " is already attached to a FragmentManager.")
        }
        pending.b(n1.n0_2(6, fragment))
        // Once detached, a fragment no longer stays the primary one.
        if (fragment == primaryFragment) {
            primaryFragment = null
        }
    }

    /**
     * Commits the pending transaction right away, allowing state loss.
     */
    override fun b() {
        val pending = transaction
        if (pending != null) {
            // A call made while a commit is running does not commit again. It only drops the
            // pending reference.
            if (!committing) {
                try {
                    committing = true
                    if (pending.g) {
                        throw IllegalStateException("This transaction is already being added to the back stack")
                    }
                    pending.h = false
                    pending.q.z(pending, true)
                } finally {
                    committing = false
                }
            }
            // The reference is cleared whether or not this call committed, so the next a call
            // starts a fresh transaction.
            transaction = null
        }
    }

    override fun c(): Int {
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
    override fun d(position: Int): CharSequence? {
        return when (mode) {
            // Titles are indexed by fragment position. Since c counts fragments, a shorter titles
            // list throws IndexOutOfBoundsException for the later pages.
            MODE_FRAGMENTS -> titles[position]
            else -> titles[position]
        }
    }

    override fun f(container: ViewGroup) {
        if (container.id == View.NO_ID) {
            throw IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id")
        }
    }

    /**
     * Returns fragment for a page at specified position of this adapter.
     * @param position  position of the page inside this adapter.
     */
    fun getFragment(position: Int): n1.r_2 {
        return when (mode) {
            MODE_FRAGMENTS -> fragments[position]
            else -> fragments[position]
        }
    }

    private companion object {

        /**
         * Modes of this pager.
         */
        private const val MODE_FRAGMENTS = 0
        private const val MODE_PAGES = 1
    }
}
