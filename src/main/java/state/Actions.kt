/*
 * defaultAction is a compile-time constant, so its 0 is inlined at every use.
 */
package state

/** The actions of item.ItemWrapper: its resting state. */
object Actions {
    const val defaultAction = 0
}
