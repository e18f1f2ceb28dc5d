package navigation

/** The nav host's controller lookup, under the name the click handler imports. */
typealias NavigationHelper = androidx.navigation.fragment.NavHostFragment
