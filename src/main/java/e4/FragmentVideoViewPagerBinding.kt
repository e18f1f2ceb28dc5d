package e4

/** The video pager's binding: the shops' shared pager layout. */
typealias FragmentVideoViewPagerBinding = databinding.ViewPagerBinding
