package n2

/** The fragment lookups, under the name some callers import: blankj FragmentUtils. */
typealias FragmentUtils = com.blankj.utilcode.util.FragmentUtils
