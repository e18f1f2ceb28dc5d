package multistate

import android.view.View
import com.zy.multistatepage.MultiStateContainer
import com.zy.multistatepage.MultiState
import com.zy.multistatepage.MultiStatePage

/** Wraps this view in a MultiStateContainer, which takes its place. */
fun View.bindMultiState(): MultiStateContainer = MultiStatePage.bindMultiState(this)

/** Shows the state page [T] (created on first use) and hands it to [notify]. */
inline fun <reified T : MultiState> MultiStateContainer.show(enableAnimator: Boolean = true, noinline notify: (T) -> Unit = {}) =
    show(T::class.java, enableAnimator) { notify(it) }
