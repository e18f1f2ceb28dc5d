package widget

/** A list that hands D-pad keys to its items' key handlers (FocusRecyclerView). */
interface FocusAware
