/*
 * Holds a flag set and an insertion-ordered map of named flag sets, copied entry by entry from the
 * given map; DEFAULT is an instance with both empty.
 */
package app.config

class FlagGroups(val flags: Set<String>, map: Map<String, Set<String>>) {
    val groups: LinkedHashMap<String, Set<String>> = LinkedHashMap()

    companion object {
        val DEFAULT = FlagGroups(emptySet(), emptyMap())
    }

    init {
        for ((key, value) in map) {
            groups.put(key, value)
        }
    }
}
