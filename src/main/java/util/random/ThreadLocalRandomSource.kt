package util.random

import java.util.Random

class ThreadLocalRandomSource : DelegatingRandom() {

  val randomHolder = ThreadLocalValue(0)

  /**
   * The cast fails unless this thread's holder yields a Random.
   */
  override fun getRandom(): Random = randomHolder.get() as Random
}
