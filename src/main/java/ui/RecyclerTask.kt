package ui

import androidx.recyclerview.widget.RecyclerView

/** A pending prefetch of a list (ItemComparator's default kind orders these). */
class RecyclerTask(
    @JvmField val recyclerView: RecyclerView?,
    @JvmField val urgent: Boolean,
    @JvmField val weight: Int,
    @JvmField val distance: Int,
)

/** A focus request ordered by [priority] (ItemComparator kind 11). */
class FocusRequestCallback(@JvmField val priority: Int)
