/*
 * Routes every adapter data change, whatever its range, into one call of c_2.b(true). This forces
 * the resumed-page check to run again even for the same page.
 */
package j2

import androidx.recyclerview.widget.RecyclerView

/** The pager adapter's data observer: any change to the pages re-applies [target]'s (a c_2) max lifecycles. */
class b_2(private val target: Any, private val kind: Int) : RecyclerView.AdapterDataObserver() {
    /**
     * target must be a c_2, or the cast throws ClassCastException on the first change.
     */
    override fun onChanged() = (target as c_2).b(true)

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = onChanged()

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = onChanged()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = onChanged()
}
