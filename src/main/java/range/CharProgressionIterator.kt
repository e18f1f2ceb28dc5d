/*
 * Iterates char codes from first toward last by step, stopping after it returns the code equal to
 * last.
 */
package range

internal class CharProgressionIterator(
	first: Char,
	last: Char,
	step: Int
) : Iterator<Char> {
	private val step = step
	private val finalElement = last.code
	private var hasNext = if (step > 0) first.compareTo(last) <= 0 else first.compareTo(last) >= 0
	/**
	 * An empty progression starts at last with hasNext false, so next() throws
	 * NoSuchElementException.
	 */
	private var next = if (hasNext) first.code else finalElement
	override fun hasNext(): Boolean {
		return hasNext
	}

	override fun next(): Char {
		val value: Int = next
		if (value == finalElement) {
			if (!hasNext) {
				throw kotlin.NoSuchElementException()
			}
			hasNext = false
		} else {
			next += step
		}
		return value.toChar()
	}
}
