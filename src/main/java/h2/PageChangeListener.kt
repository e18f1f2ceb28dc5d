package h2

/** A ViewPager's page-change listener, under the name some callers import. */
typealias PageChangeListener = androidx.viewpager.widget.ViewPager.OnPageChangeListener
