package navigation

/** The NavController lookup of a fragment, under the name some callers import: NavHostFragment.findNavController. */
typealias NavigationHelper = androidx.navigation.fragment.NavHostFragment
