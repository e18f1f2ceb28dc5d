/*
 * Plain shared fields: executor starts null, and lock is a bare monitor object.
 */
package z1

import java.util.concurrent.Executor

/** The list differs' shared background executor, created once under [lock]. */
object ExecutorHolder {
    @JvmField
    val lock = Any()

    @JvmField
    var executor: Executor? = null
}
