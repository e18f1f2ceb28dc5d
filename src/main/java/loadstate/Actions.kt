/*
 * Shared NotLoading instances, created once, that callers pass instead of building new states each
 * time.
 */
package loadstate

import com.chad.library.adapter4.loadState.LoadState

/** The load-more footer's idle states: COMPLETE when the last page is in, INCOMPLETE when more may follow. */
object Actions {
    @JvmField
    val COMPLETE = LoadState.NotLoading(true)

    @JvmField
    val INCOMPLETE = LoadState.NotLoading(false)
}
