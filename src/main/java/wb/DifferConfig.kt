package wb

import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import java.util.concurrent.Executor

/** The differ's config: [callback] run on [executor] (AsyncDifferConfig.Builder). */
fun DifferConfig(executor: Executor?, callback: DiffUtil.ItemCallback<Any>): AsyncDifferConfig<Any> =
    AsyncDifferConfig.Builder(callback).setBackgroundThreadExecutor(executor).build()
