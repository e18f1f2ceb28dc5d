/*
 * Routes ViewPager2's three page callbacks into overridable no-op methods a, b and c, so a
 * subclass overrides only the ones it needs.
 */
package k2

import androidx.viewpager2.widget.ViewPager2

/** ViewPager2's page callback under the names its subclasses give it: a scroll state, b scrolled, c selected. */
abstract class h_2 : ViewPager2.OnPageChangeCallback() {
    open fun a(state: Int) {}

    open fun b(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    open fun c(position: Int) {}

    /**
     * The framework overrides are final, so subclasses cannot bypass a, b and c.
     */
    final override fun onPageScrollStateChanged(state: Int) = a(state)

    final override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
        b(position, positionOffset, positionOffsetPixels)

    final override fun onPageSelected(position: Int) = c(position)
}
