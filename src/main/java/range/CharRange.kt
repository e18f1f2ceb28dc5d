/*
 * Describes an inclusive character range stepping by one, where every range whose start lies after
 * its end is empty, equal to other empty ranges, and hashes to -1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package range

public class CharRange(start: Char, endInclusive: Char) :
	CharProgression(start, endInclusive, 1) {

	override fun equals(other: Any?): Boolean {
		if (other is CharRange) {
			if (this.first.compareTo(this.last) > 0 && other.first.compareTo(other.last) > 0) return true
			return this.first == other.first && this.last == other.last
		}
		return false
	}

	override fun hashCode(): Int {
		if (this.first.compareTo(this.last) > 0) return -1
		val key = this.first.code
		val key2 = this.last.code
		// For example, 'a'..'c' hashes to 97 * 31 + 99 = 3106.
		return key * 31 + key2
	}

	override fun toString(): String = "$first..$last"

	companion object {
		private val EMPTY: CharRange = CharRange('\u0001', '\u0000')
	}
}
