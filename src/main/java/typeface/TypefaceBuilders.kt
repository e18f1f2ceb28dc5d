/*
 * Exposes one shared Impl. Its createFromFonts hands the fetched font infos and the style to
 * TypefaceCompat and passes null for the cancellation signal.
 */
package typeface

import android.content.Context
import androidx.core.graphics.TypefaceCompat
import androidx.core.provider.FontsContractCompat

/** Builds a typeface from fetched fonts (DispatchRunnable's font kind). */
object TypefaceBuilders {
    @JvmField val impl = Impl()

    class Impl {
        fun createFromFonts(context: Context, fonts: Array<FontsContractCompat.FontInfo>, style: Int) =
            TypefaceCompat.createFromFontInfo(context, null, fonts, style)
    }
}
