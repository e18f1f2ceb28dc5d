package com.bumptech.glide

import android.content.Context
import androidx.core.content.ContextCompat

/** ContextCompat's helper under the name its caller uses: g0 is getSystemService (FocusRunnable). */
object c_2 {
    @JvmStatic
    fun <T : Any> g0(context: Context, serviceClass: Class<T>): T? = ContextCompat.getSystemService(context, serviceClass)
}
