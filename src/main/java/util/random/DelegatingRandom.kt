/*
 * Adapts a java.util.Random into kotlin.random.Random, fetching it through getRandom on every
 * draw, so a subclass can hand back a different instance per call or per thread. For nextBits, a
 * bitCount of 5 keeps the top 5 bits under an all-ones mask, and for 0 the mask -0 shr 31 is 0.
 */
package util.random

import java.util.Random
import kotlin.random.Random as RandomGenerator

abstract class DelegatingRandom : RandomGenerator() {

  // Upper bitCount bits of a random int; zero when bitCount is 0
  final override fun nextBits(bitCount: Int): Int =
    getRandom().nextInt() ushr (32 - bitCount) and (-bitCount shr 31)

  final override fun nextBoolean(): Boolean = getRandom().nextBoolean()

  /**
   * Fills the given array in place and returns that same array.
   */
  final override fun nextBytes(array: ByteArray): ByteArray =
    array.apply(getRandom()::nextBytes)

  final override fun nextDouble(): Double = getRandom().nextDouble()

  final override fun nextFloat(): Float = getRandom().nextFloat()

  final override fun nextInt(): Int = getRandom().nextInt()

  final override fun nextLong(): Long = getRandom().nextLong()

  final override fun nextInt(until: Int): Int = getRandom().nextInt(until)

  /**
   * Called once for each generated value, so it should be cheap.
   */
  abstract fun getRandom(): Random
}
