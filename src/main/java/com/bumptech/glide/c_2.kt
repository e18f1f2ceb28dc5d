package com.bumptech.glide

import android.content.Context
import androidx.core.content.ContextCompat

/** The colour helper the pay dialog calls by this name: Q is ContextCompat.getColor. */
object c_2 {
    @JvmStatic
    fun Q(context: Context, id: Int) = ContextCompat.getColor(context, id)
}
