/*
 * Action codes that callers compare against; expandOrCollapse has the value 1.
 */
package action

/** The actions of item.ItemWrapper: expand or collapse it. */
object Actions {
    const val expandOrCollapse = 1
}
