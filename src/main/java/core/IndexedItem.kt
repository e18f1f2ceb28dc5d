package core

/** An entry ordered by [index] (ItemComparator kind 9). */
class IndexedItem(@JvmField val index: Int)
