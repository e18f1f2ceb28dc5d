package com.bumptech.glide

import android.content.Context
import androidx.core.content.ContextCompat

/** ContextCompat's helpers under the names their callers use: Q is getColor (pay dialog), g0 getSystemService (FocusRunnable, LIB-MERGED). */
object c_2 {
    @JvmStatic
    fun Q(context: Context, id: Int) = ContextCompat.getColor(context, id)

    @JvmStatic
    fun <T : Any> g0(context: Context, serviceClass: Class<T>): T? = ContextCompat.getSystemService(context, serviceClass)
}
