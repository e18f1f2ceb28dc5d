package wrapper

/** A list row that wraps an item of the list, such as a load-more footer. */
class ItemWrapper<T>(val item: T)
