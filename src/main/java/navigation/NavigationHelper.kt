package navigation

/** The nav host's controller lookup, under the name the click handler imports. */

/** The NavController lookup of a fragment, under the name some callers import: NavHostFragment.findNavController. */
typealias NavigationHelper = androidx.navigation.fragment.NavHostFragment
