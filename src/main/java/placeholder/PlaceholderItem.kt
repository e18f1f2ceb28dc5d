package placeholder

/** The item of a wrapper row that stands in for a real list item. */
object PlaceholderItem
