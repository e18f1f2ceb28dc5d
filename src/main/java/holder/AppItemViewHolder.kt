package holder

/** The home tab holder, under the name some callers import: one class, appholder.ShapeItemHolder. */
typealias AppItemViewHolder = appholder.ShapeItemHolder
