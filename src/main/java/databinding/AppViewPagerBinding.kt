package databinding

import android.view.View

/** The app shop's page pager binding: the shops' shared pager layout. */
typealias AppViewPagerBinding = ViewPagerBinding

/** The focus view, as the app shop's pages name it when they hand focus to the pager. */
val ViewPagerBinding.tabs: View get() = focusView
