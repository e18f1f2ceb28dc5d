/*
 * Small standalone helpers: string lookup through getApp(), dp-to-pixel conversion, rendering a QR
 * code into a black-and-white bitmap on Dispatchers.IO, a scale animation for a view, and a
 * system-uid check. The functions share no state, and each getAppString form ignores its receiver
 * or extra argument.
 */
package com.galveria.vrplay.fyext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.View

import com.galveria.vrplay.getApp

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException

import java.util.Hashtable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The receiver plays no part, so any object yields the same resource.
 */
fun Any.getAppString(resId: Int): String = getApp().getString(resId)

/** The app's string [resId]; [receiver] is the caller, as in the extension form. */
fun getAppString(resId: Int, receiver: Any?): String = getApp().getString(resId)

fun dpToPx(context: Context, dp: Int): Int {
    // applyDimension returns a float and toInt() truncates, so 3 dp at density 2.625 gives 7.875
    // and then 7.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)
        .toInt()
}

suspend fun createQRCodeBitmap(str: String?, width: Int, height: Int): Bitmap? {
    val character_set = "utf-8"
    val error_correction = "Q"
    val margin = "1"

    // A null or empty text, or a negative size, returns null before any work moves off the
    // caller's thread.
    if (TextUtils.isEmpty(str) || width < 0 || height < 0) {
        return null
    }
    return withContext(Dispatchers.IO) {
        try {
            // The three constants are non-empty, so all three hints are always set.
            val hst = Hashtable<EncodeHintType, Any?>().apply {
                // 字符转码格式设置
                if (!TextUtils.isEmpty(character_set)) {
                    this[EncodeHintType.CHARACTER_SET] = character_set
                }
                // 容错率设置
                if (!TextUtils.isEmpty(error_correction)) {
                    this[EncodeHintType.ERROR_CORRECTION] = error_correction
                }
                // 空白边距设置
                if (!TextUtils.isEmpty(margin)) {
                    this[EncodeHintType.MARGIN] = margin
                }
            }
            val matrix: com.google.zxing.common.BitMatrix = com.google.zxing.qrcode.QRCodeWriter().encode(
                str,
                BarcodeFormat.QR_CODE, width, height, hst
            )
            // Pixels are stored row by row, so pixel (x, y) sits at y * width + x; with width 200,
            // the point (5, 2) lands at index 405.
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = Color.BLACK
                    } else {
                        pixels[y * width + x] = Color.WHITE
                    }
                }
            }
            val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // The stride equals width because the rows in pixels are packed without padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            bitmap
        } catch (e: WriterException) {
            e.printStackTrace()
            null
        }
    }

}

fun animateViewScale(targetView: View, isEnlarge: Boolean, duration: Long) {
    // Both branches share the 120 ms delay and the raise to translationZ 1; only the target scale
    // differs, 1.2 to enlarge and 1 to return to normal size.
    if (isEnlarge) {
        targetView.animate()
            .scaleX(1.2f)
            .scaleY(1.2f)
            .setStartDelay(120)
            .setDuration(duration)
            .translationZ(1f)
            .start()
    } else {
        targetView.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setStartDelay(120)
            .setDuration(duration)
            .translationZ(1f)
            .start()
    }
}
fun isSystemProcess(): Boolean = Process.myUid() == Process.SYSTEM_UID

/** [dp] in pixels for this context's density, the extension form of [dpToPx]. */
@JvmName("contextDpToPx")
fun Context.dpToPx(dp: Int): Int = dpToPx(this, dp)

/** The string [this] names, in the form `R.string.x.getAppString(owner)`. */
@JvmName("intGetAppString")
fun Int.getAppString(owner: Any?): String = getApp().getString(this)
