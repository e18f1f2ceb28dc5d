package helpers

import android.content.Context
import com.blankj.utilcode.util.ScreenUtils

/**
 * Screen helpers of the app, handed on to blankj ScreenUtils.
 */
object ViewFinder {

    /** The screen's full width and height in pixels. */
    @JvmStatic
    fun getScreenSize(context: Context) = intArrayOf(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
}
