/*
 * Supplies random values by sending every call to the calling thread's ThreadLocalRandom, so
 * threads share no generator state.
 */
package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import util.random.DelegatingRandom

class RandomSource : DelegatingRandom() {
    override fun getRandom(): Random =
        ThreadLocalRandom.current()

    /**
     * from is inclusive and to is exclusive; from >= to throws IllegalArgumentException.
     */
    override fun nextInt(from: Int, to: Int): Int =
        ThreadLocalRandom.current().nextInt(from, to)

    override fun nextDouble(until: Double): Double =
        ThreadLocalRandom.current().nextDouble(until)

    override fun nextLong(until: Long): Long =
        ThreadLocalRandom.current().nextLong(until)

    override fun nextLong(from: Long, until: Long): Long =
        ThreadLocalRandom.current().nextLong(from, until)
}
