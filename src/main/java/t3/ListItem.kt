/*
 * A contract with no default bodies, so every item answers all three calls itself.
 */
package t3

/**
 * An item of the shop lists: its view type and how the list diff compares it.
 */
interface ListItem {
    fun getType(): Int
    fun areItemsTheSame(newItem: ListItem): Boolean
    fun areContentsTheSame(newItem: ListItem): Boolean
}
