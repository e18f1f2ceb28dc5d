package util

import android.graphics.Bitmap
import android.widget.ImageView

/** Shows [bitmap] in this view; null clears it. */
fun ImageView.loadBitmap(bitmap: Bitmap?) = setImageBitmap(bitmap)
