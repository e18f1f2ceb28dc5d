package common

/** An entry ordered by [order] (ItemComparator kind 6). */
class OrderedItem(@JvmField val order: Int)
