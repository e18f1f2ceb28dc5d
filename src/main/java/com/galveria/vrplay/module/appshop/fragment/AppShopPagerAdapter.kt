/*
 * Serves one fragment per page of a pager-backed RecyclerView, hosting each in its own FrameLayout
 * and managing it through the owning fragment's child fragment manager. In mode 0 (the ArrayList
 * constructor) each list gets an AppContentFragment, plus a trailing AppManagementFragment. In
 * mode 1 each item gets a VideoContentFragment. Fragments are keyed by position, which is also the
 * stable item id. viewHolderIds maps each id to the container view id showing it, and savedStates
 * keeps the state of in-range pages that were removed. Binding creates a fragment, attaching to
 * the window adds or re-parents it, recycling removes it, and removeStaleFragments drops fragments
 * that are out of range or have no holder.
 */
package com.galveria.vrplay.module.appshop.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.collection.ArraySet
import androidx.collection.LongSparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.galveria.vrplay.module.videoshop.fragment.VideoContentFragment
import java.util.concurrent.CopyOnWriteArrayList

class AppShopPagerAdapter(
    fragment: Fragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Mode 0 adds a trailing management page; any other value maps every position to an item. Only
     * the secondary constructors set items, and getItemCount reads that lateinit field.
     */
    var mode: Int = 0
    lateinit var items: List<*>

    // ── secondary constructors ──────────────────────────────────────────

    constructor(fragment: Fragment, list: ArrayList<*>) : this(fragment) {
        this.mode = 0
        this.items = list
    }

    constructor(fragment: Fragment, list: List<*>) : this(fragment) {
        this.mode = 1
        this.items = list
    }

    // ── Mediator logic ──────────────────────────────────────────────────

    var mediator: j2.c_2? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Only one RecyclerView at a time: attaching while a mediator exists throws. The mediator
        // stores the pager returned for the RecyclerView, a page-change callback, a data observer
        // on this adapter and an observer on the owner's lifecycle. Detaching unregisters all
        // three.
        if (mediator != null) throw IllegalArgumentException()
        val m = j2.c_2(this)
        mediator = m
        val viewPager = j2.c_2.a(recyclerView)
        m.d = viewPager
        val pageListener = ViewPagerPageListener(m, 2)
        m.a = pageListener
        viewPager.registerOnPageChangeCallback(pageListener)
        val observer = j2.b_2(m, 0)
        m.b = observer
        registerAdapterDataObserver(observer)
        val stateCallback = a2.c_2(m, 5)
        m.c = stateCallback
        lifecycle.addObserver(stateCallback)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Detaching without a prior attach throws on the !! here.
        val m = mediator!!
        val viewPager = j2.c_2.a(recyclerView)
        viewPager.unregisterOnPageChangeCallback(m.a)
        val adapter = m.f
        adapter.unregisterAdapterDataObserver(m.b)
        adapter.lifecycle.removeObserver(m.c)
        m.d = null
        mediator = null
    }

    // ── Core fields ─────────────────────────────────────────────────────

    val fragments = LongSparseArray<Fragment>()
    /**
     * Instance state per item id. It is filled when an in-range fragment is removed and handed to
     * setInitialSavedState when that position's fragment is created again.
     */
    val savedStates = LongSparseArray<Fragment.SavedState?>()
    /**
     * Maps item id to container view id. getItemIdForViewHolder searches it by value, so each
     * container id may appear at most once.
     */
    val viewHolderIds = LongSparseArray<Int>()
    val transactionGuard = j2.a_2().apply { a = CopyOnWriteArrayList() }
    var isUpdating = false
    /**
     * Set when a removal was skipped because the manager had saved its state. removeStaleFragments
     * does nothing until this flag is set.
     */
    var needsUpdate = false
    /**
     * Pages are child fragments of the given fragment and follow its lifecycle.
     */
    val fragmentManager: FragmentManager = fragment.childFragmentManager
    val lifecycle: Lifecycle = fragment.lifecycle

    init {
        // With stable ids RecyclerView tracks holders by id, which here is simply the position.
        setHasStableIds(true)
    }

    // ── Adapter contract ────────────────────────────────────────────────

    override fun getItemCount(): Int = when (mode) {
        // Mode 0 has one extra page: with 4 lists the count is 5, and position 4 is the management
        // page.
        0 -> items.size + 1
        else -> items.size
    }

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Because ids are positions, valid ids run from 0 up to, but not including, the item count.
     */
    fun containsItem(itemId: Long): Boolean =
        itemId >= 0 && itemId < getItemCount()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val frameLayout = FrameLayout(parent.context)
        // Both sizes use -1, which is MATCH_PARENT. The generated id is the container's key in
        // viewHolderIds. The container keeps no view state of its own; page state goes through
        // savedStates.
        frameLayout.layoutParams = ViewGroup.LayoutParams(-1, -1)
        frameLayout.id = View.generateViewId()
        frameLayout.isSaveEnabled = false
        return j2.d_2(frameLayout)
    }

    /**
     * Returning true lets RecyclerView recycle a holder even when its view still has transient
     * state.
     */
    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean = true

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // Once the container is in the window, the page's fragment is placed and stale fragments
        // are cleared.
        attachFragmentToHolder(holder as j2.d_2)
        removeStaleFragments()
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Recycling removes the fragment shown in this container, saving its state if its id is
        // still in range, and drops the container's mapping.
        val containerId = ((holder as j2.d_2).itemView as FrameLayout).id
        val itemId = getItemIdForViewHolder(containerId)
        if (itemId != null) {
            removeFragment(itemId)
            viewHolderIds.remove(itemId)
        }
    }

    // ── Fragment creation ───────────────────────────────────────────────

    fun createFragment(position: Int): Fragment {
        // Each page receives its list under "data", which is null when the item is not an
        // ArrayList. In mode 0, the position one past the last list yields the management page.
        return when (mode) {
            0 -> {
                if (position < items.size) {
                    val bundle = Bundle(0)
                    bundle.putSerializable("data", items[position] as? ArrayList<*>)
                    val contentFragment: Fragment = AppContentFragment()
                    contentFragment.arguments = bundle
                    contentFragment
                } else {
                    AppManagementFragment()
                }
            }
            else -> {
                val bundle = Bundle(0)
                bundle.putSerializable("data", items[position] as? ArrayList<*>)
                val videoFragment: Fragment = VideoContentFragment()
                videoFragment.arguments = bundle
                videoFragment
            }
        }
    }

    // ── Internal fragment lifecycle ─────────────────────────────────────

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val fragmentViewHolder = holder as j2.d_2
        val viewHolderId = fragmentViewHolder.itemId
        val container = fragmentViewHolder.itemView as FrameLayout
        val containerId = container.id

        // If this ViewHolder is bound to a different fragment than before, remove the old one
        val existingItemId = getItemIdForViewHolder(containerId)
        if (existingItemId != null && existingItemId != viewHolderId) {
            removeFragment(existingItemId)
            viewHolderIds.remove(existingItemId)
        }

        viewHolderIds.put(viewHolderId, containerId)

        // Fragments are reused by position. A new one starts from any state saved for that
        // position, or from none.
        if (!fragments.containsKey(position.toLong())) {
            val fragment = createFragment(position)
            val savedState = savedStates.get(position.toLong())
            fragment.setInitialSavedState(savedState)
            fragments.put(position.toLong(), fragment)
        }

        // Holders bound while already attached get their fragment now; the others get it in
        // onViewAttachedToWindow.
        if (container.isAttachedToWindow) {
            attachFragmentToHolder(fragmentViewHolder)
        }

        removeStaleFragments()
    }

    /**
     * Linear search by container id. It throws on more than one match and returns null when
     * nothing matches.
     */
    fun getItemIdForViewHolder(ctx: Int): Long? {
        var result: Long? = null
        for (i in 0 until viewHolderIds.size()) {
            if (viewHolderIds.valueAt(i) == ctx) {
                if (result != null) {
                    throw IllegalStateException("Design assumption violated: a ViewHolder can only be bound to one item at a time.")
                }
                result = viewHolderIds.keyAt(i)
            }
        }
        return result
    }

    /**
     * Clears the fragment's container and forgets saved state for ids now out of range. A fragment
     * that was never added is just dropped from the map. An added fragment gets its state saved if
     * in range, then is removed with an immediate transaction.
     */
    fun removeFragment(itemId: Long) {
        val fragment = fragments.get(itemId) ?: return

        val view = fragment.view
        if (view != null) {
            val parent = view.parent
            if (parent != null) {
                (parent as FrameLayout).removeAllViews()
            }
        }

        // An id beyond the count loses its saved state, since that position no longer exists. For
        // example, id 6 after the pages shrank to 5.
        if (!containsItem(itemId)) {
            savedStates.remove(itemId)
        }

        if (!fragment.isAdded) {
            fragments.remove(itemId)
            return
        }

        // Committing after state is saved is not allowed, so the removal is deferred and the
        // fragment stays in the map until removeStaleFragments runs.
        if (fragmentManager.isStateSaved) {
            needsUpdate = true
            return
        }

        if (fragment.isAdded && containsItem(itemId)) {
            val saveEvents = ArrayList<Any?>()
            // Transaction callbacks are not supported here.
            val saveCallbacks = transactionGuard.a.iterator()
            if (saveCallbacks.hasNext()) {
                saveCallbacks.next()
                throw NullPointerException()
            }
            // Only in-range fragments keep state, so scrolling back recreates them as they were.
            val savedState = fragmentManager.saveFragmentInstanceState(fragment)
            j2.a_2.a(saveEvents)
            savedStates.put(itemId, savedState)
        }

        val removeEvents = ArrayList<Any?>()
        // Transaction callbacks are not supported here.
        val removeCallbacks = transactionGuard.a.iterator()
        if (removeCallbacks.hasNext()) {
            removeCallbacks.next()
            throw NullPointerException()
        }
        try {
            val transaction = fragmentManager.beginTransaction()
            transaction.remove(fragment)
            transaction.commitNow()
            // The map entry goes only after commitNow returns; the finally block runs either way.
            fragments.remove(itemId)
        } finally {
            j2.a_2.a(removeEvents)
        }
    }

    /**
     * Runs only when a removal was deferred and the manager can commit again. First it collects
     * ids out of range and drops their holder mappings. Unless isUpdating is set, it then clears
     * needsUpdate and also collects holderless ids whose fragment has no view in a parent. Removal
     * happens after both loops, so the map is not changed while it is being iterated.
     */
    fun removeStaleFragments() {
        if (!needsUpdate || fragmentManager.isStateSaved) return

        val toRemove = ArraySet<Long>()
        var i = 0
        while (i < fragments.size()) {
            val itemId = fragments.keyAt(i)
            if (!containsItem(itemId)) {
                toRemove.add(itemId)
                viewHolderIds.remove(itemId)
            }
            i++
        }

        if (!isUpdating) {
            needsUpdate = false
            for (j in 0 until fragments.size()) {
                val itemId = fragments.keyAt(j)
                if (!viewHolderIds.containsKey(itemId)) {
                    val fragment = fragments.get(itemId)
                    if (fragment == null || fragment.view?.parent == null) {
                        toRemove.add(itemId)
                    }
                }
            }
        }

        for (removeId in toRemove) {
            removeFragment(removeId)
        }
    }

    /**
     * Acts on the fragment's added flag and its view. Added without a view, it registers a
     * lifecycle callback built from this adapter, the fragment and the container. Added with a
     * view, that view is placed into the container. Not added, it is added by a transaction. If
     * state is saved, an observer built from this adapter and the holder is added to the owner's
     * lifecycle.
     */
    fun attachFragmentToHolder(fragmentViewHolder: j2.d_2) {
        val primaryItemId = fragmentViewHolder.itemId
        val fragment = fragments.get(primaryItemId)
            ?: throw IllegalStateException("Design assumption violated.")
        val container = fragmentViewHolder.itemView as FrameLayout
        val view = fragment.view

        // A fragment that is not added must not already have a view; that state throws.
        if (!fragment.isAdded && view != null) {
            throw IllegalStateException("Design assumption violated.")
        }

        if (fragment.isAdded && view == null) {
            fragmentManager.registerFragmentLifecycleCallbacks(
                androidx.core.view.o_2(this, fragment, container, 24, false), false
            )
            return
        }

        // An added fragment whose view sits in another parent is moved here; one already in this
        // container is left as it is.
        if (fragment.isAdded && view!!.parent != null) {
            if (view.parent != container) {
                attachToContainer(view, container)
            }
            return
        }

        // Added with a detached view, the view goes straight into the container.
        if (fragment.isAdded) {
            attachToContainer(view!!, container)
            return
        }

        if (!fragmentManager.isStateSaved) {
            fragmentManager.registerFragmentLifecycleCallbacks(
                androidx.core.view.o_2(this, fragment, container, 24, false), false
            )
            val addEvents = ArrayList<Any?>()
            // Transaction callbacks are not supported here.
            val addCallbacks = transactionGuard.a.iterator()
            if (addCallbacks.hasNext()) {
                addCallbacks.next()
                throw NullPointerException()
            }
            try {
                // The new page is hidden from the options menu, tagged "f" plus its id, and capped
                // at STARTED. commitNow makes it added before the mediator call.
                fragment.setMenuVisibility(false)
                val transaction = fragmentManager.beginTransaction()
                transaction.add(fragment, "f" + fragmentViewHolder.itemId)
                transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED)
                transaction.commitNow()
                mediator!!.b(false)
            } finally {
                j2.a_2.a(addEvents)
            }
            return
        }

        // With state saved and the manager already destroyed, the page is not attached at all.
        if (fragmentManager.isDestroyed) return

        lifecycle.addObserver(androidx.lifecycle.f_2(this, fragmentViewHolder))
    }

    companion object {
        /**
         * Keeps each container to a single child. More than one child throws, and a view already
         * here is left alone. Otherwise the container is emptied and the view is taken from its
         * old parent and added.
         */
        fun attachToContainer(view: View, container: FrameLayout) {
            if (container.childCount > 1) {
                throw IllegalStateException("Design assumption violated.")
            }
            if (view.parent == container) return

            if (container.childCount > 0) {
                container.removeAllViews()
            }
            if (view.parent != null) {
                (view.parent as ViewGroup).removeView(view)
            }
            container.addView(view)
        }
    }
}
