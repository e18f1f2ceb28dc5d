/*
 * Gives each thread its own java.util.Random, created on that thread's first draw.
 */
package util.random

import java.util.Random

class ThreadLocalRandomSource : DelegatingRandom() {

  val randomHolder: ThreadLocal<Random> = ThreadLocal.withInitial { Random() }

  override fun getRandom(): Random = randomHolder.get() as Random
}
