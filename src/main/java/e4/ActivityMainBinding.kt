package e4

/** The home screen's binding, under the name some callers import. */
typealias ActivityMainBinding = databinding.ActivityMainBinding
