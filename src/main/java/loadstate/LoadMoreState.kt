/*
 * Factory functions that build BRVAH LoadState values; Idle is the library's None, under which the
 * footer shows none of its parts.
 */
package loadstate

import com.chad.library.adapter4.loadState.LoadState

/** The load-more footer's states, as BRVAH4's LoadState. */
object LoadMoreState {
    @JvmField
    val Idle: LoadState = LoadState.None

    /** Not loading; [endReached] once every page is in. */
    fun NotLoading(endReached: Boolean): LoadState = LoadState.NotLoading(endReached)

    fun Error(error: Throwable): LoadState = LoadState.Error(error)
}
