/*
 * Lifecycle observer that holds back placing a pager page's fragment until the adapter's
 * FragmentManager no longer has saved state.
 */
package androidx.lifecycle

import com.galveria.vrplay.module.appshop.fragment.AppShopPagerAdapter

/** Places a pager page's fragment once the host may commit transactions again, if its holder is still attached. */
class f_2(private val adapter: AppShopPagerAdapter, private val holder: j2.d_2) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // While state is saved a commit would throw, so the observer stays registered and tries
        // again on the next event.
        if (adapter.fragmentManager.isStateSaved) return
        source.lifecycle.removeObserver(this)
        // A holder that was detached in the meantime is skipped, and since the observer is already
        // removed nothing tries again.
        if (holder.itemView.isAttachedToWindow) adapter.attachFragmentToHolder(holder)
    }
}
