package recycler

/** The holder of one list row. */
typealias ItemViewHolder = androidx.recyclerview.widget.RecyclerView.ViewHolder
